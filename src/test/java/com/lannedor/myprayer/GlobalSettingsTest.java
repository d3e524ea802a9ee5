/*
 * Robolectric tests for the global settings screen, which is opened from the main screen's
 * settings menu item. The language choice is stored through PreferencesManager, and only screens
 * started afterwards follow it. The date, Hijri date and location on the Prayer tab show the
 * effect in French and in Arabic. Other entries start their own settings screens, an email
 * chooser, the store page or the privacy page. Tests that change the JVM default locale rely on
 * the @After method to put it back.
 */
package com.lannedor.myprayer;

import android.content.Intent;
import android.net.Uri;

import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.settings.PreferencesAlarm;
import com.lannedor.myprayer.settings.PreferencesGlobal;
import com.lannedor.myprayer.settings.PreferencesLocalisation;
import com.lannedor.myprayer.settings.PreferencesPrayerTime;
import com.lannedor.myprayer.settings.PreferencesQuran;
import com.lannedor.myprayer.utils.ArabicUtilities;
import com.lannedor.myprayer.utils.PreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.lannedor.myprayer.PrayerSettingsTest.choose;
import static com.lannedor.myprayer.PrayerSettingsTest.find;
import static com.lannedor.myprayer.PrayerSettingsTest.next;
import static com.lannedor.myprayer.PrayerSettingsTest.tap;
import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {

    /**
     * Captured once when the class loads, before any test changes the default, so restoreLocale
     * always returns to the device's own locale.
     */
    private static final Locale DEVICE_LOCALE = Locale.getDefault();

    /**
     * Reassigned each time the main screen is restarted, because the PreferencesManager and page
     * reads must use the current activity.
     */
    private MainActivity main;

    @After
    public void restoreLocale() {
        Locale.setDefault(DEVICE_LOCALE);
    }

    private PreferencesGlobal openSettings() {
        main = TestSupport.startMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The settings menu item starts the screen, and PrayerSettingsTest.next turns that start
        // into the PreferencesGlobal instance being checked.
        return next(main, PreferencesGlobal.class);
    }

    private static String today(Locale locale) {
        // Uses the same pattern the Prayer tab uses for its date, so only the locale decides the
        // result: for example, the weekday and month come out in French for Locale.FRENCH.
        return new SimpleDateFormat("EEEE dd MMM yyyy", locale).format(new Date());
    }

    @Test
    public void chosenLanguageIsSavedAndFollowedByTheScreensOpenedAfter() {
        PreferencesGlobal settings = openSettings();
        choose(find(settings, R.string.pref_settings_language), "fr");
        assertEquals("fr", new PreferencesManager(main).getDefaultLanguage());
        assertEquals("Français", find(settings, R.string.pref_settings_language).getSummary());
        // The language is read when the screen starts, so the main screen is closed and started
        // again before its texts are compared.
        TestSupport.leaveMainScreen();
        main = TestSupport.startMainScreen();
        assertEquals(today(Locale.FRENCH), text(page(main, 0), R.id.tv_prayer_normal_date));
        assertEquals("Mecca, Arabie Saoudite", text(page(main, 0), R.id.tv_prayer_location));

        // Sets Arabic straight through PreferencesManager, skipping the settings list, to check
        // the same restart path.
        new PreferencesManager(main).setDefaultLanguage("ar");
        TestSupport.leaveMainScreen();
        main = TestSupport.startMainScreen();
        String date = text(page(main, 0), R.id.tv_prayer_normal_date);
        assertEquals(ArabicUtilities.reshape(today(new Locale("ar"))), date);
        // The reshaped date must contain Arabic presentation forms, the U+FE70 to U+FEFF block, so
        // it is shown as joined glyphs rather than as raw letters.
        assertTrue(date, date.chars().anyMatch(c -> c >= 0xFE70 && c <= 0xFEFF));
        String hijri = text(page(main, 0), R.id.tv_prayer_arabic_date);
        // In Arabic, the Hijri date is a two-digit day in Arabic-Indic digits (U+0660 to U+0669),
        // the month name, a four-digit year in the same digits and a trailing space.
        assertTrue(hijri, hijri.matches("[\\u0660-\\u0669]{2} \\D+ [\\u0660-\\u0669]{4} "));
        // In Arabic, the location is given country first and city second, the reverse of the
        // English and French order.
        assertEquals("المملكة العربية السعودية, مكة", text(page(main, 0), R.id.tv_prayer_location));
    }

    @Test
    public void entriesOpenTheirScreens() {
        PreferencesGlobal settings = openSettings();
        // keys and screens are parallel arrays: index i pairs a settings entry with the activity
        // it must start.
        int[] keys = {R.string.pref_settings_prayer, R.string.pref_settings_alarm, R.string.pref_settings_localisation, R.string.pref_settings_quran};
        Class<?>[] screens = {PreferencesPrayerTime.class, PreferencesAlarm.class, PreferencesLocalisation.class, PreferencesQuran.class};
        for (int i = 0; i < keys.length; i++) {
            tap(find(settings, keys[i]));
            // getNextStartedActivity removes the start it returns, so each turn of the loop sees
            // only the activity its own tap started.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void versionContactRateAndPrivacy() {
        PreferencesGlobal settings = openSettings();
        assertEquals("1.0", find(settings, R.string.pref_version_app).getSummary());

        tap(find(settings, R.string.pref_contact_us));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The contact entry starts a chooser that wraps the real email intent in EXTRA_INTENT, so
        // the SEND action and the recipients are read from the wrapped intent.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"contact@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap(find(settings, R.string.pref_rate_app));
        assertEquals(Uri.parse("market://details?id=com.lannedor.myprayer"), shadowOf(settings).getNextStartedActivity().getData());
        tap(find(settings, R.string.pref_policy));
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://example.com/privacy"), privacy.getData());
    }

    @Test
    public void noLanguageFallsBackToTheDevicesOwn() {
        // No language has been stored, so the screen must follow the JVM default. restoreLocale
        // resets that default after the test.
        Locale.setDefault(Locale.FRANCE);
        main = TestSupport.startMainScreen();
        assertEquals(today(Locale.FRANCE), text(page(main, 0), R.id.tv_prayer_normal_date));
        assertEquals("Mecca, Arabie Saoudite", text(page(main, 0), R.id.tv_prayer_location));
    }
}
