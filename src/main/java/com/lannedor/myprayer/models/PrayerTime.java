/*
 * Holds one prayer's name, its time as text and whether its alarm is on. It is a plain mutable
 * holder with no checks on the strings.
 */
package com.lannedor.myprayer.models;

public class PrayerTime {

    private String prayerName;
    private String prayerTime;
    /**
     * Instances built with the no-argument constructor start with the alarm on. The three-argument
     * constructor sets the flag explicitly.
     */
    private boolean isAlarm = true;

    public PrayerTime() {

    }

    public PrayerTime(String prayerName, String prayerTime, boolean isAlarm) {
        this.prayerName = prayerName;
        this.prayerTime = prayerTime;
        this.isAlarm = isAlarm;
    }

    public String getPrayerName() {
        return prayerName;
    }

    public void setPrayerName(String prayerName) {
        this.prayerName = prayerName;
    }

    public String getPrayerTime() {
        return prayerTime;
    }

    public void setPrayerTime(String prayerTime) {
        this.prayerTime = prayerTime;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
    }

    @Override
    public String toString() {
        return "PrayerTime{" +
                "prayerName='" + prayerName + '\'' +
                ", prayerTime='" + prayerTime + '\'' +
                ", isAlarm=" + isAlarm +
                '}';
    }
}
