/*
 * On any broadcast, builds a PrayAlarm with the receiving context and calls getNextPrayerAlarm.
 * Unlike MyReceiver, it raises no alert itself and ignores the intent.
 */
package com.lannedor.myprayer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lannedor.myprayer.utils.PrayAlarm;

public class StartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("StartReceiver", "onReceive");
        PrayAlarm prayerAlarm = new PrayAlarm(context);
        prayerAlarm.getNextPrayerAlarm();
    }

}
