// Stand-in for the Google Mobile Ads publisher ad request (its ad servers can't be reached here): carries nothing.
package com.google.android.gms.ads.a;

public class d {

    public static class a_2 {
        public d a() {
            return new d();
        }
    }
}
