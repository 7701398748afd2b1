/*
 * Sends one install report per process to the SDK server. start() checks and records the
 * application context. A background thread then polls PrefStore for af_status for up to
 * CAMPAIGN_WAIT_MS, puts the first start, the session count and the campaign fields into a JSON
 * object, and POSTs it through post. This class only reads those values; other parts of the SDK
 * write them.
 */
package com.ralveren.basic.manager;

import android.content.Context;

import com.ralveren.basic.R;
import com.ralveren.basic.log.Logger;
import com.ralveren.basic.prefs.PrefStore;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports the install to the SDK server (the basic_server_url setting): the first start time,
 * the session count and the campaign that SdkCore.saveCampaignInfo stored. One report per app
 * start, posted off the main thread; a failure is only logged.
 */
public class ReportManager {
    // The attribution SDK answers some time after the start, so the report waits this long for
    // the campaign, then goes without it.
    private static final long CAMPAIGN_WAIT_MS = 10000;
    private static ReportManager instance;
    private Context context;
    // The application context whose start was reported. SdkCore may start the trackers more than
    // once per app start (startWithListener, then startWithConfig), and that is one report.
    private Context reportedContext;

    private ReportManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One instance; each call hands it the newest application context.
     */
    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void start() {
        // getInstance always stores the application context, which is one object for the whole
        // process, so any later start in the same process returns here.
        if (reportedContext == context)
            return;
        // Recorded before the thread runs, so a report that fails is not sent again in this
        // process.
        reportedContext = context;
        final Context context = this.context;
        final String url = context.getString(R.string.basic_server_url) + "/report";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The store is polled every 200 ms, about 50 checks in all. If af_status lands
                    // 3 s after start, the report goes out between 3.0 and 3.2 s later; if it
                    // never lands, the report goes out after 10 s.
                    long deadline = System.currentTimeMillis() + CAMPAIGN_WAIT_MS;
                    while (PrefStore.getString(context, "af_status", null) == null
                            && System.currentTimeMillis() < deadline) {
                        Thread.sleep(200);
                    }
                    JSONObject report = new JSONObject();
                    // A value that was never stored reads as 0 for the longs and null for the
                    // strings. org.json's put with a null value adds no key, so a missing campaign
                    // is left out of the body.
                    report.put("first_start", PrefStore.getLong(context, "pref_first_start", 0L));
                    report.put("session_count", PrefStore.getLong(context, "pref_session_count", 0L));
                    report.put("af_status", PrefStore.getString(context, "af_status", null));
                    report.put("af_media_source", PrefStore.getString(context, "af_media_source", null));
                    post(url, report.toString());
                    Logger.info("basic", "report sent");
                } catch (Exception e) {
                    Logger.warn("basic", "report failed : " + e);
                }
            }
        }, "basic-report").start();
    }

    private static void post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // POST with a JSON body, which needs setDoOutput before the output stream is opened.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Only 200 counts as sent; any other status throws and is logged by start's thread.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + code);
        } finally {
            connection.disconnect();
        }
    }
}
