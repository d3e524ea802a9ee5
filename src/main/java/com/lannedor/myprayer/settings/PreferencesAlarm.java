/*
 * Runs the alarm settings screen, which holds an alarm mode list, an adhan sound picker and a test
 * entry. onCreate creates the PreferencesManager, applies the stored language to the resources,
 * inflates the screen and attaches listeners in initPref. A mode change is saved through
 * PreferencesManager and the screen is rebuilt by refreshPref so summaries show the new value. The
 * adhan picker runs as a separate activity, and an OK result triggers the same rebuild. The test
 * entry reads the stored mode and either posts a notification or opens the alert dialog activity.
 */
package com.lannedor.myprayer.settings;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.dialogs.AdhanAlertTestDialogActivity;
import com.lannedor.myprayer.dialogs.AdhanListDialogActivity;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class PreferencesAlarm extends PreferenceActivity
{
	/**
	 * Assigned in onCreate before setLocale and initPref, which both read it, so that assignment
	 * must stay first.
	 */
	private PreferencesManager preferencesManager;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the adhan picker's request code rebuilds the screen, so a
		// cancelled picker leaves the current summary unchanged.
		if (requestCode == GlobalVariables.request_code_athan && resultCode == Activity.RESULT_OK) {
			refreshPref();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is added, so this call has to precede
		// super.onCreate and the preference inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		preferencesManager = new PreferencesManager(this.getApplicationContext());

		// The locale is applied before inflation so the titles and entries loaded from the XML
		// come out in the chosen language.
		setLocale();

		addPreferencesFromResource(R.xml.preferences_alarm);

		initPref();
	}

	public void initPref()
	{
		ListPreference listAlarmMode = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_alarm_mode));
		// The summary shows the label of the currently selected entry rather than its stored
		// value.
		listAlarmMode.setSummary(listAlarmMode.getEntry());
		listAlarmMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object object)
			{
				preferencesManager.setAlarmMode(object.toString());
				refreshPref();
				// Returning false stops the list from saving the value itself, so the value is
				// stored only by setAlarmMode before the rebuild.
				return false;
			}
		});


		Preference preferenceAthan = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_alarm_azan));
		preferenceAthan.setSummary(getSelectedAthan());
		preferenceAthan.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				final Intent dialogIntent = new Intent(getApplicationContext(), AdhanListDialogActivity.class);

				// The picker's result arrives in onActivityResult under request_code_athan, which
				// then calls refreshPref.
				startActivityForResult(dialogIntent, GlobalVariables.request_code_athan);

				return false;
			}
		});

		Preference preferenceTest = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_settings_alarm_test));
		preferenceTest.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// 0 : notification  1 : alarm, as PrayerAlarmService raises them
				switch (preferencesManager.getAlarmMode()) {
					// The cases follow the mode strings "0" and "1". Any other stored value
					// matches no case, so nothing fires, yet the click is still reported as
					// handled.
					case "0":
						notificationAlarm(getString(R.string.message_alarm_test));
						break;
					case "1":
						startAlarm(getString(R.string.message_alarm_test));
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Returns the sound title at the stored index, or an empty string when the index is out of
	 * range. For example, with three titles and a stored index of 5, the loop never matches and ""
	 * is returned.
	 */
	public String getSelectedAthan(){
		String selected="";
		String[] adhanTitle=getResources().getStringArray(R.array.sounds_entries);
		for (int i=0;i<adhanTitle.length;i++){
			if (i==preferencesManager.getSelectedAlarmAthanIndex()) {
				selected=adhanTitle[i];
				break;
			}
		}
		return selected;
	}

	/**
	 * Clearing and re-inflating creates new Preference objects, so initPref must run again to
	 * attach listeners and summaries to them. The locale is reapplied first so the reloaded
	 * strings use the current language.
	 */
	public void refreshPref()
	{
		setLocale();
		getPreferenceScreen().removeAll();
		addPreferencesFromResource(R.xml.preferences_alarm);
		initPref();
	}

	/**
	 * An empty stored language falls back to the device default. Either way the shared Resources
	 * configuration is updated, which affects every string loaded afterwards.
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

    //function to start alarm notification through alarm dialog
	public void startAlarm(String title) {
		// The message reaches the dialog activity through the "title" extra.
		Intent alarmIntent = new Intent(getApplicationContext(),AdhanAlertTestDialogActivity.class);
		alarmIntent.putExtra("title",title);
		startActivity(alarmIntent);
	}

	//function to start alarm notification through only notification
    public void notificationAlarm(String message){


		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The wake lock turns the screen on at a dim level so the test notification can be seen.
		// The timer below releases it.
		final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK| PowerManager.ACQUIRE_CAUSES_WAKEUP, "NotificationAlarmTag");
		mWakelock.acquire();

        Notification notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_notif)
				.setAutoCancel(true)
				.build();

		// These flags add auto-cancel, the default sound and the default vibration on top of what
		// the builder set.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

        //object to manage notification
        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // A fixed id of 0 means each new test replaces the earlier notification posted under that
        // id instead of stacking a new one.
        notificationManager.notify(0,notification);

		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// The task releases the wake lock and then cancels its own Timer, so the timer's
				// thread ends after this single run.
				mWakelock.release();
				timer.cancel();
			}
		};
		// The lock is held for 5000 ms, which is five seconds after the notification is posted.
		timer.schedule(timerTask, 5000);
    }
}
