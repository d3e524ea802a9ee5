package com.lannedor.myprayer.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class PreferencesQuran extends PreferenceActivity
{
	private PreferencesManager preferencesManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		preferencesManager = new PreferencesManager(this.getApplicationContext());

		setLocale();

		addPreferencesFromResource(R.xml.preferences_quran);

		initPref();
	}

	public void initPref()
	{
		Preference checkTranslation = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_quran_translation));
		checkTranslation.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object object)
			{
				preferencesManager.setQuranTranslation((Boolean) object);
				refreshPref();

				return false;
			}
		});

		ListPreference listTranslation = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_quran_selected_translation));
		listTranslation.setSummary(listTranslation.getEntry());
		listTranslation.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object object)
			{
				preferencesManager.setSelectedQuranTranslation(object.toString());
				refreshPref();

				return false;
			}
		});
	}

	public void refreshPref()
	{
		setLocale();
		getPreferenceScreen().removeAll();
		addPreferencesFromResource(R.xml.preferences_quran);
		initPref();
	}

	public void setLocale()
	{
		String language = preferencesManager.getDefaultLanguage();
		Resources res = getResources();
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = language.isEmpty() ? Locale.getDefault() : new Locale(language);
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}
}
