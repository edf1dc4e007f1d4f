/*
 * Sticky service that records location fixes into the track it is handed. On creation it starts a
 * location tracker with itself as listener, starts a background thread and sets a start time
 * pushed back by the user's record delay. Each location update refreshes the notification. Once
 * that delay has passed and a track has been set in activeTrack, each update also appends a point
 * to the track. Provider changes only refresh the notification.
 */
package org.oscim.app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import app.location.LocationTracker;
import app.settings.OnlineService;
import app.track.Track;
import app.track.TrackPoint;

import trackthisout_tracky.com.R;

public class RecordingService extends StickyService implements LocationListener {
    public static final int NO_ID = 0;
    public Track activeTrack;
    public LocationTracker recorder;
    public Thread trackingThread;
    /**
     * Elapsed-realtime timestamp before which fixes are not recorded.
     */
    public long recordingStartTime;

    public static Intent createIntent(Context context) {
        return new Intent(context, RecordingService.class)
                .putExtra("notificationId", 101)
                .putExtra("iconId", R.drawable.ic_fiber_manual_record_black_24dp)
                .putExtra("classname", RecordingService.class.getName());
    }

    public void refreshNotification() {
        Location location = recorder.lastKnownLocation;

        String text;
        // Three states: no fix or GPS off shows paused with a no-fix note, a fix with speed
        // exactly 0 shows paused, and any other fix shows recording.
        if (location == null || !recorder.gpsEnabled)
            text = String.format("%s (%s)",
                    App.resources.getString(R.string.recording_paused).toUpperCase(),
                    App.resources.getString(R.string.no_gps_fix)).toUpperCase();
        else if (0.0f == location.getSpeed())
            text = App.resources.getString(R.string.recording_paused).toUpperCase();
        else
            text = App.resources.getString(R.string.recording).toUpperCase();

        updateNotification(text, activeTrack == null ? null : activeTrack.getSummary());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("RecordingService", "onCreate");

        recorder = new LocationTracker(this, this, false);
        recorder.resume();

        // The delay is multiplied by 1000, so it is treated as seconds: 2.5 becomes 2500 ms. It is
        // added to the boot-relative clock, which wall-clock changes do not affect.
        long offset = (long) (UserAttribs.getInstance().getRecordTrackDelay() * 1000.0);
        recordingStartTime = SystemClock.elapsedRealtime() + offset;

        trackingThread = new OnlineService(this.recorder);
        trackingThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RecordingService", "onDestroy");

        recorder.pause();
        stopForeground(true);
        activeTrack = null;
        // Interrupting asks the background thread to stop without waiting for it to end.
        trackingThread.interrupt();
    }

    @Override
    public void onLocationChanged(Location location) {
        refreshNotification();

        if (activeTrack == null)
            return;
        // Strict comparison: fixes that arrive before the delay ends are dropped, not buffered.
        if (recordingStartTime < SystemClock.elapsedRealtime()) {
            TrackPoint trackPoint = new TrackPoint(location, activeTrack);
            activeTrack.addPoint(trackPoint, false, true);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("RecordingService","onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("RecordingService","onProviderEnabled");
        refreshNotification();
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("RecordingService","onProviderDisabled");
        refreshNotification();
    }
}
