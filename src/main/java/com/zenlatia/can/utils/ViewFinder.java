/*
 * Finds a view by id and casts it unchecked to the caller's type, so a mismatch fails at the
 * assignment.
 */
package com.zenlatia.can.utils;

import android.view.View;

public class ViewFinder {
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }
}
