package com.lannedor.myprayer.utils;

/**
 * Constants shared by the screens, the helpers and the services.
 */
public class GlobalVariables {

    // Folder of the application on the external storage
    public static final String folder_name = "MyPrayer";

    // Stored location (Prayer.db) and location data (Locations.db) share these names
    public static final String table_name = "location";
    public static final String column_Id = "id";
    public static final String column_CityName = "city_name";
    public static final String column_CityNameAr = "city_name_ar";
    public static final String column_Latitude = "latitude";
    public static final String column_Longitude = "longitude";
    public static final String column_Altitude = "altitude";
    public static final String column_TimeZone = "time_zone";
    public static final String column_CountryCode = "country_code";
    public static final String column_CountryName = "country_name";
    public static final String column_CountryNameFr = "country_name_fr";
    public static final String column_CountryNameAr = "country_name_ar";
    public static final String column_MethodCalc = "method_calc";

    // Preference keys that have no string resource
    public static final String pref_is_first_time = "pref_is_first_time";
    public static final String pref_is_first_read = "pref_is_first_read";
    public static final String pref_next_alarm_prayer = "pref_next_alarm_prayer";
    public static final String pref_selected_athan = "pref_selected_athan";

    // Request codes of the screens opened for a result
    public static final int request_code_search = 1;
    public static final int request_code_offset = 2;
    public static final int request_code_settings = 3;
    public static final int request_code_mosque = 4;
    public static final int request_code_athan = 5;

    // Athan sounds, under assets/
    public static final String adhan_assets_folder = "sounds/";

    // Contact and privacy policy
    public static final String contact_email = "contact@example.com";
    public static final String linkPrivacy = "https://example.com/privacy";

    // Ads
    public static final String interstitialAd_unit_id = "ca-app-pub-0000000000000000/0000000000";
    public static final String debug_phone = "TEST_DEVICE_ID";

    // Places and directions web service: the base address can be set by the system property
    // places.base.url (the tests and the start command point it at the local service in stubs/)
    public static final String places_api_key = "YOUR_API_KEY";
    public static final String url_places_base = System.getProperty("places.base.url", "https://maps.googleapis.com/maps/api");
    public static final String url_mosque = url_places_base + "/place/nearbysearch/json?type=mosque&key=" + places_api_key;
    public static final String url_direction = url_places_base + "/directions/json?key=" + places_api_key;

    // Keys of the places answer and of the map screen's extras
    public static final String keyStatus = "status";
    public static final String keyResults = "results";
    public static final String keyId = "id";
    public static final String keyName = "name";
    public static final String keyVicinity = "vicinity";
    public static final String keyGeometry = "geometry";
    public static final String keylocation = "location";
    public static final String keyLat = "lat";
    public static final String keyLng = "lng";
    public static final String keyLatitude = "latitude";
    public static final String keyLongitude = "longitude";

    // Tags of the directions answer
    public static final String tag_routes = "routes";
    public static final String tag_legs = "legs";
    public static final String tag_distance = "distance";
    public static final String tag_duration = "duration";
    public static final String tag_text = "text";
    public static final String tag_steps = "steps";
    public static final String tag_polyline = "polyline";
    public static final String tag_points = "points";
    public static final String tag_start_location = "start_location";
    public static final String tag_end_location = "end_location";
    public static final String tag_lat = "lat";
    public static final String tag_lng = "lng";
}
