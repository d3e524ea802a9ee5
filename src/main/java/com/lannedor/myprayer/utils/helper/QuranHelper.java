/*
 * Reads the prebuilt Quran.db database, which SQLiteAssetHelper copies from assets on first open.
 * It can list every surah, fetch one surah by number, or return the verses of one surah with their
 * translations. Surah rows are read by column position. Verse rows are read by the column names
 * held in the string constants, so those names must match the surah_content table exactly. Each
 * method opens the database, fills model objects, then closes the cursor and the database.
 */
package com.lannedor.myprayer.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lannedor.myprayer.models.quran.Surah;
import com.lannedor.myprayer.models.quran.Verses;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class QuranHelper extends SQLiteAssetHelper {

    private static final String FOLDER_STORAGE = Environment.getExternalStorageDirectory() + "/" + GlobalVariables.folder_name + "/";
    private static final String DATABASE_NAME = "Quran.db";
    private static final int DATABASE_VERSION = 1;

    // Content columns
    private static final String surah_num = "surah_num";
    /**
     * These constants are passed to getColumnIndex. A name missing from the table gives -1, and
     * the getString or getInt call on -1 then fails.
     */
    private static final String ayah_num = "ayah_num";
    private static final String plainContent = "plainContent";
    private static final String arabicContent = "arabicContent";
    private static final String englishContent = "englishContent";
    private static final String frenchContent = "frenchContent";
    private static final String turkishContent = "turkishContent";
    private static final String urduContent = "urduContent";
    private static final String farsiContent = "farsiContent";
    private static final String malayContent = "malayContent";
    private static final String indonesianContent = "indonesianContent";
    private static final String dutchContent = "dutchContent";
    private static final String norwegianContent = "norwegianContent";
    private static final String swedishContent = "swedishContent";
    private static final String pickthallContent = "pickthallContent";
    private static final String phoneticContent = "phoneticContent";



    /**
     * Reassigned by each query method and closed before it returns.
     */
    private SQLiteDatabase db;

    public QuranHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Positions 0 to 5 are read as number, Arabic name, name, ayah count, Arabic info and info, so
     * the surah table must keep that column order.
     */
    public ArrayList<Surah> getAllSurah(){
        ArrayList<Surah> surahArrayList = new ArrayList<>();

        db = getReadableDatabase();

        String selectQuery = "SELECT * FROM surah";

        Cursor cursor = db.rawQuery(selectQuery, new String[] {});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Surah surah = new Surah();
                surah.setNumber(cursor.getInt(0));
                surah.setNameAr(cursor.getString(1));
                surah.setName(cursor.getString(2));
                surah.setAyahCount(cursor.getInt(3));
                surah.setInfoAr(cursor.getString(4));
                surah.setInfo(cursor.getString(5));
                surahArrayList.add(surah);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return surahArrayList;
    }

    /**
     * When no row has that surah_num, the method returns a Surah on which no setter was called,
     * not null.
     */
    public Surah getSurahByNum(int number){
        Surah surah = new Surah();

        db = getReadableDatabase();

        String selectQuery = "SELECT * FROM surah where surah_num = ?";

        // The number is bound as text through '?'. For example, 2 becomes "2".
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(number)});

        // read the first matching row
        if (cursor.moveToFirst()) {
            surah.setNumber(cursor.getInt(0));
            surah.setNameAr(cursor.getString(1));
            surah.setName(cursor.getString(2));
            surah.setAyahCount(cursor.getInt(3));
            surah.setInfoAr(cursor.getString(4));
            surah.setInfo(cursor.getString(5));
        }

        cursor.close();
        db.close();

        return surah;
    }

    /**
     * Returns one Verses object per row of surah_content with the given surah_num. The query has
     * no ORDER BY, so rows come in SQLite's scan order.
     */
    public ArrayList<Verses> getAllVersesBySurah(int number){
        ArrayList<Verses> versesArrayList = new ArrayList<>();

        db = getReadableDatabase();

        String selectQuery = "SELECT * FROM surah_content where surah_num = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(number)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Verses verses = new Verses();
                verses.setSurahNumber(cursor.getInt(cursor.getColumnIndex(surah_num)));
                verses.setAyahNumber(cursor.getInt(cursor.getColumnIndex(ayah_num)));
                verses.setArabicContent(cursor.getString(cursor.getColumnIndex(arabicContent)));
                verses.setEnglishContent(cursor.getString(cursor.getColumnIndex(englishContent)));
                verses.setFrenchContent(cursor.getString(cursor.getColumnIndex(frenchContent)));
                verses.setTurkishContent(cursor.getString(cursor.getColumnIndex(turkishContent)));
                verses.setUrduContent(cursor.getString(cursor.getColumnIndex(urduContent)));
                // The farsiContent column feeds the Persian field of Verses.
                verses.setPersianContent(cursor.getString(cursor.getColumnIndex(farsiContent)));
                verses.setMalayContent(cursor.getString(cursor.getColumnIndex(malayContent)));
                verses.setIndonesianContent(cursor.getString(cursor.getColumnIndex(indonesianContent)));
                verses.setDutchContent(cursor.getString(cursor.getColumnIndex(dutchContent)));
                verses.setNorwegianContent(cursor.getString(cursor.getColumnIndex(norwegianContent)));
                verses.setSwedishContent(cursor.getString(cursor.getColumnIndex(swedishContent)));
                versesArrayList.add(verses);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closing here means any later call reopens the database through getReadableDatabase.
        db.close();

        return versesArrayList;
    }
}
