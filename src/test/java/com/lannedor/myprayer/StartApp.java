package com.lannedor.myprayer;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.lannedor.myprayer.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see the README): runs the app in its host, Robolectric, from the launcher
 * intent, opens each tab of the main screen in turn, prints what it shows and saves a PNG of it
 * under target/screens/. The device has a location (Paris) and the local places service runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        TestSupport.startPlacesServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);

        MainActivity main = TestSupport.startMainScreen();
        String[] tabs = main.getResources().getStringArray(R.array.listTabsName);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < tabs.length; i++) {
            TestSupport.selectTab(main, i);
            // leave time for the network answers (the mosque tab)
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                TestSupport.idle();
            }
            View root = main.getWindow().getDecorView();
            System.out.println("== " + tabs[i] + " ==");
            for (String text : TestSupport.texts(TestSupport.page(main, i))) {
                System.out.println(text);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, i + "-" + tabs[i].toLowerCase() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(saved " + png + ")");
        }
    }
}
