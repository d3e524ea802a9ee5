/*
 * Checks the location search screen: the country list and its filter, the city list and its
 * filter, picking a city that the prayer tab then uses, the locate button, a database that fails
 * to open, cancel, Arabic names, and the 15 km radius of findCityGps. Each test starts the main
 * screen in UTC, opens the search from its menu and keeps the intent so that a result can be sent
 * back. Filtering is applied after a delay, so waitFor polls the list's count before any row is
 * read.
 */
package com.lannedor.myprayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.batoulapps.adhan.CalculationParameters;
import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.dialogs.SearchLocationActivity;
import com.lannedor.myprayer.models.City;
import com.lannedor.myprayer.utils.PreferencesManager;
import com.lannedor.myprayer.utils.helper.DbHelperPrayer;
import com.lannedor.myprayer.utils.helper.LocationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.lannedor.myprayer.TestSupport.idle;
import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.text;
import static com.lannedor.myprayer.TestSupport.waitFor;
import static com.lannedor.myprayer.utils.PrayTimeTest.minutes;
import static com.lannedor.myprayer.utils.PrayTimeTest.reference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationTest {

    /**
     * Saved before any test sets UTC and put back in restoreClock.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    private MainActivity main;
    private Intent searchIntent;
    private SearchLocationActivity search;

    @Before
    public void openTheSearchFromThePrayerTab() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        main = TestSupport.startMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_search);
        // Kept so that tests can rebuild the search with other settings, or answer the main screen
        // with a result.
        searchIntent = shadowOf(main).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().get();
        idle();
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    private ListView list(int id) {
        return search.findViewById(id);
    }

    /**
     * Builds every row through the adapter rather than reading laid-out children, so rows outside
     * the visible area are counted as well.
     */
    static List<String> rows(ListView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return names;
    }

    private void tapRow(ListView list, String name, int textId) {
        int position = rows(list, textId).indexOf(name);
        // The click goes to a freshly built row view, which carries the adapter's click handler.
        // idle() lets the screen act on it.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) search.findViewById(id)).setText(text);
    }

    private void openFrance() {
        type(R.id.et_search_country, "fra");
        // The country filter runs after a delay, so the test waits until only one country is left
        // before tapping it.
        waitFor(() -> list(R.id.listView_country).getAdapter().getCount() == 1);
        tapRow(list(R.id.listView_country), "France", R.id.tv_country_name);
    }

    @Test
    public void listsTheCountriesByName() {
        // Countries are sorted by name.
        assertEquals(Arrays.asList("Egypt", "France", "Iran", "Morocco", "Pakistan", "Saudi Arabia", "United Kingdom", "United States"),
                rows(list(R.id.listView_country), R.id.tv_country_name));
    }

    @Test
    public void listsTheCountriesInTheAppsLanguage() {
        new PreferencesManager(main).setDefaultLanguage("fr");
        // The language is read when the screen is built, so the search is rebuilt after the
        // change.
        search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().get();
        idle();
        List<String> names = rows(list(R.id.listView_country), R.id.tv_country_name);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Arabie Saoudite", "Égypte", "Royaume-Uni", "États-Unis")));
    }

    @Test
    public void filtersCountriesThenCitiesAndReturns() {
        openFrance();
        assertEquals(search.getString(R.string.title_search_city), search.getTitle());
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_return_search).getVisibility());
        assertEquals(1, ((ViewSwitcher) search.findViewById(R.id.viewSwitcher_search)).getDisplayedChild());
        // Cities come in the stored order, not alphabetical: Paris comes before Lyon.
        assertEquals(Arrays.asList("Paris", "Saint-Denis", "Lyon", "Marseille", "Toulouse"), rows(list(R.id.listView_city), R.id.tv_city_name));

        type(R.id.et_search_city, "ar");
        // The city filter matches "ar" inside a name, which keeps Paris and Marseille and drops
        // Saint-Denis, Lyon and Toulouse.
        waitFor(() -> list(R.id.listView_city).getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Paris", "Marseille"), rows(list(R.id.listView_city), R.id.tv_city_name));

        search.findViewById(R.id.btn_return_search).performClick();
        assertEquals(search.getString(R.string.title_search_country), search.getTitle());
        assertEquals(0, ((ViewSwitcher) search.findViewById(R.id.viewSwitcher_search)).getDisplayedChild());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.btn_return_search).getVisibility());
    }

    @Test
    public void choosingACityStoresItAndThePrayerTabFollows() {
        openFrance();
        tapRow(list(R.id.listView_city), "Paris", R.id.tv_city_name);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Choosing a city writes it to the prayer database right away, before the main screen gets
        // the result.
        assertEquals("Paris", new DbHelperPrayer(main).getLocationBD().getName());

        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("Paris, France", text(page(main, 0), R.id.tv_prayer_location));
        // France's method is the Muslim World League: Fajr 18, Isha 17 degrees
        List<String> expected = reference(new CalculationParameters(18.0, 17.0), Calendar.getInstance(), 48.85341, 2.3488, "GMT+1");
        List<String> shown = PrayerScreenTest.shownTimes(main);
        for (int i = 0; i < 5; i++) {
            if (shown.get(i).equals("--:--")) {
                // near midsummer the sun does not go 18 degrees down in Paris: no Fajr without a
                // high-latitude rule, which the reference always applies
                continue;
            }
            // Maps each of the five shown times onto the reference list. For example, shown index
            // 1 is compared with reference index 2. A gap of up to 2 minutes is allowed.
            int reference = minutes(expected.get(new int[]{0, 2, 3, 4, 5}[i]));
            assertTrue(shown + " against " + expected, Math.abs(reference - minutes(shown.get(i))) <= 2);
        }
        // After choosing a city, the main screen also shows a dialog.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void locateButtonListsTheCitiesNearTheDevice() {
        // Without these permissions the locate button cannot read the last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        Location nearLyon = new Location(LocationManager.GPS_PROVIDER);
        nearLyon.setLatitude(45.76);
        nearLyon.setLongitude(4.84);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix lies about 0.2 km from Lyon, so only Lyon falls within the search radius.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, nearLyon);
        openFrance();

        search.findViewById(R.id.btn_localisation).performClick();
        idle();
        assertEquals(Arrays.asList("Lyon"), rows(list(R.id.listView_city), R.id.tv_city_name));

        // With both providers off, the button shows its GPS message instead of a list.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        search.findViewById(R.id.btn_localisation).performClick();
        assertEquals(search.getString(R.string.message_gps_localisation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDatabaseThatCannotOpenEndsTheSearchWithAMessage() {
        java.io.File database = search.getDatabasePath("Locations.db");
        // Replaces the database file with a directory so that opening it fails. Both steps must
        // succeed, or the test would prove nothing.
        assertTrue(database.delete() && database.mkdir());
        search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().get();
        idle();
        assertTrue(search.isFinishing());
        // A failed open finishes the search and shows the generic error message rather than an
        // empty list.
        assertEquals(search.getString(R.string.message_error_unknown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelChangesNothing() {
        search.findViewById(R.id.btn_cancel_search).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        // Mecca is the location stored from the start, and cancel leaves it as it was.
        assertEquals("Mecca", new DbHelperPrayer(main).getLocationBD().getName());
    }

    @Test
    public void arabicNamesFallBackToThePlainOnes() {
        new PreferencesManager(main).setDefaultLanguage("ar");
        search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().get();
        idle();
        type(R.id.et_search_country, "فرن");
        waitFor(() -> list(R.id.listView_country).getAdapter().getCount() == 1);
        tapRow(list(R.id.listView_country), "فرنسا", R.id.tv_country_name);
        // Saint-Denis and Toulouse have no Arabic name
        assertEquals(Arrays.asList("باريس", "Saint-Denis", "ليون", "مرسيليا", "Toulouse"), rows(list(R.id.listView_city), R.id.tv_city_name));
        // A Latin search still finds a city whose shown name is the plain one.
        type(R.id.et_search_city, "saint");
        waitFor(() -> list(R.id.listView_city).getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Saint-Denis"), rows(list(R.id.listView_city), R.id.tv_city_name));
    }

    @Test
    public void gpsSearchKeepsCitiesWithinFifteenKilometres() {
        LocationHelper helper = new LocationHelper(main);
        // Toulouse lies at 43.60426 N: 0.1259 degrees of latitude are 14 km, 0.1439 are 16 km
        List<City> near = helper.findCityGps(43.60426 + 0.1259, 1.44367, "FR");
        assertEquals(1, near.size());
        assertEquals("Toulouse", near.get(0).getName());
        assertTrue(helper.findCityGps(43.60426 + 0.1439, 1.44367, "FR").isEmpty());
    }
}
