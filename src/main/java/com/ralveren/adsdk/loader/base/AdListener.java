/*
 * Callback base for ad events: every method has an empty body, so a subclass overrides only the
 * events it needs and the rest do nothing. Interstitials report through their own onInterstitial
 * methods, apart from the general ones.
 */
package com.ralveren.adsdk.loader.base;

/**
 * What a caller hears from a loader; override the callbacks of the formats it loads. Failure codes: 1 bad
 * config, 3 a load already running, 4 a failed request.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClick() {
    }

    public void onAdShow() {
    }

    public void onAdImpression() {
    }

    public void onAdDismiss() {
    }

    public void onInterstitialLoaded() {
    }

    public void onInterstitialError(int errorCode) {
    }

    public void onInterstitialShow() {
    }

    public void onInterstitialClick() {
    }

    public void onInterstitialDismiss() {
    }
}
