/*
 * Robolectric tests for the mosque tab (index 2) and the route map it opens. Before each test, the
 * places server is started from TestSupport, both location permissions are granted, and the shadow
 * LocationManager reports a GPS fix in central Paris. Each test writes its radius through
 * PreferencesManager before opening the tab. The tab then shows either a distance-sorted list or
 * an error message, and tapping a row opens MapMosqueActivity with a driving or walking route.
 * Tests that stop the server rely on the @After method to start it again.
 */
package com.lannedor.myprayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.activities.MapMosqueActivity;
import com.lannedor.myprayer.fragments.MosqueFragment;
import com.lannedor.myprayer.models.Mosque;
import com.lannedor.myprayer.settings.PreferencesLocalisation;
import com.lannedor.myprayer.utils.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.lannedor.myprayer.PrayerSettingsTest.choose;
import static com.lannedor.myprayer.PrayerSettingsTest.find;
import static com.lannedor.myprayer.PrayerSettingsTest.next;
import static com.lannedor.myprayer.SearchLocationTest.rows;
import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.text;
import static com.lannedor.myprayer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MosqueTest {

    /**
     * Built on the application context, so values written here are what the fragment reads when
     * the tab opens afterwards.
     */
    private final PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
    /**
     * Set in deviceInParis. locateAt and the failure test change the reported position and the
     * enabled providers through it.
     */
    private ShadowLocationManager locationManager;
    private MainActivity main;

    @Before
    public void deviceInParis() {
        TestSupport.startPlacesServer();
        // Grants both coarse and fine location, so the fragment can reach its lookup instead of
        // stopping at a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locateAt(48.8566, 2.3522);
    }

    @After
    public void serverBackUp() {
        // failuresShowTheirMessage and aFailedRouteRequestShowsAMessage stop the server, so it is
        // started again for whichever test runs next.
        TestSupport.startPlacesServer();
    }

    private void locateAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Enables the GPS provider and gives it a last known fix. The code under test reads the
        // position from there.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private View openTab() {
        main = TestSupport.startMainScreen();
        TestSupport.selectTab(main, 2);
        View tab = page(main, 2);
        // The spinner stays visible while the lookup runs. Waiting until it is gone means the tab
        // has settled on either the list or an error.
        waitFor(() -> tab.findViewById(R.id.progressBar_mosque).getVisibility() != View.VISIBLE);
        return tab;
    }

    private static ListView list(View tab) {
        return tab.findViewById(R.id.list_view_mosque);
    }

    @Test
    public void listsTheMosquesWithinTheRadiusNearestFirst() {
        View tab = openTab();
        assertEquals(View.VISIBLE, list(tab).getVisibility());
        assertEquals(Arrays.asList("Grande Mosquée de Paris", "Mosquée Omar Ibn El Khattab", "Mosquée Adda'wa"), rows(list(tab), R.id.txt_mosque_name));
        // The distances match the order of the names, rising from 1.64 km to 3.51 km, so the
        // nearest mosque comes first.
        assertEquals(Arrays.asList("1.64 km", "2.32 km", "3.51 km"), rows(list(tab), R.id.txt_mosque_distance));
    }

    @Test
    public void aPageMadeVisibleBeforeItIsAddedLoadsOnceItsViewIsThere() {
        main = TestSupport.startMainScreen();
        MosqueFragment fragment = new MosqueFragment();
        // as the pager does with its current page before the page is added
        fragment.setUserVisibleHint(true);
        // commitNow adds the fragment synchronously, so its view exists before waitFor starts
        // polling the list.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> list(fragment.getView()).getVisibility() == View.VISIBLE);
        assertEquals(3, list(fragment.getView()).getAdapter().getCount());
    }

    @Test
    public void lessThanAMetreApartTheNearestStillComesFirst() {
        ArrayList<Mosque> mosques = new ArrayList<>();
        // The input order is 2.7 then 2.1, a gap below one. Mosque's ordering must still move 2.1
        // to the front.
        for (float distance : new float[]{2.7f, 2.1f}) {
            Mosque mosque = new Mosque();
            mosque.setDistance(distance);
            mosques.add(mosque);
        }
        Collections.sort(mosques);
        assertEquals(2.1f, mosques.get(0).getDistance(), 0);
    }

    @Test
    public void nearerThanAKilometreIsShownInMetres() {
        // A fix about 80 m from a mosque, with a 1000 m radius. The single result is under a
        // kilometre and is expected in metres with two decimals.
        locateAt(48.8425, 2.3560);
        preferences.setDefaultRadiusMosque("1000");
        assertEquals(Arrays.asList("80.87 m"), rows(list(openTab()), R.id.txt_mosque_distance));
    }

    @Test
    public void noneWithinTheRadiusOffersToChangeIt() {
        // From central Paris the nearest mosque is 1.64 km away, so a 1000 m radius finds none and
        // the message reports it as "1 km".
        preferences.setDefaultRadiusMosque("1000");
        View tab = openTab();
        assertEquals("No mosque found within 1 km.", text(tab, R.id.tv_error_mosque));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_error_mosque).getVisibility());

        tab.findViewById(R.id.btn_error_mosque).performClick();
        // peek leaves the start queued for next to consume, while the intent is kept for the
        // receiveResult call further down.
        Intent settingsIntent = shadowOf(main).peekNextStartedActivity();
        PreferencesLocalisation settings = next(main, PreferencesLocalisation.class);
        assertEquals("1 km", find(settings, R.string.pref_settings_localisation_mosque).getSummary());
        choose(find(settings, R.string.pref_settings_localisation_mosque), "5000");
        assertEquals("5 km", find(settings, R.string.pref_settings_localisation_mosque).getSummary());
        assertEquals("5000", preferences.getDefaultRadiusMosque());

        // The result that the localisation screen returns makes the tab search again. With the new
        // 5000 m radius, all three mosques come back.
        shadowOf(main).receiveResult(settingsIntent, android.app.Activity.RESULT_OK, new Intent());
        waitFor(() -> list(tab).getVisibility() == View.VISIBLE);
        assertEquals(3, list(tab).getAdapter().getCount());
    }

    @Test
    public void failuresShowTheirMessage() {
        // A radius of 60000 makes the lookup end in the "service not available" message, not in a
        // list.
        preferences.setDefaultRadiusMosque("60000");
        assertEquals("The service is not available.", text(openTab(), R.id.tv_error_mosque));

        preferences.setDefaultRadiusMosque("5000");
        TestSupport.stopPlacesServer();
        assertEquals("No internet connection.", text(openTab(), R.id.tv_error_mosque));

        // With both the GPS and network providers off, no position can be had, and the tab shows
        // the app's GPS message instead of searching.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(main.getString(R.string.message_gps_localisation), text(openTab(), R.id.tv_error_mosque));
    }

    private MapMosqueActivity openMap() {
        ListView list = list(openTab());
        // Clicks the first row, the nearest mosque, whose name travels to the map screen in the
        // "name" extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Grande Mosquée de Paris", intent.getStringExtra("name"));
        return Robolectric.buildActivity(MapMosqueActivity.class, intent).setup().get();
    }

    private static GoogleMap map(MapMosqueActivity activity) {
        // A one-element array lets the lambda hand the map out. The method returns whatever the
        // callback stored before getMapAsync returned, and otherwise null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_mosque)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static int minutes(MapMosqueActivity activity) {
        // Strips every non-digit from the duration text before parsing: for example, "12 min"
        // gives 12.
        return Integer.parseInt(text(activity.getWindow().getDecorView(), R.id.tv_map_duration).replaceAll("\\D", ""));
    }

    @Test
    public void aTappedMosqueOpensItsRouteByCarOrOnFoot() {
        MapMosqueActivity map = openMap();
        View screen = map.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tv_map_duration).length() > 0);
        assertEquals("Grande Mosquée de Paris", map.getTitle());
        assertTrue(text(screen, R.id.tv_map_distance).matches("Distance: 1\\.\\d km"));
        // The shown route has exactly two markers and a polyline with more than two points, so a
        // real path is drawn, not a straight segment.
        assertEquals(2, map(map).getMarkers().size());
        assertTrue(map(map).getPolylines().get(0).getPoints().size() > 2);
        int driving = minutes(map);

        map.findViewById(R.id.rb_map_walking).performClick();
        // Switching to walking asks for a new route. The driving figure is saved first so the wait
        // ends only when the duration changes, and walking must take longer.
        waitFor(() -> minutes(map) != driving);
        assertTrue(minutes(map) > driving);
    }

    @Test
    public void aFailedRouteRequestShowsAMessage() {
        MapMosqueActivity map = openMap();
        // The driving route has already loaded. Stopping the server afterwards makes only the
        // walking request fail, and the distance field shows the connection message.
        TestSupport.stopPlacesServer();
        map.findViewById(R.id.rb_map_walking).performClick();
        waitFor(() -> text(map.getWindow().getDecorView(), R.id.tv_map_distance).equals("No internet connection."));
    }
}
