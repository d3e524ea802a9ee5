package com.lannedor.myprayer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lannedor.myprayer.AppController;
import com.lannedor.myprayer.R;
import com.lannedor.myprayer.models.RouteMap;
import com.lannedor.myprayer.utils.Functions;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.RouteDirection;

import org.json.JSONObject;

/**
 * The route from the user to a mosque: both places on the map, the route line, its distance and
 * duration, driving or walking.
 */
public class MapMosqueActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String tag_json_route = "tag_json_route";

    private GoogleMap map;
    private LatLng mosquePosition, userPosition;
    private String mosqueName;
    private TextView distanceTextView, durationTextView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_mosque);

        mosquePosition = new LatLng(getIntent().getDoubleExtra(GlobalVariables.keyLat, 0), getIntent().getDoubleExtra(GlobalVariables.keyLng, 0));
        userPosition = new LatLng(getIntent().getDoubleExtra(GlobalVariables.keyLatitude, 0), getIntent().getDoubleExtra(GlobalVariables.keyLongitude, 0));
        mosqueName = getIntent().getStringExtra(GlobalVariables.keyName);
        setTitle(mosqueName);

        distanceTextView = (TextView) findViewById(R.id.tv_map_distance);
        durationTextView = (TextView) findViewById(R.id.tv_map_duration);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_map);

        ((RadioGroup) findViewById(R.id.rg_map_mode)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                loadRoute(checkedId == R.id.rb_map_walking ? RouteDirection.MODE_WALKING : RouteDirection.MODE_DRIVING);
            }
        });

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_mosque)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        showPlaces();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(userPosition, 14));
        loadRoute(RouteDirection.MODE_DRIVING);
    }

    private void showPlaces() {
        map.addMarker(new MarkerOptions().position(mosquePosition).title(mosqueName));
        map.addMarker(new MarkerOptions().position(userPosition).title(getString(R.string.title_my_position)));
    }

    private void loadRoute(String mode) {
        progressBar.setVisibility(View.VISIBLE);
        String url = GlobalVariables.url_direction
                + "&origin=" + userPosition.latitude + "," + userPosition.longitude
                + "&destination=" + mosquePosition.latitude + "," + mosquePosition.longitude
                + "&mode=" + mode;

        JsonObjectRequest routeRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.INVISIBLE);
                RouteMap route = new RouteDirection().getRouteMap(response);
                if (route == null || route.getDirection() == null) {
                    distanceTextView.setText(getString(R.string.message_route_not_found));
                    durationTextView.setText("");
                    return;
                }
                distanceTextView.setText(getString(R.string.title_map_distance, route.getDistance()));
                durationTextView.setText(getString(R.string.title_map_duration, route.getDuration()));
                map.clear();
                showPlaces();
                map.addPolyline(new PolylineOptions().addAll(route.getDirection()).width(8).color(getResources().getColor(R.color.colorPrimary)));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                distanceTextView.setText(new Functions().getErrorRequest(error, MapMosqueActivity.this));
                durationTextView.setText("");
            }
        });

        AppController.getInstance().addToRequestQueue(routeRequest, tag_json_route);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().getRequestQueue().cancelAll(tag_json_route);
    }
}
