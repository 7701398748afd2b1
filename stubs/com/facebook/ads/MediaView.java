// Stand-in for the Facebook Audience Network media view (its ad servers can't be reached here): a plain grey
// area that logs the ad it is given.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        Log.i(NativeAd.TAG, "media view for " + nativeAd.getAdTitle());
        // Only a grey fill; the real view plays the ad's media.
        setBackgroundColor(Color.LTGRAY);
    }
}
