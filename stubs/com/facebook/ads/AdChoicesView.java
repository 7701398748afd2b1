// Stand-in for the Facebook Audience Network AdChoices view (its ad servers can't be reached here): a small
// "AdChoices" label.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        Log.i(NativeAd.TAG, "AdChoices for " + nativeAd.getAdTitle() + ", expandable=" + expandable);
        // A plain label, unlike the real tappable AdChoices icon.
        setText("AdChoices");
    }
}
