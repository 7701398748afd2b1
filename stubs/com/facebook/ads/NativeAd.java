// Stand-in for the Facebook Audience Network native ad (its ad servers can't be reached here): logs what it is
// given; loadAd answers on the main thread as loaded with placeholder texts, and a click on a registered view is
// only logged.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    static final String TAG = "FacebookAds";

    private final String placementId;
    private boolean adLoaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        Log.i(TAG, "native load placement=" + placementId);
        // Always ends as loaded and tells no ad listener, whereas the real SDK fetches the ad from
        // Facebook's servers and may report an error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "native loaded placement=" + placementId);
                adLoaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public String getAdTitle() {
        return "Test Facebook ad";
    }

    public String getAdSubtitle() {
        return "Placeholder subtitle";
    }

    public String getAdBody() {
        return "Placeholder ad body";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdSocialContext() {
        return "Placeholder social context";
    }

    public Image getAdIcon() {
        return new Image("placeholder://icon", 64, 64);
    }

    /** No download here: the view shows a plain grey placeholder. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        Log.i(TAG, "display image " + (image != null ? image.getUrl() : null));
        if (image != null && imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        Log.i(TAG, "register " + clickableViews.size() + " clickable views, placement=" + placementId);
        for (View clickable : clickableViews) {
            if (clickable == null) {
                continue;
            }
            // A click is only logged here; the real SDK reports the click and opens the ad's
            // destination.
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "native click placement=" + placementId);
                }
            });
        }
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
