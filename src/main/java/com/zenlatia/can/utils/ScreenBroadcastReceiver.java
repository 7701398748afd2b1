/*
 * Registers itself in code for three screen actions, because screen on and screen off reach only
 * receivers registered at runtime. On screen on or user present, it calls startService for
 * StayService; screen off is registered, but nothing is done for it. register and unregister must
 * be paired on the same context, since unregistering a receiver that is not registered throws.
 */
package com.zenlatia.can.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenlatia.can.service.StayService;

/**
 * Listens for screen on, screen off and user present while registered. Screen on and user present
 * start StayService again, as BootReceiver does at boot, in case the system stopped it.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // Starting a service that is already running only delivers another start command, so
            // repeated screen events do not create extra instances.
            context.startService(new Intent(context, StayService.class));
        }
    }
}
