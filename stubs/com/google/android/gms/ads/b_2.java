// Stand-in for the Google Mobile Ads native ad loader (its ad servers can't be reached here): logs the request and
// answers on the main thread with a placeholder unified native ad, or with the error code set by
// MobileAds.setLoadError.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.i;
import com.google.android.gms.ads.formats.m;

public class b_2 {
    private final a_2 builder;

    private b_2(a_2 builder) {
        this.builder = builder;
    }

    public void a(com.google.android.gms.ads.a.d request) {
        final String adUnitId = builder.adUnitId;
        Log.i(MobileAds.TAG, "native load unit=" + adUnitId);
        // The listeners are read from the builder when the answer comes, so listeners cleared on the
        // builder meanwhile hear nothing.
        MobileAds.answerLoad("native " + adUnitId, new Runnable() {
            @Override
            public void run() {
                if (builder.unifiedListener != null) {
                    builder.unifiedListener.a(new m("Test native ad", "Placeholder native ad body", "Open",
                            "Test advertiser", builder.adListener));
                }
            }
        }, new MobileAds.FailCallback() {
            @Override
            public void failed(int errorCode) {
                if (builder.adListener != null) {
                    builder.adListener.a(errorCode);
                }
            }
        });
    }

    public static class a_2 {
        private final String adUnitId;
        private m.a_2 unifiedListener;
        private com.google.android.gms.ads.a_2 adListener;

        public a_2(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public a_2 a(m.a_2 listener) {
            this.unifiedListener = listener;
            return this;
        }

        /** App-install ads are never answered by the stand-in. */
        public a_2 a(g.a_2 listener) {
            return this;
        }

        /** Content ads are never answered by the stand-in. */
        public a_2 a(i.a_2 listener) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.a_2 listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are dropped here; the real builder applies them to the load.
         */
        public a_2 a(com.google.android.gms.ads.formats.d options) {
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
