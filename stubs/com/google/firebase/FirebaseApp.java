// Stand-in for the Firebase SDK's FirebaseApp: logs what it is given; Firebase's servers can't be reached here.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Records that Firebase was set up for an application.
 */
public class FirebaseApp {
    private static final String TAG = "FirebaseApp";

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        Log.i(TAG, "initializeApp " + context.getPackageName());
        // A new object on every call; Firebase keeps one default app and returns that same app
        // again.
        return new FirebaseApp();
    }
}
