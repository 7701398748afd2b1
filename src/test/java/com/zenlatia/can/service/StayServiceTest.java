/*
 * Robolectric tests for StayService, which drives the notification of the SDK's PService and a
 * floating icon. createStartedStayService takes the start request that app startup or the boot
 * broadcast queued and creates the service from it. sdkServiceNotification then starts PService
 * once and reads what it put in the foreground. setTopPackage fakes the foreground task and lets
 * time pass, while icon and touch find and drag the icon the service adds to the window manager.
 * Settings are written through AppSettings before the service is created or before it polls.
 */
package com.zenlatia.can.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.ralveren.basic.SdkCore;
import com.ralveren.basic.service.PService;
import com.zenlatia.can.act.QMSActivity;
import com.zenlatia.can.bean.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StayServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that create StayService; destroyService runs its onDestroy after each such
     * test and skips the tests where it stays null.
     */
    private ServiceController<StayService> stay;

    @After
    public void destroyService() {
        if (stay != null) {
            stay.destroy();
        }
    }

    /** Creates StayService from the start request it was given, as the system would. */
    private void createStartedStayService() {
        // Consumes the next queued start and requires that it targets StayService; only create()
        // runs afterwards, not onStartCommand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(StayService.class.getName(), start.getComponent().getClassName());
        stay = Robolectric.buildService(StayService.class, start).create();
    }

    /** What the SDK service shows in the foreground when it is started now. */
    private Notification sdkServiceNotification() {
        // Uses start id 1 with no flags; the service is destroyed right after its foreground
        // notification is read, so every call sees a fresh PService.
        ServiceController<PService> sdk = Robolectric.buildService(PService.class).create().startCommand(0, 1);
        Notification shown = shadowOf(sdk.get()).getLastForegroundNotification();
        sdk.destroy();
        return shown;
    }

    @Test
    public void appStartHandsTheNotificationToTheSdkServiceAndItsTapOpensTheLastHome() throws Exception {
        // Taken before StayService exists, to show that creating StayService replaces the
        // notification SdkCore hands out: PService shows the new object, and SdkCore returns that
        // object afterwards.
        Notification fromApp = SdkCore.getNotification();
        createStartedStayService();
        Notification shown = sdkServiceNotification();
        assertNotSame(fromApp, shown);
        assertSame(SdkCore.getNotification(), shown);
        assertEquals(R.layout.layout_custom_notifycation, shown.contentView.getLayoutId());

        // The stored top activity name decides which screen the notification tap opens; here
        // "QMSActivity" must open QMSActivity.
        new AppSettings(app).setTopAct("QMSActivity");
        shown.contentIntent.send();
        // The pending intent's start is processed on the main looper, so the looper must be idled
        // before the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(QMSActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void bootStartsStayServiceWhichHasTheSdkShowItsPlainNotificationWhileTheSettingIsOff() {
        new AppSettings(app).setEnableNotification(false);
        // Drops the StayService start queued when the application started, so the start read below
        // can only come from the boot broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle();
        createStartedStayService();
        Notification shown = sdkServiceNotification();
        // With notifications off, PService shows a plain notification on basic_channel with no
        // custom view.
        assertEquals("basic_channel", shown.getChannelId());
        assertNull(shown.contentView);
    }

    private void setTopPackage(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the task list that the ActivityManager reports with this single task.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        // One poll of StayService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ImageView icon() {
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Scans the views added to the window manager and returns the first ImageView, or null
        // when none is attached.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the last argument is the meta state, where 0
        // means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void floatingIconShowsOverOtherAppsOnlyWithOverlayAllowedMovesAndOpensHome() {
        AppSettings settings = new AppSettings(app);
        settings.setEnableFloatingWindow(true);
        settings.setTopAct("QMSActivity");
        // Overlay permission is denied first: even with the setting on and another app on top, no
        // icon is added.
        ShadowSettings.setCanDrawOverlays(false);
        // Created without a start intent; the icon appearing below shows that creation alone
        // starts the polling.
        stay = Robolectric.buildService(StayService.class).create();
        setTopPackage("com.example.other");
        assertNull(icon());

        ShadowSettings.setCanDrawOverlays(true);
        setTopPackage("com.example.other");
        ImageView icon = icon();
        assertNotNull(icon);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        // The icon is a TYPE_APPLICATION_OVERLAY window, the type that needs the overlay
        // permission.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        int x = params.x;
        int y = params.y;
        // Dragging from (10, 10) to (110, 60) moves the icon by 100 and 50, so the stored position
        // becomes the old one plus (100, 50); a drag starts no activity.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 110, 60);
        touch(icon, MotionEvent.ACTION_UP, 110, 60);
        assertArrayEquals(new int[]{x + 100, y + 50}, settings.getFloatingPosition());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A down and an up at the same point count as a tap, which opens the stored top activity,
        // QMSActivity.
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(QMSActivity.class.getName(), home.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as a service.
        assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            tracked |= item.msg.startsWith("logEvent floating_icon_click ");
        }
        assertTrue(tracked);

        // With this app's own package on top, the icon is removed; when another app returns to the
        // top, the icon is added again at the saved position checked below.
        setTopPackage(app.getPackageName());
        assertNull(icon());
        setTopPackage("com.example.other");
        params = (WindowManager.LayoutParams) icon().getLayoutParams();
        assertEquals(x + 100, params.x);
        assertEquals(y + 50, params.y);
    }
}
