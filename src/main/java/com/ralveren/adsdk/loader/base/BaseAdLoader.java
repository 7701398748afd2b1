/*
 * Shared base of the per-network loaders. setup fixes the context, the placement config and the
 * listener; subclasses then drive the loading flag with setLoading, record loaded ads with cacheAd
 * and tell the caller through notifyAdLoaded. Load and cache ages come from
 * SystemClock.elapsedRealtime, so they keep counting through deep sleep and ignore wall-clock
 * changes. isInterstitialLoaded and isNativeLoaded answer false unless a subclass overrides them.
 */
package com.ralveren.adsdk.loader.base;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ralveren.adsdk.config.AdPidConfig;
import com.ralveren.adsdk.log.AdLog;
import com.ralveren.adsdk.model.AdParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent of the network loaders: holds the placement, the caller's listener and the reporter, the loading state
 * and the loaded ads with the time each was cached. A caller sets a loader up once with setup, then loads and
 * shows through the format methods the network's loader implements.
 */
public abstract class BaseAdLoader {
    /** A load running longer than this is taken as lost, and a new load may replace it. */
    private static final long LOADING_TIMEOUT = 60 * 1000L;
    /** A loaded ad not shown within this time is no longer shown. */
    private static final long CACHE_EXPIRY = 60 * 60 * 1000L;

    protected Context context;
    protected AdPidConfig config;
    protected AdReporter reporter;

    private AdListener adListener;

    private boolean loading;
    private int loadState;
    private long loadStartTime;

    /**
     * Maps each loaded ad object to the elapsedRealtime at which it was cached, keyed by the ad's
     * own equals and hashCode; only removeCachedAd takes an entry out.
     */
    private final Map<Object, Long> cachedAds = new HashMap<Object, Long>();

    /**
     * Calling setup again replaces all three and creates a fresh AdReporter, while the loading
     * state and the cached ads stay as they were.
     */
    public void setup(Context context, AdPidConfig config, AdListener listener) {
        this.context = context;
        this.config = config;
        this.adListener = listener;
        this.reporter = new AdReporter();
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public String getPlaceName() {
        return config != null ? config.getPlaceName() : null;
    }

    public String getAdType() {
        return config != null ? config.getAdType() : null;
    }

    public abstract String getSdkName();

    public boolean isConfigValid() {
        return config != null && !TextUtils.isEmpty(config.getAdUnitId());
    }

    /**
     * @param state 1 on start, 2 on success, 3 on failure
     */
    public void setLoading(boolean loading, int state) {
        this.loading = loading;
        this.loadState = state;
        // Only a start resets the clock. Ending a load keeps the old start time, which
        // isLoadingValid then ignores because loading is false.
        if (loading) {
            loadStartTime = SystemClock.elapsedRealtime();
        }
        AdLog.debug("adlib", "loading : " + loading + " state : " + state + " - " + getPlaceName() + " - " + getSdkName());
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoadingValid() {
        // Example: a load started 70 000 ms ago with loading still true gives 70 000 < 60 000,
        // which is false, so a stalled load stops counting. With loading false the answer is
        // always false.
        return loading && SystemClock.elapsedRealtime() - loadStartTime < LOADING_TIMEOUT;
    }

    /**
     * Caching the same ad again overwrites its time, which restarts its hour.
     */
    public void cacheAd(Object ad) {
        cachedAds.put(ad, SystemClock.elapsedRealtime());
    }

    public void removeCachedAd(Object ad) {
        cachedAds.remove(ad);
    }

    /**
     * An ad that is not in the cache counts as expired.
     */
    public boolean isCachedAdExpired(Object ad) {
        Long cachedAt = cachedAds.get(ad);
        // Example: an ad cached exactly 3 600 000 ms ago gives 3 600 000 >= 3 600 000, so it is
        // expired; one millisecond earlier it is still fresh.
        return cachedAt == null || SystemClock.elapsedRealtime() - cachedAt >= CACHE_EXPIRY;
    }

    public void notifyAdLoaded(boolean fromCache) {
        AdLog.debug("adlib", "notify loaded, from cache : " + fromCache + " - " + getPlaceName() + " - " + getSdkName());
        // The ready log comes before the listener hears onAdLoaded. With no listener, only the log
        // lines happen.
        markReady();
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void markReady() {
        AdLog.debug("adlib", "ready : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType() + " state : " + loadState);
    }

    public void onNoFill() {
        AdLog.info("adlib", "no fill : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
    }

    public boolean isInterstitialLoaded() {
        return false;
    }

    public boolean isNativeLoaded() {
        return false;
    }

    public abstract void init(String appid);

    public abstract void loadBanner(int adSize);

    public abstract void showBanner(ViewGroup view);

    public abstract void pauseBanner();

    public abstract boolean isBannerLoaded();

    public abstract void loadInterstitial();

    public abstract boolean showInterstitial();

    public abstract void loadNative(AdParams params);

    public abstract void showNative(ViewGroup container);
}
