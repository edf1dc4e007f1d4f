/*
 * Background thread that keeps a live-sharing server in step with local settings: each second it
 * logs in if there is no session, starts server tracking when sharing is enabled and a track is
 * active, uploads the last known location once per upload interval, and stops tracking when
 * sharing is off. Every step is an HTTP GET, and its outcome goes to the static TrackMeStatus,
 * which notifies observers. Public calls and the loop body lock the instance, so a call from
 * another thread waits for the current pass, one-second sleep included.
 */
package app.settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.oscim.app.App;
import org.oscim.app.RecordingService;

import trackthisout_tracky.com.R;

import app.dialogs.ErrorLog;
import app.location.LocationTracker;
import app.net.HttpUtil;
import app.text.MessageBuilder;

public class OnlineService extends Thread {
    private static final String TAG = "OnlineServices";

    /**
     * Null until loginUser succeeds; it is static, so SettingsRefresher can read it to show or
     * hide the session row.
     */
    public static UserSession session;
    public static TrackMeStatus status;

    /**
     * Volatile because interrupt() clears it from another thread while run() polls it.
     */
    public volatile boolean running = false;

    public LocationTracker locationSource;
    /**
     * Milliseconds since the epoch of the last successful upload; starting at 0 makes the first
     * enabled pass upload at once.
     */
    public long lastUploadTime;

    public OnlineService(LocationTracker locationSource) {
        this.locationSource = locationSource;
        // Only the first instance creates the status; later ones reuse it, so observers already
        // attached to it keep receiving updates.
        if (status == null) {
            status = new TrackMeStatus();
            status.setMessage(null);
        }
    }

    /**
     * Sends a new nickname and pincode, both URL-encoded as UTF-8, for the logged-in user. Returns
     * true only when the reply has no "Message" key; a "Message" is shown as the error text and
     * gives false.
     */
    public synchronized boolean configureUser(String nickname, String pincode) {
        try {
            // Without a session no request is made; the caller gets false and a generic error.
            if (session == null) {
                status.setUnknownError();
                return false;
            } else {
                Log.d(TAG, "ConfigureUser: " + TrackMePrefs.getUuid());
                status.setMessage(App.resources.getString(R.string.updating));

                String responseTxt = HttpUtil.get(new URL(
                        TrackMePrefs.getServerUrl() + "/api/TrackMe/ConfigureUser?userId=" +
                                session.userId + "&uuid=" + TrackMePrefs.getUuid() +
                                "&newName=" + URLEncoder.encode(nickname, "UTF-8") +
                                "&newPin=" + URLEncoder.encode(pincode, "UTF-8")));

                JSONObject response = new JSONObject(responseTxt);

                if (response.has("Message")) {
                    status.setError(response.getString("Message"));
                    return false;
                }

                status.setMessage(App.resources.getString(R.string.updated));

            }

            return true;
        } catch (IOException e) {
            Log.w(TAG, "IOException: " + e.getMessage());
            status.setError(App.resources.getString(R.string.no_internet));

        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            status.setUnknownError();
        }

        return false;
    }

    /**
     * Does nothing once a session exists. The session is created only after both "id" and "name"
     * are read, so a failed or malformed reply leaves it null and run() retries on the next pass.
     */
    public synchronized void loginUser() {
        try {
            if (session == null) {
                Log.d(TAG, "LoginUser: " + TrackMePrefs.getUuid());
                status.setMessage(App.resources.getString(R.string.connecting));

                String responseTxt = HttpUtil.get(new URL(TrackMePrefs.getServerUrl() + "/api/TrackMe/LoginUser?uuid=" + TrackMePrefs.getUuid()));

                JSONObject response = new JSONObject(responseTxt);

                long userId = response.getInt("id");
                TrackMePrefs.setNickname(response.getString("name"));

                session = new UserSession(userId);

                status.setMessage(App.resources.getString(R.string.connected));
            }
        } catch (IOException e) {
            Log.w(TAG, "IOException: " + e.getMessage());
            status.setError(App.resources.getString(R.string.error) + ": " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            status.setUnknownError();
        }
    }

    /**
     * Tells the server to start a fresh track or resume the previous one. session.tracking is set
     * only after the request returns, so a failure leaves it false and run() tries again a second
     * later.
     */
    public final synchronized void startTracking() {
        try {
            if (session == null) {
                status.setUnknownError();
            } else {
                Log.d(TAG, "StartTracking: " + TrackMePrefs.getUuid());

                // Defaults to true, so a fresh install starts a new track; setResetOnStart(false)
                // below makes later starts resume.
                boolean reset = PreferenceManager.getDefaultSharedPreferences(App.appContext).getBoolean("trackme_reset", true);

                HttpUtil.get(new URL(TrackMePrefs.getServerUrl() + "/api/TrackMe/StartTracking?userId=" + session.userId + "&uuid=" + TrackMePrefs.getUuid() + "&reset=" + reset));

                session.tracking = true;
                status.setMessage(App.resources.getString(reset ? R.string.started : R.string.resumed));

                // clear the reset flag as soon as tracking started
                TrackMePrefs.setResetOnStart(false);
            }
        } catch (IOException e) {
            Log.w(TAG, "IOException: " + e.getMessage());
            status.setError(App.resources.getString(R.string.no_internet));
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            status.setUnknownError();
        }
    }

    public final synchronized void stopTracking() {
        try {
            if (session == null) {
                // Without a session this reports response code 20 rather than the generic error
                // the other calls use.
                status.setErrorCode(20);
            } else {
                Log.d(TAG, "StopTracking: " + TrackMePrefs.getUuid());

                HttpUtil.get(new URL(TrackMePrefs.getServerUrl() + "/api/TrackMe/StopTracking?userId=" + session.userId + "&uuid=" + TrackMePrefs.getUuid()));

                session.tracking = false;
                status.setMessage(App.resources.getString(R.string.stopped));
            }
        } catch (IOException e) {
            Log.w(TAG, "IOException: " + e.getMessage());
            status.setError(App.resources.getString(R.string.no_internet));
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            status.setUnknownError();
        }
    }

    /**
     * Uploads one position with battery and speed, all as integers: latitude 52.1234567 becomes
     * 52123456 (degrees times 10^6, truncated), a speed of 3.47 m/s becomes 34, and the upload
     * interval goes along as timeout.
     */
    public final synchronized void updateTracking(Location location) {
        try {
            if (session == null) {
                status.setUnknownError();
            }
            // With no fix nothing is sent and lastUploadTime stays put, so the next pass tries
            // again.
            if (location == null) {
                status.setError(App.resources.getString(R.string.no_gps_fix));
            } else {
                Log.d(TAG, "UpdateTracking: " + TrackMePrefs.getUuid());

                Intent batteryStatus = App.appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Level scaled to a percentage and rounded: level 45 of scale 50 gives 90.
                int battery = Math.round(level * 100.0f / scale);

                HttpUtil.get(new URL(TrackMePrefs.getServerUrl() + "/api/TrackMe/UpdateTracking?userId=" + session.userId + "&uuid=" + TrackMePrefs.getUuid() +
                        "&timeout=" + TrackMePrefs.getUploadInterval() + "&lat=" + (long) (location.getLatitude() * 1E6d) + "&lng=" + (long) (location.getLongitude() * 1E6d) +
                        "&speed=" + (int) (location.getSpeed() * 10) + "&battery=" + battery + "&message="));

                // Set only after the request returns, so a failed upload is retried on the next
                // one-second pass.
                lastUploadTime = new Date().getTime();
                status.setMessage(String.format("%s %s", App.resources.getString(R.string.uploaded),
                        DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date())));
            }
        } catch (IOException e) {
            Log.w(TAG, "IOException: " + e.getMessage());
            status.setError(App.resources.getString(R.string.no_internet));
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            status.setUnknownError();
        }
    }

    /**
     * Clears the flag and wakes a sleeping thread, so the loop ends even when run() has not yet set
     * the flag.
     */
    @Override
    public void interrupt() {
        running = false;
        super.interrupt();
    }

    @Override
    public void run() {
        running = true;

        while (running) {
            Log.d(TAG, "refresh");

            // Thread.sleep keeps the monitor, so other synchronized calls wait here for up to a
            // second plus the network time.
            synchronized (this) {
                try {
                    Thread.sleep(1000);

                    if (session == null) {
                        Log.d(TAG, "LogIn...");
                        loginUser();
                    }

                    // Counts as enabled only when the preference is set and the recording service
                    // has a track.
                    boolean enabled = PreferenceManager.getDefaultSharedPreferences(App.appContext).getBoolean("trackme_enabled", false)
                            && ((RecordingService) locationSource.listener).activeTrack != null;

                    // The checks run in this order so one pass can start tracking and then, with
                    // lastUploadTime still 0, upload straight away.
                    if (session != null && enabled && !session.tracking) {
                        startTracking();
                    }

                    if (session != null && enabled && session.tracking) {
                        // The interval is stored in seconds: the default 10 becomes 10000 ms, so
                        // an upload is due once 10 s have passed since the last one.
                        long uploadInterval = TrackMePrefs.getUploadInterval() * 1000L;
                        boolean timeToUpload = lastUploadTime + uploadInterval <= new Date().getTime();

                        if (timeToUpload) {
                            updateTracking(locationSource.lastKnownLocation);
                        }
                    }

                    // Turning sharing off or losing the active track stops server tracking.
                    if (session != null && !enabled && session.tracking) {
                        stopTracking();
                    }

                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException");
                    running = false;
                }
            }
        }

        Log.d(TAG, "quitting");
        try {
            // On the way out the server is told to stop, so it is not left tracking after this
            // thread ends.
            if (session != null && session.tracking) {
                stopTracking();
            }
        } catch (Exception e) {
            ErrorLog.log(e, MessageBuilder.start("unknown error: "), TAG);
        }

        Log.d(TAG, "quit");
        status.setMessage(null);
    }

}
