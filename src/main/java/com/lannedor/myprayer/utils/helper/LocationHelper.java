/*
 * Looks up countries and cities in the prebuilt Locations.db database, which SQLiteAssetHelper
 * copies from assets on first open. Countries are listed sorted by name. Cities are fetched by
 * joining cities to countries on country_code, so each City also carries its country's names and
 * calculation method. The GPS lookup runs that same per-country query and keeps only the cities
 * within 15 km of the given coordinates. Each method reopens the database with getReadableDatabase
 * and closes it before returning, so the connection opened in the constructor does not stay open
 * past the first query.
 */
package com.lannedor.myprayer.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import com.lannedor.myprayer.models.City;
import com.lannedor.myprayer.models.Country;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.PreferencesManager;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class LocationHelper extends SQLiteAssetHelper{

    private static final String FOLDER_STORAGE = Environment.getExternalStorageDirectory() + "/" + GlobalVariables.folder_name + "/";
    private static final String DATABASE_NAME = "Locations.db";
    private static final int DATABASE_VERSION = 1;

    private PreferencesManager preferenceManager;

    /**
     * Reassigned by every query method and closed at the end of each one.
     */
    private SQLiteDatabase db;

    /**
     * Opening the database here triggers the asset copy at construction time rather than on the
     * first query.
     */
    public LocationHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        preferenceManager = new PreferencesManager(context);
        db = getReadableDatabase();
    }

    /**
     * Rows come back ordered by country_name. Columns are looked up by the names in
     * GlobalVariables, so their order in the table does not matter.
     */
    public ArrayList<Country> getAllCountry(){
        ArrayList<Country> countries = new ArrayList<>();

        db = getReadableDatabase();
        String selectQuery = "SELECT * FROM  countries order by countries.country_name";

        Cursor cursor = db.rawQuery(selectQuery, new String[] {});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Country country = new Country();
                country.setId(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_Id)));
                country.setCountryCode(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryCode)));
                country.setCountryName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryName)));
                country.setCountryNameFr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameFr)));
                country.setCountryNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameAr)));
                country.setMethod(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_MethodCalc)));

                countries.add(country);
            } while (cursor.moveToNext());
        }

        // Logs the number of countries read on every call, at error level.
        Log.e("countries count", "" + countries.size());
        cursor.close();
        db.close();

        return countries;
    }

    /**
     * Returns every city whose country_code equals the given code, or an empty list when none
     * match. The code is bound through '?' rather than concatenated into the SQL.
     */
    public ArrayList<City> findCityByCountry(String code){
        ArrayList<City> listCity = new ArrayList<>();
        db = getReadableDatabase();
        String selectQueryCity = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where countries.country_code = ?";

        Cursor cursor = db.rawQuery(selectQueryCity, new String[] {code});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                // Columns from both joined tables are in the row, so the country fields come from
                // the countries table.
                city.setId(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_Id)));
                city.setName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityName)));
                city.setNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityNameAr)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Latitude)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Longitude)));
                city.setAltitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Altitude)));
                city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_TimeZone)));
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryCode)));
                city.setCountryName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryName)));
                city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameFr)));
                city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameAr)));
                city.setMethod(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_MethodCalc)));

                listCity.add(city);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return listCity;
    }

    /**
     * Fetches all cities of the given country, then keeps those within 15 km of (lat, lon). The
     * filtering is done in Java, row by row, so its cost grows with the number of cities in that
     * country.
     */
    public ArrayList<City> findCityGps(double lat, double lon, String code){

        // current Location of the user
        Location currentLoc = new Location("current");
        currentLoc.setLatitude(lat);
        currentLoc.setLongitude(lon);

        ArrayList<City> listCity = new ArrayList<>();

        db = getReadableDatabase();
        String selectQueryCity = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where countries.country_code = ?";

        Cursor cursor = db.rawQuery(selectQueryCity, new String[] {code});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                // get the city from the list
                Location sqlLoc = new Location("sqlLoc");
                // Each row's coordinates are wrapped in a Location so that distanceTo can be used
                // on it.
                sqlLoc.setLatitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Latitude)));
                sqlLoc.setLongitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Longitude)));

                // find the distance between the current location and the city
                if(currentLoc.distanceTo(sqlLoc) < 15000){
                    City city = new City();
                    city.setId(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_Id)));
                    city.setName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityName)));
                    city.setNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityNameAr)));
                    city.setLatitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Latitude)));
                    city.setLongitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Longitude)));
                    city.setAltitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Altitude)));
                    city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_TimeZone)));
                    city.setCountryCode(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryCode)));
                    city.setCountryName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryName)));
                    city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameFr)));
                    city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameAr)));
                    city.setMethod(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_MethodCalc)));

                    listCity.add(city);
                }

            } while (cursor.moveToNext());

            // Logged only when the country has at least one city, even if none falls within range.
            Log.e("listCity gps", "" + listCity.size());
        }

        cursor.close();
        db.close();

        return listCity;
    }

}
