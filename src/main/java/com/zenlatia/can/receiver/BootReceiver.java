/*
 * Starts StayService whenever a broadcast reaches this receiver. It does not check the intent's
 * action.
 */
package com.zenlatia.can.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlatia.can.service.StayService;

/**
 * 开机自启动
 */

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, StayService.class));
    }
}
