/*
 * Robolectric tests for the settings tab of QMActivity. openSettingsTab launches the activity and
 * taps the tab. sent counts the events logged under the FirebaseAnalytics tag. shownAfterSdkStart
 * delivers a queued start to PService and reads the notification it posted. The first test toggles
 * both switches and checks that each toggle of the notification switch changes what PService shows
 * on its next start, then reopens the tab to read the stored values. The second test follows the
 * share, privacy and about rows.
 */
package com.zenlatia.can.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Switch;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.ralveren.basic.service.PService;
import com.zenlatia.can.act.QMActivity;
import com.zenlatia.can.service.StayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Holds the activity from the latest openSettingsTab call, so the first test can tear it down
     * before opening the tab a second time.
     */
    private ActivityController<QMActivity> controller;

    /** From the launcher intent, permissions granted, then a tap on the settings tab. */
    private QMActivity openSettingsTab() {
        // Granted before setup, so any permission check the activity makes while starting already
        // sees these three as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(QMActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        // Counted before the tap, so the check below proves that the tap itself logged
        // setting_page, not the startup.
        int pageShown = sent("setting_page");
        ((ViewGroup) controller.get().findViewById(R.id.tlTop)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sent("setting_page") > pageShown);
        return controller.get();
    }

    /** How often the analytics stand-in was given this event. */
    private static int sent(String event) {
        int times = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The trailing space in the prefix keeps "setting_page" from also counting a logged
            // event such as "setting_page_x".
            if (item.msg.startsWith("logEvent " + event + " ")) {
                times++;
            }
        }
        return times;
    }

    /** Runs the SDK's service for the start that the switch asked for; returns notification 1001. */
    private static Notification shownAfterSdkStart(ServiceController<PService> sdk, int startId) {
        boolean asked = false;
        // Drains every queued start request, so a later call sees only the starts asked for after
        // this one; asked becomes true when at least one of them names PService.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            asked |= PService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(asked);
        // Delivers the start with no flags; the test passes a new startId each time (1, 2, 3).
        sdk.startCommand(0, startId);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Null when PService has posted nothing under id 1001.
        return shadowOf(manager).getNotification(1001);
    }

    @Test
    public void switchesStoreTheirValuesAndTheNotificationSwitchChangesTheOngoingNotification() {
        // Neither service is started here; the assertion inside shownAfterSdkStart then requires
        // that a PService start was queued while the two were created.
        ServiceController<StayService> service = Robolectric.buildService(StayService.class).create();
        ServiceController<PService> sdk = Robolectric.buildService(PService.class).create();
        try {
            // With the notification setting at its default, the first start shows the custom
            // layout.
            assertEquals(R.layout.layout_custom_notifycation, shownAfterSdkStart(sdk, 1).contentView.getLayoutId());
            QMActivity activity = openSettingsTab();
            Switch floating = activity.findViewById(R.id.swFloatingWindow);
            Switch notification = activity.findViewById(R.id.swNotification);
            assertFalse(floating.isChecked());
            assertTrue(notification.isChecked());
            floating.performClick();
            assertEquals(1, sent("setting_float_switchbtn"));

            // Turning notifications off makes the next PService start post a plain notification on
            // basic_channel with no custom content view; turning them back on restores the custom
            // layout.
            notification.performClick();
            assertEquals(1, sent("setting_notification_switchbtn"));
            Notification plain = shownAfterSdkStart(sdk, 2);
            assertEquals("basic_channel", plain.getChannelId());
            assertNull(plain.contentView);
            notification.performClick();
            assertEquals(R.layout.layout_custom_notifycation, shownAfterSdkStart(sdk, 3).contentView.getLayoutId());
            // A third tap leaves notifications off, which is the state the reopened tab must show.
            notification.performClick();
            // The activity is torn down before reopening, so the switch states checked below come
            // from stored values, not from the old views.
            controller.pause().stop().destroy();

            activity = openSettingsTab();
            assertTrue(((Switch) activity.findViewById(R.id.swFloatingWindow)).isChecked());
            assertFalse(((Switch) activity.findViewById(R.id.swNotification)).isChecked());
        } finally {
            sdk.destroy();
            service.destroy();
        }
    }

    @Test
    public void shareSendsTheStoreLinkAndPrivacyAndAboutShowTheirTexts() {
        // The share row starts a chooser that wraps an ACTION_SEND intent whose text carries the
        // store link for the app's package.
        QMActivity activity = openSettingsTab();
        activity.findViewById(R.id.rlSettingShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.qrcode.scanner.reader.mobi.pro"));
        assertEquals(1, sent("setting_share_click"));

        activity.findViewById(R.id.rlPrivacy).performClick();
        // getLatestAlertDialog returns the most recently shown dialog; the privacy dialog is
        // dismissed before the about row is tapped, so the second lookup finds the about dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.privacypolicy_text), shadowOf(dialog).getMessage().toString());
        assertEquals(1, sent("privacy_policy_click"));
        dialog.dismiss();

        activity.findViewById(R.id.rlAbout).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals("Version 1.0", shadowOf(dialog).getMessage().toString());
        assertEquals(1, sent("about_clicks"));
    }
}
