/*
 * Turns each step of an ad's life into one info line of the ad log under the tag adreport. Every
 * public method fixes its event word and hands its arguments to the single private formatter.
 */
package com.ralveren.adsdk.loader.base;

import android.content.Context;

import com.ralveren.adsdk.log.AdLog;

import java.util.Map;

/**
 * Records each step of an ad's life (request, loaded, error, show, click) in the ad log.
 */
public class AdReporter {
    private static final String TAG = "adreport";

    public void reportRequest(Context context, String placeName, String sdkName, String adType, Map<String, String> extra) {
        report("request", placeName, sdkName, adType, extra);
    }

    public void reportLoaded(Context context, String placeName, String sdkName, String adType, Map<String, String> extra) {
        report("loaded", placeName, sdkName, adType, extra);
    }

    /**
     * The loaders pass the error description where the other reports pass the placement name.
     */
    public void reportError(Context context, String error, String sdkName, String adType, Map<String, String> extra) {
        report("error", error, sdkName, adType, extra);
    }

    public void reportShow(Context context, String placeName, String sdkName, String adType, Map<String, String> extra) {
        report("show", placeName, sdkName, adType, extra);
    }

    public void reportClick(Context context, String placeName, String sdkName, String adType, Map<String, String> extra) {
        report("click", placeName, sdkName, adType, extra);
    }

    /**
     * The line reads event, placement, sdk and type, and adds " - " and the map's toString only
     * when extra is not null. Example: report("show", "main", "sdkA", "banner", null) logs "show :
     * main - sdkA - banner".
     */
    private void report(String event, String placeName, String sdkName, String adType, Map<String, String> extra) {
        AdLog.info(TAG, event + " : " + placeName + " - " + sdkName + " - " + adType + (extra != null ? " - " + extra : ""));
    }
}
