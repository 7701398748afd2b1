/*
 * Checks FacebookNativeBinder.showNativeAd with one NativeAd in two modes. With only a card style
 * in AdParams, the binder fills a built-in card layout. With a root view and view ids, it fills
 * the caller's own layout. The ad is shown before it loads, then in styles 1 to 3, then twice in
 * the caller's layout, which checks that binding again does not add views twice.
 */
package com.ralveren.adsdk;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ralveren.adsdk.config.AdPidConfig;
import com.ralveren.adsdk.facebook.FacebookNativeBinder;
import com.ralveren.adsdk.model.AdParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeBinderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The placement id is the same one the NativeAd is built with below.
     */
    private final AdPidConfig config = new AdPidConfig("result", "native", "fb-placement", 0);

    @Test
    public void showsLoadedAdInEachCardStyleAndInOwnLayout() {
        NativeAd ad = new NativeAd(app, "fb-placement");
        FacebookNativeBinder binder = new FacebookNativeBinder();
        LinearLayout own = new LinearLayout(app);
        TextView ownTitle = new TextView(app);
        // These ids only have to match the ids passed to ownParams, which is how the binder finds
        // the title, media and AdChoices views in the caller's layout.
        ownTitle.setId(4242);
        own.addView(ownTitle);
        FrameLayout ownMedia = new FrameLayout(app);
        ownMedia.setId(4343);
        own.addView(ownMedia);
        FrameLayout ownChoices = new FrameLayout(app);
        ownChoices.setId(4444);
        own.addView(ownChoices);
        AdParams ownParams = new AdParams();
        ownParams.setRootView(own);
        ownParams.setTitleId(4242);
        ownParams.setMediaCoverId(4343);
        ownParams.setAdChoicesContainerId(4444);
        FrameLayout container = new FrameLayout(app);
        binder.showNativeAd(ownParams, container, ad, config);
        // Not loaded yet: nothing is shown.
        assertEquals(0, container.getChildCount());

        // The ad counts as loaded only after the main looper runs its answer.
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        // Starting at 0 lets style 1 pass with any positive height, and each later style must be
        // taller than the one before.
        int lastMediaHeight = 0;
        for (int style = 1; style <= 3; style++) {
            AdParams params = new AdParams();
            params.setCardStyle(style);
            // Each style gets a fresh container, so findViewById sees only that style's card.
            container = new FrameLayout(app);
            binder.showNativeAd(params, container, ad, config);
            assertEquals(1, container.getChildCount());
            TextView title = container.findViewById(ResourceIds.id.native_title);
            assertEquals("Test Facebook ad", title.getText().toString());
            FrameLayout media = container.findViewById(ResourceIds.id.native_media_cover);
            // Only the last child of the media cover is checked, so the cover's other children do
            // not count.
            assertTrue(media.getChildAt(media.getChildCount() - 1) instanceof MediaView);
            // Small, medium and large cards: each style has its own, taller media area.
            assertTrue(media.getLayoutParams().height > lastMediaHeight);
            lastMediaHeight = media.getLayoutParams().height;
        }

        binder.showNativeAd(ownParams, container, ad, config);
        // The container last held the style 3 card. Afterwards its first child is the caller's own
        // root view itself, the same object.
        assertSame(own, container.getChildAt(0));
        assertEquals("Test Facebook ad", ownTitle.getText().toString());
        // Bound again on a refresh: one media view and one AdChoices view, not two.
        binder.showNativeAd(ownParams, container, ad, config);
        assertEquals(1, ownMedia.getChildCount());
        assertTrue(ownMedia.getChildAt(0) instanceof MediaView);
        assertEquals(1, ownChoices.getChildCount());
    }
}
