/*
 * Opens QMSActivity only when the stored top activity name is exactly "QMSActivity", and
 * QMActivity otherwise, including the default.
 */
package com.zenlatia.can.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlatia.can.act.QMActivity;
import com.zenlatia.can.act.QMSActivity;
import com.zenlatia.can.bean.AppSettings;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Class clz = new AppSettings(context).getTopAct().equals("QMSActivity") ? QMSActivity.class : QMActivity.class;
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no activity task to
        // start into.
        context.startActivity(new Intent(context, clz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
