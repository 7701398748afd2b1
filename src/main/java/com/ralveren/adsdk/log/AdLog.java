/*
 * Static wrapper over android.util.Log: each method passes the tag and message straight through at
 * its level, with no filtering. The three-argument error also logs the throwable's stack trace.
 */
package com.ralveren.adsdk.log;

import android.util.Log;

/**
 * The ad SDK's log: each level goes to android.util.Log under the caller's tag.
 */
public class AdLog {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
