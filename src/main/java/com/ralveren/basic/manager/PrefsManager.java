/*
 * Fetches the app's remote preferences and answers lookups from the last good copy. start() builds
 * the URL and reads the callback on the calling thread. A background thread then runs fetch,
 * parses the JSON answer, writes the config id and the prefs object as text to PrefStore, and
 * posts both NotificationConfig calls to the main thread. getString parses that stored text again
 * on every call. A network, HTTP or JSON failure is logged and leaves the stored values as they
 * were.
 */
package com.ralveren.basic.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralveren.basic.R;
import com.ralveren.basic.SdkCore;
import com.ralveren.basic.callback.NotificationConfig;
import com.ralveren.basic.log.Logger;
import com.ralveren.basic.prefs.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's remote preferences. start() fetches them from the SDK server (the basic_server_url
 * setting) off the main thread and stores the whole set with PrefStore, so getString answers from
 * the last fetch that succeeded; a failed fetch keeps what was stored.
 */
public class PrefsManager {
    private static PrefsManager instance;
    private Context context;

    private PrefsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One instance; each call hands it the newest application context.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * The NotificationConfig is the one SdkCore holds when start() is called; it hears of this
     * fetch only when it succeeds, on the main thread.
     */
    public void start() {
        // Copied into finals so the thread works with the context and callback as they were at
        // this call, even if getInstance later swaps the field.
        final Context context = this.context;
        final String url = context.getString(R.string.basic_server_url) + "/prefs";
        final NotificationConfig notificationConfig = SdkCore.getNotificationConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String configId;
                try {
                    // Expected shape: an object with an optional configId string and a required
                    // prefs object.
                    JSONObject config = new JSONObject(fetch(url));
                    configId = config.optString("configId", null);
                    // getJSONObject throws when prefs is missing or not an object, before either
                    // write, so a malformed answer stores nothing.
                    JSONObject prefs = config.getJSONObject("prefs");
                    // The id is written before the prefs, and both writes go through apply, so the
                    // main-thread callbacks posted below already see both values.
                    PrefStore.putString(context, "remote_config_id", configId);
                    PrefStore.putString(context, "remote_prefs", prefs.toString());
                } catch (Exception e) {
                    Logger.warn("basic", "prefs fetch failed : " + e);
                    return;
                }
                Logger.info("basic", "prefs received, config " + configId);
                // With no NotificationConfig, a successful fetch ends after the log line.
                if (notificationConfig == null)
                    return;
                // Both calls go in one posted Runnable, so onConfigReceived always runs just
                // before onConfigSuccess.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notificationConfig.onConfigReceived(configId);
                        notificationConfig.onConfigSuccess();
                    }
                });
            }
        }, "basic-prefs").start();
    }

    /**
     * The stored value of key, or null when no fetch has brought it.
     */
    public String getString(String key) {
        String prefs = PrefStore.getString(context, "remote_prefs", null);
        if (prefs == null)
            return null;
        try {
            // optString returns numbers and booleans in their text form, and returns null for a
            // key that is not there.
            return new JSONObject(prefs).optString(key, null);
        } catch (JSONException e) {
            Logger.warn("basic", "error : " + e);
            return null;
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each of the connect wait and the read wait is capped at 5 s; a timeout throws and counts
        // as a failed fetch.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 throws, so the caller keeps the stored prefs.
            if (code != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + code);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
