/*
 * Drives the prayer-time settings through the real screens under Robolectric and checks that each
 * choice reaches the prayer tab of the main screen. Every test starts the main screen with the
 * default zone pinned to UTC. openPrayerSettings walks from the menu to the global settings and
 * then to the prayer settings, keeping the first intent so that backToTheMainScreen can hand the
 * main screen a result. The main screen then shows the tab again. The static helpers find, tap,
 * choose and next act out a user's touches by calling the listeners a real preference calls, and
 * other test classes reuse them. Expected times come from PrayTime or from PrayerScreenTest's
 * Mecca times.
 */
package com.lannedor.myprayer;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.dialogs.OffsetPrayerDialogActivity;
import com.lannedor.myprayer.settings.PreferencesGlobal;
import com.lannedor.myprayer.settings.PreferencesPrayerTime;
import com.lannedor.myprayer.settings.PreferencesPrayerTimeOffset;
import com.lannedor.myprayer.utils.PrayTime;
import com.lannedor.myprayer.utils.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.lannedor.myprayer.PrayerScreenTest.meccaTimes;
import static com.lannedor.myprayer.PrayerScreenTest.shownTimes;
import static com.lannedor.myprayer.TestSupport.idle;
import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.text;
import static com.lannedor.myprayer.utils.PrayTimeTest.minutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrayerSettingsTest {

    /**
     * Read once, before any test changes it, so that restoreClock can put the machine's own zone
     * back and later test classes are not left in UTC.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    private MainActivity main;
    private Intent globalIntent;

    @Before
    public void startTheApp() {
        // Pins the default zone so that Calendar.getInstance() here and the app's own date logic
        // agree on the day and the clock whatever machine runs the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        main = TestSupport.startMainScreen();
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    /**
     * Preferences are stored under string-resource keys, so the key is resolved through the screen
     * before the lookup.
     */
    static Preference find(PreferenceActivity screen, int key) {
        return screen.getPreferenceScreen().findPreference(screen.getString(key));
    }

    /**
     * Calls the click listener directly, as a touch on the row would, so the screen's own handler
     * starts the next activity.
     */
    static void tap(Preference preference) {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    /** What picking an entry of a list does: the change listener first, then the value kept if it agrees. */
    static void choose(Preference preference, String value) {
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        // A null listener means there is nothing to veto the pick. A listener that returns false
        // leaves the stored value untouched, as a real list does.
        if (listener == null || listener.onPreferenceChange(preference, value)) {
            ((ListPreference) preference).setValue(value);
        }
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row see
     * two different launches. setup() takes the new screen through create, start and resume before
     * it is returned.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Main menu -> global settings -> prayer-time settings. */
    private PreferencesPrayerTime openPrayerSettings() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Peeked before next consumes it, because the main screen needs this exact intent to match
        // the result that backToTheMainScreen sends later.
        globalIntent = shadowOf(main).peekNextStartedActivity();
        PreferencesGlobal global = next(main, PreferencesGlobal.class);
        tap(find(global, R.string.pref_settings_prayer));
        return next(global, PreferencesPrayerTime.class);
    }

    private void backToTheMainScreen() {
        // A cancelled result is enough: the main screen reacts to the returning settings request,
        // and the assertions that follow read the tab it shows afterwards.
        shadowOf(main).receiveResult(globalIntent, Activity.RESULT_CANCELED, null);
        idle();
    }

    @Test
    public void changedSettingsShowTheirEntryAndReachThePrayerTab() {
        // Steps the tab one day forward to record tomorrow's Hijri date, then steps back to today.
        // The date setting chosen later must reproduce that text.
        page(main, 0).findViewById(R.id.btn_right).performClick();
        idle();
        String tomorrowHijri = text(page(main, 0), R.id.tv_prayer_arabic_date);
        page(main, 0).findViewById(R.id.btn_left).performClick();
        idle();

        PreferencesPrayerTime settings = openPrayerSettings();
        // Summaries before any change show the defaults: the Muslim World League method and a
        // 24-hour clock.
        assertEquals("Muslim World League", find(settings, R.string.pref_settings_organization_method).getSummary());
        assertEquals("24 hours", find(settings, R.string.pref_settings_time_format).getSummary());

        ((CheckBoxPreference) find(settings, R.string.pref_settings_prayer)).setChecked(true);
        // With the personalize box checked, each pick below goes through choose, so the summary
        // updates only if the screen's listener accepts the value.
        choose(find(settings, R.string.pref_settings_organization_method), "5");
        choose(find(settings, R.string.pref_settings_juristic_method), "1");
        choose(find(settings, R.string.pref_settings_time_format), "2");
        ((CheckBoxPreference) find(settings, R.string.pref_settings_dst)).setChecked(true);
        choose(find(settings, R.string.pref_settings_islamic_date), "1");
        assertEquals("Egyptian General Authority of Survey", find(settings, R.string.pref_settings_organization_method).getSummary());
        assertEquals("Hanafi", find(settings, R.string.pref_settings_juristic_method).getSummary());
        assertEquals("12 hours", find(settings, R.string.pref_settings_time_format).getSummary());

        backToTheMainScreen();
        // Builds the expected times with the same method, juristic and format codes that were
        // chosen on the screen.
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(5);
        prayTime.setAsrJuristic(1);
        prayTime.setTimeFormat(2);
        // daylight saving: one hour more than Mecca's 3
        List<String> t = prayTime.getPrayerTimes(Calendar.getInstance(), 21.42667, 39.82611, 4.0);
        // The tab shows five times. The list indexes 0, 2, 3, 5 and 6 of PrayTime's result are the
        // ones the tab displays; 1 and 4 are skipped.
        assertEquals(Arrays.asList(t.get(0), t.get(2), t.get(3), t.get(5), t.get(6)), shownTimes(main));
        // the 12-hour format: the evening prayer reads before noon
        assertTrue(minutes(shownTimes(main).get(4)) < 12 * 60);
        // Choosing 1 for the Islamic date moves the Hijri date one day ahead, so today's screen
        // must read what tomorrow read before.
        assertEquals(tomorrowHijri, text(page(main, 0), R.id.tv_prayer_arabic_date));

        // Egypt's Fajr (19.5 degrees) comes before Umm al-Qura's (18.5), Hanafi's Asr after Shafii's
        int dst = 60;
        // Taking the 60-minute DST shift off today's Fajr brings it into Mecca's default zone,
        // where it must still fall earlier than the Mecca default time.
        assertTrue(minutes(shownTimes(main).get(0)) - dst < minutes(meccaTimes(0).get(0)));
        // Asr is read on a 12-hour clock, so 12 * 60 is added to bring it back to the afternoon.
        // For example, 3:40 gives 220 + 720 = 940 minutes, and 940 - 60 = 880 must be later than
        // Mecca's Asr.
        assertTrue(minutes(shownTimes(main).get(2)) + 12 * 60 - dst > minutes(meccaTimes(0).get(2)));
    }

    @Test
    public void offsetsAreListedEditedAndShiftThePrayerTab() {
        PreferencesPrayerTime settings = openPrayerSettings();
        tap(find(settings, R.string.pref_settings_prayer_offset));
        PreferencesPrayerTimeOffset offsets = next(settings, PreferencesPrayerTimeOffset.class);

        tap(find(offsets, R.string.pref_settings_prayer_offset_asr));
        Intent dialogIntent = shadowOf(offsets).peekNextStartedActivity();
        OffsetPrayerDialogActivity dialog = next(offsets, OffsetPrayerDialogActivity.class);
        assertEquals("Asr", dialog.getTitle());
        // The dialog opens at 0 for a prayer with no stored offset, so five taps on plus give 5
        // minutes.
        for (int i = 0; i < 5; i++) {
            dialog.findViewById(R.id.btn_plus).performClick();
        }
        assertEquals("5 min", text(dialog.getWindow().getDecorView(), R.id.prayer_time_adjust));
        dialog.findViewById(R.id.popup_btn_validate).performClick();
        // Sends the dialog's result to the offsets screen, which then refreshes the Asr row's
        // summary.
        shadowOf(offsets).receiveResult(dialogIntent, Activity.RESULT_OK, new Intent());
        assertEquals("5 min", find(offsets, R.string.pref_settings_prayer_offset_asr).getSummary());

        backToTheMainScreen();
        // Only Asr moves, by exactly the 5 minutes. Index 3, the next prayer, keeps Mecca's time.
        assertEquals(minutes(meccaTimes(0).get(2)) + 5, minutes(shownTimes(main).get(2)));
        assertEquals(meccaTimes(0).get(3), shownTimes(main).get(3));
    }

    @Test
    public void withoutPersonalizeTheLocationsMethodIsUsed() {
        // These defaults differ from Mecca's, but with personalize left off the tab must ignore
        // them and still show the location's own times.
        PreferencesManager preferences = new PreferencesManager(main);
        preferences.setDefaultOrganizationMethod("5");
        preferences.setDefaultJuristicMethod("1");
        preferences.setDefaultAdjustHighLats("1");
        openPrayerSettings();
        backToTheMainScreen();
        assertEquals(meccaTimes(0), shownTimes(main));
    }

    @Test
    public void offsetStaysWithinAnHourAndCancelSavesNothing() {
        PreferencesManager preferences = new PreferencesManager(main);
        // Starts near the upper end: 59 plus three taps would be 62, so the stored 60 shows that
        // the dialog stops at one hour.
        Intent intent = new Intent(main, OffsetPrayerDialogActivity.class).putExtra("prayerIndex", 0).putExtra("offsetValue", 59);
        OffsetPrayerDialogActivity dialog = Robolectric.buildActivity(OffsetPrayerDialogActivity.class, intent).setup().get();
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.btn_plus).performClick();
        }
        dialog.findViewById(R.id.popup_btn_validate).performClick();
        assertEquals(60, preferences.getOffsetFajr());

        // Reuses the same intent and overwrites both extras. Index 4 is the prayer read back
        // through getOffsetIchae, and -59 minus three taps stops at -60.
        intent.putExtra("prayerIndex", 4).putExtra("offsetValue", -59);
        dialog = Robolectric.buildActivity(OffsetPrayerDialogActivity.class, intent).setup().get();
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.btn_moins).performClick();
        }
        dialog.findViewById(R.id.popup_btn_validate).performClick();
        assertEquals(-60, preferences.getOffsetIchae());

        dialog = Robolectric.buildActivity(OffsetPrayerDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.btn_plus).performClick();
        // Cancel after a change must finish the dialog without writing, so the stored offset stays
        // at -60 rather than -59.
        dialog.findViewById(R.id.popup_btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(-60, preferences.getOffsetIchae());
    }
}
