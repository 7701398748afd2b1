/*
 * Runs once per process to start attribution, analytics, ads, Firebase and the LitePal database,
 * then starts a background service and the SdkCore components. The first install-conversion result
 * from AppsFlyer is copied into AppSettings and passed on to SdkCore. An activity lifecycle
 * listener feeds Umeng page timing for every activity. On Android 8.0 and later, SdkCore also
 * receives an ongoing notification built here. Tapping that notification is delivered as a
 * broadcast to NotificationClickReceiver.
 */
package com.zenlatia.can;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.ralveren.adsdk.AdSdkManager;
import com.ralveren.basic.SdkCore;
import com.ralveren.basic.callback.Listener;
import com.ralveren.basic.callback.NotificationConfig;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.bean.AppSettings;
import com.zenlatia.can.log.Logger;
import com.zenlatia.can.receiver.NotificationClickReceiver;
import com.zenlatia.can.service.StayService;
import com.zenlatia.can.utils.EventTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

public class ScannerApp extends LitePalApplication{
	/**
	 * Set in attachBaseContext, which runs before onCreate, so the config callback registered in
	 * onCreate can always use it.
	 */
	private Context appContext;
	/**
	 * Pairs MobclickAgent.onResume and onPause for each activity so Umeng can time sessions. It is
	 * registered in onCreate and removed in onTerminate, and the other callbacks are left empty.
	 */
	Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityResumed(Activity activity) {
			MobclickAgent.onResume(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
			MobclickAgent.onPause(activity);
		}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	};

	private void startStayService(){
		Intent intent = new Intent(this, StayService.class);
		startService(intent);
	}

	/**
	 * One RemoteViews serves as both the collapsed and the expanded layout. Request code 0 with
	 * FLAG_UPDATE_CURRENT means a repeat call updates the same broadcast PendingIntent instead of
	 * adding another.
	 */
	private Notification buildNotification() {
		Intent clickIntent = new Intent(this, NotificationClickReceiver.class);
		clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent clickPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews contentRemoteView = new RemoteViews(getPackageName(),
				R.layout.layout_custom_notifycation);
		contentRemoteView.setImageViewResource(R.id.iv_icon, R.drawable.icon);

		contentRemoteView.setTextViewText(R.id.tv_title, getString(R.string.str_begin_scan));

		NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this);
		compatBuilder.setSmallIcon(R.drawable.icon);
		compatBuilder.setContent(contentRemoteView);
		compatBuilder.setContentIntent(clickPendingIntent);
		compatBuilder.setCustomBigContentView(contentRemoteView);
		Notification notification = compatBuilder.build();
		// Plain assignment replaces every flag produced by build() and leaves only the ongoing
		// flag.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		return notification;
	}

	/**
	 * Must finish before any activity resumes, because the lifecycle callbacks call MobclickAgent
	 * on every resume and pause; onCreate runs it before registering them.
	 */
	public void initUmeng(){
		UMConfigure.init(this,"YOUR_UMENG_APP_KEY","QRScanner_PRO", UMConfigure.DEVICE_TYPE_PHONE,null);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		UMConfigure.setLogEnabled(false);
	}

	@Override
	protected void attachBaseContext(Context context){
		super.attachBaseContext(context);
		appContext = this;
		// MultiDex.install is placed in attachBaseContext so secondary dex files are loaded before
		// onCreate touches any SDK class.
		MultiDex.install(this);
	}

	/**
	 * Starts AppsFlyer on every launch. The conversion listener is registered only until a success
	 * or failure callback sets the saved flag. After that, isAfConvSaved is true and later
	 * launches skip the listener.
	 */
	public void initAppsFlyer(){
		AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
		AppSettings settings = new AppSettings(this);
		settings.recordFirstLaunch();
		if (!settings.isAfConvSaved()) {
			AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
				@Override
				public void onInstallConversionDataLoaded(Map<String, String> conversionDataMap) {
					AppSettings settings = new AppSettings(ScannerApp.this);
					settings.setAfConvSaved(true);
					for (String attrName : conversionDataMap.keySet()) {
						Logger.d("ScannerApp", "attribute: " + attrName + " = " + conversionDataMap.get(attrName));
					}
					// af_status and media_source stay null when the map lacks them, and SdkCore
					// still receives both values. For example, a map holding only
					// af_status=Organic stores that status and passes (Organic, null).
					String afStatus = null;
					if(conversionDataMap.containsKey("af_status")) {
						afStatus = conversionDataMap.get("af_status");
						Logger.d("ScannerApp", "af_status: " + afStatus);
						settings.setAfStatus(afStatus);
					}
					String mediaSource = null;
					if(conversionDataMap.containsKey("media_source")) {
						mediaSource = conversionDataMap.get("media_source");
						Logger.d("ScannerApp", "media_source: " + mediaSource);
						settings.setAfMediaSource(mediaSource);
					}
					SdkCore.saveCampaignInfo(getBaseContext(), afStatus, mediaSource);
				}

				@Override
				public void onInstallConversionFailure(String errorMessage) {
					// A failure also sets the saved flag, so no listener is registered and no
					// retry happens on later launches.
					Logger.d("ScannerApp", "onInstallConversionFailure: " + errorMessage);
					AppSettings settings = new AppSettings(ScannerApp.this);
					settings.setAfConvSaved(true);
				}

				@Override
				public void onAppOpenAttribution(Map<String, String> conversionDataMap) { }

				// An attribution failure is only logged and leaves the saved flag unchanged.
				@Override
				public void onAttributionFailure(String errorMessage) {
					Logger.d("ScannerApp", "onAttributionFailure: " + errorMessage);
				}
			});
		}
	}

	public void initAds(){
		MobileAds.initialize(this, "");
	}

	@Override
	public void onCreate() {
		// Order matters here. Umeng is initialised before the callbacks that call it are
		// registered, and EventTracker is ready before SdkCore, whose config callback reports
		// through it.
		super.onCreate();
		initAppsFlyer();
		initUmeng();
		initAds();
		FirebaseApp.initializeApp(this);
		LitePal.initialize(this);
		registerActivityLifecycleCallbacks(activityCallbacks);
		EventTracker.initialize(this);

		startStayService();

		// SdkCore gets the ongoing notification only on API 26 and later. Its listener methods are
		// empty, so intent, start and stop events are ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			SdkCore.startWithListener(this, new Listener() {
				@Override
				public void onIntent(Intent intent) {

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onStop() {

				}
			}, buildNotification());
		}
		// Runs on every API level, and a successful config fetch is reported through EventTracker
		// using appContext.
		SdkCore.startWithConfig(this, new NotificationConfig() {
			@Override
			public void onConfigSuccess() {
				EventTracker.trackFetchConfigSuccess(appContext);
			}


			@Override
			public void onConfigReceived(String configId) {

			}
		});
		// Ad manager setup runs last, after both SdkCore start calls.
		AdSdkManager.get(this).init();
	}
	
	@Override
	public void onTerminate() {
		// Android does not call onTerminate on production devices, so this removal happens only in
		// emulated processes.
		super.onTerminate();
		unregisterActivityLifecycleCallbacks(activityCallbacks);
    }
}
