// Stand-in for the Google Mobile Ads video options (its ad servers can't be reached here): carries no setting.
package com.google.android.gms.ads;

public class l {

    public static class a_2 {
        public l a() {
            return new l();
        }
    }
}
