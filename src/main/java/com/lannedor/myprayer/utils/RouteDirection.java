/*
 * Turns a parsed directions response into a RouteMap: the first route's first leg supplies the
 * distance and duration text, and its steps supply the path. Each step adds its start location,
 * then the points decoded from its encoded polyline, then its end location, so neighbouring steps
 * repeat shared endpoints. decodePoly is the only helper and keeps no state between calls.
 */
package com.lannedor.myprayer.utils;

import com.google.android.gms.maps.model.LatLng;
import com.lannedor.myprayer.models.RouteMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse JSON Google Direction to retrieve Geopoints
 */
public class RouteDirection {

    /**
     * get polyline
     */
    public RouteMap getRouteMap(JSONObject jObj){
        RouteMap route = new RouteMap();
        try
        {
            // Only index 0 of the routes and legs is read; an empty array makes get throw
            // JSONException, which ends in a null result.
            JSONArray jRoutes = jObj.getJSONArray(GlobalVariables.tag_routes); // routes is first tag from json string, check it
            JSONArray jLegs = ((JSONObject)jRoutes.get(0)).getJSONArray(GlobalVariables.tag_legs);//It will retrieve all legs with numbers

            JSONObject jDistance = ((JSONObject)jLegs.get(0)).getJSONObject(GlobalVariables.tag_distance);
            route.setDistance(jDistance.getString(GlobalVariables.tag_text)); //get value of text tag from distance tag

            JSONObject jDuration = ((JSONObject)jLegs.get(0)).getJSONObject(GlobalVariables.tag_duration);
            route.setDuration(jDuration.getString(GlobalVariables.tag_text));

            JSONArray jSteps = ((JSONObject)jLegs.get(0)).getJSONArray(GlobalVariables.tag_steps);//It will retrieve all steps with numbers

            ArrayList<LatLng> listGeopoints= new ArrayList<LatLng>();

            // With no steps the direction list is never set, so the route carries only distance
            // and duration.
            if(jSteps.length()>0){
                for(int k = 0 ; k < jSteps.length() ;k++)
                {
                    String polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get(GlobalVariables.tag_polyline)).get(GlobalVariables.tag_points);

                    double latStartStep = (Double) ((JSONObject)(( (JSONObject)jSteps.get(k)).get(GlobalVariables.tag_start_location))).get(GlobalVariables.tag_lat );
                    double lngStartStep = (Double)((JSONObject)(((JSONObject)jSteps.get(k)).get(GlobalVariables.tag_start_location))).get(GlobalVariables.tag_lng);
                    listGeopoints.add(new LatLng(latStartStep,lngStartStep));

                    ArrayList<LatLng> arrPoly = decodePoly(polyline);
                    for(int j = 0 ; j < arrPoly.size() ; j++)
                    {
                        listGeopoints.add(new LatLng(arrPoly.get(j).latitude, arrPoly.get(j).longitude));
                    }

                    double latEndStep = (Double) ((JSONObject)(((JSONObject)jSteps.get(k)).get(GlobalVariables.tag_end_location))).get(GlobalVariables.tag_lat);
                    double lngEndStep = (Double)((JSONObject)(( (JSONObject)jSteps.get(k)).get(GlobalVariables.tag_end_location))).get(GlobalVariables.tag_lng);
                    listGeopoints.add(new LatLng(latEndStep,lngEndStep));

                }
                route.setDirection(listGeopoints);
            }


        }catch(JSONException ex){
            // Any missing key or JSON value of the wrong type ends here as null, so callers must
            // check the result before use.
            route = null;
        }

        return route;
    }

    /**
     * Decode a Google encoded polyline string into a list of points
     * */
    private ArrayList<LatLng> decodePoly(String encoded) {

        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        // lat and lng accumulate deltas across points, since each encoded point is stored relative
        // to the previous one.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 is a 6-bit chunk: bit 0x20 means another chunk follows,
                // and the low 5 bits are appended lowest chunk first.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Undoes the sign folding: result 3 is odd, so ~(3 >> 1) gives -2, while result 2
            // gives 1.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Coordinates are held in units of 1e-5 degrees, so an accumulated 3850000 becomes
            // 38.5.
            LatLng position = new LatLng((double) lat / 1E5, (double) lng / 1E5);
            poly.add(position);
        }
        return poly;
    }

    public static final String MODE_DRIVING = "driving";
    public static final String MODE_WALKING = "walking";

}
