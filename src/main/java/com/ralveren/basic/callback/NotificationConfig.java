/*
 * The app implements this and SdkCore holds it; PrefsManager reads it once per fetch.
 */
package com.ralveren.basic.callback;

/**
 * Told on the main thread when the remote preferences were fetched and stored: onConfigReceived
 * with the config id first, then onConfigSuccess. A failed fetch calls neither.
 */
public interface NotificationConfig {
    void onConfigSuccess();

    void onConfigReceived(String configId);
}
