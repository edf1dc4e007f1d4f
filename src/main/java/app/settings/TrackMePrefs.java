/*
 * Static accessors for the TrackMe values kept in the app's default SharedPreferences: device
 * uuid, nickname, pincode, upload interval, reset flag and server URLs. Absent keys yield fixed
 * defaults, and writes use commit(), which stores synchronously before returning.
 */
package app.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.UUID;

import org.oscim.app.App;

public class TrackMePrefs {

    /**
     * Creates a random uuid on the first call and stores it, so every later request identifies the
     * same device.
     */
    public static String getUuid() {
        //Recall the save data:
        String uuid = PreferenceManager.getDefaultSharedPreferences(App.appContext)
                .getString("trackme_uuid", null);

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();

            //Save data to file:
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.appContext);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("trackme_uuid", uuid);
            editor.commit();
        }

        return uuid;
    }

    /**
     * Null until loginUser stores the name the server returns.
     */
    public static String getNickname() {
        //Recall the save data:
        return PreferenceManager.getDefaultSharedPreferences(App.appContext)
                .getString("trackme_nickname", null);
    }

    /**
     * An absent pincode reads as "0000", the same value isDefaultPincode tests, so an unset
     * pincode and a stored "0000" both count as default.
     */
    public static String getPincode() {
        return PreferenceManager.getDefaultSharedPreferences(App.appContext).getString("trackme_pincode", "0000");
    }

    /**
     * Seconds between uploads, default 10; OnlineService multiplies it by 1000 and also sends it
     * as the upload timeout.
     */
    public static int getUploadInterval() {
        return PreferenceManager.getDefaultSharedPreferences(App.appContext).getInt("trackme_upload_interval", 10);
    }

    public static boolean isDefaultPincode() {
        return TextUtils.equals(getPincode(), "0000");
    }

    public static void setNickname(String nickname) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.appContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("trackme_nickname", nickname);
        editor.commit();
    }

    /**
     * OnlineService clears this after each successful start and reads it with a default of true.
     */
    public static void setResetOnStart(boolean reset) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.appContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("trackme_reset", reset);
        editor.commit();
    }

    /** Base URL of the live-sharing server (a setting, so a test can point it at this machine). */
    public static String getServerUrl() {
        return PreferenceManager.getDefaultSharedPreferences(App.appContext).getString("trackme_server", "https://geo-service.example");
    }

    /** Base URL of the share links. */
    public static String getShareUrl() {
        return PreferenceManager.getDefaultSharedPreferences(App.appContext).getString("trackme_share_url", "https://share.example");
    }
}
