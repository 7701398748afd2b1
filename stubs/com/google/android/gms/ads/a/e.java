// Stand-in for the Google Mobile Ads publisher banner view (its ad servers can't be reached here): logs the
// request and answers on the main thread; a loaded banner holds a placeholder text.
package com.google.android.gms.ads.a;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

public class e extends FrameLayout {
    private static final String TAG = "GmsAds";

    private String adUnitId;
    private d_2[] adSizes;
    private a_2 adListener;

    public e(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(d_2... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(a_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads a banner. */
    public void a(d request) {
        // The sizes appear only in this log and never size the view, unlike the real banner, which
        // lays out at the chosen ad size.
        Log.i(TAG, "banner load unit=" + adUnitId + " size=" + (adSizes != null && adSizes.length > 0 ? adSizes[0] : null));
        MobileAds.answerLoad("banner " + adUnitId, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                TextView text = new TextView(getContext());
                // Fixed placeholder text stands in for the served ad.
                text.setText("Test banner");
                text.setGravity(Gravity.CENTER);
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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

    /** Destroys the banner. */
    public void a() {
        Log.i(TAG, "banner destroy unit=" + adUnitId);
        removeAllViews();
    }

    /** Pauses the banner. */
    public void b() {
        Log.i(TAG, "banner pause unit=" + adUnitId);
    }
}
