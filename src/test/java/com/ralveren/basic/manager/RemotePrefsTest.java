/*
 * Starts SdkServer once for the class on its default port and preferences file, then checks what
 * the app start does with it. The start must store the fetched preferences, send one install
 * report and let the fetched 5 s delay control the rating dialog. With the server stopped, a later
 * fetch must fail and keep the stored values. The static helpers waitFor, logged and
 * backPressedAfter are also used by OfflineStartTest.
 */
package com.ralveren.basic.manager;

import android.Manifest;
import android.app.Application;

import com.ralveren.basic.SdkCore;
import com.ralveren.basic.prefs.PrefStore;
import com.zenlatia.can.act.QMActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start against the SDK server stand-in, started as the README says (default port and prefs file). */
@RunWith(RobolectricTestRunner.class)
public class RemotePrefsTest {
    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(SdkServer.DEFAULT_PORT, SdkServer.DEFAULT_PREFS);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void appStartFetchesPrefsAndReportsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start fetches on its own threads, so the test waits for the success event in the
        // analytics log before reading the stored preferences.
        waitFor(() -> logged("FirebaseAnalytics", "fench_config_success") > 0);
        assertEquals("5000", SdkCore.readPreference(app, "RatingShowDuration"));
        assertEquals("true", SdkCore.readPreference(app, "isCreateShortCut"));

        // The report of this start (other app starts may report to the same server meanwhile).
        long firstStart = PrefStore.getLong(app, "pref_first_start", 0L);
        waitFor(() -> reportsOf(firstStart).size() > 0);
        JSONObject report = new JSONObject(reportsOf(firstStart).get(0));
        assertEquals("Organic", report.getString("af_status"));
        // A session_count of 1 shows that the report belongs to the first session.
        assertEquals(1, report.getLong("session_count"));

        // 6 s after opening, back on the scan tab is past the fetched 5 s: the rating dialog shows.
        QMActivity home = backPressedAfter(6000);
        assertFalse(home.isFinishing());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
        // SdkCore starts the SDK twice per app start: still one report, one config event.
        assertEquals(1, reportsOf(firstStart).size());

        // With the server gone a new fetch fails: the stored prefs stay and the config hears nothing.
        server.stop();
        // Starting PrefsManager again makes one more fetch, now against the stopped server.
        PrefsManager.getInstance(app).start();
        waitFor(() -> logged("basic", "prefs fetch failed") > 0);
        assertEquals("5000", SdkCore.readPreference(app, "RatingShowDuration"));
        // The count stays at 1 because a failed fetch logs no config success event.
        assertEquals(1, logged("FirebaseAnalytics", "fench_config_success"));
    }

    private static List<String> reportsOf(long firstStart) {
        // The match is on raw report text: a first start of 12345 matches the text
        // "first_start":12345 with no space after the colon.
        return server.reports().stream().filter(r -> r.contains("\"first_start\":" + firstStart))
                .collect(Collectors.toList());
    }

    /** Opens the home screen with its permissions, dates its opening ms back and presses back. */
    static QMActivity backPressedAfter(long ms) throws Exception {
        // With all three permissions granted, QMActivity asks for nothing and builds its tabs at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QMActivity home = Robolectric.buildActivity(QMActivity.class).setup().get();
        Field beginTime = QMActivity.class.getDeclaredField("beginTime");
        beginTime.setAccessible(true);
        // beginTime is private, so reflection sets it to now minus ms. The activity then sees ms
        // milliseconds since opening when back is pressed.
        beginTime.setLong(home, System.currentTimeMillis() - ms);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Runs the main looper until done holds (the SDK works on its own threads), for up to 15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The wait uses real time, because the SDK runs on real threads that Robolectric's clock
        // does not control.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper runs before each check, so callbacks that worker threads posted to the
            // main thread can change the state being checked.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            // The assertion fails once 15 s have passed without done holding.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    static long logged(String tag, String text) {
        // A line counts when its message contains the text anywhere, not only when it equals it.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }
}
