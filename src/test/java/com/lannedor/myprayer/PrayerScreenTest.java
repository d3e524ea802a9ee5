/*
 * Robolectric tests for the Prayer tab (index 0) of the main screen. The expected times are
 * recomputed with PrayTime for Mecca and compared with the five rows. The device zone is fixed to
 * UTC before each test and restored after it. TestSupport.deviceClockAt is used where the next
 * prayer and its countdown depend on the hour. Other tests check day stepping, the per-prayer
 * alarm toggle and the offset dialog round trip through receiveResult. They also cover the menu
 * intents and the first-use and info dialogs, whose answers lead to the search and prayer-time
 * settings screens.
 */
package com.lannedor.myprayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.dialogs.OffsetPrayerDialogActivity;
import com.lannedor.myprayer.dialogs.SearchLocationActivity;
import com.lannedor.myprayer.settings.PreferencesPrayerTime;
import com.lannedor.myprayer.utils.PrayTime;
import com.lannedor.myprayer.utils.PreferencesManager;
import com.lannedor.myprayer.utils.helper.DbHelperPrayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static com.lannedor.myprayer.TestSupport.idle;
import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.startMainScreen;
import static com.lannedor.myprayer.TestSupport.text;
import static com.lannedor.myprayer.utils.PrayTimeTest.minutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrayerScreenTest {

    /**
     * Saved when the class loads so restoreClock can undo the UTC default set before each test.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @Before
    public void deviceWithoutSummerTime() {
        // UTC has no summer time, so the wall-clock hours in the countdown tests do not shift with
        // the season.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    /** The times the Prayer tab shows: Mecca, Umm al-Qura, Shafii, for today plus day. */
    static List<String> meccaTimes(int day) {
        Calendar cal = Calendar.getInstance();
        // The day is an offset from today: 1 gives tomorrow and -1 gives yesterday, matching the
        // arrow buttons.
        cal.add(Calendar.DATE, day);
        PrayTime prayTime = new PrayTime();
        // Method 4 with Mecca's coordinates and a +3 hour zone must reproduce the stored default
        // location's settings.
        prayTime.setCalcMethod(4);
        List<String> t = prayTime.getPrayerTimes(cal, 21.42667, 39.82611, 3.0);
        // Drops entries 1 and 4 of PrayTime's list, so the five that remain line up with the five
        // rows on screen.
        return Arrays.asList(t.get(0), t.get(2), t.get(3), t.get(5), t.get(6));
    }

    static View row(MainActivity main, int position) {
        RecyclerView list = page(main, 0).findViewById(R.id.list_view_prayer);
        // Fails if the row is not laid out, because findViewHolderForAdapterPosition then has no
        // holder to give.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> shownTimes(MainActivity main) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            times.add(text(row(main, i), R.id.tv_prayer_time));
        }
        return times;
    }

    static String shownDate(MainActivity main) {
        return text(page(main, 0), R.id.tv_prayer_normal_date);
    }

    static String dateOf(int day) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day);
        // Formats with the default locale, which the screen also follows when no language is
        // stored.
        return new SimpleDateFormat("EEEE dd MMM yyyy", Locale.getDefault()).format(cal.getTime());
    }

    @Test
    public void showsTheStoredLocationItsDatesAndFiveTimesWithACountdown() {
        // the device's clock reads 03:00: the next prayer is Fajr
        TestSupport.deviceClockAt(3, 0);
        MainActivity main = startMainScreen();
        View page = page(main, 0);

        assertEquals("Mecca, Saudi Arabia", text(page, R.id.tv_prayer_location));
        assertEquals(dateOf(0), shownDate(main));
        String hijri = text(page, R.id.tv_prayer_arabic_date);
        assertTrue(hijri, hijri.matches("\\d\\d \\D+ 14\\d\\d "));
        // Removes the "dd " prefix (3 chars) and the " 14xx " suffix (6 chars), so only the month
        // name is left to look up in listArabicMonths.
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.listArabicMonths)).contains(hijri.substring(3, hijri.length() - 6)));

        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(text(row(main, i), R.id.tv_prayer_name));
        }
        assertEquals(Arrays.asList("Fajr", "Dohr", "Asr", "Maghrib", "Ichae"), names);
        assertEquals(meccaTimes(0), shownTimes(main));

        TextView countdown = row(main, 0).findViewById(R.id.tv_prayer_name_current);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // From 03:00 Fajr is less than three hours away, so the countdown must read 01 or 02
        // hours, and only the Fajr row shows it.
        assertTrue(countdown.getText().toString().matches("0[12]:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.tv_prayer_name_current).getVisibility());
    }

    @Test
    public void onlyTheShownRowCountsDownAndItStopsWhenTheScreenCloses() {
        TestSupport.deviceClockAt(3, 0);
        MainActivity main = startMainScreen();
        // The row view from before the rebuild is kept so the test can show that its countdown no
        // longer changes.
        TextView replaced = row(main, 0).findViewById(R.id.tv_prayer_name_current);
        // the sound icon rebuilds the list
        row(main, 2).findViewById(R.id.iv_prayer_alarm).performClick();
        idle();
        TextView shown = row(main, 0).findViewById(R.id.tv_prayer_name_current);
        String[] before = {replaced.getText().toString(), shown.getText().toString()};
        // Runs two seconds of main-looper time. The new row's countdown must change while the old
        // one keeps its text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(before[0], replaced.getText().toString());
        assertFalse(before[1].equals(shown.getText().toString()));

        // After the screen closes, another two seconds must leave the visible countdown unchanged,
        // so its updates stop with the activity.
        TestSupport.leaveMainScreen();
        before[1] = shown.getText().toString();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(before[1], shown.getText().toString());
    }

    @Test
    public void inTwelveHourFormatAnAfternoonDohrIsNextInTheMorning() {
        TestSupport.deviceClockAt(10, 0);
        Context app = RuntimeEnvironment.getApplication();
        // Format "2" selects the twelve-hour clock.
        new PreferencesManager(app).setDefaultTimeFormat("2");
        // Paris with the summer-time hour: Dohr between 1:30 and 2:10 in the afternoon
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_settings_dst), true).commit();
        // Stored before start so the screen computes Paris times, not Mecca's.
        new DbHelperPrayer(app).addLocation(TestSupport.paris());
        MainActivity main = startMainScreen();
        TextView countdown = row(main, 1).findViewById(R.id.tv_prayer_name_current);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // From 10:00, a Dohr between 13:30 and 14:10 is 3:30 to 4:10 away, so the hours part must
        // be 03 or 04.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("0[34]:\\d\\d:\\d\\d"));
    }

    @Test
    public void arrowsStepOneDayBackAndForward() {
        MainActivity main = startMainScreen();
        page(main, 0).findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals(dateOf(1), shownDate(main));
        assertEquals(meccaTimes(1), shownTimes(main));

        page(main, 0).findViewById(R.id.btn_left).performClick();
        // One step forward and then two back lands on yesterday, offset -1.
        page(main, 0).findViewById(R.id.btn_left).performClick();
        idle();
        assertEquals(dateOf(-1), shownDate(main));
        assertEquals(meccaTimes(-1), shownTimes(main));
    }

    @Test
    public void soundIconTogglesThePrayersAlarm() {
        MainActivity main = startMainScreen();
        PreferencesManager preferences = new PreferencesManager(main);

        row(main, 2).findViewById(R.id.iv_prayer_alarm).performClick();
        idle();
        // Toggling the Asr row turns off only Asr's alarm. Maghrib keeps its stored value.
        assertFalse(preferences.isAlarmAsrEnable());
        assertTrue(preferences.isAlarmMaghrebEnable());
        // The list is rebuilt by the toggle, so the icon is looked up again instead of reusing the
        // earlier view.
        ImageView icon = row(main, 2).findViewById(R.id.iv_prayer_alarm);
        assertEquals(R.drawable.ic_sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row(main, 2).findViewById(R.id.iv_prayer_alarm).performClick();
        idle();
        assertTrue(preferences.isAlarmAsrEnable());
        icon = row(main, 2).findViewById(R.id.iv_prayer_alarm);
        assertEquals(R.drawable.ic_sound_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void validatedOffsetShiftsThePrayersTime() {
        MainActivity main = startMainScreen();
        int asr = minutes(text(row(main, 2), R.id.tv_prayer_time));

        row(main, 2).findViewById(R.id.tv_prayer_time).performClick();
        Intent offsetIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(OffsetPrayerDialogActivity.class.getName(), offsetIntent.getComponent().getClassName());
        assertEquals("Asr", offsetIntent.getStringExtra("prayerName"));

        Activity dialog = Robolectric.buildActivity(OffsetPrayerDialogActivity.class, offsetIntent).setup().get();
        // Five taps on plus, then validate, must add five minutes to Asr's shown time.
        for (int i = 0; i < 5; i++) {
            dialog.findViewById(R.id.btn_plus).performClick();
        }
        dialog.findViewById(R.id.popup_btn_validate).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Hands the dialog's OK back to the main screen, as the framework would when the dialog
        // closes, so the list reloads with the offset.
        shadowOf(main).receiveResult(offsetIntent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(asr + 5, minutes(text(row(main, 2), R.id.tv_prayer_time)));
    }

    @Test
    public void menuOpensTheSearchAndSharesTheStoreLink() {
        MainActivity main = startMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.lannedor.myprayer", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void firstUseDialogOpensTheSearchOnceAndTheInfoDialogFollowsANewLocation() {
        MainActivity main = startMainScreen();
        // On a first start, the latest dialog is the first-use prompt. Its positive button opens
        // the search and clears the first-time flag.
        AlertDialog firstUse = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(firstUse.isShowing());
        firstUse.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchLocationActivity.class.getName(), search.getComponent().getClassName());
        assertFalse(new PreferencesManager(main).isFirstTime());

        // a location chosen in the search comes back as RESULT_OK
        new DbHelperPrayer(main).addLocation(TestSupport.paris());
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("Paris, France", text(page(main, 0), R.id.tv_prayer_location));
        // After a new location, an info dialog lists the calculation settings, and its positive
        // button opens the prayer-time settings screen.
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Method: Muslim World League"));
        assertTrue(message, message.contains("Asr: Shafii (standard)"));
        assertTrue(message, message.contains("High latitudes: None"));
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PreferencesPrayerTime.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the next start shows no first-use dialog
        ShadowDialog.reset();
        startMainScreen();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertNull(latest);
    }
}
