// Stand-in for the Google Mobile Ads native ad options (its ad servers can't be reached here): carries the video
// options and nothing else.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.l;

public class d {
    private final l videoOptions;

    private d(l videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        private l videoOptions;

        public a_2 a(l videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public d a() {
            return new d(videoOptions);
        }
    }
}
