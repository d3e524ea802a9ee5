/*
 * Checks the Qibla tab: the stored city's name, the direction of the red arrow drawn on the
 * compass bitmap, the compass turning with orientation readings, and the private bearing formula
 * against the adhan library. Graphics run in native mode so that the drawn bitmap has real pixels
 * for arrowAt to sample. openTabInParis stores Paris in the prayer database before the main screen
 * starts, because the tab reads the stored location when it is shown.
 */
package com.lannedor.myprayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Qibla;
import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.fragments.QiblaFragment;
import com.lannedor.myprayer.models.City;
import com.lannedor.myprayer.utils.helper.DbHelperPrayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiblaTest {

    private View openTabInParis() {
        // The location has to be stored before the main screen starts, because the tab reads it as
        // it is shown.
        new DbHelperPrayer(RuntimeEnvironment.getApplication()).addLocation(TestSupport.paris());
        MainActivity main = TestSupport.startMainScreen();
        TestSupport.selectTab(main, 1);
        return page(main, 1);
    }

    /** Whether the compass image is red (the arrow) at a distance and an angle clockwise from north. */
    private static boolean arrowAt(Bitmap image, double degrees, double radius, double aside) {
        // Maps a point along a bearing onto the bitmap. Screen y grows downward, so north
        // subtracts radius * cos. aside shifts the point at right angles, to the clockwise side.
        // For 0 degrees, radius 60 and aside 0, the point is 60 px straight above the centre.
        double a = Math.toRadians(degrees);
        int x = (int) Math.round(image.getWidth() / 2.0 + radius * Math.sin(a) + aside * Math.cos(a));
        int y = (int) Math.round(image.getHeight() / 2.0 - radius * Math.cos(a) + aside * Math.sin(a));
        int pixel = image.getPixel(x, y);
        // A pixel counts as arrow only if it is strongly red and low in green. This rejects white,
        // grey and dark parts of the dial.
        return Color.red(pixel) > 150 && Color.green(pixel) < 100;
    }

    @Test
    public void showsTheStoredPlaceAndTheArrowTurnedToTheKaaba() {
        View tab = openTabInParis();
        assertEquals("Paris", text(tab, R.id.qibla_city));
        assertEquals("France", text(tab, R.id.qibla_country));
        Bitmap compass = ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.imageViewCompass)).getDrawable()).getBitmap();
        // the arrow's head is wide, its tail narrow: beside the axis only the head is red
        assertTrue(arrowAt(compass, 119, 60, 8));
        assertFalse(arrowAt(compass, 119 + 180, 60, 8));
        // Straight north on the axis is not red, so the arrow is not simply drawn at 0 degrees.
        assertFalse(arrowAt(compass, 0, 60, 0));

        // another city stored while the main screen stays open: the arrow follows it
        City chicago = TestSupport.paris();
        chicago.setLatitude(41.85003);
        chicago.setLongitude(-87.65005);
        new DbHelperPrayer(RuntimeEnvironment.getApplication()).addLocation(chicago);
        MainActivity main = (MainActivity) tab.getContext();
        // Switching to another tab and back is what makes the tab read the stored location again.
        // The new bitmap is taken from the same view.
        TestSupport.selectTab(main, 0);
        TestSupport.selectTab(main, 1);
        compass = ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.imageViewCompass)).getDrawable()).getBitmap();
        // 49 degrees is the bearing checked for the Chicago coordinates, and the old 119-degree
        // head must be gone.
        assertTrue(arrowAt(compass, 49, 60, 8));
        assertFalse(arrowAt(compass, 119, 60, 8));
    }

    @Test
    public void aPageMadeVisibleBeforeItIsAddedShowsThePlaceOnceItsViewIsThere() {
        new DbHelperPrayer(RuntimeEnvironment.getApplication()).addLocation(TestSupport.paris());
        MainActivity main = TestSupport.startMainScreen();
        QiblaFragment fragment = new QiblaFragment();
        // as the pager does with its current page before the page is added
        fragment.setUserVisibleHint(true);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("Paris", text(fragment.getView(), R.id.qibla_city));
    }

    @Test
    public void sensorReadingsTurnTheCompass() throws Exception {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        // The orientation sensor must be registered before the tab opens, so that the fragment
        // finds it when it subscribes.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        View tab = openTabInParis();

        // An azimuth of 90.4 degrees with a zero-tolerance assertion of -90 shows that the
        // fragment drops the fraction and turns the dial the opposite way.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{90.4f, 0, 0}).setTimestamp(1).build());
        RotateAnimation rotation = (RotateAnimation) tab.findViewById(R.id.imageViewCompass).getAnimation();
        // RotateAnimation has no public getter for its end angle, so the private field is read
        // through reflection.
        Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
        to.setAccessible(true);
        assertEquals(-90f, to.getFloat(rotation), 0);
    }

    @Test
    public void bearingToTheKaabaMatchesAnIndependentComputation() throws Exception {
        // getBearing is private and static, so it is invoked with a null receiver.
        Method bearing = QiblaFragment.class.getDeclaredMethod("getBearing", double.class, double.class, double.class, double.class);
        bearing.setAccessible(true);
        // reference: the adhan library's Qibla (great-circle initial bearing to the Kaaba)
        for (double[] place : new double[][]{{48.85341, 2.3488}, {40.71427, -74.00597}}) {
            double expected = new Qibla(new Coordinates(place[0], place[1])).direction;
            double actual = (double) bearing.invoke(null, place[0], place[1], QiblaFragment.qiblaLat, QiblaFragment.qiblaLong);
            // The bearing can come out negative; adding 360 before the modulo maps it onto 0 to
            // 360. For example, -60 becomes 300. Results must agree within 0.2 degrees.
            assertEquals(expected, (actual + 360) % 360, 0.2);
        }
    }
}
