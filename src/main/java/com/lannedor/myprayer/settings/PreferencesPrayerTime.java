/*
 * Runs the prayer time calculation settings: organization method, juristic method, high-latitude
 * adjustment and time format lists, plus an entry that opens the offset screen. onCreate creates
 * the PreferencesManager, inflates the screen, applies the stored language and calls initPref.
 * Each list's summary shows its current entry label. A change is saved through the matching
 * PreferencesManager setter and the screen is rebuilt by refreshPref, so summaries reflect the new
 * value.
 */
package com.lannedor.myprayer.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class PreferencesPrayerTime extends PreferenceActivity
{
	private PreferencesManager preferencesManager;
	Resources res;
	SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Created before setLocale and initPref, both of which read it.
		preferencesManager = new PreferencesManager(this.getApplicationContext());

		// Here the screen is inflated before setLocale runs, so this inflation uses whatever
		// locale the resources already carry.
		addPreferencesFromResource(R.xml.preferences_prayer_time);

		setLocale();

		initPref();
	}

	public void initPref()
	{
		Preference prefOffset = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer_offset));
		prefOffset.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// The offset editor is a separate activity. This screen does not wait for a result
				// from it.
				Intent prayerTimeOffsetIntent = new Intent(getApplicationContext(), PreferencesPrayerTimeOffset.class);
				startActivity(prayerTimeOffsetIntent);

				return true;
			}
		});

		ListPreference listCalcPrayer = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_organization_method));
		// Each of these four summaries is the label of the selected entry, read once per build of
		// the screen.
		listCalcPrayer.setSummary(listCalcPrayer.getEntry());

		ListPreference listJuristic = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_juristic_method));
		listJuristic.setSummary(listJuristic.getEntry());

		ListPreference listLatitudeCalc = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_high_lats));
		listLatitudeCalc.setSummary(listLatitudeCalc.getEntry());

		ListPreference listTimeFormat = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_time_format));
		listTimeFormat.setSummary(listTimeFormat.getEntry());

		listCalcPrayer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object object)
			{
				// Each list listener follows the same pattern: save the value through its own
				// setter, rebuild, and return false so the list does not save the value itself.
				preferencesManager.setDefaultOrganizationMethod(object.toString());
				refreshPref();

				return false;
			}
		});

		listJuristic.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object object)
			{
				preferencesManager.setDefaultJuristicMethod(object.toString());
				refreshPref();

				return false;
			}
		});

		listLatitudeCalc.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object object)
			{
				preferencesManager.setDefaultAdjustHighLats(object.toString());
				refreshPref();

				return false;
			}
		});

		listTimeFormat.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object object)
			{
				preferencesManager.setDefaultTimeFormat(object.toString());
				refreshPref();

				return false;
			}
		});
	}

	/**
	 * Clearing and re-inflating replaces every Preference object, so initPref must run again to
	 * reattach listeners and summaries. The locale is reapplied first so the reloaded labels use
	 * the current language.
	 */
	public void refreshPref()
	{
		setLocale();
		getPreferenceScreen().removeAll();
		addPreferencesFromResource(R.xml.preferences_prayer_time);
		initPref();
	}

	/**
	 * An empty stored language falls back to the device default. The updated Resources
	 * configuration applies to strings loaded afterwards.
	 */
	public void setLocale()
	{
		String language = preferencesManager.getDefaultLanguage();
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

}
