/*
 * Builds a launcher shortcut for one of the app's activities and hands it to the launcher as a
 * broadcast. Both public methods only build a ComponentName and pass it to installShortcut, which
 * wraps an explicit launch intent inside the install broadcast. createShortcut also keeps a flag
 * in AppSettings so it runs once per install. createDefaultShortcut keeps no flag and relies on
 * the broadcast's own no-duplicate extra.
 */
package com.zenlatia.can.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.BaseActivity;
import com.zenlatia.can.act.QMSActivity;
import com.zenlatia.can.bean.AppSettings;

/**
 * Installs launcher shortcuts with the legacy INSTALL_SHORTCUT broadcast, which launchers honour
 * only below Android 8.0 (API 26). Each shortcut carries the app name, the app icon and the intent
 * that starts the activity, and asks the launcher not to add it twice.
 */
public class ShortcutUtils {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Installs a shortcut to the activity of that simple name (in the package of the screens),
     * once: after the first call records it in AppSettings, later calls do nothing.
     */
    public static void createShortcut(Context context, String activityName) {
        AppSettings appSettings = new AppSettings(context);
        if (appSettings.isCreatedLauncherShortcut()) {
            return;
        }
        // The class is looked up in the package of BaseActivity, so "QMSActivity" becomes that
        // package plus ".QMSActivity", and the component always belongs to this app's package.
        String className = BaseActivity.class.getPackage().getName() + "." + activityName;
        installShortcut(context, new ComponentName(context.getPackageName(), className));
        // The flag is set as soon as the broadcast is sent. sendBroadcast does not report whether
        // a launcher added anything, so a launcher that ignores the broadcast still leaves the
        // flag set.
        appSettings.setCreatedLauncherShortcut(true);
    }

    /**
     * Installs the shortcut to QMSActivity. The launcher drops it when it already has one.
     */
    public static void createDefaultShortcut(Context context) {
        installShortcut(context, new ComponentName(context, QMSActivity.class));
    }

    private static void installShortcut(Context context, ComponentName component) {
        // The launch intent matches a tap on the app icon: the MAIN action, the LAUNCHER category
        // and an explicit component.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(component);
        // The launcher starts this intent from outside any task of the app, so it needs NEW_TASK.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        // The "duplicate" extra set to false asks the launcher not to add a second copy of a
        // shortcut it already has.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
