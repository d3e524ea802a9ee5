package com.lannedor.myprayer.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.myprayer.adapters.DouaeCategoryAdapter;
import com.lannedor.myprayer.models.douae.Category;
import com.lannedor.myprayer.utils.helper.DuasHelper;

import java.util.ArrayList;

/**
 * The Duas tab: the list of the categories; a tap opens the category's duas
 * (DouaeCategoryAdapter hands it to the main screen).
 */
public class DouaeCategoryFragment extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        new LoadCategory().execute();
        return recyclerView;
    }

    class LoadCategory extends AsyncTask<String, String, ArrayList<Category>> {

        @Override
        protected ArrayList<Category> doInBackground(String... params) {
            return new DuasHelper(getActivity()).getAllCategory();
        }

        @Override
        protected void onPostExecute(ArrayList<Category> categories) {
            if (getActivity() != null) {
                recyclerView.setAdapter(new DouaeCategoryAdapter(getActivity(), categories));
            }
        }
    }
}
