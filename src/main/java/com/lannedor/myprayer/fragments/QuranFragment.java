package com.lannedor.myprayer.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.myprayer.adapters.SurahAdapter;
import com.lannedor.myprayer.models.quran.Surah;
import com.lannedor.myprayer.utils.helper.QuranHelper;

import java.util.ArrayList;

/**
 * The Quran tab: the list of the surahs; a tap opens the surah (SurahAdapter hands it to the
 * main screen).
 */
public class QuranFragment extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        new LoadSurah().execute();
        return recyclerView;
    }

    class LoadSurah extends AsyncTask<String, String, ArrayList<Surah>> {

        @Override
        protected ArrayList<Surah> doInBackground(String... params) {
            return new QuranHelper(getActivity()).getAllSurah();
        }

        @Override
        protected void onPostExecute(ArrayList<Surah> surahs) {
            if (getActivity() != null) {
                recyclerView.setAdapter(new SurahAdapter(getActivity(), surahs));
            }
        }
    }
}
