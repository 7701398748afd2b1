// Stands in for the status-bar tint library (not served): colours the status bar through the
// window itself, which Android supports from API 21 on.
package com.statusbar.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarTinter {

    /**
     * Sets the status bar of the activity's window to the given colour (an ARGB value, not a
     * resource id). Before API 21 the bar is left as it is.
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
