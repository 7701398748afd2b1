/*
 * Keeps the app's settings in a private SharedPreferences file named "settings", exposed as typed
 * setters and getters. Each setter writes one key with apply(), and each getter reads that key
 * with a fixed default. Nothing is cached, so every AppSettings built on the same context sees the
 * same stored values.
 */
package com.zenlatia.can.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    private SharedPreferences prefs;
    private Context context;

    public AppSettings(Context context){
        this.context = context;
        prefs = context.getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
    }

    /**
     * x and y are saved in two separate edits. A position that was never saved reads back as -1 in
     * getFloatingPosition.
     */
    public void setFloatingPosition(int x, int y){
        prefs.edit().putInt("setting_floating_position_x", x).apply();
        prefs.edit().putInt("setting_floating_position_y", y).apply();
    }

    public void setAfStatus(String status){
        prefs.edit().putString("af_status", status).apply();
    }
    public void setAfConvSaved(boolean b){
        prefs.edit().putBoolean("af_conv_saved", b).apply();
    }
    public boolean isAfConvSaved(){
        return prefs.getBoolean("af_conv_saved", false);
    }
    public String getAfStatus(){
        // Returns null until setAfStatus has stored a value.
        return prefs.getString("af_status",null);
    }
    public void setAfMediaSource(String mediaSource){
        prefs.edit().putString("af_media_source", mediaSource).apply();
    }
    public void setCreatedLauncherShortcut(boolean b){
        prefs.edit().putBoolean("created_launcher_shortcut", b).apply();
    }
    public void setTopAct(String actClassName){
        prefs.edit().putString("top_act", actClassName).apply();
    }

    public void setEnableFloatingWindow(boolean b){
        prefs.edit().putBoolean("enable_floating_window", b).apply();
    }

    public boolean isCreatedLauncherShortcut(){
        return  prefs.getBoolean("created_launcher_shortcut", false);
    }

    /**
     * 0 is the default for a missing key, so only the first call stores a timestamp and later
     * calls keep it.
     */
    public void recordFirstLaunch(){
        if (getFirstLaunch() == 0)
            prefs.edit().putLong("first_launch", System.currentTimeMillis()).apply();
    }
    public long getFirstLaunch() {
        return prefs.getLong("first_launch", 0);
    }

    public void setEnableNotification(boolean b){
        prefs.edit().putBoolean("enable_notification", b).apply();
    }

    /**
     * Returns {x, y}, for example {-1, -1} before setFloatingPosition is ever called.
     */
    public int[] getFloatingPosition(){
        return new int[]{
                prefs.getInt("setting_floating_position_x", -1),
                prefs.getInt("setting_floating_position_y", -1),
        };
    }

    public boolean isEnableFloatingWindow(){
        return prefs.getBoolean("enable_floating_window", false);
    }

    /**
     * Notifications default to on, while the floating window defaults to off.
     */
    public boolean isEnableNotification(){
        return prefs.getBoolean("enable_notification", true);
    }

    public String getTopAct() {
        // NotificationClickReceiver opens QMSActivity only when this value is exactly
        // "QMSActivity", so this default leads to QMActivity.
        return prefs.getString("top_act","QMActivity");
    }
}
