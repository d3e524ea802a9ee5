/*
 * Shows one category's entries as pages in a swipeable pager. onCreate applies the saved language
 * to the resources and reads the category id from the arguments. onCreateView then creates the
 * helper and starts a background task that fetches that category's list and, back on the UI
 * thread, gives it to the pager's adapter. Starting a load cancels any unfinished one, and both
 * view and fragment teardown cancel it too. If creating the helper or starting the load throws
 * SQLiteException, a toast is shown and the host activity finishes.
 */
package com.lannedor.myprayer.fragments;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.adapters.DouaePagesAdapter;
import com.lannedor.myprayer.models.douae.Douae;
import com.lannedor.myprayer.utils.PreferencesManager;
import com.lannedor.myprayer.utils.helper.DuasHelper;

import java.util.ArrayList;
import java.util.Locale;

public class DouaeFragment extends Fragment {

	private static final String screenName = "Dua Screen";


	@Override
	public void onResume() {
		super.onResume();
	}

	ViewPager viewPager;
	private PreferencesManager preferencesManager;
	private int idCategory;
	private DuasHelper duasHelper;
	ArrayList<Douae> douaeArrayList;
	private LoadDouae loadDouae;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesManager = new PreferencesManager(getActivity());
		setLocale();
		// The fragment must be created with an arguments bundle, or getArguments() returns null
		// and this throws; a bundle without "selectedID" gives category 0.
		idCategory = getArguments().getInt("selectedID",0);
	}

	public DouaeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_douae, container, false);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager_douae);
		try {
			duasHelper = new DuasHelper(getActivity());
            startLoadDouae();

		} catch (SQLiteException e) {
			Toast.makeText(getActivity(), getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
			getActivity().finish();
		}

		return rootView;
	}

	/**
	 * Cancelling first keeps an older, unfinished task from later reaching onPostExecute and
	 * replacing the adapter with stale data.
	 */
	private void startLoadDouae() {
		stopLoadDouae();
		loadDouae = new LoadDouae();
		loadDouae.execute();
	}

	private void stopLoadDouae() {
		// A null task means nothing has started yet; a FINISHED task has nothing left to cancel.
		if (loadDouae != null && loadDouae.getStatus() != AsyncTask.Status.FINISHED)
			loadDouae.cancel(true);
	}

	class LoadDouae extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// Runs on a worker thread and hands its result back through the shared field, so the
			// String return value carries nothing.
			douaeArrayList = duasHelper.getDouaeByCategory(idCategory);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread only after doInBackground has returned, so the field is
			// already set; a cancelled task goes to onCancelled instead and never reaches this.
			viewPager.setAdapter(new DouaePagesAdapter(douaeArrayList));

		}
	}
	/**
	 * An empty saved language falls back to Locale.getDefault(); the change is made on the shared
	 * Resources, so it affects every string loaded afterwards.
	 */
	private void setLocale() {
		String languageToLoad = preferencesManager.getDefaultLanguage(); // your language
		if (!languageToLoad.isEmpty()) {
			Locale locale = new Locale(languageToLoad);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = locale;
			res.updateConfiguration(conf, dm);
		} else {
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = Locale.getDefault();
			res.updateConfiguration(conf, dm);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLoadDouae();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view can be destroyed while the fragment lives on, so the task is also stopped here
		// so it cannot set an adapter on a pager that has gone.
		stopLoadDouae();
	}
}
