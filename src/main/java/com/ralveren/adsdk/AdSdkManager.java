/*
 * Keeps one shared manager. Its init reads an app id string resource, logs it and hands it to a
 * new DfpAdLoader after setting that loader up with the application context.
 */
package com.ralveren.adsdk;

import android.content.Context;

import com.ralveren.adsdk.dfp.DfpAdLoader;
import com.ralveren.adsdk.log.AdLog;

/**
 * Starts the ad networks when the app starts. get refreshes the context on every call, so the single instance
 * never keeps the context of an earlier application.
 */
public class AdSdkManager {
    private static AdSdkManager instance;

    private Context context;

    private AdSdkManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AdSdkManager get(Context context) {
        if (instance == null) {
            instance = new AdSdkManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Initialises the DFP network with the app id of the adsdk_dfp_app_id setting.
     */
    public void init() {
        String appId = context.getString(R.string.adsdk_dfp_app_id);
        AdLog.info("adlib", "init dfp : " + appId);
        DfpAdLoader loader = new DfpAdLoader();
        // setup receives only the context; its two other arguments are passed as null.
        loader.setup(context, null, null);
        loader.init(appId);
    }
}
