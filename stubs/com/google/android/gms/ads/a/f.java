// Stand-in for the Google Mobile Ads publisher interstitial (its ad servers can't be reached here): logs the
// request, answers on the main thread, and a show only logs and reports the ad opened.
package com.google.android.gms.ads.a;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.a_2;

public class f {
    private static final String TAG = "GmsAds";

    private String adUnitId;
    private a_2 adListener;
    private boolean loaded;

    public f(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(a_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads an interstitial. */
    public void a(d request) {
        Log.i(TAG, "interstitial load unit=" + adUnitId);
        MobileAds.answerLoad("interstitial " + adUnitId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.b();
                }
            }
        }, new MobileAds.FailCallback() {
            @Override
            public void failed(int errorCode) {
                if (adListener != null) {
                    adListener.a(errorCode);
                }
            }
        });
    }

    /** Whether a loaded interstitial waits to be shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the interstitial: a loaded one is used up and reported opened. */
    public void b() {
        if (!loaded) {
            Log.i(TAG, "interstitial not loaded unit=" + adUnitId);
            return;
        }
        loaded = false;
        Log.i(TAG, "interstitial show unit=" + adUnitId);
        if (adListener != null) {
            // Closed is never reported here, so a listener that waits for the close to load the
            // next ad or go on is never told; the real interstitial reports closed when the user
            // dismisses it.
            adListener.a();
        }
    }
}
