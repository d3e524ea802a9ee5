/*
 * Checks the Quran tab and the surah screen: the list of surahs, the verses of a tapped surah,
 * turning a translation on through the settings screens, and the Arabic layout of the list.
 * Preferences are written and read through a PreferencesManager on the application context, which
 * the screens started here also read. read and verses open a SurahActivity directly from a surah
 * number and return its RecyclerView, so each check sees a freshly built screen.
 */
package com.lannedor.myprayer;

import android.content.Intent;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.activities.SurahActivity;
import com.lannedor.myprayer.settings.PreferencesGlobal;
import com.lannedor.myprayer.settings.PreferencesQuran;
import com.lannedor.myprayer.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.lannedor.myprayer.DuasTest.rows;
import static com.lannedor.myprayer.PrayerSettingsTest.choose;
import static com.lannedor.myprayer.PrayerSettingsTest.find;
import static com.lannedor.myprayer.PrayerSettingsTest.next;
import static com.lannedor.myprayer.PrayerSettingsTest.tap;
import static com.lannedor.myprayer.TestSupport.idle;
import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    /**
     * Built on the application context, so the values it reads and writes are the ones the
     * activities started in these tests use.
     */
    private final PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());

    private RecyclerView openTab(MainActivity main) {
        TestSupport.selectTab(main, 5);
        return (RecyclerView) page(main, 5);
    }

    private static RecyclerView read(int surah) {
        // idle() lets the verse loading posted during setup finish before the list is returned.
        SurahActivity activity = Robolectric.buildActivity(SurahActivity.class, new Intent().putExtra("surahNumber", surah)).setup().get();
        idle();
        return verses(activity);
    }

    private static RecyclerView verses(SurahActivity activity) {
        // The surah screen puts its verse list as the only content view, so the first child of the
        // content frame is that list.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View verse(RecyclerView verses, int position) {
        return verses.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theTabListsTheSurahs() {
        RecyclerView list = openTab(TestSupport.startMainScreen());
        // The bundled data holds three surahs, listed in the order of their numbers.
        assertEquals(Arrays.asList("1", "108", "112"), rows(list, R.id.tv_surah_number));
        assertEquals(Arrays.asList("Al-Fatiha", "Al-Kawthar", "Al-Ikhlas"), rows(list, R.id.tv_surah_name));
        assertEquals(Arrays.asList("الفاتحة", "الكوثر", "الإخلاص"), rows(list, R.id.tv_surah_name_ar));
        assertEquals(Arrays.asList("7 verses", "3 verses", "4 verses"), rows(list, R.id.tv_surah_ayat_count));
        assertEquals("The Opening, revealed in Mecca", rows(list, R.id.tv_surah_info).get(0));
    }

    @Test
    public void aTappedSurahShowsItsVersesInArabic() {
        MainActivity main = TestSupport.startMainScreen();
        // Row 1 is Al-Kawthar, and its click starts the surah screen with the intent read back
        // below.
        openTab(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SurahActivity surah = Robolectric.buildActivity(SurahActivity.class, intent).setup().get();
        idle();
        assertEquals("Al-Kawthar", surah.getTitle());
        RecyclerView verses = verses(surah);
        assertEquals(Arrays.asList("1", "2", "3"), rows(verses, R.id.tv_verses_number));
        assertEquals(Arrays.asList("إنا أعطيناك الكوثر", "فصل لربك وانحر", "إن شانئك هو الأبتر"), rows(verses, R.id.tv_verses_arabic));
        // With translation off, the translated line is removed from the layout (GONE), not just
        // hidden.
        assertEquals(View.GONE, verse(verses, 0).findViewById(R.id.tv_verses_translated).getVisibility());
    }

    @Test
    public void settingsTurnOnTheChosenTranslation() {
        MainActivity main = TestSupport.startMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        PreferencesGlobal global = next(main, PreferencesGlobal.class);
        tap(find(global, R.string.pref_settings_quran));
        PreferencesQuran settings = next(global, PreferencesQuran.class);
        Preference translation = find(settings, R.string.pref_settings_quran_translation);
        // Calls the change listener with true rather than setChecked, because the listener is what
        // stores the setting, as the assertion on isQuranTranslation confirms.
        translation.getOnPreferenceChangeListener().onPreferenceChange(translation, true);
        choose(find(settings, R.string.pref_settings_quran_selected_translation), "fr");
        assertEquals("Français", find(settings, R.string.pref_settings_quran_selected_translation).getSummary());
        assertTrue(preferences.isQuranTranslation());
        assertEquals("fr", preferences.getSelectedQuranTranslation());

        // A new surah screen reads the language chosen above, so the first verse of surah 112
        // appears in French.
        RecyclerView verses = read(112);
        assertEquals("Dis : Il est Dieu, l'Unique,", text(verse(verses, 0), R.id.tv_verses_translated));
        // Changing the stored language directly is enough for the next screen built to show
        // English.
        preferences.setSelectedQuranTranslation("en");
        assertEquals("Say: He is God, the One,", text(verse(read(112), 0), R.id.tv_verses_translated));
    }

    @Test
    public void arabicListShowsTheArabicInfoOnly() {
        // Must be stored before the main screen starts, so that the list is built in Arabic.
        preferences.setDefaultLanguage("ar");
        RecyclerView list = openTab(TestSupport.startMainScreen());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("مكية - الفاتحة", text(row, R.id.tv_surah_info));
        // The Latin name is INVISIBLE, so it keeps its space while the combined Arabic info line
        // carries the name.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_surah_name).getVisibility());
    }
}
