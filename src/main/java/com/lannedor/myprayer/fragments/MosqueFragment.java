/*
 * Finds places near the device through a web service and lists them, sorted by Mosque's natural
 * ordering. A fetch starts when the page first becomes visible, when the floating button is
 * pressed, after returning from the radius settings, or once location permission is granted.
 * getMosqueByGPS checks permission and reads a GPS fix, and loadMosqueRequest builds the URL from
 * the saved radius and language and queues a tagged Volley request that onDestroy can cancel. The
 * response refills the shared list behind the adapter and switches between list, progress and
 * error views. Tapping a row stores it and opens the map activity, after an interstitial ad if one
 * is loaded.
 */
package com.lannedor.myprayer.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lannedor.myprayer.AppController;
import com.lannedor.myprayer.R;
import com.lannedor.myprayer.activities.MapMosqueActivity;
import com.lannedor.myprayer.adapters.MosqueAdapter;
import com.lannedor.myprayer.models.Mosque;
import com.lannedor.myprayer.settings.PreferencesLocalisation;
import com.lannedor.myprayer.utils.Functions;
import com.lannedor.myprayer.utils.GPSTracker;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

public class MosqueFragment extends Fragment {

    private static final String screenName = "Mosque Screen";

    /**
     * isFirstTime turns false only after an OK response, so each time the page becomes visible it
     * retries until a list has loaded once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG + "isVisibleToUser", isVisibleToUser + "");
        // Before its view exists, onActivityCreated does the fetch for a visible page
        if (isVisibleToUser && isFirstTime && getView() != null)

            getMosqueByGPS();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that was already marked visible before its view existed, when
        // setUserVisibleHint skipped the fetch.
        if (getUserVisibleHint() && isFirstTime)
            getMosqueByGPS();
    }


    private PreferencesManager preferencesManager;
    final String TAG = MosqueFragment.class.getSimpleName();

    private FloatingActionButton fab;
    private ListView listView;
    private TextView errorTextView;
    private Button changeRadiusButton;
    private ProgressBar mosqueProgressBar;

    private Functions functions= new Functions();

    /**
     * Matched against the request code in onRequestPermissionsResult to resume the fetch.
     */
    private static final int REQUEST_LOCATION = 0;

    /**
     * The same tag is used to queue the request and to cancel it in onDestroy.
     */
    String tag_json_load_mosque = "tag_json_load_mosque";

    private MosqueAdapter mosqueAdapter;
    /**
     * Cleared and refilled in place, never reassigned, with notifyDataSetChanged after each
     * change, because the adapter is built on this list.
     */
    private ArrayList<Mosque> mosqueArrayList = new ArrayList<>();

    /**
     * Set in initLayout after the locale update; the response handlers take their error strings
     * from it.
     */
    private Resources resources;

    /**
     * True only when the tracker could give a position other than exactly (0, 0).
     */
    private boolean gps = false;
    private double myLat;
    private double myLon;

    private Boolean isFirstTime = true;

    InterstitialAd mInterstitialAd;
    /**
     * Replaced on each row tap and read when the map opens, which can happen later, once the ad
     * closes.
     */
    Mosque selectedMosque = new Mosque();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen, where the radius may have changed, always refetches,
        // whatever resultCode is.
        if (requestCode == GlobalVariables.request_code_mosque) {
            getMosqueByGPS();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferencesManager = new PreferencesManager(getActivity());
    }

    public MosqueFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Mosque fragment", "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_mosque, container, false);
        initLayout(rootView);

        mosqueAdapter = new MosqueAdapter(getActivity(), mosqueArrayList);
        listView.setAdapter(mosqueAdapter);


    // Prepare the Interstitial Ad Activity
 mInterstitialAd = new InterstitialAd(getActivity());

        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(GlobalVariables.interstitialAd_unit_id);

        // When the ad is dismissed, the next ad starts loading and the map opens for the row
        // stored before the ad was shown.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                openMapActivity();

            }
        });

        // Begin loading your interstitial.
        requestNewInterstitial();

        return rootView;
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(GlobalVariables.debug_phone)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Sends both the chosen place and the user's position from the latest getLocation call.
     */
    private void openMapActivity() {
        Intent mapIntent = new Intent(getActivity(), MapMosqueActivity.class);
        mapIntent.putExtra(GlobalVariables.keyLat, selectedMosque.getLatitude());
        mapIntent.putExtra(GlobalVariables.keyLng, selectedMosque.getLongitude());
        mapIntent.putExtra(GlobalVariables.keyName, selectedMosque.getName());
        mapIntent.putExtra(GlobalVariables.keyLatitude, myLat);
        mapIntent.putExtra(GlobalVariables.keyLongitude, myLon);
        startActivity(mapIntent);
    }

    /**
     * The radius button stays hidden here, because without a fix a larger radius would not help.
     */
    private void showErrorGpsLayout() {
        errorTextView.setVisibility(View.VISIBLE);
        changeRadiusButton.setVisibility(View.INVISIBLE);
        mosqueProgressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    public void initAction() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMosqueByGPS();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedMosque = mosqueArrayList.get(position);
                // With no ad loaded yet, the map opens right away instead of waiting for
                // onAdClosed.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    openMapActivity();
                }


            }
        });
        changeRadiusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startMosqueSetting = new Intent(getActivity(), PreferencesLocalisation.class);
                // The result comes back to onActivityResult, which fetches again with the new
                // radius.
                startActivityForResult(startMosqueSetting, GlobalVariables.request_code_mosque);
            }
        });
    }

    public void initComponents(View rootview) {
        listView =(ListView) rootview.findViewById(R.id.list_view_mosque);
        fab = (FloatingActionButton) rootview.findViewById(R.id.fab_mosque);
        mosqueProgressBar =(ProgressBar) rootview.findViewById(R.id.progressBar_mosque);
        errorTextView = (TextView) rootview.findViewById(R.id.tv_error_mosque);
        changeRadiusButton = (Button) rootview.findViewById(R.id.btn_error_mosque);
        // Must run after the views are found, since it attaches listeners to them.
        initAction();

    }




    /**
     * The locale is updated before the views are found, and this is also where the resources field
     * used for later error text is set.
     */
    public void initLayout(View rootview) {
        String languageToLoad = preferencesManager.getDefaultLanguage(); // your language
        if (!languageToLoad.isEmpty()) {
            Locale locale = new Locale(languageToLoad);
            resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.locale = locale;
            resources.updateConfiguration(conf, dm);
        } else {
            resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.locale = Locale.getDefault();
            resources.updateConfiguration(conf, dm);
        }
        initComponents(rootview);
    }


    private void getLocation() {
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        if (gpsTracker.canGetLocation()) {
            myLat = gpsTracker.getLatitude();
            myLon = gpsTracker.getLongitude();
            // A reading of exactly (0, 0) is treated as no fix.
            gps = !(myLat == 0 && myLon == 0);
        } else {
            gps = false;
        }
    }

    /**
     * Appends the parameters with "&"; for example lat 48.85, lon 2.35, radius 5000 and "fr" add
     * "&location=48.85,2.35&radius=5000&language=fr" to url_mosque.
     */
    public String getLienPlace(double lat, double lon, int radius, String language) {
        return GlobalVariables.url_mosque
                + "&location=" + lat + "," + lon + "&radius=" + radius + "&language="
                + language;
    }

    private void loadMosqueRequest() {
        // Only the progress bar is shown while the request is pending.
        mosqueProgressBar.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.INVISIBLE);
        changeRadiusButton.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        // An empty saved language falls back to the device's language code.
        String code_language = preferencesManager.getDefaultLanguage();
        if (code_language.isEmpty()) {
            code_language = Locale.getDefault().getLanguage();
        }

        // The radius is saved as a string in meters; a value that is not a number makes parseInt
        // throw NumberFormatException.
        int rayon = Integer.parseInt(preferencesManager.getDefaultRadiusMosque());
        String urlMosque = getLienPlace(myLat, myLon, rayon, code_language);
        Log.e("urlMosque", urlMosque);
        // Volley's json object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlMosque, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("loadMosqueRequest", response.toString());
                try {
                    // The status field chooses the branch; if it is missing, getString throws
                    // JSONException, which is handled below.
                    String status = response.getString(GlobalVariables.keyStatus);
                    switch (status) {
                        case "OK": {
                            JSONObject objetMosque;
                            Mosque mosque;
                            // Cleared before filling so that repeated fetches do not pile up
                            // entries.
                            mosqueArrayList.clear();
                            JSONArray arrayMosque = response.getJSONArray(GlobalVariables.keyResults);
                            for (int i = 0; i < arrayMosque.length(); i++) {
                                objetMosque = arrayMosque.getJSONObject(i);
                                mosque = new Mosque();
                                mosque.setId(objetMosque.getString(GlobalVariables.keyId));
                                mosque.setName(objetMosque.getString(GlobalVariables.keyName));
                                mosque.setVicinity(objetMosque.getString(GlobalVariables.keyVicinity));

                                // The coordinates are read from the location object nested inside
                                // the geometry object.
                                double latitude = objetMosque.getJSONObject(GlobalVariables.keyGeometry).getJSONObject(GlobalVariables.keylocation).getDouble(GlobalVariables.keyLat);
                                mosque.setLatitude(latitude);

                                double longitude = objetMosque.getJSONObject(GlobalVariables.keyGeometry).getJSONObject(GlobalVariables.keylocation).getDouble(GlobalVariables.keyLng);
                                mosque.setLongitude(longitude);
                                float[] results = {0f};
                                // distanceBetween writes the distance in meters into results[0]; a
                                // one-element array is enough because only that value is used.
                                Location.distanceBetween(myLat, myLon, latitude, longitude, results);
                                mosque.setDistance(results[0]);
                                mosqueArrayList.add(mosque);
                            }


                            Collections.sort(mosqueArrayList);

                            // The only place the first-load flag is cleared, so visibility changes
                            // stop refetching only after a successful list.
                            isFirstTime = false;
                            errorTextView.setVisibility(View.INVISIBLE);
                            changeRadiusButton.setVisibility(View.INVISIBLE);
                            mosqueAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "ZERO_RESULTS":
                            mosqueArrayList.clear();
                            mosqueAdapter.notifyDataSetChanged();
                            // The radius in meters is shown in kilometers using integer division:
                            // 5000 gives 5 and 2500 gives 2.
                            errorTextView.setText(resources.getString(R.string.message_mosque_not_found, (Integer.valueOf(preferencesManager.getDefaultRadiusMosque()) / 1000)));
                            errorTextView.setVisibility(View.VISIBLE);
                            changeRadiusButton.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                            break;
                        // Any other status gets the generic service message, and the radius button
                        // stays hidden.
                        default:
                            mosqueArrayList.clear();
                            mosqueAdapter.notifyDataSetChanged();
                            errorTextView.setText(resources.getString(R.string.message_service_not_found));
                            errorTextView.setVisibility(View.VISIBLE);
                            changeRadiusButton.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed response shows the same message as an unknown status.
                    errorTextView.setText(resources.getString(R.string.message_service_not_found));
                    errorTextView.setVisibility(View.VISIBLE);
                    changeRadiusButton.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }

                // Reached after every branch and after a JSON error, so the spinner never stays up
                // once a response arrives.
                mosqueProgressBar.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("loadMosqueRequest", "Error: " + error.getMessage());
                // The text for the Volley error comes from the Functions helper.
                errorTextView.setText(functions.getErrorRequest(error, getActivity()));
                errorTextView.setVisibility(View.VISIBLE);
                mosqueArrayList.clear();
                mosqueAdapter.notifyDataSetChanged();
                mosqueProgressBar.setVisibility(View.INVISIBLE);
                changeRadiusButton.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_load_mosque);
    }

    private void getMosqueByGPS() {
        // Without permission, a request is started and nothing is fetched now;
        // onRequestPermissionsResult calls back in here once permission is granted.
        if (mayRequestLocation()) {
            getLocation();
            if (gps) {
                loadMosqueRequest();
            } else {
                errorTextView.setText(getString(R.string.message_gps_localisation));
                showErrorGpsLayout();
            }
        }
    }

    private boolean mayRequestLocation() {
        // Below Android M, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (getActivity().checkSelfPermission(ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.e("checkSelfPermission", "true");
            return true;
        }
        // After an earlier denial, an indefinite snackbar anchored to the list explains the need,
        // and the request is made only when OK is tapped.
        if (shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION)) {
            Log.e("should Show Permission", "if");
            Snackbar.make(listView, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.M)
                public void onClick(View v) {
                    requestPermissions(new String[]{ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                }
            }).show();
        } else {
            Log.e("should Show Permission", "else");
            requestPermissions(new String[]{ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
        // Returns false in both request paths; the caller waits for the permission result.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            Log.e("on Permissions Result", "if");
            // Only a granted single-permission result refetches; a denial leaves the screen as it
            // is.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("on Permissions Result", "granted");
                getMosqueByGPS();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps a pending response from reaching views of a destroyed fragment.
        AppController.getInstance().getRequestQueue().cancelAll(tag_json_load_mosque);

    }
}
