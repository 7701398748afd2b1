/*
 * Checks QMActivity, the home screen. It covers the permission request and its answer, building
 * and switching the four tabs, and the analytics events the tabs send. It also covers back
 * handling with the rating dialog, the shortcut made for campaign installs below API 26, and
 * restarting StayService on screen events. start() opens the activity from a launcher intent.
 * Tests set the private beginTime by reflection to place the opening time before or after the
 * rating delay, and read events from the FirebaseAnalytics log.
 */
package com.zenlatia.can.act;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.ralveren.basic.prefs.PrefStore;
import com.zenlatia.can.bean.AppSettings;
import com.zenlatia.can.service.StayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMActivityTest {
    /**
     * The order matters: the request's permission array is compared against this array element by
     * element.
     */
    private static final String[] DANGEROUS = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric's package manager knows few platform permissions: add the three the app asks for. */
    @Before
    public void definePlatformPermissions() {
        for (String name : DANGEROUS) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            // Without these entries the package manager would not know the three permissions.
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    private ActivityController<QMActivity> start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, QMActivity.class.getName());
        ActivityController<QMActivity> controller = Robolectric.buildActivity(QMActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static ViewGroup tabs(QMActivity activity) {
        return activity.findViewById(R.id.tlTop);
    }

    private static boolean sent(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The trailing space after the event name keeps "create_tap" from matching a longer
            // event name that starts with it.
            if (item.msg.startsWith("logEvent " + event + " ")) return true;
        }
        return false;
    }

    private static int icon(ViewGroup tabs, int i) {
        ImageView image = (ImageView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void grantedShowsFourTabsThatSwitchAndStoresTheConversionAnswer() {
        shadowOf(app).grantPermissions(DANGEROUS);
        QMActivity activity = start().get();
        // When every permission is already granted, the activity requests none.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The conversion answer "Organic" is stored during start.
        assertEquals("Organic", new AppSettings(app).getAfStatus());
        ViewGroup tabs = tabs(activity);
        ViewPager pager = activity.findViewById(R.id.vpFragment);
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.drawable.scan_selected, icon(tabs, 0));
        String[] events = {"scan_tap", "history_tap", "create_tap", "setting_tap"};
        // The order 2, 1, 3, 0 means each click moves away from the selected tab and ends back on
        // scan. The log is cleared first, so only this click's event counts.
        for (int i : new int[]{2, 1, 3, 0}) {
            ShadowLog.clear();
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tabs.getChildAt(i).isSelected());
            assertTrue(events[i], sent(events[i]));
        }
        ShadowLog.clear();
        // Moving the pager directly also selects the matching tab, swaps both icons and sends
        // create_tap.
        pager.setCurrentItem(2);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertEquals(R.drawable.qrcode_selected, icon(tabs, 2));
        assertEquals(R.drawable.scan_unselected, icon(tabs, 0));
        assertTrue(sent("create_tap"));
        ShadowLog.clear();
        // Clicking the tab that is already selected sends no event.
        tabs.getChildAt(2).performClick();
        assertFalse(sent("create_tap"));
    }

    @Test
    public void deniedShowsTheToastAndStillBuildsTheTabs() {
        // With nothing granted, the activity asks for all three permissions under code 100 and
        // builds no tabs until the answer comes.
        QMActivity activity = start().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(DANGEROUS, request.requestedPermissions);
        assertEquals(0, tabs(activity).getChildCount());
        // One denied result is enough for the failure toast, and the tabs are still built.
        activity.onRequestPermissionsResult(100, DANGEROUS, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.str_get_permission_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(4, tabs(activity).getChildCount());
    }

    @Test
    public void asksOnlyForWhatIsMissingAndAnswersByRequestCode() {
        shadowOf(app).grantPermissions(CAMERA);
        QMActivity activity = start().get();
        String[] missing = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(missing, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int[] granted = {PERMISSION_GRANTED, PERMISSION_GRANTED};
        // An answer with any code other than 100 is ignored, so the tabs are still missing.
        activity.onRequestPermissionsResult(7, missing, granted);
        assertEquals(0, tabs(activity).getChildCount());
        activity.onRequestPermissionsResult(100, missing, granted);
        assertEquals(4, tabs(activity).getChildCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A cancelled request comes back empty: not granted.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(app.getString(R.string.str_get_permission_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesToTheScanTabThenLeavesBeforeTheDelay() throws Exception {
        shadowOf(app).grantPermissions(DANGEROUS);
        QMActivity activity = start().get();
        // Back from the settings tab goes to the scan tab and does not leave the screen.
        tabs(activity).getChildAt(3).performClick();
        activity.onBackPressed();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vpFragment)).getCurrentItem());
        assertFalse(activity.isFinishing());
        // A beginTime of now makes the elapsed time about 0, below any delay, so back closes the
        // screen with no dialog.
        setBeginTime(activity, System.currentTimeMillis());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
    }

    @Test
    public void afterTheDelayBackShowsTheRatingDialogAndEachButtonClosesTheScreen() throws Exception {
        shadowOf(app).grantPermissions(DANGEROUS);
        String[] events = {"rating_tate", "rating_contact", "rating_close"};
        for (int button = 0; button < 3; button++) {
            // Each button gets a fresh activity, because every button closes the screen.
            QMActivity activity = start().get();
            // A beginTime of 0 makes the elapsed time the whole clock value, which is past any
            // delay.
            setBeginTime(activity, 0);
            ShadowLog.clear();
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertFalse(activity.isFinishing());
            assertTrue(sent("rating_show"));
            Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("RatingDialog")).getDialog();
            assertTrue(dialog.isShowing());
            // OK opens the store page when the bar is left untouched, and opens a mail to write
            // when the rating is 4.
            if (button == 1) ((RatingBar) dialog.findViewById(R.id.ratebar)).setRating(4);
            dialog.findViewById(button == 2 ? R.id.dlg_cancel : R.id.dlg_ok).performClick();
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (button == 0) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("market://details?id=" + app.getPackageName(), started.getDataString());
            } else if (button == 1) {
                assertEquals(Intent.ACTION_SENDTO, started.getAction());
                assertEquals("mailto", started.getData().getScheme());
            } else {
                // The cancel button starts no activity, but it still closes the dialog and the
                // screen.
                assertNull(started);
            }
            assertTrue(events[button], sent(events[button]));
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void campaignInstallBelowApi26GetsOneShortcutThatOpensQMSActivity() {
        // Work posted by app start runs first, so it cannot overwrite the conversion answer set on
        // the next line.
        ShadowLooper.idleMainLooper();
        new AppSettings(app).setAfStatus("Non-organic");
        // The remote preferences as an earlier fetch stored them.
        PrefStore.putString(app, "remote_prefs", "{\"isCreateShortCut\":\"true\"}");
        QMActivity activity = start().get();
        // The SDK version reads as 25 only while the permission answer runs. finally restores 35,
        // so later code sees the usual value even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            activity.onRequestPermissionsResult(100, DANGEROUS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        List<Intent> installs = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) installs.add(intent);
        }
        // Exactly one install broadcast is expected, and its shortcut intent targets QMSActivity.
        assertEquals(1, installs.size());
        Intent target = installs.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(QMSActivity.class.getName(), target.getComponent().getClassName());
        shadowOf(app).grantPermissions(DANGEROUS);
        // Opening the shortcut's target shows the same four-tab home screen.
        QMSActivity shortcut = Robolectric.buildActivity(QMSActivity.class, target).setup().get();
        assertEquals(4, ((ViewGroup) shortcut.findViewById(R.id.tlTop)).getChildCount());
    }

    @Test
    public void screenOnAndUserPresentRestartStayServiceWhileTheScreenIsOpen() {
        shadowOf(app).grantPermissions(DANGEROUS);
        ActivityController<QMActivity> controller = start();
        // A screen-off broadcast does not start StayService, while screen-on and user-present do
        // as long as the activity is alive.
        assertFalse(stayServiceStartedBy(Intent.ACTION_SCREEN_OFF));
        assertTrue(stayServiceStartedBy(Intent.ACTION_SCREEN_ON));
        assertTrue(stayServiceStartedBy(Intent.ACTION_USER_PRESENT));
        controller.destroy();
        // After destroy, screen-on no longer starts the service, so the receiver lives only as
        // long as the activity.
        assertFalse(stayServiceStartedBy(Intent.ACTION_SCREEN_ON));
    }

    private boolean stayServiceStartedBy(String action) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        // Every started service is read in turn, because other services may start before or after
        // StayService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (StayService.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    private static void setBeginTime(QMActivity activity, long time) throws Exception {
        java.lang.reflect.Field field = QMActivity.class.getDeclaredField("beginTime");
        field.setAccessible(true);
        field.setLong(activity, time);
    }
}
