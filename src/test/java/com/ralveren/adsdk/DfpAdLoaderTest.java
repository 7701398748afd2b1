/*
 * Drives DfpAdLoader against the MobileAds classes on the test classpath, where
 * MobileAds.setLoadError makes the following loads fail. One listener appends every callback, in
 * order, to the events list, and each test compares that list after each step. Successful loads
 * and network errors arrive through the main looper, so a test must call
 * ShadowLooper.idleMainLooper before reading them. Failures caught before a request is sent are
 * recorded at once.
 */
package com.ralveren.adsdk;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.ralveren.adsdk.config.AdPidConfig;
import com.ralveren.adsdk.dfp.DfpAdLoader;
import com.ralveren.adsdk.loader.base.AdListener;
import com.ralveren.adsdk.model.AdParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DfpAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so the list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdFailed(int code) { events.add("failed " + code); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onInterstitialLoaded() { events.add("i-loaded"); }
        @Override public void onInterstitialError(int code) { events.add("i-failed " + code); }
        @Override public void onInterstitialShow() { events.add("i-show"); }
    };

    private DfpAdLoader loader(String unitId) {
        DfpAdLoader loader = new DfpAdLoader();
        loader.setup(app, new AdPidConfig("home", "banner", unitId, 100), listener);
        return loader;
    }

    @After
    public void loadsSucceedAgain() {
        // setLoadError sets a static value, so without this reset a failing test would make loads
        // in the next test fail too.
        MobileAds.setLoadError(-1);
    }

    @Test
    public void appStartInitialisesNetworkWithConfiguredAppId() {
        // The network is initialised while the application is created, before the test body runs.
        // The test therefore only searches the log for a line with the app id from resources.
        String expected = "initialize appId=" + app.getString(R.string.adsdk_dfp_app_id);
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GmsAds")) {
            // The |= keeps found true once any log line matches, wherever that line is in the log.
            found |= item.msg.equals(expected);
        }
        assertTrue(found);
    }

    @Test
    public void bannerLoadsAndShowsOnce() {
        DfpAdLoader loader = loader("/unit/banner");
        loader.loadBanner(1001);
        // Nothing is recorded until the main looper runs the load's answer.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(loader.isBannerLoaded());

        FrameLayout container = new FrameLayout(app);
        loader.showBanner(container);
        assertEquals(1, container.getChildCount());
        // The container gets one wrapper FrameLayout, and the text view sits inside that wrapper.
        TextView text = (TextView) ((FrameLayout) container.getChildAt(0)).getChildAt(0);
        assertEquals("Test banner", text.getText().toString());

        FrameLayout second = new FrameLayout(app);
        // Showing uses up the loaded banner. A second show adds nothing, and the first container
        // keeps its view.
        loader.showBanner(second);
        assertFalse(loader.isBannerLoaded());
        assertEquals(0, second.getChildCount());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void bannerFailureCodes() {
        // A null unit id fails at once with code 1, with no looper run needed.
        loader(null).loadBanner(1000);
        assertEquals(Arrays.asList("failed 1"), events);

        DfpAdLoader loader = loader("/unit/banner");
        MobileAds.setLoadError(2);
        loader.loadBanner(1000);
        // This second load arrives while the first is still in flight, so it fails at once with 3.
        // That is why "failed 3" is recorded before the looper runs.
        loader.loadBanner(1000);
        assertEquals(Arrays.asList("failed 1", "failed 3"), events);
        ShadowLooper.idleMainLooper();
        // The network error set to 2 reaches the listener as 4, not as 2.
        assertEquals(Arrays.asList("failed 1", "failed 3", "failed 4"), events);
        assertFalse(loader.isLoading());
        assertFalse(loader.isBannerLoaded());
    }

    @Test
    public void staleLoadIsReplacedAndOldAdExpires() {
        DfpAdLoader loader = loader("/unit/banner");
        loader.loadBanner(1000);
        // After 61 seconds the first request counts as stale. The new load replaces it instead of
        // failing with 3 as in bannerFailureCodes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        loader.loadBanner(1000);
        ShadowLooper.idleMainLooper();
        // The stale request's listener was cleared: only the new one answers.
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(loader.isBannerLoaded());

        // 61 minutes after loading, the banner counts as expired, so isBannerLoaded turns false
        // without any call to the loader.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        assertFalse(loader.isBannerLoaded());
    }

    @Test
    public void interstitialLoadsAndShowsOnce() {
        DfpAdLoader loader = loader("/unit/interstitial");
        // With nothing loaded, showInterstitial returns false and records no event.
        assertFalse(loader.showInterstitial());
        loader.loadInterstitial();
        // The duplicate load fails at once with "i-failed 3". Only after the looper runs does the
        // first load add "i-loaded".
        loader.loadInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("i-failed 3", "i-loaded"), events);
        assertTrue(loader.showInterstitial());
        assertFalse(loader.showInterstitial());
        assertEquals(Arrays.asList("i-failed 3", "i-loaded", "i-show"), events);

        // A network error of 0 is also reported as 4, at index 3 after the three earlier events.
        MobileAds.setLoadError(0);
        loader.loadInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals("i-failed 4", events.get(3));
        assertFalse(loader.isInterstitialLoaded());
    }

    @Test
    public void nativeAdLoadsAndRendersTitleInCard() {
        DfpAdLoader loader = loader("/unit/native");
        AdParams params = new AdParams();
        params.setCardStyle(2);
        // The native load reports through onAdLoaded, like the banner, not through the
        // interstitial callbacks.
        loader.loadNative(params);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded"), events);

        FrameLayout container = new FrameLayout(app);
        loader.showNative(container);
        TextView title = container.findViewById(ResourceIds.id.native_title);
        assertEquals("Test native ad", title.getText().toString());
        // Showing the native ad adds "show" to the events.
        assertEquals(Arrays.asList("loaded", "show"), events);

        FrameLayout second = new FrameLayout(app);
        // A second show adds nothing to the new container, and the loader no longer counts the ad
        // as loaded.
        loader.showNative(second);
        assertEquals(0, second.getChildCount());
        assertFalse(loader.isNativeLoaded());
    }
}
