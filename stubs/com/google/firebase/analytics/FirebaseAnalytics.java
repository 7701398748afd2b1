// Stand-in for Firebase Analytics: logs each event it is given; Firebase's servers can't be reached here.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs every event with its parameters under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Any name is logged as given; Firebase drops events whose names break its naming rules.
        Log.i(TAG, "logEvent " + name + " " + params);
    }
}
