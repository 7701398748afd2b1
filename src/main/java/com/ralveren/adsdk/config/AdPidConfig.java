/*
 * Immutable value object for one ad placement, filled once through the constructor and read back
 * through getters; the constructor takes every value as given, including clickRate.
 */
package com.ralveren.adsdk.config;

/**
 * One ad placement: its name, the ad type, the network's ad unit id and the click rate (percent, 0 to 100) that
 * decides whether the whole native card or only its button is clickable.
 */
public class AdPidConfig {
    private final String placeName;
    private final String adType;
    private final String adUnitId;
    /**
     * NativeAdRenderer passes this to FacebookNativeBinder.isWithinRate to choose which views are
     * registered for clicks.
     */
    private final int clickRate;

    public AdPidConfig(String placeName, String adType, String adUnitId, int clickRate) {
        this.placeName = placeName;
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.clickRate = clickRate;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getClickRate() {
        return clickRate;
    }
}
