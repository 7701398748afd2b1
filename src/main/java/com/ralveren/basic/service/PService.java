/*
 * Foreground service that SdkCore starts and that AService starts again from a scheduled job.
 * onStartCommand takes the app's notification from SdkCore or builds the SDK's own, calls
 * startForeground with it, and then passes the intent to the Listener; onCreate and onDestroy
 * bracket this with onStart and onStop. The service offers no binding and asks to be restarted
 * after the system kills it.
 */
package com.ralveren.basic.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ralveren.basic.R;
import com.ralveren.basic.SdkCore;
import com.ralveren.basic.callback.Listener;
import com.ralveren.basic.log.Logger;

/**
 * The SDK's service. Every start puts it in the foreground with the notification handed to
 * SdkCore, or with a plain one of its own on the SDK's channel while none was handed in, so a
 * later SdkCore.setNotification takes effect on the next start. The Listener, when one was given,
 * hears onStart from onCreate, onIntent from every start and onStop from onDestroy.
 */
public class PService extends Service {

    private static final String CHANNEL_ID = "basic_channel";
    /**
     * Every start uses the same id, so each startForeground replaces the one ongoing notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is read from SdkCore at each step rather than kept, so a listener set after
        // creation still hears onIntent and onStop.
        Listener listener = SdkCore.getListener();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = SdkCore.getNotification();
        if (notification == null) {
            notification = buildNotification();
        }
        // Started with startForegroundService from API 26, so startForeground must run on every
        // start or the system stops the service.
        startForeground(NOTIFICATION_ID, notification);
        Listener listener = SdkCore.getListener();
        if (listener != null) {
            // After a sticky restart the system may deliver a null intent, and the listener
            // receives it as is.
            listener.onIntent(intent);
        }
        // Sticky: the system restarts the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Listener listener = SdkCore.getListener();
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * The plain notification of the SDK. The channel exists only from API 26; creating it again
     * keeps the one already there.
     */
    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.channel_description));
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        // NotificationCompat ignores the channel id below API 26, so the same builder serves every
        // version.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setContentTitle(getString(R.string.channel_name));
        builder.setContentText(getString(R.string.channel_description));
        // Ongoing, so the user cannot swipe the notification away while the service runs.
        builder.setOngoing(true);
        return builder.build();
    }

    /**
     * The job SdkCore.scheduleJob names. A run starts PService again, the same way SdkCore
     * starts it, and ends at once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class AService extends JobService {

        @Override
        public boolean onStartJob(JobParameters params) {
            Logger.info("basic", "AService run");
            try {
                Intent intent = new Intent(this, PService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(intent);
                else
                    startService(intent);
            } catch (Exception e) {
                Logger.error("basic", "error : " + e);
            }
            // The work is done, so the job needs no more time.
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // false asks the scheduler not to run this job again after it is stopped early.
            return false;
        }
    }
}
