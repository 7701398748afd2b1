/*
 * Starts the app with no SDK server listening and checks the fallback. Both preference fetches of
 * the start must fail. No RatingShowDuration is stored. Pressing back 6 s after opening leaves the
 * home screen without a rating dialog. The waiting, log counting and back-press helpers come from
 * RemotePrefsTest.
 */
package com.ralveren.basic.manager;

import android.app.Application;

import com.ralveren.basic.SdkCore;
import com.zenlatia.can.act.QMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ralveren.basic.manager.RemotePrefsTest.backPressedAfter;
import static com.ralveren.basic.manager.RemotePrefsTest.logged;
import static com.ralveren.basic.manager.RemotePrefsTest.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start with no SDK server running. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void startWithoutServerFallsBackTo20s() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both fetches of the start fail off the main thread.
        waitFor(() -> logged("basic", "prefs fetch failed") >= 2);
        // No fetch ever stored preferences in this fresh application, so the key reads as null.
        assertNull(SdkCore.readPreference(app, "RatingShowDuration"));

        // 6 s after opening is under the default 20 s: back leaves the screen, no rating dialog.
        QMActivity home = backPressedAfter(6000);
        assertTrue(home.isFinishing());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
    }
}
