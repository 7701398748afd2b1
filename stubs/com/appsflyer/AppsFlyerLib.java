// Stand-in for the AppsFlyer attribution SDK: logs what it is given and answers a conversion listener as for an
// organic install; AppsFlyer's servers can't be reached here.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs tracking and events under the tag "AppsFlyerLib". A registered conversion listener is
 * answered once, on the main thread after the caller returns, with af_status "Organic": the
 * answer for an install that came from no campaign.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String devKey) {
        // Only logs here, unlike the real SDK, which reports the install and each session to
        // AppsFlyer's servers.
        Log.i(TAG, "startTracking " + application.getPackageName() + " devKey=" + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
        Log.i(TAG, "registerConversionListener");
        // The real SDK fills this answer from AppsFlyer's servers, so it may report a campaign
        // install or call onInstallConversionFailure instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> conversionData = new HashMap<>();
                conversionData.put("af_status", "Organic");
                Log.i(TAG, "onInstallConversionDataLoaded " + conversionData);
                listener.onInstallConversionDataLoaded(conversionData);
            }
        });
    }
}
