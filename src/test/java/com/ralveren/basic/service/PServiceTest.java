/*
 * Checks PService, the SDK's foreground service, and the job that restarts it. The first test
 * compares the notification from app start with one handed in through SdkCore.startWithListener,
 * and checks the order in which the listener is called. The second test checks the service's own
 * notification when none is handed in. The third test checks the job scheduled at app start.
 */
package com.ralveren.basic.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ralveren.basic.R;
import com.ralveren.basic.SdkCore;
import com.ralveren.basic.callback.Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void runsInForegroundWithHandedNotificationAndTellsListener() {
        // Built with no intent from SdkCore, the service runs in the foreground with a
        // notification that uses the app's layout_custom_notifycation layout.
        ServiceController<PService> atStart = Robolectric.buildService(PService.class).create().startCommand(0, 1);
        assertEquals(com.qrcode.scanner.reader.mobi.pro.R.layout.layout_custom_notifycation,
                shadowOf(atStart.get()).getLastForegroundNotification().contentView.getLayoutId());
        atStart.destroy();
        final List<String> calls = new ArrayList<>();
        Notification notification = new NotificationCompat.Builder(app, "app")
                .setSmallIcon(R.drawable.ic_small_icon).build();
        // Clearing the list means the next started service read is the one startWithListener
        // started, not one left from app start.
        shadowOf(app).clearStartedServices();
        SdkCore.startWithListener(app, new Listener() {
            @Override
            public void onIntent(Intent intent) {
                calls.add("intent " + intent.getComponent().getClassName());
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }
        }, notification);
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built with the intent that startWithListener sent, so it receives what
        // SdkCore put in that intent.
        ServiceController<PService> controller = Robolectric.buildService(PService.class, started)
                .create().startCommand(0, 1);
        assertSame(notification, shadowOf(controller.get()).getLastForegroundNotification());
        controller.destroy();
        // Expected order: "start", then the intent that started PService, then "stop" when the
        // service is destroyed.
        assertEquals(Arrays.asList("start", "intent com.ralveren.basic.service.PService", "stop"), calls);
    }

    @Test
    public void withNoNotificationHandedInUsesItsOwnOnTheSdkChannel() {
        // Clearing the notification held by SdkCore makes the service build its own notification.
        SdkCore.setNotification(null);
        PService service = Robolectric.buildService(PService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(app.getString(R.string.channel_name),
                manager.getNotificationChannel(notification.getChannelId()).getName().toString());
        assertEquals(R.drawable.ic_small_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void jobScheduledAtStartRunsPServiceAgain() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // App start leaves job 1 pending, and that job runs AService.
        assertEquals(PService.AService.class.getName(), scheduler.getPendingJob(1).getService().getClassName());
        shadowOf(app).clearStartedServices();
        PService.AService job = Robolectric.buildService(PService.AService.class).create().get();
        // onStartJob returns false, which tells JobScheduler the work is already done. It also
        // starts PService again, which the next line checks.
        assertFalse(job.onStartJob(null));
        assertEquals(PService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
