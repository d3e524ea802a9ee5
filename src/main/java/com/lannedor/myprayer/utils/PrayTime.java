package com.lannedor.myprayer.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes the seven times of a day (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha) from the
 * sun's position: its declination and the equation of time for the date give solar noon and the
 * moments the sun reaches a given angle below the horizon.
 *
 * Methods (setCalcMethod): 0 Jafari, 1 Karachi, 2 ISNA, 3 Muslim World League, 4 Umm al-Qura
 * Makkah, 5 Egypt, 6 Tehran. Asr (setAsrJuristic): 0 Shafii, 1 Hanafi. High latitudes
 * (setAdjustHighLats): 0 none, 1 middle of the night, 2 one-seventh of the night, 3 angle-based.
 * Time formats (setTimeFormat): 0 24-hour "HH:mm", 2 12-hour without suffix "hh:mm".
 */
public class PrayTime {

    private static final int SHAFII = 0;
    private static final int NONE = 0;
    private static final int MIDDLE_OF_NIGHT = 1;
    private static final int ONE_SEVENTH = 2;
    private static final int TIME_12_NO_SUFFIX = 2;

    /**
     * Per method: Fajr angle, Maghrib angle (0: at sunset), Isha angle, Isha minutes after
     * Maghrib (0: by its angle).
     */
    private static final double[][] METHODS = {
            {16, 4, 14, 0},      // Jafari
            {18, 0, 18, 0},      // Karachi
            {15, 0, 15, 0},      // ISNA
            {18, 0, 17, 0},      // Muslim World League
            {18.5, 0, 0, 90},    // Umm al-Qura, Makkah
            {19.5, 0, 17.5, 0},  // Egypt
            {17.7, 4.5, 14, 0},  // Tehran
    };

    // Depression of the sun's upper limb at sunrise and sunset, refraction included
    private static final double RISE_SET_ANGLE = 0.833;

    private int calcMethod = 0;
    private int asrJuristic = SHAFII;
    private int adjustHighLats = NONE;
    private int timeFormat = 0;
    private int[] offsets = new int[7];

    private double latitude;
    private double julianDate;

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getShafii() {
        return SHAFII;
    }

    public int getNone() {
        return NONE;
    }

    /**
     * Minutes added to each of the seven times, in their order.
     */
    public void tune(int[] offsetTimes) {
        offsets = offsetTimes.clone();
    }

    /**
     * The seven times of the date at the place, for a time zone given in hours east of GMT.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double lat, double lng, double timeZone) {
        latitude = lat;
        julianDate = julianDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - lng / (15.0 * 24.0);

        double[] method = METHODS[calcMethod];
        // First guesses in local solar hours, refined by taking the sun's position at each one
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        times[0] = sunAngleTime(method[0], times[0], true);
        times[1] = sunAngleTime(RISE_SET_ANGLE, times[1], true);
        times[2] = midDay(times[2]);
        times[3] = asrTime(asrJuristic + 1, times[3]);
        times[4] = sunAngleTime(RISE_SET_ANGLE, times[4], false);
        times[5] = sunAngleTime(method[1], times[5], false);
        times[6] = sunAngleTime(method[2], times[6], false);

        for (int i = 0; i < times.length; i++) {
            times[i] += timeZone - lng / 15.0;
        }
        if (method[1] == 0) {
            times[5] = times[4];
        }
        if (method[3] > 0) {
            times[6] = times[5] + method[3] / 60.0;
        }
        if (adjustHighLats != NONE) {
            adjustHighLatitudes(times, method);
        }

        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            result.add(formatTime(times[i] + offsets[i] / 60.0));
        }
        return result;
    }

    /**
     * Where the sun never gets low enough, or only very late, Fajr, Maghrib and Isha are bounded
     * by a portion of the night (sunset to sunrise).
     */
    private void adjustHighLatitudes(double[] times, double[] method) {
        double night = fixHour(times[1] - times[4]);

        double fajrLimit = nightPortion(method[0]) * night;
        if (Double.isNaN(times[0]) || fixHour(times[1] - times[0]) > fajrLimit) {
            times[0] = times[1] - fajrLimit;
        }
        if (method[1] > 0) {
            double maghribLimit = nightPortion(method[1]) * night;
            if (Double.isNaN(times[5]) || fixHour(times[5] - times[4]) > maghribLimit) {
                times[5] = times[4] + maghribLimit;
            }
        }
        if (method[3] == 0) {
            double ishaLimit = nightPortion(method[2]) * night;
            if (Double.isNaN(times[6]) || fixHour(times[6] - times[4]) > ishaLimit) {
                times[6] = times[4] + ishaLimit;
            }
        }
    }

    private double nightPortion(double angle) {
        if (adjustHighLats == MIDDLE_OF_NIGHT) {
            return 1.0 / 2.0;
        }
        if (adjustHighLats == ONE_SEVENTH) {
            return 1.0 / 7.0;
        }
        return angle / 60.0;
    }

    private String formatTime(double time) {
        if (Double.isNaN(time)) {
            return "--:--";
        }
        // Rounded to the nearest minute
        int minutes = (int) Math.floor(fixHour(time + 0.5 / 60.0) * 60.0);
        int hours = minutes / 60;
        if (timeFormat == TIME_12_NO_SUFFIX) {
            hours = (hours + 11) % 12 + 1;
        }
        return String.format(Locale.US, "%02d:%02d", hours, minutes % 60);
    }

    // ---------------------------------------------------------------- astronomy

    /**
     * Local solar time (hours) when the sun is the given angle below the horizon, before noon
     * when morning is true, after it otherwise.
     */
    private double sunAngleTime(double angle, double time, boolean morning) {
        double declination = sunPosition(julianDate + time / 24.0)[0];
        double noon = midDay(time);
        double hourAngle = Math.toDegrees(Math.acos(
                (-dsin(angle) - dsin(declination) * dsin(latitude))
                        / (dcos(declination) * dcos(latitude)))) / 15.0;
        return noon + (morning ? -hourAngle : hourAngle);
    }

    /**
     * Asr: the time a thing's shadow is its noon shadow plus factor times its height.
     */
    private double asrTime(int factor, double time) {
        double declination = sunPosition(julianDate + time / 24.0)[0];
        double altitude = Math.toDegrees(Math.atan(1.0 / (factor + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        return sunAngleTime(-altitude, time, false);
    }

    private double midDay(double time) {
        double equationOfTime = sunPosition(julianDate + time / 24.0)[1];
        return fixHour(12 - equationOfTime);
    }

    /**
     * The sun's declination (degrees) and the equation of time (hours) at a Julian date.
     */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double meanAnomaly = fixAngle(357.529 + 0.98560028 * d);
        double meanLongitude = fixAngle(280.459 + 0.98564736 * d);
        double eclipticLongitude = fixAngle(meanLongitude + 1.915 * dsin(meanAnomaly) + 0.020 * dsin(2 * meanAnomaly));
        double obliquity = 23.439 - 0.00000036 * d;

        double declination = Math.toDegrees(Math.asin(dsin(obliquity) * dsin(eclipticLongitude)));
        double rightAscension = fixHour(Math.toDegrees(Math.atan2(dcos(obliquity) * dsin(eclipticLongitude), dcos(eclipticLongitude))) / 15.0);
        double equationOfTime = meanLongitude / 15.0 - rightAscension;
        // Keep it near zero (the two terms may fall on both sides of 24h)
        equationOfTime -= 24.0 * Math.round(equationOfTime / 24.0);
        return new double[]{declination, equationOfTime};
    }

    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private static double dsin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double dcos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double fixAngle(double angle) {
        angle = angle - 360.0 * Math.floor(angle / 360.0);
        return angle < 0 ? angle + 360.0 : angle;
    }

    private static double fixHour(double hour) {
        hour = hour - 24.0 * Math.floor(hour / 24.0);
        return hour < 0 ? hour + 24.0 : hour;
    }
}
