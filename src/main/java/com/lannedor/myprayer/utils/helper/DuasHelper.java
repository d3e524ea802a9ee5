/*
 * Reads the prebuilt Duas.db database, which SQLiteAssetHelper copies from the app's assets on
 * first open. One method lists the categories; the other lists the duas of one category. Each
 * method opens the database, copies the rows into model objects, then closes the cursor and the
 * database. Columns are read by position, so the results depend on the column order in the bundled
 * tables.
 */
package com.lannedor.myprayer.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lannedor.myprayer.models.douae.Category;
import com.lannedor.myprayer.models.douae.Douae;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class DuasHelper extends SQLiteAssetHelper {

    private static final String FOLDER_STORAGE = Environment.getExternalStorageDirectory() + "/" + GlobalVariables.folder_name + "/";
    private static final String DATABASE_NAME = "Duas.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared by both query methods. Each call overwrites it and closes it before returning.
     */
    private SQLiteDatabase db;

    public DuasHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Column 0 becomes the id and column 1 the name. An empty category table gives an empty list
     * rather than null.
     */
    public ArrayList<Category> getAllCategory(){
        ArrayList<Category> categoryArrayList = new ArrayList<>();

        db = getReadableDatabase();

        String selectQuery = "SELECT * FROM category";

        // The empty array binds nothing, since the query has no placeholders.
        Cursor cursor = db.rawQuery(selectQuery, new String[] {});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.setId(cursor.getInt(0));
                category.setName(cursor.getString(1));
                categoryArrayList.add(category);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return categoryArrayList;
    }

    /**
     * The category number is bound as the text of the '?' placeholder. For example, 3 is passed as
     * "3" and compared with dua_category.
     */
    public ArrayList<Douae> getDouaeByCategory(int number){
        ArrayList<Douae> douaeArrayList = new ArrayList<>();

        db = getReadableDatabase();

        String selectQuery = "SELECT * FROM dua where dua_category = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(number)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Douae douae = new Douae();
                // Positions 0 to 4 map to id, category id, title, text and description, in the
                // table's column order.
                douae.setId(cursor.getInt(0));
                douae.setCategoryId(cursor.getInt(1));
                douae.setTitle(cursor.getString(2));
                douae.setText(cursor.getString(3));
                douae.setDescription(cursor.getString(4));
                douaeArrayList.add(douae);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closing here means the next call to either method reopens the database through
        // getReadableDatabase.
        db.close();

        return douaeArrayList;
    }

}
