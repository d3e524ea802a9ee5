/*
 * On any broadcast it receives, starts PrayerAlarmService with the receiving context; the incoming
 * intent's action and extras are ignored.
 */
package com.lannedor.myprayer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("MyReceiver", "on receive");
        Intent mIntent = new Intent(context, PrayerAlarmService.class);
        context.startService(mIntent);
    }

}
