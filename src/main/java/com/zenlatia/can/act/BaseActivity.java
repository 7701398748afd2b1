/*
 * Shared FragmentActivity parent that gives subclasses a Context field, filled with the activity
 * while it is being constructed.
 */
package com.zenlatia.can.act;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * Parent of every screen. mContext is the activity itself, for the subclasses' listeners and
 * toasts.
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext = this;
}
