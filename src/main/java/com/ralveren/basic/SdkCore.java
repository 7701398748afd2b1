/*
 * Starts the SDK's background parts through static calls and keeps the caller's listener,
 * notification and notification config in static fields that are read back through the getters. A
 * start call records the first-start time, starts the session tracker, report manager and
 * PService, and schedules AService on API 21 and later before starting PrefsManager.
 * setNotification reuses the context saved by the last start call.
 */
package com.ralveren.basic;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ralveren.basic.callback.Callback;
import com.ralveren.basic.callback.Config;
import com.ralveren.basic.callback.Listener;
import com.ralveren.basic.callback.NotificationConfig;
import com.ralveren.basic.log.Logger;
import com.ralveren.basic.manager.PrefsManager;
import com.ralveren.basic.manager.ReportManager;
import com.ralveren.basic.manager.SessionTracker;
import com.ralveren.basic.prefs.PrefStore;
import com.ralveren.basic.service.PService;

import java.util.concurrent.TimeUnit;

/**
 * Static entry point; every setting lives in static fields. startWithConfig keeps the listener and
 * notification an earlier startWithListener handed in.
 */
public class SdkCore {
    private static Callback callback;
    private static Listener listener;
    private static Notification notification;
    private static NotificationConfig notificationConfig;
    /**
     * Set only by initSdk; until then it is null, so setNotification stores the notification but
     * starts no service.
     */
    private static Context appContext;
    private static Config config;

    /**
     * Records the first start before anything else runs. On API levels below 21 only the
     * foreground or plain PService is started and no job is scheduled.
     */
    private static void initComponents(final Context context) {
        recordFirstStart(context);
        SessionTracker.getInstance(context).start();
        ReportManager.getInstance(context).start();
        startPService(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.info("basic", "start AService");
            scheduleJob(context);
        }
    }


    /**
     * Fields are assigned before initComponents, so the getters already return the new values
     * while components start. Each call reruns every start-up step.
     */
    public static void initSdk(Context context, Listener listener, Notification notification, NotificationConfig notificationConfig) {
        SdkCore.listener = listener;
        SdkCore.notification = notification;
        SdkCore.notificationConfig = notificationConfig;
        SdkCore.appContext = context;
        initComponents(context);
        PrefsManager.getInstance(context).start();
    }

    public static void startWithListener(Context context, Listener listener, Notification notification) {
        // Clears any notification config stored by an earlier start.
        initSdk(context, listener, notification, null);
    }

    public static void startWithConfig(Context context, NotificationConfig notificationConfig) {
        // Passes the currently stored listener and notification back in, so only the config
        // changes.
        initSdk(context, listener, notification, notificationConfig);
    }

    public static void saveCampaignInfo(Context context, String af_status, String af_media_source) {
        // TextUtils.isEmpty is true for null and "", so an empty value never overwrites a stored
        // one.
        if (!TextUtils.isEmpty(af_status)) {
            PrefStore.putString(context, "af_status", af_status);
        }
        if (!TextUtils.isEmpty(af_media_source)) {
            PrefStore.putString(context, "af_media_source", af_media_source);
        }
    }

    public static Callback getCallback() {
        return callback;
    }

    public static Config getConfig() {
        return config;
    }

    public static Listener getListener() {
        return listener;
    }

    public static Notification getNotification() {
        return notification;
    }

    public static NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    private static void recordFirstStart(Context context) {
        // A missing key yields the default 0, so only the first call stores a time. For example, a
        // stored value of 1000 is positive and is kept on every later call.
        long lastTime = PrefStore.getLong(context, "pref_first_start", 0L);
        if (lastTime <= 0) {
            PrefStore.putLong(context, "pref_first_start", System.currentTimeMillis());
        }
    }

    public static void setNotification(Notification notification) {
        SdkCore.notification = notification;
        startPService(appContext);
    }

    // Schedules AService to run once, within one minute.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleJob(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id 1 is fixed, so scheduling again replaces any pending job with that id instead
            // of adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context, PService.AService.class));
            // MILLISECONDS.toMillis returns its argument unchanged, so both the latency and the
            // deadline are 60000 ms.
            builder.setMinimumLatency(TimeUnit.MILLISECONDS.toMillis(60000));
            builder.setOverrideDeadline(TimeUnit.MILLISECONDS.toMillis(60000));
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            // Retry spacing grows linearly from 10 minutes (600000 ms).
            builder.setBackoffCriteria(TimeUnit.MINUTES.toMillis(10), JobInfo.BACKOFF_POLICY_LINEAR);
            builder.setRequiresCharging(false);
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            Logger.warn("basic", "error : " + e);
        }
    }

    private static void startPService(Context context) {
        if (context == null)
            return;
        try {
            Intent intent = new Intent(context, PService.class);
            // From API 26 the service is started in the foreground, and Android then requires it
            // to call startForeground shortly after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent);
            else
                context.startService(intent);
        } catch (Exception e) {
            Logger.error("basic", "error : " + e);
        }
    }

    public static String readPreference(Context context, String key) {
        return PrefsManager.getInstance(context).getString(key);
    }
}
