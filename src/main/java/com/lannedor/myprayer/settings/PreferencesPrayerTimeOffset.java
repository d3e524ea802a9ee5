/*
 * Runs the per-prayer time offset screen for five prayers. Each entry's summary shows its stored
 * offset in minutes when that offset is non-zero. Clicking an entry opens
 * OffsetPrayerDialogActivity with the prayer's index, localized name and current offset. When that
 * dialog returns OK under request_code_offset, the screen is rebuilt by refreshPref so the new
 * offsets appear.
 */
package com.lannedor.myprayer.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.dialogs.OffsetPrayerDialogActivity;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class PreferencesPrayerTimeOffset extends PreferenceActivity
{
	private PreferencesManager preferenceManager;
	int time = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the offset request rebuilds the screen. A cancelled dialog leaves
		// the summaries as they were.
		if (requestCode == GlobalVariables.request_code_offset && resultCode == Activity.RESULT_OK)
			refreshPref();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Created before setLocale and initPref, which both read it.
		preferenceManager = new PreferencesManager(this.getApplicationContext());

		// Inflation happens before setLocale here, so this first load uses the locale the
		// resources already carry.
		addPreferencesFromResource(R.xml.preferences_prayer_time_offset);

		setLocale();

		initPref();
	}

	/**
	 * Clearing and re-inflating creates new Preference objects, so initPref must reattach the
	 * summaries and listeners. Its offset snapshots are then reread from storage.
	 */
	public void refreshPref()
	{
		setLocale();
		getPreferenceScreen().removeAll();
		addPreferencesFromResource(R.xml.preferences_prayer_time_offset);
		initPref();
	}

	/**
	 * An empty stored language falls back to the device default. The updated configuration applies
	 * to strings loaded afterwards.
	 */
	public void setLocale()
	{
		String language = preferenceManager.getDefaultLanguage();
		if (!language.isEmpty())
		{
			Locale locSwitch = new Locale(language);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();
			conf.locale = locSwitch;
			res.updateConfiguration(conf, dm);
		}
		else
		{
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();
			conf.locale = Locale.getDefault();
			res.updateConfiguration(conf, dm);
		}
	}

	public void initPref()
	{
		Preference prefFajr = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer_offset_fajr));
		Preference prefDohr = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer_offset_dohr));
		Preference prefAsr = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer_offset_asr));
		Preference prefMaghrib = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer_offset_maghrib));
		Preference prefIchae = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer_offset_ichae));

		// The offsets are read once per build and captured as finals by the click listeners. The
		// dialog therefore receives the value from the last rebuild, which is why an OK result
		// must trigger refreshPref.
		final int  fajrConfig = preferenceManager.getOffsetFajr();
		// A zero offset leaves the summary from the XML unchanged. For example, an offset of 5
		// becomes the title_time_min string formatted with 5.
		if(fajrConfig != 0) {
			prefFajr.setSummary(getResources().getString(R.string.title_time_min,fajrConfig ));
		}

		final int  dohrConfig = preferenceManager.getOffsetDohr();
		if(dohrConfig != 0) {
			prefDohr.setSummary(getResources().getString(R.string.title_time_min,dohrConfig ));
		}

		final int  asrConfig = preferenceManager.getOffsetAsr();
		if(asrConfig != 0) {
			prefAsr.setSummary(getResources().getString(R.string.title_time_min,asrConfig ));
		}

		final int  maghribConfig = preferenceManager.getOffsetMaghrib();
		if(maghribConfig != 0) {
			prefMaghrib.setSummary(getResources().getString(R.string.title_time_min,maghribConfig ));
		}

		final int  ichaeConfig = preferenceManager.getOffsetIchae();
		if(ichaeConfig != 0) {
			prefIchae.setSummary(getResources().getString(R.string.title_time_min,ichaeConfig ));
		}

		prefFajr.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The prayer indices run from 0 to 4 in the order Fajr, Dohr, Asr, Maghrib and
				// Ichae. The dialog receives the index together with the localized name.
				startConfigDialog(0,getResources().getString(R.string.title_pref_settings_prayer_time_fajr),fajrConfig );
				return false;
			}
		});

		prefDohr.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startConfigDialog(1,getResources().getString(R.string.title_pref_settings_prayer_time_dohr),dohrConfig );
				return false;
			}
		});

		prefAsr.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startConfigDialog(2,getResources().getString(R.string.title_pref_settings_prayer_time_asr),asrConfig );
				return false;
			}
		});

		prefMaghrib.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startConfigDialog(3,getResources().getString(R.string.title_pref_settings_prayer_time_maghrib),maghribConfig );
				return false;
			}
		});

		prefIchae.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startConfigDialog(4,getString(R.string.title_pref_settings_prayer_time_ichae),ichaeConfig );
				return false;
			}
		});
	}

	/**
	 * Passes the index, name and current offset as the "prayerIndex", "prayerName" and
	 * "offsetValue" extras. The result comes back to onActivityResult under request_code_offset.
	 */
	private void startConfigDialog(int prayerIndex, String prayerName, int offsetValue) {
		Intent dialogIntent = new Intent(getApplicationContext(), OffsetPrayerDialogActivity.class);
		dialogIntent.putExtra("prayerIndex", prayerIndex);
		dialogIntent.putExtra("prayerName", prayerName);
		dialogIntent.putExtra("offsetValue", offsetValue);
		startActivityForResult(dialogIntent, GlobalVariables.request_code_offset);
	}

}
