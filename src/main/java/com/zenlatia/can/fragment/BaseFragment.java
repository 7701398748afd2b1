/*
 * Common base for the app's fragments, and its onDestroy only calls the superclass.
 */
package com.zenlatia.can.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
