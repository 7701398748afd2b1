// Stand-in for the Umeng common SDK: logs what it is given; Umeng's servers can't be reached here.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Logs the Umeng set-up under the tag "UMConfigure".
 */
public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }
}
