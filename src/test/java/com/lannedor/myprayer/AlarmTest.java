/*
 * Drives the prayer alarm chain under Robolectric: an alarm is scheduled by opening the main
 * screen, by a boot broadcast or by calling PrayAlarm directly, then fired through MyReceiver into
 * PrayerAlarmService, whose alert and rescheduling are checked. Expected times are compared with
 * meccaTimes(0) or with the times the Prayer tab shows, read as "HH:mm" in the default time zone,
 * and the stored next-prayer index follows PrayAlarm's order, 0 Fajr to 4 Ichae. The settings test
 * walks the alarm preferences and the athan list, reading each MediaPlayer by reflection. One test
 * replaces the default time zone, so it is restored after every test.
 */
package com.lannedor.myprayer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.activities.SplashActivity;
import com.lannedor.myprayer.dialogs.AdhanAlertDialogActivity;
import com.lannedor.myprayer.dialogs.AdhanAlertTestDialogActivity;
import com.lannedor.myprayer.dialogs.AdhanListDialogActivity;
import com.lannedor.myprayer.models.PrayerTime;
import com.lannedor.myprayer.services.MyReceiver;
import com.lannedor.myprayer.services.PrayerAlarmService;
import com.lannedor.myprayer.settings.PreferencesAlarm;
import com.lannedor.myprayer.settings.PreferencesGlobal;
import com.lannedor.myprayer.utils.PrayAlarm;
import com.lannedor.myprayer.utils.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.lannedor.myprayer.PrayerScreenTest.meccaTimes;
import static com.lannedor.myprayer.PrayerSettingsTest.choose;
import static com.lannedor.myprayer.PrayerSettingsTest.find;
import static com.lannedor.myprayer.PrayerSettingsTest.next;
import static com.lannedor.myprayer.PrayerSettingsTest.tap;
import static com.lannedor.myprayer.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Read once when the class loads, before any test replaces the default zone, so restoreClock
     * can always put the device's own zone back.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesManager preferences = new PreferencesManager(app);
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Every data source reports a 1000 ms duration and no preparation delay, so the athan
        // screens' players can reach STARTED without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void restoreClock() {
        // Without this, the summer-time zone set after Ichae would carry into tests run after it
        // and shift every "HH:mm" they read.
        TimeZone.setDefault(DEVICE_ZONE);
    }

    /**
     * Fails with a NullPointerException when nothing is scheduled; otherwise checks that the
     * alarm's broadcast targets MyReceiver and formats its trigger as "HH:mm" in the current
     * default zone, the form of PrayTime's 24-hour times.
     */
    private String scheduledTime() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs()));
    }

    /** Fires the scheduled alarm: its broadcast reaches MyReceiver, which starts the service. */
    private void fireAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        // Robolectric records the start request without running the service, so it is built here
        // and given one start command, after which it raises its alert and schedules the following
        // prayer.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PrayerAlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PrayerAlarmService.class, service).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * getDeclaredField looks only in the object's own class; the value is whichever player the
     * screen holds at that moment, so later calls can see a newer one.
     */
    private static MediaPlayer player(Object dialog) throws ReflectiveOperationException {
        Field field = dialog.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(dialog);
    }

    @Test
    public void thePrayerTabSchedulesTheNextPrayer() {
        TestSupport.deviceClockAt(14, 0);
        TestSupport.startMainScreen();
        // Mecca's Asr is after 14:00 in December and all year round
        assertEquals(meccaTimes(0).get(2), scheduledTime());
        assertEquals(2, preferences.getNextAlarmPrayer());
    }

    @Test
    public void theAlarmPostsTheNotificationAndSchedulesTheNext() {
        TestSupport.deviceClockAt(14, 0);
        TestSupport.startMainScreen();
        preferences.setAlarmMode("0");
        // the alarm goes off after Asr (at most 15:50 in Mecca), before Maghrib (at least 17:30)
        TestSupport.deviceClockAt(16, 30);
        // The alarm fires with the stored index still 2 and the notification names Asr; the clock
        // moved to 16:30 makes the rescheduling skip Asr and land on Maghrib, index 3.
        fireAlarm();

        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.message_alarm_asr), shadowOf(notification).getContentText());
        // Tapping the notification opens the app through its splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(meccaTimes(0).get(3), scheduledTime());
        assertEquals(3, preferences.getNextAlarmPrayer());
    }

    @Test
    public void theAlarmOpensTheAthanDialogInAthanMode() {
        TestSupport.deviceClockAt(14, 0);
        TestSupport.startMainScreen();
        // No mode was set, so the default one, shown as "Athan" in the settings test, opens the
        // athan dialog and posts no notification.
        fireAlarm();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(AdhanAlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(app.getString(R.string.message_alarm_asr), dialog.getStringExtra("title"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aDisabledPrayerOrAnUnknownModeRaisesNothingButTheChainGoesOn() {
        TestSupport.deviceClockAt(14, 0);
        TestSupport.startMainScreen();
        preferences.setAlarmAsr(false);
        // With Asr switched off nothing is shown, yet an alarm is still scheduled; the clock
        // stayed at 14:00, so it is Asr again.
        fireAlarm();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notifications().isEmpty());
        assertEquals(meccaTimes(0).get(2), scheduledTime());

        preferences.setAlarmAsr(true);
        // A mode value of "2" raises neither a dialog nor a notification.
        preferences.setAlarmMode("2");
        fireAlarm();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aRebootSchedulesTheNextAlarm() {
        TestSupport.deviceClockAt(14, 0);
        // setPackage limits the boot broadcast to this app; no screen is opened, so the alarm
        // comes from the broadcast's handling alone.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(meccaTimes(0).get(2), scheduledTime());
        assertEquals(2, preferences.getNextAlarmPrayer());
    }

    @Test
    public void theAthanDialogShowsItsMessageAndPlaysUntilClosed() throws Exception {
        // setup takes the dialog through create, start and resume; the "title" extra is what it
        // shows as its message.
        ActivityController<AdhanAlertDialogActivity> controller = Robolectric.buildActivity(AdhanAlertDialogActivity.class,
                new Intent(app, AdhanAlertDialogActivity.class).putExtra("title", "Asr now")).setup();
        AdhanAlertDialogActivity dialog = controller.get();
        assertEquals("Asr now", TestSupport.text(dialog.getWindow().getDecorView(), R.id.tv_adhan_message));
        MediaPlayer player = player(dialog);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Only a non-empty data source is required, whichever athan it names.
        assertTrue(shadowOf(player).getDataSource().toString().length() > 0);

        // Close finishes the dialog, and destroying it releases the player, which Robolectric
        // marks END.
        dialog.findViewById(R.id.btn_close_adhan).performClick();
        assertTrue(dialog.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void alarmSettingsChooseTheModeTheAthanAndTestTheAlarm() throws Exception {
        MainActivity main = TestSupport.startMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        PreferencesGlobal global = next(main, PreferencesGlobal.class);
        tap(find(global, R.string.pref_settings_alarm));
        PreferencesAlarm settings = next(global, PreferencesAlarm.class);

        assertEquals("Athan", find(settings, R.string.pref_settings_alarm_mode).getSummary());
        tap(find(settings, R.string.pref_settings_alarm_test));
        // In the default athan mode the test button opens the test athan dialog; in notification
        // mode it posts the test message instead.
        assertEquals(AdhanAlertTestDialogActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        choose(find(settings, R.string.pref_settings_alarm_mode), "0");
        assertEquals("Notification", find(settings, R.string.pref_settings_alarm_mode).getSummary());
        tap(find(settings, R.string.pref_settings_alarm_test));
        assertEquals(app.getString(R.string.message_alarm_test), shadowOf(notifications().get(0)).getContentText());

        assertEquals("Makkah", find(settings, R.string.pref_settings_alarm_azan).getSummary());
        tap(find(settings, R.string.pref_settings_alarm_azan));
        // Peeked, not taken, so the same intent both starts the list screen and is later passed
        // back as the request the result answers.
        Intent listIntent = shadowOf(settings).peekNextStartedActivity();
        ActivityController<AdhanListDialogActivity> listScreen = Robolectric.buildActivity(AdhanListDialogActivity.class, listIntent).setup();
        AdhanListDialogActivity athans = listScreen.get();
        ListView list = athans.findViewById(R.id.list_view_adhan);
        assertEquals(Arrays.asList("Makkah", "Madinah", "Al-Aqsa"), SearchLocationTest.rows(list, R.id.tv_adhan_name));

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_play).performClick();
        MediaPlayer first = player(athans);
        ImageView play = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_play);
        play.performClick();
        // the previewed athan's player is released when another one plays
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(athans)).getState());
        // A fresh row view for position 1 shows the stop icon, so the adapter knows which athan is
        // playing.
        ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_play);
        assertEquals(R.drawable.ic_stop, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Choosing row 2 stores its key "alaqsa" and finishes the list; the player still held is
        // released only when the screen is destroyed.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        assertEquals("alaqsa", preferences.getSelectedAlarmAthan());
        assertTrue(athans.isFinishing());
        MediaPlayer last = player(athans);
        listScreen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        // The list and settings screens are built separately, so the result is delivered by hand;
        // the settings screen then shows Al-Aqsa.
        shadowOf(settings).receiveResult(listIntent, android.app.Activity.RESULT_OK, new Intent());
        assertEquals("Al-Aqsa", find(settings, R.string.pref_settings_alarm_azan).getSummary());
    }

    @Test
    public void afterIchaeTheAlarmIsTomorrowsFajrAsThePrayerTabShowsIt() {
        // At 23:30 every time of today has passed, so getDateFromTime computes tomorrow's times
        // instead.
        TestSupport.deviceClockAt(23, 30);
        // the device's summer time begins tomorrow: tomorrow's Fajr is an hour from today's
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The zone keeps the device's raw offset but starts summer time at midnight tomorrow,
        // ending on the 1st six months on; PrayAlarm adds tomorrow's one-hour DST_OFFSET, so Fajr
        // moves an hour against today's.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset(), "summer from tomorrow", tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH), 0, 0, (tomorrow.get(Calendar.MONTH) + 6) % 12, 1, 0, 0));
        // Opened only after the zone is replaced, so both the screen and the alarm compute with
        // it.
        MainActivity main = TestSupport.startMainScreen();
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The trigger lands on tomorrow because getDateFromTime adds a day to the calendar built
        // on today's date.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, preferences.getNextAlarmPrayer());

        // After the first page's right button, the Prayer tab's first shown time must equal the
        // alarm's, so tab and alarm agree on tomorrow's summer-time Fajr.
        TestSupport.page(main, 0).findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals(PrayerScreenTest.shownTimes(main).get(0), scheduledTime());
    }

    @Test
    public void theNextPrayerIsTheFirstStillToCome() {
        TestSupport.deviceClockAt(12, 0);
        PrayAlarm prayAlarm = new PrayAlarm(app);
        // 11:59 has just passed, 12:01 is just to come
        prayAlarm.getDateFromTime(times("05:00", "11:00", "11:59", "12:01", "20:00"));
        assertEquals("12:01", scheduledTime());
        assertEquals(3, preferences.getNextAlarmPrayer());

        // in the 12-hour format the afternoon prayers read as such
        preferences.setDefaultTimeFormat("2");
        // With format "2", getCalendar turns "02:30" at index 2 into 2 % 12 + 12 = 14, so 14:30;
        // "05:00" at index 0 stays 5, and "11:00" at index 1 is 10 or more so stays 11, and both
        // have passed.
        prayAlarm.getDateFromTime(times("05:00", "11:00", "02:30", "05:30", "07:00"));
        assertEquals("14:30", scheduledTime());
        // and so does a Dohr after one, as on the Prayer tab
        prayAlarm.getDateFromTime(times("05:00", "01:15", "02:30", "05:30", "07:00"));
        assertEquals("13:15", scheduledTime());
    }

    /**
     * Names are left empty because PrayAlarm reads only each entry's time.
     */
    private static ArrayList<PrayerTime> times(String... values) {
        ArrayList<PrayerTime> list = new ArrayList<>();
        for (String value : values) {
            list.add(new PrayerTime("", value, true));
        }
        return list;
    }
}
