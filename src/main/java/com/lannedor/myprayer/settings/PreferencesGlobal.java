/*
 * Runs the root settings screen: a language list, navigation entries for the prayer time, alarm,
 * location and Quran sub-screens, the app version, a contact email action, a store rating link and
 * a privacy link. onCreate creates the PreferencesManager, applies the stored language, inflates
 * the screen and attaches every listener in initPref. A language change is saved through
 * PreferencesManager and the screen is rebuilt by refreshPref, so its titles reload in the new
 * language. Each sub-screen is a separate activity that applies the stored language in its own
 * setLocale.
 */
package com.lannedor.myprayer.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class PreferencesGlobal extends PreferenceActivity
{
	/**
	 * Assigned in onCreate before setLocale and initPref, which both read it.
	 */
	private PreferencesManager preferenceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		preferenceManager = new PreferencesManager(this.getApplicationContext());

		// The locale must be set before inflation so the XML strings load in the stored language.
		setLocale();
		addPreferencesFromResource(R.xml.preferences_global);
		initPref();
	}

	public void initPref()
	{
		Preference listLanguage = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_language));
		listLanguage.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object object)
			{
				// The new language is saved before refreshPref, because refreshPref's setLocale
				// reads it back from PreferencesManager.
				preferenceManager.setDefaultLanguage(object.toString());
				refreshPref();

				// Returning false keeps the preference from saving the value itself, so
				// PreferencesManager holds the only copy.
				return false;
			}
		});

		Preference prefPrayer = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_prayer));
		prefPrayer.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent prayerIntent = new Intent(getApplicationContext(), PreferencesPrayerTime.class);
				startActivity(prayerIntent);

				// Returning true marks the click as handled once the sub-screen is started. The
				// other navigation entries do the same.
				return true;
			}
		});

		Preference prefNotification = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_alarm));
		prefNotification.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent alarmIntent = new Intent(getApplicationContext(), PreferencesAlarm.class);
				startActivity(alarmIntent);

				return true;
			}
		});

		Preference prefLocation = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_localisation));
		prefLocation.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent localisationIntent = new Intent(getApplicationContext(), PreferencesLocalisation.class);
				startActivity(localisationIntent);

				return true;
			}
		});
		Preference prefQuran = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_quran));
		prefQuran.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			 public boolean onPreferenceClick(Preference preference)
			{
				Intent quranIntent = new Intent(getApplicationContext(), PreferencesQuran.class);
				startActivity(quranIntent);

				return true;
			}
		});

		Preference prefVersion = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_version_app));

		try {
			// The summary shows the installed package's versionName. If the package lookup fails,
			// the summary falls back to an empty string.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			prefVersion.setSummary(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			prefVersion.setSummary("");
		}

		Preference prefContact = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_contact_us));

		prefContact.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// ACTION_SEND with the message/rfc822 type narrows the chooser to email apps.
				// EXTRA_EMAIL takes a String array, which is why the single contact address is
				// wrapped in one.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{GlobalVariables.contact_email});
				email.setType("message/rfc822");
				startActivity(Intent.createChooser(email, "Choose an Email client"));

				return true;
			}
		});

		Preference prefRate = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_rate_app));

		prefRate.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				final String appPackageName = getPackageName();
				try
				{
					// The market scheme opens the installed store app. If no app handles that
					// scheme, ActivityNotFoundException is thrown and the web details page for the
					// same package is opened instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				}
				catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}

				return false;
			}
		});

		Preference prefPolicy = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_policy));

		prefPolicy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Opens the privacy link in whatever app handles ACTION_VIEW for that URI.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVariables.linkPrivacy)));

				return false;
			}
		});
	}

	/**
	 * Clearing and re-inflating creates new Preference objects, so initPref must run again to
	 * reattach the listeners and the version summary.
	 */
	public void refreshPref()
	{
		setLocale();
		getPreferenceScreen().removeAll();
		addPreferencesFromResource(R.xml.preferences_global);
		initPref();
	}

	/**
	 * An empty stored language falls back to the device default. The updated Resources
	 * configuration applies to every string loaded afterwards.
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
}
