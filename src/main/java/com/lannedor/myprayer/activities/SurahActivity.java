package com.lannedor.myprayer.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lannedor.myprayer.adapters.VersesAdapter;
import com.lannedor.myprayer.models.quran.Surah;
import com.lannedor.myprayer.models.quran.Verses;
import com.lannedor.myprayer.utils.helper.QuranHelper;

import java.util.ArrayList;

/**
 * Reads the surah given as "surahNumber": its name as title and its verses.
 */
public class SurahActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        new LoadVerses().execute(getIntent().getIntExtra("surahNumber", 1));
    }

    class LoadVerses extends AsyncTask<Integer, String, ArrayList<Verses>> {

        private Surah surah;

        @Override
        protected ArrayList<Verses> doInBackground(Integer... number) {
            QuranHelper quranHelper = new QuranHelper(getApplicationContext());
            surah = quranHelper.getSurahByNum(number[0]);
            return quranHelper.getAllVersesBySurah(number[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Verses> verses) {
            setTitle(surah.getName());
            recyclerView.setAdapter(new VersesAdapter(SurahActivity.this, verses));
        }
    }
}
