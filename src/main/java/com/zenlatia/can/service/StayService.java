package com.zenlatia.can.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralveren.basic.SdkCore;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.bean.AppSettings;
import com.zenlatia.can.receiver.NotificationClickReceiver;
import com.zenlatia.can.utils.EventTracker;
import com.zenlatia.can.utils.FloatingWindowManager;
import com.zenlatia.can.utils.SettingsChangedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Long-lived service that polls the foreground task every checkIntervalMillis to switch the
 * floating window. It also shows an ongoing notification when that setting is on.
 */
public class StayService extends Service {

    private FloatingWindowManager floatingManager;
    private ActivityManager activityManager;
    private static long checkIntervalMillis = 500;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings appSettings = new AppSettings(this);
        // Registered here and unregistered in onDestroy. SettingsChangedEvent arrives on the main
        // thread.
        EventBus.getDefault().register(this);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        floatingManager = FloatingWindowManager.getInstance();
        // Polling starts only when a floating manager exists. Without one, no check is ever
        // scheduled.
        if (floatingManager != null){
            floatingManager.init(this);
            periodicCheck();
        }

        // The SDK's service shows the app's notification while the setting is on, and its own
        // plain one while it is off.
        SdkCore.setNotification(appSettings.isEnableNotification() ? showRemoteNotification() : null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending poll so no check runs after the service is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main looper. Message 1 is the only one handled, and it means "run the next
     * poll".
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                periodicCheck();
            }
        }
    };

    /**
     * Updates the floating window for the current foreground state and schedules the next check.
     */
    private void periodicCheck() {
        boolean isTop = isAppInForeground();
        AppSettings appSettings = new AppSettings(this);
        // The window is switched only while the setting is on. Scheduling continues either way, so
        // a later enable takes effect within one interval.
        if (floatingManager != null && appSettings !=null) {
            if (appSettings.isEnableFloatingWindow()){
                if (isTop) floatingManager.onAppForeground();
                else floatingManager.onAppBackground();
            }
        }
        if (handler != null) {
            // Clears any queued poll first so at most one is pending. At 500 ms that gives about
            // two checks per second.
            if (handler.hasMessages(1)) handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, checkIntervalMillis);
        }
    }

    /**
     * Compares the top task's package with this app's package name. A null manager, an empty task list
     * or any exception all count as foreground.
     */
    private boolean isAppInForeground() {
        try {
            if (activityManager == null) {
                EventTracker.trackStayServiceMessage("activityManager == null");
                return true;
            }
            // Asks only for the single most recent task.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks.size() > 0) {
                return tasks.get(0).topActivity.getPackageName().equals(getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.trackStayServiceMessage(e.getMessage());
        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    private Notification showRemoteNotification() {
        Log.e("showRemoteNotification", "showRemoteNotification");
        Intent receiver = new Intent(this, NotificationClickReceiver.class);
        receiver.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated calls
        // update it rather than create new ones.
        PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_custom_notifycation);
        remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon);
        remoteViews.setTextViewText(R.id.tv_title, getString(R.string.str_begin_scan));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setContent(remoteViews);
        mBuilder.setContentIntent(contentIntent);
        // The same RemoteViews serve as both the collapsed and the expanded layout.
        mBuilder.setCustomBigContentView(remoteViews);
        Notification notification = mBuilder.build();
        // This assignment replaces every flag the builder set with the ongoing flag alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Below API 26 this also puts the service in the foreground under id 111. From 26 on, the
        // caller hands it to SdkCore, whose service shows it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) startForeground(111, notification);
        return notification;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsChangedEvent event) {
        AppSettings appSettings = new AppSettings(this);
        if (appSettings.isEnableNotification()){
            // Rebuilds the notification and hands it to SdkCore; on older APIs it also re-enters
            // the foreground.
            SdkCore.setNotification(showRemoteNotification());
        }else {
            // Leaves the foreground state (older APIs) and has the SDK's service show its plain
            // notification.
            stopForeground(true);
            SdkCore.setNotification(null);
        }
    }
}
