// Stand-in for the Google Mobile Ads SDK entry point (its ad servers can't be reached here): logs what it is
// given. Every stand-in load of this package answers on the main thread as loaded, unless a test has set an
// error code with setLoadError.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {
    static final String TAG = "GmsAds";

    private static int loadError = -1;

    public static void initialize(Context context, String appId) {
        // Only logs; the real initialize starts the SDK.
        Log.i(TAG, "initialize appId=" + appId);
    }

    /**
     * While errorCode is 0 or more, every load fails with it; -1 lets loads succeed again.
     */
    public static void setLoadError(int errorCode) {
        // Neither this method nor answerLoad exists in the real MobileAds class.
        loadError = errorCode;
    }

    /**
     * Runs the answer of a load on the main thread, as the real SDK does: onLoaded, or onFailed with the
     * error code set by setLoadError.
     */
    public static void answerLoad(final String what, final Runnable onLoaded, final FailCallback onFailed) {
        final int error = loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error >= 0) {
                    Log.i(TAG, what + " failed, error " + error);
                    onFailed.failed(error);
                } else {
                    Log.i(TAG, what + " loaded");
                    onLoaded.run();
                }
            }
        });
    }

    public interface FailCallback {
        void failed(int errorCode);
    }
}
