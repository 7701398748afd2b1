/*
 * Counts app starts once per process and stores how many whole days have passed since the first
 * start, both through PrefStore, where ReportManager reads the count.
 */
package com.ralveren.basic.manager;

import android.content.Context;

import com.ralveren.basic.log.Logger;
import com.ralveren.basic.prefs.PrefStore;

import java.util.concurrent.TimeUnit;

/**
 * Records each app start as a session: the count of sessions and the whole days since
 * pref_first_start, which SdkCore stores before it starts the trackers.
 */
public class SessionTracker {
    private static SessionTracker instance;
    private Context context;
    // The application context whose start was recorded. SdkCore may start the trackers more than
    // once per app start (startWithListener, then startWithConfig), and that is one session.
    private Context recordedContext;

    private SessionTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One instance; each call hands it the newest application context.
     */
    public static synchronized SessionTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTracker(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void start() {
        // The application context stays the same object for the whole process, so only the first
        // start in a process counts.
        if (recordedContext == context)
            return;
        recordedContext = context;
        // A missing count reads as 0, so the first session stores 1.
        long count = PrefStore.getLong(context, "pref_session_count", 0L) + 1;
        PrefStore.putLong(context, "pref_session_count", count);
        long firstStart = PrefStore.getLong(context, "pref_first_start", 0L);
        // toDays truncates: a first start 36 hours ago gives day 1. If pref_first_start was never
        // stored it reads as 0, and the days are counted from the epoch.
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstStart);
        PrefStore.putLong(context, "pref_session_days", days);
        Logger.info("basic", "session " + count + ", day " + days);
    }
}
