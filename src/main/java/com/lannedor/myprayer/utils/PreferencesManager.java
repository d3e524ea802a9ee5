package com.lannedor.myprayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lannedor.myprayer.R;

/**
 * Hold references for Application Preferences.
 */
public class PreferencesManager {

    /**
     * Reference for the Shared Preferences.
     */
    SharedPreferences sharedPreferences;

    /**
     * Context
     */
    Context mContext;

    /**
     * Constructor
     * @param context
     */
    public PreferencesManager(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.mContext = context;
    }

    /**
     * Get Default Language
     * @return
     */
    public String getDefaultLanguage() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_language), "");
    }

    /**
     * Set Default Language
     * @param value
     */
    public void setDefaultLanguage(String value) {
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_language), value).apply();
    }

    /**
     * Get Personalize prayer times
     * @return
     */
    public boolean isCustomPrayerSettings() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_prayer), false);
    }

    /**
     * Set Personalize prayer times
     * @param value
     */
    public void setCustomPrayerSettings(Boolean value) {
        sharedPreferences.edit().putBoolean(mContext.getString(R.string.pref_settings_prayer), value).apply();
    }

    /**
     * Get Organization Method
     * @return
     */
    public String getDefaultOrganizationMethod() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_organization_method), "3");
    }

    /**
     * Set Organization Method
     * @param value
     */
    public void setDefaultOrganizationMethod(String value) {
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_organization_method), value).apply();
    }

    /**
     * Get Time Format
     * @return
     */
    public String getDefaultTimeFormat() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_time_format), "0");
    }

    /**
     * Set Time Format
     * @param value
     */
    public void setDefaultTimeFormat(String value) {
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_time_format), value).apply();
    }

    /**
     * Get Juristic Method
     * @return
     */
    public String getDefaultJuristicMethod() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_juristic_method), "0");
    }

    /**
     * Set Juristic Method
     * @param value
     */
    public void setDefaultJuristicMethod(String value) {
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_juristic_method), value).apply();
    }

    /**
     * Get Adjust For High Latitudes
     * @return
     */
    public String getDefaultAdjustHighLats() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_high_lats), "0");
    }

    /**
     * Set Adjust For High Latitudes
     * @param value
     */
    public void setDefaultAdjustHighLats(String value) {
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_high_lats), value).apply();
    }

    /**
     * Get Fajr prayer offset
     * @return
     */
    public int getOffsetFajr() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_fajr), 0);
    }

    /**
     * Set Fejr Prayer Offset
     * @param value
     */
    public void setOffsetFajr(int value) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_fajr), value).apply();
    }

    /**
     * Get Dohr prayer offset
     * @return
     */
    public int getOffsetDohr() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_dohr), 0);
    }

    /**
     * Set Dohr Prayer Offset
     * @param value
     */
    public void setOffsetDohr(int value) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_dohr), value).apply();
    }

    /**
     * Get Asr prayer offset
     * @return
     */
    public int getOffsetAsr() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_asr), 0);
    }

    /**
     * Set Asr Prayer Offset
     * @param value
     */
    public void setOffsetAsr(int value) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_asr), value).apply();
    }

    /**
     * Get Maghrib prayer offset
     * @return
     */
    public int getOffsetMaghrib() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_maghrib), 0);
    }

    /**
     * Set Maghrib Prayer Offset
     * @param value
     */
    public void setOffsetMaghrib(int value) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_maghrib), value).apply();
    }

    /**
     * Get Ichae prayer offset
     * @return
     */
    public int getOffsetIchae() {
        return sharedPreferences.getInt(mContext.getString(R.string.pref_settings_prayer_offset_ichae), 0);
    }

    /**
     * Set Ichae Prayer Offset
     * @param value
     */
    public void setOffsetIchae(int value) {
        sharedPreferences.edit().putInt(mContext.getString(R.string.pref_settings_prayer_offset_ichae), value).apply();
    }

    /**
     * Get Day Light Saving Enable Setting
     * @return
     */
    public boolean isDefaultDstSettings() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_dst), false);
    }

    /**
     * Get Alarm Mode
     * @return
     */
    public String getAlarmMode() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_alarm_mode), "1");
    }

    /**
     * Set Alarm Mode
     * @param value
     */
    public void setAlarmMode(String value) {
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_alarm_mode), value).apply();
    }

    /**
     * Check if Alarm Fajr is enabled
     * @return
     */
    public boolean isAlarmFajrEnable() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_alarm_fajr), true);
    }

    /**
     * Set enable/diable state for Alarm of Fajr
     * @param value
     */
    public void setAlarmFajr(Boolean value) {
        sharedPreferences.edit().putBoolean(mContext.getString(R.string.pref_settings_alarm_fajr), value).apply();
    }

    /**
     * Check if Alarm Dohr is enabled
     * @return
     */
    public boolean isAlarmDohrEnable() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_alarm_dohr), true);
    }

    /**
     * Set enable/diable state for Alarm of Dohr
     * @param value
     */
    public void setAlarmDohr(Boolean value) {
        sharedPreferences.edit().putBoolean(mContext.getString(R.string.pref_settings_alarm_dohr), value).apply();
    }

    /**
     * Check if Alarm Asr is enabled
     * @return
     */
    public boolean isAlarmAsrEnable() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_alarm_asr), true);
    }

    /**
     * Set enable/diable state for Alarm of Asr
     * @param value
     */
    public void setAlarmAsr(Boolean value) {
        sharedPreferences.edit().putBoolean(mContext.getString(R.string.pref_settings_alarm_asr), value).apply();
    }

    /**
     * Check if Alarm Maghreb is enabled
     * @return
     */
    public boolean isAlarmMaghrebEnable() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_alarm_maghreb), true);
    }

    /**
     * Set enable/diable state for Alarm of Maghreb
     * @param value
     */
    public void setAlarmMaghreb(Boolean value) {
        sharedPreferences.edit().putBoolean(mContext.getString(R.string.pref_settings_alarm_maghreb), value).apply();
    }

    /**
     * Check if Alarm Ichae is enabled
     * @return
     */
    public boolean isAlarmIchaeEnable() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_alarm_ichae), true);
    }

    /**
     * Set enable/diable state for Alarm of Ichae
     * @param value
     */
    public void setAlarmIchae(Boolean value) {
        sharedPreferences.edit().putBoolean(mContext.getString(R.string.pref_settings_alarm_ichae), value).apply();
    }

    /**
     * Get Current Tasbih Counter
     * @return
     */
    public int getCurrentTasbihCount() {
        return sharedPreferences.getInt("tasbih_count", 0);
    }

    /**
     * Set Current Tasbih Counter
     * @param value
     */
    public void setCurrentTasbihCount(int value) {
        sharedPreferences.edit().putInt("tasbih_count", value).apply();
    }

    /**
     * Get Current Tasbih
     * @return
     */
    public int getCurrentTasbih() {
        return sharedPreferences.getInt("tasbih", 0);
    }

    /**
     * Set Current Tasbih
     * @param value
     */
    public void setCurrentTasbih(int value) {
        sharedPreferences.edit().putInt("tasbih", value).apply();
    }

    /**
     * Get Default Radius of Mosque around user location
     * @return
     */
    public String getDefaultRadiusMosque() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_localisation_mosque), "5000");
    }

    /**
     * Set Default Radius of Mosque around user location
     * @param value
     */
    public void setDefaultRadiusMosque(String value) {
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_localisation_mosque), value).apply();
    }

    /**
     * Get Next Alarm Prayer Index
     * @return
     */
    public  int getNextAlarmPrayer(){
        return sharedPreferences.getInt(GlobalVariables.pref_next_alarm_prayer,-1);
    }

    /**
     * Set Next Alarm Prayer Index
     * @param value
     */
    public  void setNextAlarmPrayer(int value){
        sharedPreferences.edit().putInt(GlobalVariables.pref_next_alarm_prayer,value).apply();
    }

    /**
     * Check if the application start for the first time
     * @return
     */
    public Boolean isFirstTime() {
        return sharedPreferences.getBoolean(GlobalVariables.pref_is_first_time, true);
    }

    /**
     * Set the application start for the first time
     * @param value
     */
    public void setFirstTime(Boolean value) {
        sharedPreferences.edit().putBoolean(GlobalVariables.pref_is_first_time, value).apply();
    }

    /**
     * Get Prayer Athan Name
     * @return
     */
    public String getSelectedAlarmAthan(){
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_alarm_azan), "makkah");
    }

    /**
     * Set Prayer Athan Name
     * @param value
     */
    public void setSelectedAlarmAthan(String value){
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_alarm_azan), value).apply();
    }

    /**
     * Get Selected Athan
     * @return
     */
    public int getSelectedAlarmAthanIndex(){
        return sharedPreferences.getInt(GlobalVariables.pref_selected_athan,0);
    }

    /**
     * Set Selected Athan
     * @param value
     */
    public void setSelectedAlarmAthanIndex(int value){
        sharedPreferences.edit().putInt(GlobalVariables.pref_selected_athan, value).apply();
    }

    /**
     * Check if the surah is first read
     * @return
     */
    public Boolean isFirstReadQuran() {
        return sharedPreferences.getBoolean(GlobalVariables.pref_is_first_read, true);
    }

    /**
     * Set if the surah is first read
     * @param value
     */
    public void setFirstReadQuran(Boolean value) {
        sharedPreferences.edit().putBoolean(GlobalVariables.pref_is_first_read, value).apply();
    }

    public Boolean isQuranTranslation() {
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_quran_translation), false);
    }

    public void setQuranTranslation(Boolean value) {
        sharedPreferences.edit().putBoolean(mContext.getString(R.string.pref_settings_quran_translation), value).apply();
    }

    public String getSelectedQuranTranslation() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_quran_selected_translation), "");
    }

    public void setSelectedQuranTranslation(String value) {
        sharedPreferences.edit().putString(mContext.getString(R.string.pref_settings_quran_selected_translation), value).apply();
    }

    public String getSettingIslamicDate() {
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_islamic_date), "0");
    }

}
