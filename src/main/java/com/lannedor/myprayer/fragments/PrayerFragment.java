/*
 * Shows the prayer times for a stored location in a list, together with the Gregorian and Hijri
 * dates, and lets the user step day by day, change location, edit per-prayer offsets and toggle
 * alarms. Every refresh goes through startPrayerTimeTask. The task's pre-execute step draws the
 * date header for currentDay. Its background step computes times from the location, the
 * calculation preferences and the offsets into prayerTimeArrayList, and its post-execute step
 * binds that list to the RecyclerView. currentDay and currentCity are shared state read by all
 * three steps, so every change to them is followed by a new task, and results from the search,
 * offset and settings screens return through onActivityResult, which restarts it.
 */
package com.lannedor.myprayer.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.adapters.PrayerTimeAdapter;
import com.lannedor.myprayer.dialogs.OffsetPrayerDialogActivity;
import com.lannedor.myprayer.dialogs.SearchLocationActivity;
import com.lannedor.myprayer.models.City;
import com.lannedor.myprayer.models.PrayerTime;
import com.lannedor.myprayer.settings.PreferencesPrayerTime;
import com.lannedor.myprayer.utils.ArabicUtilities;
import com.lannedor.myprayer.utils.Functions;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.PrayAlarm;
import com.lannedor.myprayer.utils.PrayTime;
import com.lannedor.myprayer.utils.PreferencesManager;
import com.lannedor.myprayer.utils.helper.DbHelperPrayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PrayerFragment extends Fragment {

    private static final String screenName = "Prayer Screen";

    private PreferencesManager preferencesManager;

    private ImageView leftImageView, rightImageView;

    /**
     * Five entries built by getPrayersTimes on the background thread and read by the adapter;
     * positions 0–4 match the indices used by setPrayerAlarm, getOffset and getPrayerName.
     */
    private ArrayList<PrayerTime> prayerTimeArrayList;

    private RecyclerView listView_prayer;

    private TextView locationTextView, dateTextView, arabicDateTextView;

    /**
     * Placeholder until getDefaultLocation replaces it with the location read from the database;
     * the calculation, the config message and the location label all read this field.
     */
    private City currentCity = new City();

    /**
     * Day offset from today shared by the date header and the time calculation: 0 is today, -1
     * yesterday, +1 tomorrow. Only offset 0 leads to the times being handed to PrayAlarm.
     */
    private int currentDay = 0;

    private ProgressBar prayerProgressBar;

    /**
     * Most recent task; startPrayerTimeTask cancels it before replacing it, so only the latest
     * request keeps running.
     */
    private PrayerTimeTask prayerTimeTask;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not invoked, and the search and share
        // actions would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onCreateView reads it, and onCreate runs before onCreateView.
        preferencesManager = new PreferencesManager(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == GlobalVariables.request_code_search) && (resultCode == Activity.RESULT_OK)) {
            // New location: go back to today
            currentDay = 0;
            // Reloads currentCity from the database before the task starts, since the task reads
            // it; reversing these two calls would compute times for the old location.
            getDefaultLocation();
            startPrayerTimeTask();
            // Shown after the refresh starts so the user sees which calculation method the new
            // location implies; its settings button can lead back here under
            // request_code_settings.
            openInfoConfigDialog();
        }

        if ((requestCode == GlobalVariables.request_code_offset) && (resultCode == Activity.RESULT_OK)) {
            startPrayerTimeTask();
        }

        // Unlike the other branches the result code is not checked, so coming back from settings
        // by any means, including the back button, recomputes the times.
        if ((requestCode == GlobalVariables.request_code_settings)) {
            startPrayerTimeTask();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_prayer, container, false);

        // Must run first: it looks up locationTextView and the other views that getDefaultLocation
        // and the task write to.
        initLayout(rootView);

        getDefaultLocation();

        startPrayerTimeTask();


        // Every close path of that dialog calls setFirstTime(false), so it appears only until the
        // user first closes it.
        if (preferencesManager.isFirstTime()) {
            openFirstUseDialog();
        }

        return rootView;
    }

    /**
     * Each arrow changes currentDay by one and restarts the task; there is no bound, so the user
     * can step any number of days either way.
     */
    public void initAction() {

        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                --currentDay;
                startPrayerTimeTask();
            }
        });

        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ++currentDay;
                startPrayerTimeTask();
            }
        });

    }

    /**
     * Binds the view fields, then wires the arrow listeners, which need leftImageView and
     * rightImageView already set.
     */
    public void initComponents(View view) {
        listView_prayer = (RecyclerView) view.findViewById(R.id.list_view_prayer);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listView_prayer.setLayoutManager(llm);
        // Declares that the list's size does not depend on its contents, so RecyclerView can skip
        // re-measuring when items change.
        listView_prayer.setHasFixedSize(true);

        locationTextView = (TextView) view.findViewById(R.id.tv_prayer_location);
        dateTextView = (TextView) view.findViewById(R.id.tv_prayer_normal_date);
        arabicDateTextView = (TextView) view.findViewById(R.id.tv_prayer_arabic_date);

        leftImageView = (ImageView) view.findViewById(R.id.btn_left);
        rightImageView = (ImageView) view.findViewById(R.id.btn_right);

        prayerProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_prayer);

        initAction();
    }

    /**
     * Forces the resource configuration to the language saved in preferences, or back to the
     * device default when none is saved. Strings fetched afterwards through getString and
     * getStringArray, such as prayer names, month names and method titles, follow this locale.
     */
    public void initLayout(View view) {


        String defaultLanguage = preferencesManager.getDefaultLanguage();

        if (!defaultLanguage.isEmpty()) {
            Locale locale = new Locale(defaultLanguage);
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

        initComponents(view);

    }

    /**
     * Reads the stored location into currentCity and writes the label. It writes to
     * locationTextView, so it must run after initLayout. The language is the saved preference when
     * one is set, else the device language, and both branches apply the same rules.
     */
    private void getDefaultLocation() {

        DbHelperPrayer dbHelperPrayer = new DbHelperPrayer(getActivity());

        currentCity = dbHelperPrayer.getLocationBD();

        String defaultLanguage = preferencesManager.getDefaultLanguage();

        if (!defaultLanguage.isEmpty()) {

            // For ar, fa and ur the country comes first and the city second, using the Arabic city
            // name when present and the plain name otherwise. fr uses the city, then the French
            // country name. Any other language, for example "en", passes getName() and
            // getCountryName() in that order.
            switch (defaultLanguage) {
                case "ar":
                case "fa":
                case "ur":

                    if (currentCity.getNameAr() == null) {

                        locationTextView.setText(getString(R.string.title_city_country, currentCity.getCountryNameAr(), currentCity.getName()));

                    } else {
                        locationTextView.setText(getString(R.string.title_city_country, currentCity.getCountryNameAr(), currentCity.getNameAr()));
                    }

                    break;

                case "fr":
                    locationTextView.setText(getString(R.string.title_city_country, currentCity.getName(), currentCity.getCountryNameFr()));
                    break;

                default:
                    locationTextView.setText(getString(R.string.title_city_country, currentCity.getName(), currentCity.getCountryName()));
            }



        } else {
            String currentLanguage = Locale.getDefault().getLanguage();

            switch (currentLanguage) {
                case "ar":
                case "fa":
                case "ur":

                    if (currentCity.getNameAr() == null) {

                        locationTextView.setText(getString(R.string.title_city_country, currentCity.getCountryNameAr(), currentCity.getName()));

                    } else {
                        locationTextView.setText(getString(R.string.title_city_country, currentCity.getCountryNameAr(), currentCity.getNameAr()));
                    }

                    break;

                case "fr":
                    locationTextView.setText(getString(R.string.title_city_country, currentCity.getName(), currentCity.getCountryNameFr()));
                    break;

                default:
                    locationTextView.setText(getString(R.string.title_city_country, currentCity.getName(), currentCity.getCountryName()));
                    break;
            }


        }


    }

    /**
     * Runs on the background thread of PrayerTimeTask; it only reads preferences and currentCity
     * and stores its result in prayerTimeArrayList instead of returning it.
     */
    public void getPrayersTimes() {

        Date now = new Date();

        Calendar cal = Calendar.getInstance();

        cal.setTime(now);

        // Shifts today by currentDay, so the calculation covers the same date that showDateView
        // puts in the header.
        cal.add(Calendar.DATE, currentDay);

        PrayTime prayers = new PrayTime();

        // Custom settings are three preference strings parsed to int, and a non-numeric value
        // throws NumberFormatException. Otherwise the location's own method is used with Shafii
        // Asr and no high-latitude adjustment, the same choices getCurrentConfigMessage reports.
        if (preferencesManager.isCustomPrayerSettings()) {
            prayers.setCalcMethod(Integer.parseInt(preferencesManager.getDefaultOrganizationMethod()));
            prayers.setAsrJuristic(Integer.parseInt(preferencesManager.getDefaultJuristicMethod()));
            prayers.setAdjustHighLats(Integer.parseInt(preferencesManager.getDefaultAdjustHighLats()));
        } else {
            prayers.setCalcMethod(currentCity.getMethod());
            prayers.setAsrJuristic(prayers.getShafii());
            prayers.setAdjustHighLats(prayers.getNone());
        }

        prayers.setTimeFormat(Integer.parseInt(preferencesManager.getDefaultTimeFormat()));

        int fajroffsetval = preferencesManager.getOffsetFajr();
        int dhuhroffsetval = preferencesManager.getOffsetDohr();
        int asroffsetval = preferencesManager.getOffsetAsr();
        int maghriboffsetval = preferencesManager.getOffsetMaghrib();
        int ishaaoffsetval = preferencesManager.getOffsetIchae();

        // Seven slots in the order of the computed times; slots 1 and 4 get 0 because they carry
        // no user offset and are dropped from the displayed list below.
        prayers.tune(new int[]{fajroffsetval, 0, dhuhroffsetval, asroffsetval, 0, maghriboffsetval, ishaaoffsetval});

        // The location's offset from GMT in hours, possibly fractional, so it is kept as a double.
        double mGmtDiff = currentCity.getTimeZone();

        // DST_OFFSET is in milliseconds, the time zone is in hours
        int dstOffset = cal.get(Calendar.DST_OFFSET) / (60 * 60 * 1000);

        // The DST hours come from the device's default time zone for that date, not from the
        // location. Example: time zone 1.0 and a 3600000 ms DST offset give dstOffset 1 and
        // mGmtDiff 2.0; the DST preference then adds one more hour, giving 3.0.
        mGmtDiff = mGmtDiff + dstOffset;

        if (preferencesManager.isDefaultDstSettings()) {
            mGmtDiff++;
        }

        ArrayList<String> datePrayer = prayers.getPrayerTimes(cal, currentCity.getLatitude(), currentCity.getLongitude(), mGmtDiff);

        // prayersName and alarmBool must use the same seven-slot layout as datePrayer, because the
        // loop indexes all three with i.
        String[] arrayPrayerName = getResources().getStringArray(R.array.listPrayersName);
        ArrayList<String> prayersName = new ArrayList<>();
        Collections.addAll(prayersName, arrayPrayerName);

        ArrayList<Boolean> alarmBool = getArrayAlarm();

        prayerTimeArrayList = new ArrayList<>();

        for (int i = 0; i < prayersName.size(); i++) {

            // Skipping slots 1 and 4 leaves five entries, so list positions 0–4 map to slots 0, 2,
            // 3, 5 and 6.
            if ((i != 1) && (i != 4)) {
                PrayerTime prayerTime = new PrayerTime(prayersName.get(i), datePrayer.get(i), alarmBool.get(i));
                prayerTimeArrayList.add(prayerTime);
            }
        }

    }


    /**
     * Fills both date labels for today plus day. The Gregorian line uses the chosen or device
     * locale. The Hijri line uses IslamicChronology shifted by the user's correction, so a
     * correction of -1 with day 2 takes the Hijri date of tomorrow.
     */
    private void showDateView(int day) {
        String formatNormalDate = "EEEE dd MMM yyyy";
        String formatArabicDate = "dd MMM yyyy";


        Functions functions = new Functions();

        Date now = new Date();

        Calendar cal = Calendar.getInstance();

        cal.setTime(now);

        cal.add(Calendar.DATE, day);

        now = cal.getTime();

        // The correction is stored as a string, and Integer.valueOf throws if it is not numeric.
        Integer settingIslamic = Integer.valueOf(preferencesManager.getSettingIslamicDate());

        DateTime dtIslamic = new DateTime().plusDays(settingIslamic + day).withChronology(IslamicChronology.getInstance());

        String[] arrayArabicMonth = getResources().getStringArray(R.array.listArabicMonths);

        String localLanguage = preferencesManager.getDefaultLanguage();

        DateTimeFormatter fmt;

        if (!localLanguage.isEmpty()) {
            fmt = DateTimeFormat.forPattern(formatArabicDate).withLocale(new Locale(localLanguage));
        } else {
            fmt = DateTimeFormat.forPattern(formatArabicDate).withLocale(Locale.getDefault());
        }

        // Splits into day, month and year. parseInt on the month token requires it to be a number,
        // which getMonthHijri turns into a name from listArabicMonths. The rebuilt string keeps a
        // trailing space.
        String[] listSplit = dtIslamic.toString(fmt).split(" ");

        listSplit[1] = functions.getMonthHijri(arrayArabicMonth, Integer.parseInt(listSplit[1]));

        String tempDate = "";

        for (String aListSplit : listSplit) {
            tempDate = tempDate + aListSplit + " ";
        }

        // For ar, ur and fa both strings go through ArabicUtilities.reshape, and the Hijri
        // string's digits are converted by getArabicNumber; other languages show the texts
        // unchanged.
        if (!localLanguage.isEmpty()) {

            switch (localLanguage) {
                case "ar":
                case "ur":
                case "fa":
                    dateTextView.setText(ArabicUtilities.reshape(new SimpleDateFormat(formatNormalDate, new Locale(localLanguage)).format(now)));
                    arabicDateTextView.setText(functions.getArabicNumber(ArabicUtilities.reshape(tempDate)));
                    break;
                default:
                    dateTextView.setText(new SimpleDateFormat(formatNormalDate, new Locale(localLanguage)).format(now));
                    arabicDateTextView.setText(tempDate);
                    break;
            }

        } else {

            dateTextView.setText(new SimpleDateFormat(formatNormalDate, Locale.getDefault()).format(now));
            arabicDateTextView.setText(tempDate);
        }

    }

    /**
     * Builds a new adapter on every call instead of updating the old one. The fragment itself is
     * passed in, and its public setPrayerAlarm and openOffsetDialog take the same 0–4 list index.
     * The adapter is skipped when detached, because getActivity is then null, but the list is
     * still made visible.
     */
    public void showPrayersTimes(ArrayList<PrayerTime> prayersTime) {

        if (getActivity() != null) {

            PrayerTimeAdapter prayerTimeAdapter = new PrayerTimeAdapter(getActivity(), this, prayersTime);

            listView_prayer.setAdapter(prayerTimeAdapter);
        }

        listView_prayer.setVisibility(View.VISIBLE);

    }

    /**
     * Shares a plain-text store link built from the app's package name, with the app name as
     * subject, through the system chooser.
     */
    public void shareAction() {

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "http://play.google.com/store/apps/details?id="
                + getActivity().getPackageName();
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_search:
                openSearchDialog();
                break;
            case R.id.action_share:
                shareAction();
                break;
            default:
                break;
        }

        // The item is still passed to super, so the return value is whatever the base class
        // decides, even for handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_prayer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Seven-slot layout matching the calculated times; the fixed false entries at slots 1 and 4
     * are never shown, because getPrayersTimes drops them.
     */
    private ArrayList<Boolean> getArrayAlarm() {
        ArrayList<Boolean> array = new ArrayList<>();

        array.add(preferencesManager.isAlarmFajrEnable());
        array.add(false);
        array.add(preferencesManager.isAlarmDohrEnable());
        array.add(preferencesManager.isAlarmAsrEnable());
        array.add(false);
        array.add(preferencesManager.isAlarmMaghrebEnable());
        array.add(preferencesManager.isAlarmIchaeEnable());

        return array;
    }

    /**
     * The index is a position in the five-entry displayed list, not the seven-slot layout: 0 Fajr,
     * 1 Dohr, 2 Asr, 3 Maghreb, 4 Ichae, matching the preference setters. Other values change
     * nothing. The existing list is rebound without recomputing it, so the times stay as they
     * were.
     */
    public void setPrayerAlarm(int prayerIndex, Boolean value) {

        Log.e("setPrayerAlarm", prayerIndex + " " + value);
        switch (prayerIndex) {
            case 0:
                preferencesManager.setAlarmFajr(value);
                break;
            case 1:
                preferencesManager.setAlarmDohr(value);
                break;
            case 2:
                preferencesManager.setAlarmAsr(value);
                break;
            case 3:
                preferencesManager.setAlarmMaghreb(value);
                break;
            case 4:
                preferencesManager.setAlarmIchae(value);
                break;
            default:
                break;
        }

        showPrayersTimes(prayerTimeArrayList);
    }

    /**
     * Uses the same 0–4 list index as setPrayerAlarm and returns 0 for any other index.
     */
    private int getOffset(int prayerIndex) {

        int offsetValue = 0;

        switch (prayerIndex) {
            case 0:
                offsetValue = preferencesManager.getOffsetFajr();
                break;
            case 1:
                offsetValue = preferencesManager.getOffsetDohr();
                break;
            case 2:
                offsetValue = preferencesManager.getOffsetAsr();
                break;
            case 3:
                offsetValue = preferencesManager.getOffsetMaghrib();
                break;
            case 4:
                offsetValue = preferencesManager.getOffsetIchae();
                break;
            default:
                break;
        }

        return offsetValue;

    }

    /**
     * The result comes back to onActivityResult under request_code_search.
     */
    private void openSearchDialog() {

        Intent searchIntent = new Intent(getActivity(), SearchLocationActivity.class);

        startActivityForResult(searchIntent, GlobalVariables.request_code_search);
    }

    /**
     * Passes the prayer's index, localised name and current offset; on RESULT_OK the restarted
     * task rereads every offset from preferences.
     */
    public void openOffsetDialog(int prayerIndex) {

        Intent dialogIntent = new Intent(getActivity(), OffsetPrayerDialogActivity.class);
        dialogIntent.putExtra("prayerIndex", prayerIndex);
        dialogIntent.putExtra("prayerName", getPrayerName(prayerIndex));
        dialogIntent.putExtra("offsetValue", getOffset(prayerIndex));

        startActivityForResult(dialogIntent, GlobalVariables.request_code_offset);
    }

    /**
     * Every way out of this dialog clears the first-use flag. Cancel and the negative button set
     * it directly, and the dismiss listener also covers the positive button, which dismisses the
     * dialog while opening the location search.
     */
    private void openFirstUseDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setTitle(getString(R.string.title_first_use));

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.message_first_use))
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        preferencesManager.setFirstTime(false);
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getString(R.string.title_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        openSearchDialog();
                    }
                })
                .setNegativeButton(getString(R.string.title_btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        preferencesManager.setFirstTime(false);
                        dialog.cancel();
                    }
                });


        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                preferencesManager.setFirstTime(false);
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Summarises the active calculation settings and offers a shortcut to the preferences screen;
     * returning from there recomputes the times whatever the result.
     */
    private void openInfoConfigDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setTitle(getString(R.string.title_info_config));

        // set dialog message
        alertDialogBuilder
                .setMessage(getCurrentConfigMessage())
                .setCancelable(true)
                .setNegativeButton(getString(R.string.title_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getString(R.string.title_btn_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), PreferencesPrayerTime.class);
                        startActivityForResult(intent, GlobalVariables.request_code_settings);

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Mirrors the branch in getPrayersTimes, so the message names the same method, Asr rule and
     * latitude rule the calculation uses; the new PrayTime only supplies its Shafii and None
     * values.
     */
    private String getCurrentConfigMessage() {

        StringBuilder message = new StringBuilder("");

        PrayTime prayers = new PrayTime();

        message.append(getString(R.string.title_info_config_header));

        message.append("\n");


        message.append("\n");

        if (preferencesManager.isCustomPrayerSettings()) {

            message.append(getString(R.string.title_info_config_organization, getSelectedPrayerMethod(Integer.parseInt(preferencesManager.getDefaultOrganizationMethod()))));

            message.append("\n");

            message.append(getString(R.string.title_info_config_asr, getSelectedJuristicMethod(Integer.parseInt(preferencesManager.getDefaultJuristicMethod()))));

            message.append("\n");

            message.append(getString(R.string.title_info_config_latitude, getSelectedLatitudeMethod(Integer.parseInt(preferencesManager.getDefaultAdjustHighLats()))));
        } else {

            message.append(getString(R.string.title_info_config_organization, getSelectedPrayerMethod(currentCity.getMethod())));

            message.append("\n");

            message.append(getString(R.string.title_info_config_asr, getSelectedJuristicMethod(prayers.getShafii())));

            message.append("\n");

            message.append(getString(R.string.title_info_config_latitude, getSelectedLatitudeMethod(prayers.getNone())));

        }

        message.append("\n");

        message.append("\n");

        message.append(getString(R.string.title_info_config_footer));

        return message.toString();
    }

    /**
     * Returns an empty string for any index outside 0–4.
     */
    private String getPrayerName(int prayerIndex) {


        String prayerName = "";

        switch (prayerIndex) {
            case 0:
                prayerName = getResources().getString(R.string.title_pref_settings_prayer_time_fajr);
                break;
            case 1:
                prayerName = getResources().getString(R.string.title_pref_settings_prayer_time_dohr);
                break;
            case 2:
                prayerName = getResources().getString(R.string.title_pref_settings_prayer_time_asr);
                break;
            case 3:
                prayerName = getResources().getString(R.string.title_pref_settings_prayer_time_maghrib);
                break;
            case 4:
                prayerName = getResources().getString(R.string.title_pref_settings_prayer_time_ichae);
                break;
            default:
                break;
        }

        return prayerName;
    }

    /**
     * The loop amounts to a bounds-checked lookup: an index inside the array returns that title,
     * and a negative or too-large index returns an empty string. The next two methods apply the
     * same rule to their own arrays.
     */
    public String getSelectedPrayerMethod(int selectedMethod) {

        String selected = "";
        String[] methodTitle = getResources().getStringArray(R.array.calculationMethodList);

        for (int i = 0; i < methodTitle.length; i++) {
            if (i == selectedMethod) {
                selected = methodTitle[i];
                break;
            }
        }
        return selected;
    }

    public String getSelectedJuristicMethod(int selectedMethod) {

        String selected = "";
        String[] methodTitle = getResources().getStringArray(R.array.juristicMethodList);

        for (int i = 0; i < methodTitle.length; i++) {
            if (i == selectedMethod) {
                selected = methodTitle[i];
                break;
            }
        }
        return selected;
    }

    public String getSelectedLatitudeMethod(int selectedMethod) {

        String selected = "";
        String[] methodTitle = getResources().getStringArray(R.array.latitudeMethodList);

        for (int i = 0; i < methodTitle.length; i++) {
            if (i == selectedMethod) {
                selected = methodTitle[i];
                break;
            }
        }
        return selected;
    }

    /**
     * Cancels only a task that has not finished; a cancelled AsyncTask does not run onPostExecute,
     * so an older result cannot overwrite a newer one.
     */
    private void cancelPrayerTimeTask() {

        if ((prayerTimeTask != null) && (prayerTimeTask.getStatus() != AsyncTask.Status.FINISHED)) {
            prayerTimeTask.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can be executed only once, so every refresh creates a new one.
     */
    private void startPrayerTimeTask() {

        cancelPrayerTimeTask();

        prayerTimeTask = new PrayerTimeTask();
        prayerTimeTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending task so that its onPostExecute is not delivered after the fragment
        // is destroyed, and the list's countdown with its adapter.
        cancelPrayerTimeTask();
        if (listView_prayer != null) {
            listView_prayer.setAdapter(null);
        }
    }

    /**
     * Inner class that reads and writes the fragment's fields directly; onPreExecute and
     * onPostExecute run on the main thread around the background computation.
     */
    public class PrayerTimeTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // While loading, the list is hidden rather than cleared. The header is drawn at once,
            // because showDateView only formats dates and needs no computed times.
            prayerProgressBar.setVisibility(View.VISIBLE);
            listView_prayer.setVisibility(View.INVISIBLE);
            showDateView(currentDay);

        }

        @Override
        protected String doInBackground(String... params) {
            getPrayersTimes();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            showPrayersTimes(prayerTimeArrayList);

            prayerProgressBar.setVisibility(View.INVISIBLE);

            PrayAlarm prayAlarm;

            // Only today's times are handed to PrayAlarm, so browsing other days never passes
            // their times on.
            if (currentDay == 0) {
                prayAlarm = new PrayAlarm(getActivity());
                prayAlarm.getDateFromTime(prayerTimeArrayList);
            }
        }
    }

}
