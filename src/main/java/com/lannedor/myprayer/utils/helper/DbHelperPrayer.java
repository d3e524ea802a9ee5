/*
 * Stores the user's current location as a single row in a local SQLite table that the helper
 * creates itself. onCreate builds the table and seeds one default row, so a read works even before
 * the user picks a city. addLocation drops and recreates the table before inserting, which keeps
 * it at one row. getLocationBD reads the first row back into a City. Column names come from the
 * static import of GlobalVariables and must match those used when reading.
 */
package com.lannedor.myprayer.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lannedor.myprayer.models.City;

import static com.lannedor.myprayer.utils.GlobalVariables.*;

public class DbHelperPrayer extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; the file is created under the app's database directory
     * on first open.
     */
    private static String DB_NAME = "Prayer.db";
    /**
     * Raising this value makes the framework call onUpgrade on the next open, and onUpgrade leaves
     * the schema as it is.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Every column marked NOT NULL must get a value on insert; otherwise SQLiteDatabase.insert
     * returns -1 and no row is written. Only the Arabic city name, altitude and time zone may be
     * null.
     */
    private static final String DB_CREATE_CITY= "CREATE TABLE  " + table_name + "(" + column_Id
            + " INTEGER PRIMARY KEY , " + column_CityName + " TEXT NOT NULL," +
            column_CityNameAr + " TEXT," + column_Latitude + " REAL NOT NULL," +
            column_Longitude + " REAL NOT NULL," + column_Altitude + " REAL," + column_TimeZone + " REAL," + column_CountryCode + " TEXT NOT NULL ," + column_CountryName +
            " TEXT NOT NULL ," + column_CountryNameFr +  " TEXT NOT NULL ," + column_CountryNameAr +
            " TEXT NOT NULL ," + column_MethodCalc + " INTEGER NOT NULL)";


    /**
     * The database file is not opened here; that happens on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DbHelperPrayer(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }


    /**
     * Called by the framework only when the database file does not yet exist.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // create table
        sqLiteDatabase.execSQL(DB_CREATE_CITY);

        // Insert default Location Mecca
        ContentValues contentValues = new ContentValues();
        // The values are given as strings, and SQLite's column affinity stores them as numbers in
        // INTEGER and REAL columns. For example, "21.42667" becomes the REAL 21.42667 and "4"
        // becomes the INTEGER 4.
        contentValues.put(column_Id, "123200");
        contentValues.put(column_CityName, "Mecca");
        contentValues.put(column_CityNameAr, "مكة");
        contentValues.put(column_Latitude, "21.42667");
        contentValues.put(column_Longitude, "39.82611");
        contentValues.put(column_Altitude, "333");
        contentValues.put(column_TimeZone, "3.0");
        contentValues.put(column_CountryCode, "AS");
        contentValues.put(column_CountryName, "Saudi Arabia");
        contentValues.put(column_CountryNameFr, "Arabie Saoudite");
        contentValues.put(column_CountryNameAr, "المملكة العربية السعودية");
        contentValues.put(column_MethodCalc, "4");

        // Uses the database passed in rather than getWritableDatabase, because calling that inside
        // onCreate throws an IllegalStateException for a recursive open.
        sqLiteDatabase.insert(table_name, null, contentValues);

        Log.d("on create Bd", "on create bd fin");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Leaves an empty table with the same schema, so the next insert becomes the only row.
     */
    private void clearBd(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + table_name);
        db.execSQL(DB_CREATE_CITY);
    }

    /**
     * Replaces the stored location. The table is cleared first, so if the insert is rejected (for
     * example, a null city name) no row remains.
     */
    public void addLocation(City city){
        // clear database
        clearBd();
        // Returns the connection that clearBd already opened, because SQLiteOpenHelper caches its
        // open database.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(column_Id, city.getId());
        contentValues.put(column_CityName, city.getName());
        contentValues.put(column_CityNameAr, city.getNameAr());
        contentValues.put(column_Latitude, city.getLatitude());
        contentValues.put(column_Longitude, city.getLongitude());
        contentValues.put(column_Altitude, city.getAltitude());
        contentValues.put(column_TimeZone, city.getTimeZone());
        contentValues.put(column_CountryCode, city.getCountryCode());
        contentValues.put(column_CountryName, city.getCountryName());
        contentValues.put(column_CountryNameFr, city.getCountryNameFr());
        contentValues.put(column_CountryNameAr, city.getCountryNameAr());
        contentValues.put(column_MethodCalc, city.getMethod());

        // Insert the new row
        db.insert(table_name, null, contentValues);
        // Closes the helper's shared connection; the next get call reopens it.
        db.close();
    }

    /**
     * Reads the first row, looking up each column by name so the column order in the table does
     * not matter.
     */
    public City getLocationBD(){
        SQLiteDatabase db = this.getReadableDatabase();
        City myCity = new City();
        String selectQuery = "SELECT  * FROM " + table_name;

        Cursor cursor = db.rawQuery(selectQuery, null);
        // The result of moveToFirst is not checked. On an empty table the getInt below throws
        // CursorIndexOutOfBoundsException.
        cursor.moveToFirst();
        myCity.setId(cursor.getInt(cursor.getColumnIndex(column_Id)));
        myCity.setName(cursor.getString(cursor.getColumnIndex(column_CityName)));
        myCity.setNameAr(cursor.getString(cursor.getColumnIndex(column_CityNameAr)));
        myCity.setLatitude(cursor.getDouble(cursor.getColumnIndex(column_Latitude)));
        myCity.setLongitude(cursor.getDouble(cursor.getColumnIndex(column_Longitude)));
        // Altitude and time zone may be NULL, and getDouble returns 0.0 for a NULL field.
        myCity.setAltitude(cursor.getDouble(cursor.getColumnIndex(column_Altitude)));
        myCity.setTimeZone(cursor.getDouble(cursor.getColumnIndex(column_TimeZone)));
        myCity.setCountryCode(cursor.getString(cursor.getColumnIndex(column_CountryCode)));
        myCity.setCountryName(cursor.getString(cursor.getColumnIndex(column_CountryName)));
        myCity.setCountryNameFr(cursor.getString(cursor.getColumnIndex(column_CountryNameFr)));
        myCity.setCountryNameAr(cursor.getString(cursor.getColumnIndex(column_CountryNameAr)));
        myCity.setMethod(cursor.getInt(cursor.getColumnIndex(column_MethodCalc)));

        cursor.close(); // Dont forget to close your cursor
        db.close(); //AND your Database!
        return myCity;
    }
}
