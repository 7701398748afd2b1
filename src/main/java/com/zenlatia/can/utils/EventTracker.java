/*
 * Sends named analytics events from the app to Firebase, Umeng and AppsFlyer through static
 * methods that share two fields set by initialize. initialize must run first: every tracker calls
 * the Firebase instance without a null check, so an earlier call throws NullPointerException
 * before any backend is reached. Inside each method the order is fixed: Firebase first, then Umeng
 * through the caller's context, then AppsFlyer through the stored application context. Most
 * methods send only the event name. The few that carry a value send it to one backend only. Two
 * methods skip Umeng, and one of those reaches Firebase alone.
 */
package com.zenlatia.can.utils;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each app event to three analytics backends: Firebase, Umeng (MobclickAgent) and AppsFlyer.
 * Every method uses one fixed literal as the event name for all three backends. The literal, not
 * the method name, is the event key: trackAboutClick sends "about_clicks" and trackRatingRate
 * sends "rating_tate". If one backend's literal changes and the others do not, the backends count
 * different events. Nothing here deduplicates, so each call sends the event once to every backend
 * that is reached.
 */
public class EventTracker {

    /**
     * Null until initialize runs, and no method checks it, so initialize must come before any
     * tracking call. FirebaseAnalytics.getInstance returns the app's shared instance, so a second
     * initialize call just stores it again.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Application context kept for AppsFlyer, so this static field never holds an Activity in
     * memory. While it is null, every AppsFlyer call is skipped, but Firebase and Umeng still run.
     */
    private static Context appContext;

    /**
     * Call once at startup with any Context. FirebaseAnalytics is obtained from it, and only its
     * application context is retained.
     */
    public static void initialize(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        appContext = context.getApplicationContext();
    }

    // 埋点主页tab点击
    public static void trackScanTap(Context context) {
        // The four main-screen tab trackers each build an empty Bundle, so Firebase gets the bare
        // event name with no parameters.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("scan_tap", params);
        // Umeng needs a Context on each call. A null argument drops only the Umeng report, since
        // Firebase has already logged and AppsFlyer still will, so the backend counts can differ.
        if (context != null) {
            MobclickAgent.onEvent(context, "scan_tap");
        }
        // AppsFlyer ignores the caller's context and uses the stored application one. It gets a
        // null value map, so no attributes travel with the event.
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "scan_tap", null);
        }
    }
    /**
     * Same three-backend pattern as trackScanTap, under the key history_tap.
     */
    public static void trackHistoryTap(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("history_tap", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "history_tap");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "history_tap", null);
        }
    }
    /**
     * Key create_tap is distinct from the create_page screen event, so a tap on the tab and a
     * showing of the page are counted apart.
     */
    public static void trackCreateTap(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_tap", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_tap");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_tap", null);
        }
    }
    /**
     * Key setting_tap. trackSettingClick sends the separate key setting_click, so every backend
     * counts the two apart.
     */
    public static void trackSettingTap(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("setting_tap", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "setting_tap");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "setting_tap", null);
        }
    }

    // 主页闪光灯点击
    public static void trackFlashlightClick(Context context) {
        // No on/off state is sent, only the click, so toggling the light in either direction
        // counts as the same event.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("flashlight_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "flashlight_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "flashlight_click", null);
        }
    }
    // 主页上传图片点击
    public static void trackPicClick(Context context) {
        // Sends pic_click with no details of any picked image.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("pic_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "pic_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "pic_click", null);
        }
    }
    // 二维码扫描结果点击
    public static void trackCopyClick(Context context) {
        // The copy, share and search trackers each send their own key and carry none of the
        // scanned content.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("copy_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "copy_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "copy_click", null);
        }
    }
    /**
     * share_click, setting_share_click and create_share are three separate keys, so each backend
     * counts them apart.
     */
    public static void trackShareClick(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("share_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "share_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "share_click", null);
        }
    }
    /**
     * Key search_click, with no query text attached.
     */
    public static void trackSearchClick(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("search_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "search_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "search_click", null);
        }
    }
    //扫描历史结果点击
    public static void trackHistoryItemClick(Context context) {
        // Each call counts one item tap. Which item was opened is not sent.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("history_item_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "history_item_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "history_item_click", null);
        }
    }
    //设置-分享点击
    public static void trackSettingShareClick(Context context) {
        // Key setting_share_click. See trackShareClick for the related share keys.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("setting_share_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "setting_share_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "setting_share_click", null);
        }
    }
    //隐私政策点击
    public static void trackPrivacyPolicyClick(Context context) {
        // Key privacy_policy_click, sent to all three backends with no parameters.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("privacy_policy_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "privacy_policy_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "privacy_policy_click", null);
        }
    }
    //关于点击
    public static void trackAboutClick(Context context) {
        // The plural literal is the key in all three calls, so a query for about_click finds none
        // of these events.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("about_clicks", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "about_clicks");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "about_clicks", null);
        }
    }


    //页面显示
    public static void trackScannerPage(Context context) {
        // The screen-view trackers from here to trackResultPage send custom keys ending in _page
        // through logEvent. They are not Firebase's built-in screen_view event.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("scanner_page", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "scanner_page");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "scanner_page", null);
        }
    }
    /**
     * history_page differs from history_tap, so a tab tap followed by the page showing gives two
     * events in each backend.
     */
    public static void trackHistoryPage(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("history_page", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "history_page");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "history_page", null);
        }
    }
    /**
     * Key create_page, sent once per call with no parameters.
     */
    public static void trackCreatePage(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_page", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_page");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_page", null);
        }
    }
    /**
     * Key setting_page, with no parameters.
     */
    public static void trackSettingPage(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("setting_page", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "setting_page");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "setting_page", null);
        }
    }
    /**
     * Key result_page. The scanned result itself is not attached.
     */
    public static void trackResultPage(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("result_page", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "result_page");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "result_page", null);
        }
    }

    /**
     * All three backends get the literal fench_config_success, so dashboards must query that exact
     * string. Renaming it in one call alone would split the counts.
     */
    public static void trackFetchConfigSuccess(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("fench_config_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "fench_config_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "fench_config_success", null);
        }
    }

    // 评价弹窗
    public static void trackRatingClose(Context context) {
        // The rating-dialog trackers use four keys: rating_close, rating_tate, rating_contact and
        // rating_show.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("rating_close", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "rating_close");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "rating_close", null);
        }
    }
    /**
     * No score or star value is sent, only that this path was taken.
     */
    public static void trackRatingRate(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("rating_tate", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "rating_tate");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "rating_tate", null);
        }
    }
    /**
     * Key rating_contact, with no parameters.
     */
    public static void trackRatingContact(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("rating_contact", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "rating_contact");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "rating_contact", null);
        }
    }

    /**
     * Key rating_show, with no session or count data attached.
     */
    public static void trackRatingShow(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("rating_show", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "rating_show");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "rating_show", null);
        }
    }

    // 停留service消息
    public static void trackStayServiceMessage(String message) {
        // Reaches Firebase only. With no Context argument Umeng cannot be called, and AppsFlyer is
        // not called either. The message goes under a parameter key equal to the event name.
        Bundle params = new Bundle();
        params.putString("stayService_msg", message);
        firebaseAnalytics.logEvent("stayService_msg", params);
    }

    // 设置-悬浮窗开关
    public static void trackSettingFloatSwitch(Context context,boolean isOpen) {
        // isOpen reaches Firebase only, as the boolean parameter setting_float. Umeng and
        // AppsFlyer log just setting_float_switchbtn, so only Firebase can tell switching on from
        // switching off.
        Bundle params = new Bundle();
        params.putBoolean("setting_float",isOpen);
        firebaseAnalytics.logEvent("setting_float_switchbtn", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "setting_float_switchbtn");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "setting_float_switchbtn", null);
        }
    }


    // 扫描识别
    public static void trackScanRead(Context context) {
        // Firebase receives scan_read with a null parameter bundle, meaning no parameters. Umeng
        // and AppsFlyer are handled as in the other trackers.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("scan_read", null);
        if (context != null) {
            MobclickAgent.onEvent(context, "scan_read");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "scan_read", null);
        }
    }

    // 隐藏APP图标
    public static void trackHideAppIcon(String type) {
        // There is no Context parameter, so Umeng is never reached. type goes to Firebase only,
        // under the key hide_app_icon, and AppsFlyer gets the bare event while appContext is set.
        Bundle params = new Bundle();
        params.putString("hide_app_icon", type);
        firebaseAnalytics.logEvent("hide_app_icon", params);
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "hide_app_icon", null);
        }
    }


    // 设置-通知开关
    public static void trackSettingNotificationSwitch(Context context, boolean isOpen) {
        // Like trackSettingFloatSwitch, the on/off state reaches Firebase only, as the boolean
        // setting_notification.
        Bundle params = new Bundle();
        params.putBoolean("setting_notification",isOpen);
        firebaseAnalytics.logEvent("setting_notification_switchbtn", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "setting_notification_switchbtn");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "setting_notification_switchbtn", null);
        }
    }

    // 结果-打开异常
    public static void trackResultOpenError(Context context,String entry_point) {
        // entry_point goes only to Umeng, as a one-entry attribute map. Firebase and AppsFlyer log
        // result_open_error with no attributes, and with a null context the entry point is
        // recorded nowhere.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("result_open_error", params);
        if (context != null) {
            Map<String, String> map = new HashMap<>();
            map.put("entry_point", entry_point);
            MobclickAgent.onEvent(context, "result_open_error",map);
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "result_open_error", null);
        }
    }

    // 创建-分享
    public static void trackCreateShare(Context context) {
        // Key create_share, counted apart from share_click.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_share", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_share");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_share", null);
        }
    }

    // 创建-保存
    public static void trackCreateSave(Context context) {
        // Key create_save. Nothing about the saved image is sent.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_save", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_save");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_save", null);
        }
    }

    // 创建-生成二维码
    public static void trackCreateMessageSuccess(Context context) {
        // Each _success key from here to create_clipboard_success shares its stem with a button
        // key further down, for example create_message and create_message_success. Dividing the
        // two counts, say 30 over 40, gives 75% for that stem.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_message_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_message_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_message_success", null);
        }
    }
    /**
     * Key create_email_success, paired by stem with create_email.
     */
    public static void trackCreateEmailSuccess(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_email_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_email_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_email_success", null);
        }
    }
    /**
     * Key create_tel_success, paired by stem with create_tel.
     */
    public static void trackCreateTelSuccess(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_tel_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_tel_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_tel_success", null);
        }
    }
    /**
     * Key create_contact_success, paired by stem with create_contact.
     */
    public static void trackCreateContactSuccess(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_contact_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_contact_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_contact_success", null);
        }
    }
    /**
     * Key create_text_success, paired by stem with create_text.
     */
    public static void trackCreateTextSuccess(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_text_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_text_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_text_success", null);
        }
    }
    /**
     * No network name or password is attached, only the key create_wifi_success.
     */
    public static void trackCreateWifiSuccess(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_wifi_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_wifi_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_wifi_success", null);
        }
    }
    /**
     * Key create_website_success. The address itself is not sent.
     */
    public static void trackCreateWebsiteSuccess(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_website_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_website_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_website_success", null);
        }
    }
    /**
     * Key create_clipboard_success, paired by stem with create_clipboard.
     */
    public static void trackCreateClipboardSuccess(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_clipboard_success", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_clipboard_success");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_clipboard_success", null);
        }
    }

    // 创建-点击短信按钮
    public static void trackCreateMessage(Context context) {
        // The button trackers from here to trackCreateClipboard send bare keys with no text the
        // user typed.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_message", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_message");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_message", null);
        }
    }
    // 创建-点击邮箱按钮
    public static void trackCreateEmail(Context context) {
        // Key create_email, the tap counterpart of create_email_success.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_email", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_email");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_email", null);
        }
    }
    // 创建-点击电话按钮
    public static void trackCreateTel(Context context) {
        // Key create_tel, the tap counterpart of create_tel_success.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_tel", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_tel");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_tel", null);
        }
    }
    // 创建-点击联系人按钮
    public static void trackCreateContact(Context context) {
        // Key create_contact, the tap counterpart of create_contact_success.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_contact", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_contact");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_contact", null);
        }
    }
    // 创建-点击文本按钮
    public static void trackCreateText(Context context) {
        // Key create_text, the tap counterpart of create_text_success.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_text", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_text");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_text", null);
        }
    }
    // 创建-点击wifi按钮
    public static void trackCreateWifi(Context context) {
        // Key create_wifi, the tap counterpart of create_wifi_success.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_wifi", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_wifi");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_wifi", null);
        }
    }
    // 创建-点击网站按钮
    public static void trackCreateWebsite(Context context) {
        // Key create_website, the tap counterpart of create_website_success.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_website", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_website");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_website", null);
        }
    }
    // 创建-打开剪切板
    public static void trackCreateClipboard(Context context) {
        // Key create_clipboard. No clipboard content is read or sent here.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_clipboard", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_clipboard");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_clipboard", null);
        }
    }
    // 创建-点击历史按钮
    public static void trackCheckCreateHistory(Context context) {
        // Key check_create_history, kept separate from create_history, which the next method
        // sends.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("check_create_history", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "check_create_history");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "check_create_history", null);
        }
    }
    /**
     * Key create_history, with no parameters.
     */
    public static void trackCreateHistory(Context context) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("create_history", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "create_history");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "create_history", null);
        }
    }

    // 查看历史记录
    public static void trackScanHistory(Context context) {
        // Key scan_history, separate from both history_tap and history_page.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("scan_history", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "scan_history");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "scan_history", null);
        }
    }

    // 设置点击
    public static void trackSettingClick(Context context) {
        // Key setting_click, distinct from setting_tap, setting_page and setting_share_click.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("setting_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "setting_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "setting_click", null);
        }
    }

    // 悬浮窗点击
    public static void trackFloatingIconClick(Context context) {
        // Key floating_icon_click. The floating window's switch state is reported separately,
        // through setting_float_switchbtn.
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("floating_icon_click", params);
        if (context != null) {
            MobclickAgent.onEvent(context, "floating_icon_click");
        }
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "floating_icon_click", null);
        }
    }
}
