// Stand-in for the Google Mobile Ads unified native ad (its ad servers can't be reached here): placeholder texts;
// an impression or a click on a registered view is logged and told to the loader's listener.
package com.google.android.gms.ads.formats;

import android.util.Log;
import android.view.View;

import java.util.List;

public class m {
    private static final String TAG = "GmsAds";

    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final com.google.android.gms.ads.a_2 adListener;

    public m(String headline, String body, String callToAction, String advertiser,
            com.google.android.gms.ads.a_2 adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void recordImpression() {
        Log.i(TAG, "native impression " + headline);
        if (adListener != null) {
            adListener.f();
        }
    }

    public void registerClickViews(List<View> views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "native click " + headline);
                    if (adListener != null) {
                        adListener.e();
                    }
                }
            });
        }
    }

    /** Listener of a loaded unified native ad. */
    public interface a_2 {
        void a(m ad);
    }
}
