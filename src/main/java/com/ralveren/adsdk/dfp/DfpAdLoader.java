/*
 * Adapts a Google ads SDK to the BaseAdLoader contract for three formats: banners, interstitials
 * and natives. Each load method follows the same order: an invalid config fails with code 1, an ad
 * already held is reported at once, a still-valid load in progress is refused with code 3 and a
 * stale one is detached, then loading is set and a new request starts. The request's listener
 * later calls setLoading(false, 2) on success or setLoading(false, 3) on failure. Loaded ads are
 * registered through cacheAd so the isXLoaded checks can test expiry, and each show method removes
 * the ad from that cache and clears the field.
 */
package com.ralveren.adsdk.dfp;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.a.d;
import com.google.android.gms.ads.a.e;
import com.google.android.gms.ads.a.f;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.i;
import com.google.android.gms.ads.formats.m;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.l;

import com.ralveren.adsdk.loader.base.BaseAdLoader;
import com.ralveren.adsdk.model.AdParams;
import com.ralveren.adsdk.log.AdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * google ad sdk.
 *
 */
public class DfpAdLoader extends BaseAdLoader {

    /**
     * Banner whose request is in flight; replaced on each new load, and its listener is removed
     * when a stale load is abandoned.
     */
    private e loadingBanner;
    /**
     * Banner that finished loading and waits to be shown; set from loadingBanner in the success
     * callback and cleared by showBanner.
     */
    private e loadedBanner;

    /**
     * Interstitial of the current request; cleared after a show and also when the c() callback
     * runs.
     */
    private f interstitialAd;

    /**
     * Builder of the last native request, kept so loadNative can set its callbacks to null when
     * that request is abandoned as stale.
     */
    private com.google.android.gms.ads.b_2.a_2 adLoaderBuilder;
    /**
     * Last native ad delivered, held until showNative renders it.
     */
    private m nativeAd;

    /**
     * Parameters of the last loadNative call, handed to the renderer in showNative.
     */
    private AdParams adParams;

    /**
     * Maps the integer keys accepted by loadBanner to size constants; key 1005 has no entry, so it
     * falls back like any unknown key.
     */
    private static final Map<Integer, d_2> adSizes;

    static {
        adSizes = new HashMap<Integer, d_2>();
        adSizes.put(1000, d_2.a);
        adSizes.put(1001, d_2.b);
        adSizes.put(1002, d_2.c);
        adSizes.put(1003, d_2.d);
        adSizes.put(1004, d_2.e);
        adSizes.put(1006, d_2.g);
    }

    /**
     * Builds a label for logs and reports from an SDK error code, e.g. 2 gives
     * "ERROR_CODE_NETWORK_ERROR[2]" and 7 gives "UNKNOWN[7]".
     */
    private String describeError(int errorCode) {
        String error;
        if (errorCode == 0) {
            error = "ERROR_CODE_INTERNAL_ERROR[" + errorCode + "]";
        } else if (errorCode == 1) {
            error = "ERROR_CODE_INVALID_REQUEST[" + errorCode + "]";
        } else if (errorCode == 2) {
            error = "ERROR_CODE_NETWORK_ERROR[" + errorCode + "]";
        } else if (errorCode == 3) {
            error = "ERROR_CODE_NO_FILL[" + errorCode + "]";
        } else {
            error = "UNKNOWN[" + errorCode + "]";
        }
        return error;
    }

    /**
     * Name tag included in every log line and reporter call made by this loader.
     */
    @Override
    public String getSdkName() {
        return "dfp";
    }

    /**
     *
     * @param adSize key of the banner size table (1000 - 1006), unknown keys fall back to the first size
     */
    @Override
    public void loadBanner(int adSize) {
        //1.config check .
        if (!isConfigValid()) {
            // Listener failure codes used across this class: 1 for bad config, 3 for a load
            // already running, 4 for a failed request.
            AdLog.info("adlib", "config error : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getAdListener() != null) {
                getAdListener().onAdFailed(1);
            }
            return;
        }

        //2.loaded data exist .return
        if (isBannerLoaded()) {
            AdLog.debug("adlib", "already loaded : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            // The flag is true on this early-return path and false in the success callbacks.
            notifyAdLoaded(true);
            return;
        }

        //3.loading data. return
        if (isLoading()) {
            // When the running load is no longer valid, the old banner's listener is removed first
            // so its late callbacks cannot overwrite loadingBanner, loadedBanner or the loading
            // state.
            if (isLoadingValid()) {
                AdLog.debug("adlib", "already loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                if (getAdListener() != null) {
                    getAdListener().onAdFailed(3);
                }
                return;
            } else {//remove old loaded . prepare loading new data .
                AdLog.debug("adlib", "clear loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                if (loadingBanner != null) {
                    loadingBanner.setAdListener(null);
                    loadingBanner.a();
                    removeCachedAd(loadingBanner);
                }
            }
        }

        //4.prepare loading data .
        d_2 bannerSize = adSizes.get(adSize);
        // Example: a key of 1005 or 42 has no map entry, so the size stored under 1000 is used.
        if (bannerSize == null) {
            bannerSize = d_2.a;
        }
        // Loading is marked before the request starts, so a second call arriving before any
        // callback sees isLoading true.
        setLoading(true, 1);
        loadingBanner = new e(context);
        loadingBanner.setAdUnitId(config.getAdUnitId());
        loadingBanner.setAdSizes(bannerSize);
        // The callbacks read the field loadingBanner rather than a local copy, so they act on
        // whichever banner the field holds when they fire.
        loadingBanner.setAdListener(new a_2() {
            public void a() {
                AdLog.info("adlib", "");
                if (reporter != null) {
                    reporter.reportClick(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (getAdListener() != null) {
                    getAdListener().onAdClick();
                }
            }

            // Status 3 clears the loading state; the listener only gets the generic code 4, while
            // the SDK code goes to the log and the reporter.
            public void a(int errorCode) {
                // Code to be executed when an ad request fails.
                AdLog.info("adlib", "reason : " + describeError(errorCode) + " , placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());
                setLoading(false, 3);

                if (getAdListener() != null) {
                    getAdListener().onAdFailed(4);
                }
                if (reporter != null) {
                    reporter.reportError(context, describeError(errorCode), getSdkName(), getAdType(), null);
                }
            }

            // The banner is cached before it is promoted to loadedBanner, so isBannerLoaded can
            // check its expiry right away.
            public void b() {
                // Code to be executed when an ad finishes loading.
                AdLog.info("adlib", "adloaded placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());
                setLoading(false, 2);

                //put loaded data in .
                cacheAd(loadingBanner);
                loadedBanner = loadingBanner;
                if (reporter != null) {
                    reporter.reportLoaded(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                notifyAdLoaded(false);
            }

            public void c() {
                AdLog.info("adlib", "");
                if (getAdListener() != null) {
                    getAdListener().onAdDismiss();
                }
            }

            public void d() {
                AdLog.info("adlib", "");
            }

            // Performs the same click reporting and onAdClick notification as a().
            public void e() {
                AdLog.info("adlib", "");
                if (reporter != null) {
                    reporter.reportClick(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (getAdListener() != null) {
                    getAdListener().onAdClick();
                }
            }

            // Forwards onAdImpression only; for banners the reporter's show event is sent by
            // showBanner instead.
            public void f() {
                AdLog.info("adlib", "");
                if (getAdListener() != null) {
                    getAdListener().onAdImpression();
                }
            }
        });
        // The request is started only after the ad unit, size and listener are set on the banner.
        loadingBanner.a(new d.a_2().a());

        if (reporter != null) {
            reporter.reportRequest(context, getPlaceName(), getSdkName(), getAdType(), null);
        }

        AdLog.info("adlib", "");

        return;
    }

    @Override
    public void pauseBanner() {
        // Only a banner that finished loading is affected; one still loading is left alone.
        if (loadedBanner != null) {
            loadedBanner.b();
        }
    }

    @Override
    public void showBanner(ViewGroup view) {
        AdLog.info("adlib", "dfploader");

        // Everything sits in a try, so a missing loadedBanner or a view error is only logged, and
        // loadedBanner then keeps its value.
        try {
            this.removeCachedAd(loadedBanner);

            view.removeAllViews();
            // An Android View can have only one parent, so the banner is detached from any earlier
            // container before addView, which would otherwise throw.
            ViewParent parent = loadedBanner.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(loadedBanner);
            }
            view.addView(loadedBanner);

            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            // Clearing the field makes isBannerLoaded false, so the next loadBanner requests a
            // fresh banner.
            loadedBanner = null;
            if (reporter != null) {
                reporter.reportShow(context, getPlaceName(), getSdkName(), getAdType(), null);//show
            }
        } catch (Exception e) {
            AdLog.error("adlib", "dfploader error : " + e);
        }
    }

    @Override
    public void loadNative(AdParams params) {
        // Stored before the config check, so the parameters are kept even when this call fails.
        this.adParams = params;
        if (!isConfigValid()) {
            AdLog.info("adlib", "config error : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getAdListener() != null) {
                getAdListener().onAdFailed(1);
            }
            return;
        }
        if (isNativeLoaded()) {
            AdLog.debug("adlib", "already loaded : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            notifyAdLoaded(true);

            return;
        }
        if (isLoading()) {
            if (isLoadingValid()) {
                AdLog.debug("adlib", "already loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                if (getAdListener() != null) {
                    getAdListener().onAdFailed(3);
                }
                return;
            }
            else{//remove old loaded . prepare loading new data .
                AdLog.debug("adlib", "clear loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                // Null callbacks are set on the old builder and the old native ad is taken out of
                // the cache before a new builder replaces it.
                if (adLoaderBuilder != null) {
                    adLoaderBuilder.a((g.a_2) null).a((i.a_2) null).a((a_2) null);
                    if (nativeAd != null) {
                        removeCachedAd(nativeAd);
                    }
                }
            }
        }

        setLoading(true, 1);

        // A fresh builder is made for every native request, using the ad unit id from config.
        adLoaderBuilder = new com.google.android.gms.ads.b_2.a_2(context, config.getAdUnitId());
        adLoaderBuilder.a(new m.a_2() {
                           @Override
                           public void a(m unifiedNativeAd) {
                               AdLog.info("adlib", "adloaded placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());

                               nativeAd = unifiedNativeAd;
                               setLoading(false, 2);
                               cacheAd(nativeAd);
                               notifyAdLoaded(false);
                               if (reporter != null) {
                                   reporter.reportLoaded(context, getPlaceName(), getSdkName(), getAdType(), null);
                               }
                           }
                       }
        ).a(new a_2() {
            @Override
            public void a(int errorCode) {
                AdLog.info("adlib", "reason : " + describeError(errorCode) + " , placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());

                // error code 3 is no fill
                if (errorCode == 3) {
                    onNoFill();
                }

                setLoading(false, 3);

                if (getAdListener() != null) {
                    getAdListener().onAdFailed(4);
                }
                if (reporter != null) {
                    reporter.reportError(context, describeError(errorCode), getSdkName(), getAdType(), null);
                }
            }

            @Override
            public void a() {
                // Defers to the base listener with nothing added.
                super.a();
            }

            @Override
            public void d() {
                super.d();
            }

            // For natives the click is notified to the listener first and reported second, the
            // reverse of the banner callbacks.
            @Override
            public void e() {
                AdLog.info("adlib", "");

                if (getAdListener() != null) {
                    getAdListener().onAdClick();
                }
                if (reporter != null) {
                    reporter.reportClick(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
            }

            // Natives report their show event from this callback, while banners report it in
            // showBanner.
            @Override
            public void f() {
                AdLog.info("adlib", "");

                if (getAdListener() != null) {
                    getAdListener().onAdShow();
                }
                if (reporter != null) {
                    reporter.reportShow(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
            }

        });
        // Options are built with defaults and set on the builder before the loader is built from
        // it.
        l videoOptions = new l.a_2()
                .a();

        com.google.android.gms.ads.formats.d adOptions = new com.google.android.gms.ads.formats.d.a_2()
                .a(videoOptions)
                .a();

        adLoaderBuilder.a(adOptions);
        com.google.android.gms.ads.b_2 adLoader = adLoaderBuilder.a();
        // The request starts only if the builder returned a loader; otherwise loading stays set
        // until isLoadingValid rejects it.
        if (adLoader != null) {
            adLoader.a(new d.a_2().a());
        }

        if (reporter != null) {
            reporter.reportRequest(context, getPlaceName(), getSdkName(), getAdType(), null);
        }

        AdLog.info("adlib", "");
    }

    @Override
    public boolean isBannerLoaded() {
        // A banner counts as loaded only while loadedBanner is set and its cache entry has not
        // expired; a banner still loading never counts.
        boolean loaded = this.loadedBanner != null && !isCachedAdExpired(loadedBanner);
        if (loaded) {//print
            AdLog.debug("adlib", getSdkName() + " - " + getAdType() + " - " + getPlaceName() + " - loaded : " + loaded);
        }

        return loaded;
    }

    @Override
    public boolean isInterstitialLoaded() {
        // Uses the base result when no interstitial exists; otherwise both interstitialAd.a() and
        // an unexpired cache entry are required.
        boolean loaded = super.isInterstitialLoaded();
        if (this.interstitialAd != null) {
            loaded = this.interstitialAd.a() && !isCachedAdExpired(interstitialAd);
        }
        if (loaded) {//print
            AdLog.debug("adlib", getSdkName() + " - " + getAdType() + " - " + getPlaceName() + " - loaded : " + loaded);
        }

        return loaded;
    }

    @Override
    public void loadInterstitial() {
        if (!isConfigValid()) {
            AdLog.info("adlib", "config error : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getAdListener() != null) {
                getAdListener().onInterstitialError(1);
            }
            return;
        }
        if (isInterstitialLoaded()) {
            AdLog.debug("adlib", "already loaded : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            // markReady runs only when a listener is present, on this path and in the success
            // callback alike.
            if (getAdListener() != null) {
                markReady();
                getAdListener().onInterstitialLoaded();
            }
            return;
        }
        if (isLoading()) {
            if (isLoadingValid()) {
                AdLog.debug("adlib", "already loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                if (getAdListener() != null) {
                    getAdListener().onInterstitialError(3);
                }
                return;
            }
            else{//remove old loaded . prepare loading new data .
                AdLog.debug("adlib", "clear loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                // The stale interstitial gets a null listener and leaves the cache before a new
                // one replaces the field.
                if (interstitialAd != null) {
                    interstitialAd.a((a_2) null);
                    removeCachedAd(interstitialAd);
                }
            }
        }
        setLoading(true, 1);

        // A new interstitial is made for every request and given the ad unit id from config.
        interstitialAd = new f(context);
        interstitialAd.a(config.getAdUnitId());
        interstitialAd.a(new a_2() {
            // Interstitial callbacks map differently from banner ones: here a() reports the show,
            // and d() reports the click.
            public void a() {
                AdLog.info("adlib", "");
                if (reporter != null) {
                    reporter.reportShow(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (getAdListener() != null) {
                    getAdListener().onInterstitialShow();
                }
            }

            public void a(int errorCode) {
                // Code to be executed when an ad request fails.
                AdLog.info("adlib", "reason : " + describeError(errorCode) + " , placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());

                setLoading(false, 3);

                if (getAdListener() != null) {
                    getAdListener().onInterstitialError(4);
                }
                if (reporter != null) {
                    reporter.reportError(context, describeError(errorCode), getSdkName(), getAdType(), null);
                }
            }

            public void b() {
                // Code to be executed when an ad finishes loading.
                AdLog.info("adlib", "adloaded placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());

                // Loading is cleared and the ad cached before the listener hears
                // onInterstitialLoaded, so an immediate isInterstitialLoaded can pass.
                setLoading(false, 2);

                cacheAd(interstitialAd);
                if (reporter != null) {
                    reporter.reportLoaded(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (getAdListener() != null) {
                    markReady();
                    getAdListener().onInterstitialLoaded();
                }
            }

            public void c() {
                AdLog.info("adlib", "");

                // Clearing the field here makes isInterstitialLoaded fall back to the base result
                // once the c() callback has run.
                interstitialAd = null;
                if (getAdListener() != null) {
                    getAdListener().onInterstitialDismiss();
                }
            }

            public void d() {
                AdLog.info("adlib", "");

                if (getAdListener() != null) {
                    getAdListener().onInterstitialClick();
                }
                if (reporter != null) {
                    reporter.reportClick(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
            }

            public void e() {
                AdLog.info("adlib", "");
            }

            public void f() {
                AdLog.info("adlib", "");
            }
        });

        interstitialAd.a(new d.a_2().a());

        if (reporter != null) {
            reporter.reportRequest(context, getPlaceName(), getSdkName(), getAdType(), null);
        }

        AdLog.info("adlib", "");

        return;
    }

    @Override
    public boolean showInterstitial() {
        // Returns false when no interstitial is held or interstitialAd.a() is false; after a show
        // the ad leaves the cache and the field is cleared, so a second call returns false until a
        // new load.
        boolean shown = false;

        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
            removeCachedAd(interstitialAd);
            interstitialAd = null;
            shown = true;
        }

        return shown;
    }

    @Override
    public boolean isNativeLoaded() {
        // Uses the base result when no native ad is held; otherwise only its cache expiry decides.
        boolean loaded = super.isNativeLoaded();
        if (nativeAd != null) {
            loaded = !isCachedAdExpired(nativeAd);
        }
        if (loaded) {//print
            AdLog.debug("adlib", getSdkName() + " - " + getAdType() + " - " + getPlaceName() + " - loaded : " + loaded);
        }
        return loaded;
    }

    @Override
    public void showNative(ViewGroup container) {
        // A new renderer is made per call; the ad leaves the cache before rendering and the field
        // is cleared afterwards, so the same native ad is not rendered twice.
        NativeAdRenderer renderer = new NativeAdRenderer();
        removeCachedAd(nativeAd);
        renderer.render(adParams, container, nativeAd, config);
        nativeAd = null;
    }

    @Override
    public void init(String appid) {
        // TextUtils.isEmpty is true for null and "", so the SDK is initialised only with a
        // non-empty app id.
        if (!TextUtils.isEmpty(appid)) {
            MobileAds.initialize(context, appid);
        }
    }
}
