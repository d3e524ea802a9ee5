/*
 * Feeds RouteDirection.getRouteMap hand-built JSON shaped like a Directions answer. It checks the
 * distance and duration texts and the single flattened list of points built from every step.
 * Robolectric supplies the working org.json the parser needs.
 */
package com.lannedor.myprayer.utils;

import com.google.android.gms.maps.model.LatLng;
import com.lannedor.myprayer.models.RouteMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RouteDirectionTest {

    /**
     * Doubles are concatenated with a decimal point, so the coordinates parse as numbers.
     */
    private static String step(double startLat, double startLng, String points, double endLat, double endLng) {
        return "{\"start_location\":{\"lat\":" + startLat + ",\"lng\":" + startLng + "},"
                + "\"end_location\":{\"lat\":" + endLat + ",\"lng\":" + endLng + "},"
                + "\"polyline\":{\"points\":\"" + points + "\"}}";
    }

    @Test
    public void readsDistanceDurationAndEveryStepsPointsInOrder() throws Exception {
        // "_p~iF~ps|U_ulLnnqC_mqNvxq`@" is the encoded polyline format's documented example:
        // (38.5, -120.2), (40.7, -120.95), (43.252, -126.453)
        JSONObject json = new JSONObject("{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"3.2 km\"},\"duration\":{\"text\":\"7 mins\"},\"steps\":["
                + step(38.4, -120.1, "_p~iF~ps|U_ulLnnqC_mqNvxq`@", 43.3, -126.5) + ","
                + step(43.3, -126.5, "_p~iF~ps|U", 44.0, -127.0) + "]}]}]}");
        RouteMap route = new RouteDirection().getRouteMap(json);
        assertEquals("3.2 km", route.getDistance());
        assertEquals("7 mins", route.getDuration());
        List<LatLng> points = route.getDirection();
        // Each step contributes its start_location, then its decoded polyline points, then its
        // end_location. The two steps give 1+3+1 and 1+1+1, eight points in all; the second
        // polyline is the example's first pair, (38.5, -120.2).
        double[][] expected = {{38.4, -120.1}, {38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}, {43.3, -126.5},
                {43.3, -126.5}, {38.5, -120.2}, {44.0, -127.0}};
        assertEquals(expected.length, points.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], points.get(i).latitude, 1e-9);
            assertEquals(expected[i][1], points.get(i).longitude, 1e-9);
        }
    }

    @Test
    public void malformedAnswerGivesNoRoute() throws Exception {
        // An empty routes array and a missing routes key both yield null rather than an exception.
        assertNull(new RouteDirection().getRouteMap(new JSONObject("{\"status\":\"NOT_FOUND\",\"routes\":[]}")));
        assertNull(new RouteDirection().getRouteMap(new JSONObject("{\"error_message\":\"denied\"}")));
    }
}
