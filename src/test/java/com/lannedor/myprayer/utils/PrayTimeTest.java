/*
 * Checks PrayTime in plain JUnit, with no Android runtime. One test compares it against the adhan
 * library, and the others check properties that hold for any correct result: the order of the day,
 * the Asr juristic rule, tune offsets, the 12-hour format and the high-latitude rules. times
 * configures a fresh PrayTime, reference formats adhan's six times in a given zone, and minutes
 * turns "HH:mm" into minutes so that times can be compared.
 */
package com.lannedor.myprayer.utils;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PrayTimeTest {

    /**
     * Fixed dates keep the results independent of the day the tests run; Calendar months count
     * from 0, hence the constants.
     */
    private static final Calendar DEC_18_2026 = new GregorianCalendar(2026, Calendar.DECEMBER, 18);
    private static final Calendar MAR_20_2026 = new GregorianCalendar(2026, Calendar.MARCH, 20);

    /**
     * Returns seven strings: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
     */
    static List<String> times(int method, int asr, int highLats, int format, Calendar date, double lat, double lng, double zone) {
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(method);
        prayTime.setAsrJuristic(asr);
        prayTime.setAdjustHighLats(highLats);
        prayTime.setTimeFormat(format);
        return prayTime.getPrayerTimes(date, lat, lng, zone);
    }

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha by the adhan library (Batoul Apps, Meeus's
     * algorithms), an implementation independent of PrayTime, with the same angles and rules.
     */
    public static List<String> reference(CalculationParameters params, Calendar date, double lat, double lng, String zone) {
        PrayerTimes times = new PrayerTimes(new Coordinates(lat, lng), DateComponents.from(date.getTime()), params);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // The zone only affects formatting: adhan gives instants, shown here in, for example,
        // GMT+3.
        format.setTimeZone(TimeZone.getTimeZone(zone));
        List<String> result = new ArrayList<>();
        for (Date time : new Date[]{times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib, times.isha}) {
            result.add(format.format(time));
        }
        return result;
    }

    /**
     * For example, "05:07" gives 5*60+7 = 307; "--:--" throws NumberFormatException.
     */
    public static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** PrayTime's seven times against the reference's six (the sunset slot has none). */
    static void assertWithinTwoMinutes(List<String> expected, List<String> actual) {
        // Slot 4 (sunset) is skipped, so reference entry i pairs with PrayTime slot slots[i].
        // Differences are not wrapped at midnight.
        int[] slots = {0, 1, 2, 3, 5, 6};
        for (int i = 0; i < slots.length; i++) {
            int diff = Math.abs(minutes(expected.get(i)) - minutes(actual.get(slots[i])));
            assertTrue("slot " + slots[i] + ": " + actual + " against " + expected, diff <= 2);
        }
    }

    @Test
    public void meccaUmmAlQuraMatchesAnIndependentComputation() {
        // The adhan parameters are a Fajr angle of 18.5 degrees and Isha 90 minutes after Maghrib,
        // compared with PrayTime method 4.
        List<String> expected = reference(new CalculationParameters(18.5, 90), DEC_18_2026, 21.42667, 39.82611, "GMT+3");
        assertWithinTwoMinutes(expected, times(4, 0, 0, 0, DEC_18_2026, 21.42667, 39.82611, 3.0));
    }

    @Test
    public void timesFollowTheOrderOfTheDay() {
        // For each method 0 to 6, every time must come strictly after the previous one, except
        // Maghrib (index 5), which may equal sunset (index 4).
        for (int method = 0; method <= 6; method++) {
            List<String> t = times(method, 0, 0, 0, MAR_20_2026, 48.85341, 2.3488, 1.0);
            for (int i = 1; i < t.size(); i++) {
                int before = minutes(t.get(i - 1));
                int after = minutes(t.get(i));
                assertTrue("method " + method + ": " + t, i == 5 ? before <= after : before < after);
            }
        }
        // Jafari and Tehran put Maghrib at an angle after sunset, the others at sunset
        assertTrue(minutes(times(0, 0, 0, 0, MAR_20_2026, 48.85, 2.35, 1.0).get(5)) > minutes(times(0, 0, 0, 0, MAR_20_2026, 48.85, 2.35, 1.0).get(4)));
        assertEquals(times(3, 0, 0, 0, MAR_20_2026, 48.85, 2.35, 1.0).get(4), times(3, 0, 0, 0, MAR_20_2026, 48.85, 2.35, 1.0).get(5));
    }

    @Test
    public void hanafiAsrIsLaterThanShafii() {
        // Only the Asr argument differs (0 or 1), and its result at index 3 must be more than 30
        // minutes later.
        int shafii = minutes(times(3, 0, 0, 0, DEC_18_2026, 48.85, 2.35, 1.0).get(3));
        int hanafi = minutes(times(3, 1, 0, 0, DEC_18_2026, 48.85, 2.35, 1.0).get(3));
        assertTrue(hanafi - shafii > 30);
    }

    @Test
    public void tuneAddsItsMinutesToEachTime() {
        List<String> plain = times(3, 0, 0, 0, DEC_18_2026, 21.42667, 39.82611, 3.0);
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(3);
        // One offset per slot, sunset included; a negative value moves a time earlier, and each is
        // checked against the untuned method 3 times.
        prayTime.tune(new int[]{1, 2, 3, 4, 5, 6, -7});
        List<String> tuned = prayTime.getPrayerTimes(DEC_18_2026, 21.42667, 39.82611, 3.0);
        int[] expected = {1, 2, 3, 4, 5, 6, -7};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], minutes(tuned.get(i)) - minutes(plain.get(i)));
        }
    }

    @Test
    public void twelveHourFormatHasNoSuffix() {
        List<String> h24 = times(4, 0, 0, 0, DEC_18_2026, 21.42667, 39.82611, 3.0);
        List<String> h12 = times(4, 0, 0, 2, DEC_18_2026, 21.42667, 39.82611, 3.0);
        assertEquals(h24.get(0), h12.get(0));
        // In format 2, Dhuhr keeps hour 12 and its minutes, assuming the 24-hour Dhuhr starts with
        // "12".
        assertEquals("12" + h24.get(2).substring(2), h12.get(2));
        // An evening time loses 12 hours, for example 19:40 is 1180 - 720 = 460 minutes, which is
        // "07:40".
        int isha = minutes(h24.get(6)) - 12 * 60;
        assertEquals(String.format("%02d:%02d", isha / 60, isha % 60), h12.get(6));
    }

    @Test
    public void highLatitudeRulesBoundTheNight() {
        Calendar june = new GregorianCalendar(2026, Calendar.JUNE, 21);
        // At 60 N in June the sun never goes 18 degrees down: no Fajr without a rule
        assertEquals("--:--", times(3, 0, 0, 0, june, 60.0, 10.0, 2.0).get(0));
        List<String> middle = times(3, 0, 1, 0, june, 60.0, 10.0, 2.0);
        List<String> seventh = times(3, 0, 2, 0, june, 60.0, 10.0, 2.0);
        // The night runs from sunset to the next sunrise. For example, a sunset at 22:40 and a
        // sunrise at 03:50 give 230 + 1440 - 1360 = 310 minutes, so rule 1 puts Fajr 155 minutes
        // before sunrise.
        int night = minutes(middle.get(1)) + 24 * 60 - minutes(middle.get(4));
        assertTrue(Math.abs(minutes(middle.get(1)) - minutes(middle.get(0)) - night / 2) <= 1);
        assertTrue(Math.abs(minutes(seventh.get(1)) - minutes(seventh.get(0)) - night / 7) <= 1);
        // Rule 3 is only required to produce some Fajr time.
        assertNotEquals("--:--", times(3, 0, 3, 0, june, 60.0, 10.0, 2.0).get(0));
    }
}
