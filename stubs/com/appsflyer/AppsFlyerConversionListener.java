// Stand-in for the AppsFlyer SDK's conversion listener interface; AppsFlyer's servers can't be reached here.
package com.appsflyer;

import java.util.Map;

/**
 * Told the attribution of the install (or its failure) and of app opens from a deep link.
 */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
