/*
 * Lets the user pick a location in two steps, a country list and then a city list, each filled by
 * a background AsyncTask that reads from LocationHelper and narrowed by typing in a search field.
 * onCreate applies the saved language, binds the views, builds the helper, attaches adapters over
 * empty lists and starts loading countries. getSelectedCountry flips the ViewSwitcher to the city
 * page and loads that country's cities, while the GPS button instead loads cities near the device
 * within the selected country. getSelectedCity stores the city and returns RESULT_OK. The tasks
 * share the list fields and selectedCountry, and starting a task first cancels a running one of
 * the same kind.
 */
package com.lannedor.myprayer.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.adapters.CityAdapter;
import com.lannedor.myprayer.adapters.CountryAdapter;
import com.lannedor.myprayer.models.City;
import com.lannedor.myprayer.models.Country;
import com.lannedor.myprayer.utils.GPSTracker;
import com.lannedor.myprayer.utils.PreferencesManager;
import com.lannedor.myprayer.utils.helper.DbHelperPrayer;
import com.lannedor.myprayer.utils.helper.LocationHelper;

import java.util.ArrayList;
import java.util.Locale;

public class SearchLocationActivity extends Activity {

    private static final String screenName = "Search Screen";

    private PreferencesManager preferenceManager;

    private ListView listView_country;
    private ListView listView_city;

    private EditText et_search_country;
    private EditText et_search_city;

    private ProgressBar progressBarCountry;
    private ProgressBar progressBarCity;

    private Button localisationButton;
    private ViewSwitcher viewSwitcher_search;
    private Button cancelButton;
    private Button returnButton;

    private ArrayList<Country> countryArrayList = new ArrayList<>();
    private ArrayList<City> cityArrayList = new ArrayList<>();

    private CountryAdapter countryAdapter;
    private CityAdapter cityAdapter;

    /**
     * Starts as a blank Country so the city tasks' getCountryCode calls have an object before
     * getSelectedCountry replaces it.
     */
    private Country selectedCountry = new Country();

    private LoadAllCountries loadAllCountries;
    private LoadCitiesByGPS loadCitiesByGPS;
    private LoadCities loadCities;

    private LocationHelper locationHelper;

    /**
     * Set only by getLocation: true when the tracker can get a location and the coordinates are
     * not both zero; myLat and myLon hold the last fix.
     */
    private boolean gps = false;
    private double myLat;
    private double myLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferencesManager(getApplicationContext());
        // Runs before setContentView so the inflated layout and every getString call use the
        // chosen language.
        setLocale();
        setContentView(R.layout.activity_search_location_dialog);
        initLayout();
        setTitle(getString(R.string.title_search_country));
        initComponents();
        // If the helper's database cannot be opened, the user gets a toast and the screen closes;
        // the return keeps the list setup and country loading from running with a null helper.
        try {
            locationHelper = new LocationHelper(getApplicationContext());
        } catch (SQLiteException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Adapters are attached over the empty lists first, so the text watchers and buttons find
        // non-null adapters before any task finishes.
        showCountryList();
        showCityList();
        startLoadingCountry(); // load country data

    }

    private void initLayout() {
        listView_country = (ListView) findViewById(R.id.listView_country);
        listView_city = (ListView) findViewById(R.id.listView_city);
        et_search_country = (EditText) findViewById(R.id.et_search_country);
        et_search_city = (EditText) findViewById(R.id.et_search_city);
        localisationButton = (Button) findViewById(R.id.btn_localisation);
        viewSwitcher_search = (ViewSwitcher) findViewById(R.id.viewSwitcher_search);
        progressBarCountry = (ProgressBar) findViewById(R.id.progressBar_search_country);
        progressBarCity = (ProgressBar) findViewById(R.id.progressBar_search_city);
        returnButton = (Button) findViewById(R.id.btn_return_search);
        cancelButton = (Button) findViewById(R.id.btn_cancel_search);
    }

    private void initComponents() {

        // Row clicks do nothing here; the public getSelectedCountry and getSelectedCity methods
        // are what change the screen's state.
        listView_country.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView_city.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Undoes getSelectedCountry: back to the country page and title, city data and filter
        // cleared, and both city tasks cancelled so a pending result is not shown after leaving
        // the page.
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnButton.setVisibility(View.INVISIBLE);
                setTitle(getString(R.string.title_search_country));
                viewSwitcher_search.showPrevious();

                if (cityAdapter != null) {
                    cityAdapter.resetData();
                    cityAdapter.notifyDataSetChanged();
                }
                // Setting empty text fires the city TextWatcher, which resets the adapter and
                // filters it with an empty string.
                et_search_city.setText("");
                cityArrayList.clear();
                cancelLoadingCity();
                cancelLoadingCityGps();
            }
        });

        localisationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Must run before the check, because it sets gps, myLat and myLon, which the check
                // and LoadCitiesByGPS read.
                getLocation();
                // check if GPS enabled
                if (gps) {
                    // Empties the current list object and notifies the adapter so old rows vanish;
                    // the task then assigns a new list and builds a new adapter.
                    cityArrayList.clear();
                    if (cityAdapter != null) {
                        cityAdapter.notifyDataSetChanged();
                    }
                    startLoadingCityGps();
                } else {
                    // can't get location
                    Toast.makeText(getApplicationContext(), getString(R.string.message_gps_localisation), Toast.LENGTH_LONG).show();
                }
            }
        });

        et_search_country.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased with the device locale before filtering, e.g. typing "FRA" filters
                // with "fra"; resetData runs first on each keystroke.
                String text = s.toString().toLowerCase(Locale.getDefault());
                if (countryAdapter != null) {
                    countryAdapter.resetData();
                    countryAdapter.getFilter().filter(text);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        et_search_city.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().toLowerCase(Locale.getDefault());
                if (cityAdapter != null) {
                    cityAdapter.resetData();
                    cityAdapter.getFilter().filter(text);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Stores the country before startLoadingCity, since LoadCities reads selectedCountry's code in
     * doInBackground; then shows the city page and the return button.
     */
    public void getSelectedCountry(Country country) {
        selectedCountry = country;
        setTitle(getString(R.string.title_search_city));
        viewSwitcher_search.showNext();
        returnButton.setVisibility(View.VISIBLE);
        startLoadingCity();
    }

    /**
     * Saves the city through DbHelperPrayer, sets an empty RESULT_OK intent, clears the first-time
     * and custom prayer settings flags, then closes.
     */
    public void getSelectedCity(City city) {
        DbHelperPrayer dbHelper = new DbHelperPrayer(getApplicationContext());
        dbHelper.addLocation(city);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        preferenceManager.setFirstTime(false);
        preferenceManager.setCustomPrayerSettings(false);
        finish();
    }

    /**
     * Cancels only a task that exists and has not finished; cancel(true) may interrupt its worker
     * thread, and a cancelled AsyncTask does not run onPostExecute.
     */
    private void cancelLoadingCountry() {
        if (loadAllCountries != null && loadAllCountries.getStatus() != AsyncTask.Status.FINISHED) {
            loadAllCountries.cancel(true);
        }
    }

    /**
     * Each load uses a new instance because an AsyncTask can be executed only once; cancelling
     * first keeps two country loads from racing to assign countryArrayList.
     */
    private void startLoadingCountry() {
        cancelLoadingCountry();
        loadAllCountries = new LoadAllCountries();
        loadAllCountries.execute();
    }

    private void cancelLoadingCityGps() {

        if (loadCitiesByGPS != null && loadCitiesByGPS.getStatus() != AsyncTask.Status.FINISHED) {
            loadCitiesByGPS.cancel(true);
        }
    }

    private void startLoadingCityGps() {
        cancelLoadingCityGps();
        loadCitiesByGPS = new LoadCitiesByGPS();
        loadCitiesByGPS.execute();
    }

    private void cancelLoadingCity() {

        if (loadCities != null && loadCities.getStatus() != AsyncTask.Status.FINISHED) {
            loadCities.cancel(true);
        }

    }

    private void startLoadingCity() {
        cancelLoadingCity();
        loadCities = new LoadCities();
        loadCities.execute();
    }

    /**
     * Builds a fresh adapter over whatever list countryArrayList refers to at the moment: the
     * empty list at start, the loaded one after LoadAllCountries.
     */
    private void showCountryList() {
        countryAdapter = new CountryAdapter(this, countryArrayList);
        listView_country.setAdapter(countryAdapter);
    }

    /**
     * Same as showCountryList for cityArrayList; the tasks call it after replacing the field, so
     * the adapter never wraps a list still being built.
     */
    private void showCityList() {
        cityAdapter = new CityAdapter(this, cityArrayList);
        listView_city.setAdapter(cityAdapter);
    }

    /**
     * While it runs, the city search field and GPS button are disabled so no new filter or GPS
     * load starts; both are re-enabled and the adapter rebuilt once the results arrive.
     */
    class LoadCitiesByGPS extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarCity.setVisibility(View.VISIBLE);
            et_search_city.setEnabled(false);
            localisationButton.setEnabled(false);

        }

        @Override
        protected String doInBackground(String... param) {
            // Runs off the UI thread and only replaces the field; the view is updated on the UI
            // thread in onPostExecute through showCityList.
            cityArrayList = locationHelper.findCityGps(myLat, myLon, selectedCountry.getCountryCode());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            et_search_city.setEnabled(true);
            localisationButton.setEnabled(true);
            showCityList();
            progressBarCity.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every city of selectedCountry, with the same disable, load and rebuild steps as
     * LoadCitiesByGPS.
     */
    class LoadCities extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarCity.setVisibility(View.VISIBLE);
            et_search_city.setEnabled(false);
            localisationButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... param) {
            cityArrayList = locationHelper.findCityByCountry(selectedCountry.getCountryCode());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            localisationButton.setEnabled(true);
            et_search_city.setEnabled(true);
            showCityList();
            progressBarCity.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the full country list at start; only the country search field is disabled meanwhile,
     * since the GPS button belongs to the city step.
     */
    class LoadAllCountries extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarCountry.setVisibility(View.VISIBLE);
            et_search_country.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... param) {
            countryArrayList = locationHelper.getAllCountry();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            et_search_country.setEnabled(true);
            showCountryList();
            progressBarCountry.setVisibility(View.GONE);
        }
    }

    /**
     * A fix at exactly 0.0, 0.0 counts as no location, so gps stays false and the button shows the
     * GPS message instead of starting a load.
     */
    private void getLocation() {
        GPSTracker gpsTracker = new GPSTracker(getApplicationContext());

        // check if GPS enabled
        if (gpsTracker.canGetLocation()) {
            myLat = gpsTracker.getLatitude();
            myLon = gpsTracker.getLongitude();
            gps = !(myLat == 0 && myLon == 0);
        } else {
            // can't get location
            // GPS or Network is not enabled
            gps = false;
        }
    }

    /**
     * An empty saved language falls back to Locale.getDefault(); otherwise a code such as "fr"
     * becomes new Locale("fr") and is written into the resources' configuration.
     */
    private void setLocale() {
        String lang = preferenceManager.getDefaultLanguage();
        if (!lang.isEmpty()) {
            Locale newLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = newLocale;
            res.updateConfiguration(conf, dm);
        } else {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.getDefault();
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Cancels all three tasks so none calls onPostExecute against the views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadingCityGps();
        cancelLoadingCity();
        cancelLoadingCountry();

    }
}
