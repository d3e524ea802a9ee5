/*
 * Replacement for the Google Places nearby-search and Directions web services, which can't be had
 * here: a small local HTTP server (JDK com.sun.net.httpserver) that the tests and the start
 * command run on this machine; GlobalVariables points the app at it through the system property
 * places.base.url. Every answer is computed from the request:
 * - /maps/api/place/nearbysearch/json?location=LAT,LNG&radius=M&language=..&type=..&key=..
 *   lists the mosques of mosques.csv within the radius (true distance), status OK or ZERO_RESULTS
 *   (INVALID_REQUEST for a radius over 50 km, as the real service);
 * - /maps/api/directions/json?origin=LAT,LNG&destination=LAT,LNG&mode=driving|walking
 *   gives one route: along the meridian to the destination's latitude, then along the parallel,
 *   in three steps with encoded polylines, its distance and its duration at the mode's speed.
 */
package placesservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacesServer {

    private static final double EARTH_RADIUS = 6371000.0;
    private static final String DATA_FILE = "stubs/placesservice/mosques.csv";
    // metres per second
    private static final double DRIVING_SPEED = 30 / 3.6;
    private static final double WALKING_SPEED = 5 / 3.6;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/maps/api/place/nearbysearch/json", exchange -> reply(exchange, nearby(query(exchange))));
        server.createContext("/maps/api/directions/json", exchange -> reply(exchange, directions(query(exchange))));
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String nearby(Map<String, String> params) {
        try {
            double[] location = point(params.get("location"));
            double radius = Double.parseDouble(params.get("radius"));
            // the real service takes a radius of at most 50 km
            if (radius <= 0 || radius > 50000) {
                return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
            }
            List<String> lines = Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8);
            StringBuilder results = new StringBuilder();
            // columns: id;name;vicinity;lat;lng (first line is the header)
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.split(";");
                if (f.length != 5) {
                    continue;
                }
                double lat = Double.parseDouble(f[3]);
                double lng = Double.parseDouble(f[4]);
                if (distance(location[0], location[1], lat, lng) <= radius) {
                    results.append(results.length() == 0 ? "" : ",")
                            .append("{\"id\":").append(quote(f[0]))
                            .append(",\"name\":").append(quote(f[1]))
                            .append(",\"vicinity\":").append(quote(f[2]))
                            .append(",\"geometry\":{\"location\":").append(latLng(lat, lng)).append("}}");
                }
            }
            return "{\"status\":\"" + (results.length() == 0 ? "ZERO_RESULTS" : "OK") + "\",\"results\":[" + results + "]}";
        } catch (RuntimeException | IOException e) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
    }

    static String directions(Map<String, String> params) {
        try {
            double[] origin = point(params.get("origin"));
            double[] destination = point(params.get("destination"));
            double speed = "walking".equals(params.get("mode")) ? WALKING_SPEED : DRIVING_SPEED;
            double[][] corners = {
                    origin,
                    {(origin[0] + destination[0]) / 2, origin[1]},
                    {destination[0], origin[1]},
                    destination};

            StringBuilder steps = new StringBuilder();
            double total = 0;
            for (int i = 0; i < 3; i++) {
                double[] start = corners[i];
                double[] end = corners[i + 1];
                double[] middle = {(start[0] + end[0]) / 2, (start[1] + end[1]) / 2};
                double length = distance(start[0], start[1], end[0], end[1]);
                total += length;
                steps.append(i == 0 ? "" : ",")
                        .append("{\"start_location\":").append(latLng(start[0], start[1]))
                        .append(",\"end_location\":").append(latLng(end[0], end[1]))
                        .append(",\"distance\":{\"value\":").append(Math.round(length)).append("}")
                        .append(",\"polyline\":{\"points\":").append(quote(encode(start, middle, end))).append("}}");
            }
            long seconds = Math.round(total / speed);
            String distanceText = total < 1000 ? Math.round(total) + " m" : String.format(Locale.US, "%.1f km", total / 1000);
            String durationText = Math.max(1, Math.round(seconds / 60.0)) + " mins";
            return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                    + "\"distance\":{\"text\":" + quote(distanceText) + ",\"value\":" + Math.round(total) + "},"
                    + "\"duration\":{\"text\":" + quote(durationText) + ",\"value\":" + seconds + "},"
                    + "\"steps\":[" + steps + "]}]}]}";
        } catch (RuntimeException e) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
    }

    private static double[] point(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    /**
     * The encoded polyline format: each coordinate in 1e-5 degrees, as the difference from the
     * previous point, zig-zag signed, in 5-bit chunks offset by 63.
     */
    static String encode(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long previousLat = 0;
        long previousLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - previousLat, encoded);
            encodeValue(lng - previousLng, encoded);
            previousLat = lat;
            previousLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            encoded.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        encoded.append((char) (v + 63));
    }

    private static String latLng(double lat, double lng) {
        // always with a decimal point, as clients read these as doubles
        return "{\"lat\":" + Double.toString(lat) + ",\"lng\":" + Double.toString(lng) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
