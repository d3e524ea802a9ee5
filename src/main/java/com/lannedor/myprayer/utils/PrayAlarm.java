package com.lannedor.myprayer.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lannedor.myprayer.models.City;
import com.lannedor.myprayer.models.PrayerTime;
import com.lannedor.myprayer.services.MyReceiver;
import com.lannedor.myprayer.utils.helper.DbHelperPrayer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Schedules the wake-up alarm of the next prayer. The alarm's broadcast reaches MyReceiver, whose
 * service raises the prayer's alert and calls getNextPrayerAlarm again, so the alarms chain on.
 */
public class PrayAlarm {

    private final Context context;
    private final PreferencesManager preferencesManager;

    public PrayAlarm(Context context) {
        this.context = context;
        this.preferencesManager = new PreferencesManager(context);
    }

    /**
     * Sets the alarm at the first of today's five times (0 Fajr .. 4 Ichae) still to come, or at
     * tomorrow's Fajr, computed for tomorrow, when all have passed, and stores that prayer's index.
     */
    public void getDateFromTime(ArrayList<PrayerTime> prayerTimes) {
        Calendar now = Calendar.getInstance();
        Calendar alarm = null;
        int prayerIndex = 0;

        for (int i = 0; i < prayerTimes.size() && alarm == null; i++) {
            Calendar prayer = getCalendar(prayerTimes.get(i).getPrayerTime(), i);
            if (prayer != null && prayer.after(now)) {
                alarm = prayer;
                prayerIndex = i;
            }
        }
        if (alarm == null) {
            // all have passed: tomorrow's first one
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            prayerTimes = getPrayerTimes(tomorrow);
            for (int i = 0; i < prayerTimes.size() && alarm == null; i++) {
                alarm = getCalendar(prayerTimes.get(i).getPrayerTime(), i);
                prayerIndex = i;
            }
            if (alarm == null) {
                return;
            }
            alarm.add(Calendar.DATE, 1);
        }

        preferencesManager.setNextAlarmPrayer(prayerIndex);

        Intent intent = new Intent(context, MyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.getTimeInMillis(), pendingIntent);
    }

    /**
     * Computes today's times for the stored location with the Prayer tab's settings, and
     * schedules the next one.
     */
    public void getNextPrayerAlarm() {
        getDateFromTime(getPrayerTimes(Calendar.getInstance()));
    }

    /** The five times of the given day for the stored location, with the Prayer tab's settings. */
    private ArrayList<PrayerTime> getPrayerTimes(Calendar cal) {
        City city = new DbHelperPrayer(context).getLocationBD();

        PrayTime prayers = new PrayTime();
        if (preferencesManager.isCustomPrayerSettings()) {
            prayers.setCalcMethod(Integer.parseInt(preferencesManager.getDefaultOrganizationMethod()));
            prayers.setAsrJuristic(Integer.parseInt(preferencesManager.getDefaultJuristicMethod()));
            prayers.setAdjustHighLats(Integer.parseInt(preferencesManager.getDefaultAdjustHighLats()));
        } else {
            prayers.setCalcMethod(city.getMethod());
            prayers.setAsrJuristic(prayers.getShafii());
            prayers.setAdjustHighLats(prayers.getNone());
        }
        prayers.setTimeFormat(Integer.parseInt(preferencesManager.getDefaultTimeFormat()));
        prayers.tune(new int[]{preferencesManager.getOffsetFajr(), 0, preferencesManager.getOffsetDohr(),
                preferencesManager.getOffsetAsr(), 0, preferencesManager.getOffsetMaghrib(), preferencesManager.getOffsetIchae()});

        double timeZone = city.getTimeZone() + cal.get(Calendar.DST_OFFSET) / (60 * 60 * 1000);
        if (preferencesManager.isDefaultDstSettings()) {
            timeZone++;
        }

        ArrayList<String> times = prayers.getPrayerTimes(cal, city.getLatitude(), city.getLongitude(), timeZone);
        ArrayList<PrayerTime> prayerTimes = new ArrayList<>();
        // Sunrise (1) and sunset (4) have no alarm
        for (int i : new int[]{0, 2, 3, 5, 6}) {
            prayerTimes.add(new PrayerTime("", times.get(i), true));
        }
        return prayerTimes;
    }

    /**
     * In the 12-hour format, whether a prayer's hour is in the afternoon: Asr and later, and a
     * Dhuhr that reads below 10 (1:15 is 13:15). The Prayer tab and the alarm both read it so.
     */
    public static boolean isAfternoon(int prayerIndex, int hours) {
        return prayerIndex > 1 || (prayerIndex == 1 && hours < 10);
    }

    /**
     * Today at the given "HH:mm" time, or null when there is none; in the 12-hour format Fajr and a Dhuhr from 10 are read
     * as morning (12 as noon), and the others, with a Dhuhr below 10, as afternoon, as the Prayer tab reads them.
     */
    private Calendar getCalendar(String time, int prayerIndex) {
        // "--:--": a time the sun does not reach that day
        if (!time.matches("\\d\\d:\\d\\d")) {
            return null;
        }
        String[] parts = time.split(":");
        int hours = Integer.parseInt(parts[0]);
        if (preferencesManager.getDefaultTimeFormat().equals("2")) {
            hours = hours % 12 + (isAfternoon(prayerIndex, hours) || hours == 12 ? 12 : 0);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
