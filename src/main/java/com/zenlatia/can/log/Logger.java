/*
 * Forwards debug messages to Android's Log.d with the tag unchanged.
 */
package com.zenlatia.can.log;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
