// Stand-in for the Google Mobile Ads app-install native ad (its ad servers can't be reached here): the stand-in
// loader never answers with one.
package com.google.android.gms.ads.formats;

public class g {

    public interface a_2 {
        void a(g ad);
    }
}
