/*
 * Runs once each time a prayer alarm fires. onCreate loads preferences and applies the chosen
 * language to the service's resources. onStart reads which prayer is due and the alert mode, then
 * either posts a notification or opens a full-screen dialog with that prayer's localized message.
 * It then has PrayAlarm schedule the following alarm and stops itself. preferencesManager is
 * shared state: it must be set in onCreate before setLocale or onStart read it. notificationAlarm
 * keeps the device awake for five seconds through a wake lock released by a timer.
 */
package com.lannedor.myprayer.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.activities.SplashActivity;
import com.lannedor.myprayer.dialogs.AdhanAlertDialogActivity;
import com.lannedor.myprayer.utils.PrayAlarm;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PrayerAlarmService extends Service {

    /**
     * Created in onCreate and read by setLocale and onStart. Both would throw NullPointerException
     * if it were still null.
     */
    private PreferencesManager preferencesManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before setLocale runs, because setLocale reads the default language from it.
        preferencesManager = new PreferencesManager(getApplicationContext());
        setLocale();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Index of the prayer whose alarm just fired, 0 to 4 from Fajr to Icha. Any other value
        // matches no case, so no alert is raised but the next alarm is still scheduled below.
        int prayerIndex = preferencesManager.getNextAlarmPrayer();
        // "0" selects a notification and "1" the full-screen dialog. Any other string raises
        // nothing, and a null mode makes the String switch throw NullPointerException.
        String typeAlarm = preferencesManager.getAlarmMode();

        switch(prayerIndex){
            case 0:

                // 0 : notification  1 : alarm
                if (preferencesManager.isAlarmFajrEnable()) {

                    switch (typeAlarm) {
                        case "0":
                            notificationAlarm(getString(R.string.message_alarm_fajr));
                            break;
                        case "1":
                            startAlarm(getString(R.string.message_alarm_fajr));
                            break;
                    }

                }

                break;
            // This case and the following ones repeat the Fajr pattern, each gated by its own
            // prayer's enable flag and using its own message string.
            case 1:

                if (preferencesManager.isAlarmDohrEnable()) {
                    switch (typeAlarm) {
                        case "0":
                            notificationAlarm(getString(R.string.message_alarm_dohr));
                            break;
                        case "1":
                            startAlarm(getString(R.string.message_alarm_dohr));
                            break;
                    }
                }
                break;
            case 2:

                if (preferencesManager.isAlarmAsrEnable()) {
                    switch (typeAlarm) {
                        case "0":
                            notificationAlarm(getString(R.string.message_alarm_asr));
                            break;
                        case "1":
                            startAlarm(getString(R.string.message_alarm_asr));
                            break;
                    }
                }

                break;
            case 3:

                if (preferencesManager.isAlarmMaghrebEnable()) {

                    switch (typeAlarm) {
                        case "0":
                            notificationAlarm(getString(R.string.message_alarm_maghrib));
                            break;
                        case "1":
                            startAlarm(getString(R.string.message_alarm_maghrib));
                            break;
                    }
                }

                break;
            case 4:

                if (preferencesManager.isAlarmIchaeEnable()) {
                    switch (typeAlarm) {
                        case "0":
                            notificationAlarm(getString(R.string.message_alarm_ichae));
                            break;
                        case "1":
                            startAlarm(getString(R.string.message_alarm_ichae));
                            break;
                    }
                }
                break;
        }

        // Runs for every index and mode, including disabled prayers, so the chain of alarms
        // continues even when this prayer's alert was skipped.
        PrayAlarm prayerAlarm = new PrayAlarm(getApplicationContext());
        prayerAlarm.getNextPrayerAlarm();

        // The service ends right after one pass. The wake lock timer started in notificationAlarm
        // still runs on its own thread and releases the lock later.
        stopSelf();
    }

    /**
     * Opens AdhanAlertDialogActivity with the message passed as the "title" extra.
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service is not an Activity and has no task to
     * launch into.
     */
    public void startAlarm(String title) {
        Intent alarmIntent = new Intent(getApplicationContext(), AdhanAlertDialogActivity.class);
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmIntent.putExtra("title", title);
        startActivity(alarmIntent);
    }

    public void notificationAlarm(String message) {

        PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A screen wake lock keeps the CPU running, and ACQUIRE_CAUSES_WAKEUP turns the screen on
        // when the lock is taken. Only the timer task below holds a reference that releases it.
        final PowerManager.WakeLock mWakelock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NotificationAlarmTag");
        mWakelock.acquire();


        Intent intent = new Intent(this, SplashActivity.class);

        // Using the current time in milliseconds, cast to int, as the request code gives each
        // alert its own PendingIntent. A tap opens SplashActivity.
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
        // build notification
        Notification notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_notif)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .build();
        // Auto-cancel is set again on the built notification, and the default sound and vibration
        // are added to whatever defaults the builder left.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The id is always 0, so a new prayer alert replaces one still showing rather than
        // stacking beside it.
        notificationManager.notify(0, notification);

        final Timer mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mWakelock.release();
                mTimer.cancel();
            }
        };
        // Releases the wake lock 5000 ms after the notification is posted.
        mTimer.schedule(mTimerTask, 5000);
    }

    /**
     * An empty saved language falls back to Locale.getDefault(). Updating the service's Resources
     * configuration here is what makes the getString calls in onStart return the chosen language's
     * messages.
     */
    public void setLocale() {

        String language = preferencesManager.getDefaultLanguage();

        if (!language.isEmpty()) {
            Locale locale = new Locale(language);

            final Resources resources = getResources();
            final DisplayMetrics dm = resources.getDisplayMetrics();
            final Configuration config = resources.getConfiguration();
            config.locale = locale;
            resources.updateConfiguration(config, dm);
        } else {
            final Resources resources = getResources();
            final DisplayMetrics dm = resources.getDisplayMetrics();
            final Configuration config = resources.getConfiguration();
            config.locale = Locale.getDefault();
            resources.updateConfiguration(config, dm);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
