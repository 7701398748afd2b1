// Stand-in for the Google Mobile Ads content native ad (its ad servers can't be reached here): the stand-in
// loader never answers with one.
package com.google.android.gms.ads.formats;

public class i {

    public interface a_2 {
        void a(i ad);
    }
}
