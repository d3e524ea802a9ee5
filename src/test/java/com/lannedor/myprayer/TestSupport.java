package com.lannedor.myprayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.models.City;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import placesservice.PlacesServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests: the app started as a launcher starts it, the main looper run
 * until something shows, the device clock set to a time of day, the local places service.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** AsyncTasks run at once, their results delivered when the main looper runs. */
    public static void inlineAsyncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** Launcher intent -> SplashActivity -> the main screen it starts. */
    public static MainActivity startMainScreen() {
        inlineAsyncTasks();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(launchedClass(launch), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        lastMain = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return lastMain.get();
    }

    private static ActivityController<MainActivity> lastMain;

    /** The user leaves the main screen (it is paused, stopped and destroyed). */
    public static void leaveMainScreen() {
        lastMain.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchedClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void selectTab(Activity main, int position) {
        ((ViewPager) main.findViewById(R.id.viewPager_main)).setCurrentItem(position, false);
        idle();
    }

    /** Paris, as Locations.db holds it. */
    public static City paris() {
        City paris = new City();
        paris.setId(200001);
        paris.setName("Paris");
        paris.setNameAr("باريس");
        paris.setLatitude(48.85341);
        paris.setLongitude(2.3488);
        paris.setTimeZone(1.0);
        paris.setCountryCode("FR");
        paris.setCountryName("France");
        paris.setCountryNameFr("France");
        paris.setCountryNameAr("فرنسا");
        paris.setMethod(3);
        return paris;
    }

    /** The view of the main screen's page at a position. */
    public static View page(MainActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_main + ":" + position).getView();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Sets the device's time zone so that its clock reads about hour:minute now. */
    public static void deviceClockAt(int hour, int minute) {
        long utcMinutes = (System.currentTimeMillis() / 60000) % 1440;
        long offset = Math.floorMod(hour * 60 + minute - utcMinutes, 1440);
        if (offset > 720) {
            offset -= 1440;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Starts the local places/directions service (the port comes from the build). The server is
     * kept in the system properties, which all of Robolectric's sandboxes share.
     */
    public static synchronized void startPlacesServer() {
        if (System.getProperties().get("places.server") == null) {
            try {
                System.getProperties().put("places.server", PlacesServer.start(Integer.parseInt(System.getProperty("places.port"))));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stops it, as when the network is down. */
    public static synchronized void stopPlacesServer() {
        com.sun.net.httpserver.HttpServer server = (com.sun.net.httpserver.HttpServer) System.getProperties().remove("places.server");
        if (server != null) {
            server.stop(0);
        }
    }
}
