/*
 * Shows a compass image whose arrow points from the stored city toward fixed target coordinates,
 * and turns the whole image against the device heading. onCreate gets the preferences and the
 * sensor service, and onCreateView applies the language and binds the views. Once the view exists
 * and the page is visible, getLocation reads the city from the database, fills the labels and
 * draws the arrow through getBearing and combineImages. The sensor listener is registered in
 * onResume and removed in onPause. Each reading animates the image from the angle kept in
 * currentDegree to the new one.
 */
package com.lannedor.myprayer.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.models.City;
import com.lannedor.myprayer.utils.PreferencesManager;
import com.lannedor.myprayer.utils.helper.DbHelperPrayer;

import java.util.Locale;

public class QiblaFragment extends Fragment implements SensorEventListener {

    /**
     * Target latitude and longitude in degrees, used as the end point of the bearing computed in
     * setCompass.
     */
    public static final double qiblaLat = 21.42251;
    public static final double qiblaLong = 39.82621;
    // record the compass picture angle turned
    private float currentDegree;
    // device sensor manager
    private SensorManager mSensorManager;
    private ImageView imageViewQibla;
    private TextView txt_city, txt_country;
    /**
     * Last composed image of the compass with the rotated arrow, replaced on each setCompass call.
     */
    Bitmap bitmapFinal;

    private PreferencesManager preferencesManager;
    private static final String screenName = "Qibla Screen";

    public QiblaFragment() {
        currentDegree = 0f;
    }

    /**
     * Gives the initial great-circle bearing from the start point to the target, in degrees
     * clockwise from north and within -180 to 180. The constant converts degrees to radians.
     * Example: from (0, 0) to (0, 90), longDiff is pi/2, y is 1 and x is 0, so atan2 gives 90, due
     * east.
     */
    private static double getBearing(double startLat, double startLong, double lat, double lng) {
        double longDiff = lng * 0.0174532925199433 - startLong * 0.0174532925199433;
        double y = Math.sin(longDiff) * Math.cos( lat * 0.0174532925199433 );
        double x = Math.cos( startLat * 0.0174532925199433 ) * Math.sin( lat * 0.0174532925199433 ) - Math.sin( startLat * 0.0174532925199433 ) * Math.cos( lat * 0.0174532925199433 ) * Math.cos(longDiff);
        return Math.atan2(y, x) * 180.0 / Math.PI;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before its view exists, onActivityCreated shows the place for a visible page
        if(isVisibleToUser && getView() != null){
            getLocation();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the visible page loads the place here, because the views bound in onCreateView
        // already exist at this point; hidden pages load it later through setUserVisibleHint.
        if(getUserVisibleHint()){
            getLocation();
        }
    }

    /**
     * mSensorManager is set in onCreate, which runs before this; with the unregister in onPause,
     * readings arrive only while the fragment is resumed.
     */
    public void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void onCreate(Bundle savedInstancesState){
        super.onCreate(savedInstancesState);
        preferencesManager=new PreferencesManager(getActivity());
        mSensorManager = (SensorManager) getActivity().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(
                R.layout.fragment_qibla, container, false);

        // setLocale reads preferencesManager from onCreate and changes the shared resources
        // configuration before any text is loaded for this view.
        setLocale();
        imageViewQibla = (ImageView) rootView.findViewById(R.id.imageViewCompass);
        txt_city = (TextView) rootView.findViewById(R.id.qibla_city);
        txt_country = (TextView) rootView.findViewById(R.id.qibla_country);

        return rootView;
    }

    /**
     * Needs the text views and image view bound. For ar, fa and ur it shows Arabic names, falling
     * back to the plain city name when the Arabic one is null. For fr it shows the French country
     * name. An empty preference applies the same rules to the system language, and any other value
     * uses the default names. A database error only shows a toast and leaves the views unchanged.
     */
    private void getLocation(){
        double latitude;
        double longitude;
        try {
            DbHelperPrayer dbHelperPrayer=new DbHelperPrayer(getActivity());
            City city = dbHelperPrayer.getLocationBD();

            latitude = city.getLatitude();
            longitude = city.getLongitude();

            switch (preferencesManager.getDefaultLanguage()){
                case "ar":
                case "fa":
                case "ur":
                    // Only the city name has a fallback; the Arabic country name is set as it is,
                    // even when null.
                    if(city.getNameAr()==null){
                        txt_city.setText(city.getName());
                    }else{
                        txt_city.setText(city.getNameAr());
                    }
                    txt_country.setText(city.getCountryNameAr());
                    break;
                case "fr":
                    txt_city.setText(city.getName());
                    txt_country.setText(city.getCountryNameFr());
                    break;
                case "":
                    switch (Locale.getDefault().getLanguage()) {
                        case "ar":
                        case "fa":
                        case "ur":
                            if (city.getNameAr() == null) {
                                txt_city.setText(city.getName());
                            } else {
                                txt_city.setText(city.getNameAr());
                            }
                            txt_country.setText(city.getCountryNameAr());
                            break;
                        case "fr":
                            txt_city.setText(city.getName());
                            txt_country.setText(city.getCountryNameFr());
                            break;
                        default:
                            txt_city.setText(city.getName());
                            txt_country.setText(city.getCountryName());
                            break;
                    }
                    break;
                default:
                    txt_city.setText(city.getName());
                    txt_country.setText(city.getCountryName());
                    break;
            }

            // Decoding the two bitmaps can exhaust memory; catching it here keeps the labels that
            // were already set.
            try {
                setCompass(latitude, longitude);
            }catch (OutOfMemoryError e){
                Toast.makeText(getActivity(), "Memoire insufusante", Toast.LENGTH_LONG).show();
            }
        } catch (SQLiteException s) {
            Toast.makeText(getActivity(),getString(R.string.message_error_unknown),Toast.LENGTH_LONG).show();
            s.getStackTrace();
        }
    }

    private void setCompass(double latitude, double longitude){
        Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.fleche);
        Bitmap compassBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.compass);

        //Create a new transformation matrix to have smooth rotation
        Matrix matrix = new Matrix();
        float angle = (float) getBearing(latitude, longitude, qiblaLat, qiblaLong);
        matrix.postRotate(angle);

        //Apply transformation to the bitmap that we wan top rotate
        Bitmap bitmapArrowDirection = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(),
                arrowBitmap.getHeight(), matrix, true);

        //Overlay the rotated arrow on the compass
        bitmapFinal = combineImages(bitmapArrowDirection, compassBitmap);

        imageViewQibla.setImageBitmap(bitmapFinal);
    }

    /**
     * The result has the compass's size, and the arrow is centred using integer halves. Example: a
     * 400x400 compass and a 120x80 arrow give an offset of (140, 160). Any part of an arrow larger
     * than the compass falls outside the canvas and is cut off.
     */
    public Bitmap combineImages(Bitmap arrow, Bitmap compass) {
        Bitmap combined = Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(combined);

        comboImage.drawBitmap(compass, 0f, 0f, null);

        comboImage.drawBitmap(arrow, compass.getWidth()/2 - arrow.getWidth()/2, compass.getHeight()/2 - arrow.getHeight()/2, null);

        return combined;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // The animation is short and keeps its end angle, so the next reading starts from the
        // angle stored in currentDegree without a jump.
        ra.setDuration(100);
        ra.setFillAfter(true);
        imageViewQibla.startAnimation(ra);
        currentDegree = -degree;
    }

    /**
     * An empty preference means the system locale; otherwise a Locale is built from the stored
     * code. Strings loaded from these resources afterwards follow the updated configuration.
     */
    public void setLocale(){
        String defaultLanguage = preferencesManager.getDefaultLanguage();
        if(!defaultLanguage.isEmpty()){
            Locale locale=new Locale(defaultLanguage);
            Resources resources=getResources();
            DisplayMetrics displayMetrics=resources.getDisplayMetrics();
            Configuration configuration=resources.getConfiguration();
            configuration.locale=locale;
            resources.updateConfiguration(configuration,displayMetrics);
        }else {
            Resources resources=getResources();
            DisplayMetrics displayMetrics=resources.getDisplayMetrics();
            Configuration configuration=resources.getConfiguration();
            configuration.locale=Locale.getDefault();
            resources.updateConfiguration(configuration,displayMetrics);
        }
    }

    public void onPause() {
        super.onPause();

        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }
}
