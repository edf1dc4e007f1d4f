/*
 * Keeps the user's profile and app-wide settings in the default SharedPreferences, reading each
 * value fresh on every getter call. getInstance hands out one lazily created instance. Its
 * constructor copies the stored metric flag into Formats.metric, so formatting follows the saved
 * unit choice from the start. Each setter writes its value with apply and then calls changed,
 * which notifies the registered observers on the calling thread. Doubles are stored as floats and
 * lose precision.
 */
package org.oscim.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Observable;

import app.map.storage.CacheFolder;
import app.map.storage.Formats;

/**
 * The user's profile and app-wide choices, kept in the default SharedPreferences. Every setter
 * stores the value and notifies the observers.
 */
public class UserAttribs extends Observable {
    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from
     * building two copies.
     */
    private static UserAttribs instance;

    private final SharedPreferences prefs;

    private UserAttribs() {
        // App.appContext must already be set before the first getInstance call.
        prefs = PreferenceManager.getDefaultSharedPreferences(App.appContext);
        Formats.metric = getIsMetric();
    }

    public static synchronized UserAttribs getInstance() {
        if (instance == null)
            instance = new UserAttribs();
        return instance;
    }

    private double getDouble(String key, double def) {
        // Values come back from float storage, so a stored 0.1 reads back as 0.10000000149011612.
        return prefs.getFloat(key, (float) def);
    }

    private void put(String key, double value) {
        // apply updates the in-memory preferences at once and writes to disk later, so observers
        // notified next already read the new value.
        prefs.edit().putFloat(key, (float) value).apply();
        changed();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        changed();
    }

    private void changed() {
        // Without setChanged, notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers();
    }

    /** Seconds between the start of a recording and its first point. */
    public double getRecordTrackDelay() {
        return getDouble("recordTrackDelay", 3.0);
    }

    public void setRecordTrackDelay(double seconds) {
        put("recordTrackDelay", seconds);
    }

    public double getFTPbike() {
        return getDouble("FTPbike", 200.0);
    }

    public void setFTPbike(double watts) {
        put("FTPbike", watts);
    }

    public double getFTPrun() {
        return getDouble("FTPrun", 250.0);
    }

    public void setFTPrun(double watts) {
        put("FTPrun", watts);
    }

    public double getUserWeight() {
        return getDouble("userWeight", 75.0);
    }

    public void setUserWeight(double kg) {
        put("userWeight", kg);
    }

    public double getMountainBikeWeight() {
        return getDouble("mountainBikeWeight", 13.0);
    }

    public void setMountainBikeWeight(double kg) {
        put("mountainBikeWeight", kg);
    }

    public double getRaceBikeWeight() {
        return getDouble("raceBikeWeight", 8.0);
    }

    public void setRaceBikeWeight(double kg) {
        put("raceBikeWeight", kg);
    }

    public double getCityBikeWeight() {
        return getDouble("cityBikeWeight", 18.0);
    }

    public void setCityBikeWeight(double kg) {
        put("cityBikeWeight", kg);
    }

    /** Index into R.array.genderTypes. */
    public int getGender() {
        return prefs.getInt("gender", 0);
    }

    public void setGender(int gender) {
        // Ints have no put overload, so this stores the value and notifies in place.
        prefs.edit().putInt("gender", gender).apply();
        changed();
    }

    public Calendar getBirthDay() {
        Calendar birthday = Calendar.getInstance();
        // Clearing first zeroes the time fields, so the birthday falls at midnight.
        birthday.clear();
        // Month is zero-based, so the defaults give 1 January 1980.
        birthday.set(prefs.getInt("birthYear", 1980), prefs.getInt("birthMonth", 0), prefs.getInt("birthDay", 1));
        return birthday;
    }

    public void setBirthday(int year, int month, int day) {
        prefs.edit().putInt("birthYear", year).putInt("birthMonth", month).putInt("birthDay", day).apply();
        changed();
    }

    /** Whole years since the birthday. */
    public int getAge() {
        Calendar birthday = getBirthDay();
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // The year difference is reduced by one until the birthday's day of year is reached: born
        // on day 60 of 1990 and asked on day 41 of 2024 gives 34 - 1 = 33.
        if (now.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR))
            age--;
        return age;
    }

    /** Beats per minute, 220 minus the age. */
    public float getMaximalHeartRate() {
        // For an age of 33 this returns 187.
        return 220.0f - getAge();
    }

    public boolean getIsMetric() {
        return prefs.getBoolean("isMetric", true);
    }

    public void setIsMetric(boolean metric) {
        // Formats.metric is updated before put notifies, so observers that format values already
        // use the new unit.
        Formats.metric = metric;
        put("isMetric", metric);
    }

    public boolean getGoogleOrOpenRouteService() {
        return prefs.getBoolean("googleOrOpenRouteService", false);
    }

    public void setGoogleOrOpenRouteService(boolean google) {
        put("googleOrOpenRouteService", google);
    }

    public boolean getTracksListSummary() {
        return prefs.getBoolean("tracksListSummary", true);
    }

    public void setTracksListSummary(boolean on) {
        put("tracksListSummary", on);
    }

    public boolean getTracksListActionButtons() {
        return prefs.getBoolean("tracksListActionButtons", true);
    }

    public void setTracksListActionButtons(boolean on) {
        put("tracksListActionButtons", on);
    }

    public boolean getTracksListMapAndPhoto() {
        return prefs.getBoolean("tracksListMapAndPhoto", true);
    }

    public void setTracksListMapAndPhoto(boolean on) {
        put("tracksListMapAndPhoto", on);
    }

    public boolean getDownloadToSDCard() {
        return prefs.getBoolean("downloadToSDCard", false);
    }

    public void setDownloadToSDCard(boolean on) {
        put("downloadToSDCard", on);
    }

    /** The folder offline maps are downloaded to. */
    public CacheFolder getDownloadRootFile() {
        return new CacheFolder(App.appContext, 1);
    }
}
