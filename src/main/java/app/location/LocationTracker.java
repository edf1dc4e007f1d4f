/*
 * Turns fused location fixes into smoothed position updates for a LocationListener. resume()
 * checks location permission, restores the last saved position, requests high-accuracy updates on
 * the main looper and arms a timeout. pause() stops updates, saves the last reported position and
 * cancels the timeout and any running animation. Each fix passes through the callback built in the
 * constructor. The first fix after resume() is forwarded as is; later ones get an averaged
 * altitude, a gradient and a bearing, and with speed estimation on they are either reported at
 * once or animated towards an extrapolated point. All of this state lives in public fields shared
 * with the timeout task and the interpolator.
 */
package app.location;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import app.dialogs.PurchaseListener;
import app.dialogs.TaskRunnable;
import app.geometry.GeoPoint;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import java.util.ArrayList;
import java.util.List;

import org.oscim.app.App;

public class LocationTracker {

    /**
     * Requested update interval in milliseconds.
     */
    private static final long LOCATION_UPDATE_INTERVAL = 1000;

    /**
     * Milliseconds without a fix after which timeoutTask runs; every fix cancels and re-posts it,
     * so it only fires after a 3 s gap.
     */
    private static final long TIMEOUT = 3000;
    /**
     * Base for speed and distance checks; resume() sets it to null so that the next fix is taken
     * as the initial one.
     */
    public Location lastLocation;

    public Handler handler;
    public FusedLocationProviderClient locationClient;
    public LocationListener listener;
    public LocationCallback locationCallback;
    /**
     * Position last handed to the listener; pause() saves it and resume() restores it.
     */
    public Location lastKnownLocation;
    /**
     * Point the bearing is measured from; it only moves once a fix is more than 7 m away.
     */
    public Location anchorLocation;
    public Runnable timeoutTask;
    public Context context;
    public boolean gpsEnabled = false;
    /**
     * Direction of travel from anchorLocation, reused as the extrapolation direction.
     */
    public float bearing;
    public ValueAnimator animator = new ValueAnimator();
    /**
     * When false, every fix after the initial one is forwarded without smoothing.
     */
    public boolean estimateSpeed;

    public LocationTracker(Context context, LocationListener listener, boolean estimateSpeed) {
        this.context = context;
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);
        this.listener = listener;
        this.estimateSpeed = estimateSpeed;

        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult result) {
                if (result != null) {
                    Location location = result.getLastLocation();

                    if (location != null) {

                        // onProviderEnabled is sent only while gpsEnabled is false, here on the
                        // first fix that arrives.
                        if (!gpsEnabled) {
                            gpsEnabled = true;
                            LocationTracker.this.listener.onProviderEnabled(LocationManager.GPS_PROVIDER);
                        }
                        handler.removeCallbacks(timeoutTask);
                        handler.postDelayed(timeoutTask, TIMEOUT);

                        // Both are null after resume(), so the first fix seeds all three locations
                        // with one shared copy, is reported directly and restarts the history.
                        if (lastLocation == null || anchorLocation == null) {
                            Log.d("MyLocationManager",
                                  "onLocationChanged accepting initial location update");

                            anchorLocation = lastLocation = lastKnownLocation = new Location(location);

                            LocationTracker.this.listener.onLocationChanged(lastKnownLocation);
                            history.clear();
                            history.add(new Location(location));
                            return;
                        }
                        // Copies are stored because the incoming location is modified further
                        // down.
                        history.add(new Location(location));
                        if (1 < history.size()) {
                            Location last = null;
                            double alt = 0;
                            double dist = 0;
                            // Sums altitudes and path length between consecutive entries, skipping
                            // the first entry's altitude so that the sum covers size - 1 entries.
                            for (Location l : history) {
                                if (last != null) {
                                    alt += l.getAltitude();
                                    dist += last.distanceTo(l);
                                }
                                last = l;
                            }

                            // average altitude over the history
                            alt /= history.size() - 1;

                            // Climb from the oldest to the newest entry, in metres.
                            double delta = history.get(history.size() - 1).getAltitude()
                                    - history.get(0).getAltitude();

                            // Gradient is a percentage: a 3 m climb over a 60 m path gives 100 * 3
                            // / 60 = 5, and paths under 5 m give 0 instead of dividing by a tiny
                            // distance.
                            if (dist < 5)
                                gradient = 0;
                            else
                                gradient = 100 * delta / dist;

                            // Drops the oldest entry once there are more than 5, so at most 6
                            // entries enter each average.
                            if (5 < history.size())
                                history.remove(0);
                            // The fix passed on carries the averaged altitude, not the raw one.
                            location.setAltitude(alt);
                        }

                        // Example: with the anchor 10 m behind the fix, bearing becomes the
                        // anchor-to-fix direction and the anchor moves to the fix; under 7 m both
                        // stay unchanged.
                        if (7 < anchorLocation.distanceTo(location)) {
                            bearing = anchorLocation.bearingTo(location);
                            anchorLocation = new Location(location);
                        }

                        if (LocationTracker.this.estimateSpeed) {
                            long NANOS_TO_S = 1000000000L;
                            // The fix's timestamp is replaced by the current realtime clock, so
                            // elapsed time is measured from arrival rather than from the fix's own
                            // time.
                            location.setElapsedRealtimeNanos(
                                    SystemClock.elapsedRealtimeNanos());
                            float timeInSeconds = (location.getElapsedRealtimeNanos() -
                                    lastLocation.getElapsedRealtimeNanos()) / (float) NANOS_TO_S;


                            float distance = lastLocation.distanceTo(location);

                            // Speed and bearing are computed from the last accepted fix only when
                            // the device model name contains "sdk"; for example, 12 m in 3 s gives
                            // 4 m/s.
                            if (Build.MODEL.toLowerCase().contains("sdk")) {
                                float speed = 0 < timeInSeconds ? (distance / timeInSeconds) : 0;
                                location.setSpeed(speed);
                                float bearing = lastLocation.bearingTo(location);
                                location.setBearing(bearing);
                            }

                            // A fix is accepted only if it moved and more than 0.8 s passed since
                            // lastLocation; otherwise nothing is reported and lastLocation stays.
                            if (0 < distance && 0.8f < timeInSeconds) {
                                lastLocation = new Location(location);

                                // Special case if last location is not set
                                if (lastKnownLocation == null) {
                                    lastKnownLocation = lastLocation;
                                    LocationTracker.this.listener.onLocationChanged(lastKnownLocation);
                                    return;
                                }

                                float upFactor = 2.5f;
                                float speed = location.getSpeed();

                                // Look-ahead distance in metres: at 4 m/s the target lies 10 m
                                // ahead along bearing.
                                double coeff = speed * upFactor;

                                // get the position based on the provided location and the bearing
                                GeoPoint fixedPosition = new GeoPoint(location.getLatitude(),
                                                                  location.getLongitude());

                                GeoPoint extrapolatedPosition = fixedPosition.destination(coeff,
                                                                              bearing);

                                GeoPoint lastKnown = new GeoPoint(
                                        lastKnownLocation.getLatitude(),
                                        lastKnownLocation.getLongitude());

                                float lastBearing = (float) lastKnown.bearingTo(extrapolatedPosition);
                                double distanceToExtrapolatedPosition = lastKnown.distanceTo(
                                        extrapolatedPosition);

                                // If the last reported point is more than twice the look-ahead
                                // from the target (20 m at 4 m/s), the position jumps instead of
                                // animating; with speed 0 the look-ahead is 0, so any nonzero
                                // distance jumps.
                                if (distanceToExtrapolatedPosition > 2 * coeff) {
                                    Log.d("MyLocationManager", String.format(
                                            "correcting extrapolation %f %f", coeff,
                                            distanceToExtrapolatedPosition));
                                    // Passes lastLocation itself, so lastKnownLocation and
                                    // lastLocation become the same object.
                                    updateLastLocation(lastLocation);

                                } else {
                                    double targetAltitude = location.getAltitude();
                                    float targetSpeed = location.getSpeed();


                                    float lastBearingValue = lastKnownLocation.getBearing();
                                    float targetBearing = bearing;
                                    float lastHorizontalAccuracy = location.getAccuracy();
                                    float lastVerticalAccuracy = location.getAccuracy();


                                    // The previous animation is cancelled first so that only one
                                    // interpolator runs at a time.
                                    animator.cancel();
                                    animator = new ValueAnimator();
                                    animator.setFloatValues(0, 1);
                                    animator.setInterpolator(new LinearInterpolator());
                                    animator.setDuration(2500);


                                    // Speed is the distance to cover divided by the 2.5 s
                                    // animation length, so the move spans the whole 2500 ms.
                                    animator.addUpdateListener(
                                            new LocationInterpolator(LocationTracker.this,
                                                                     (float) (distanceToExtrapolatedPosition / 2.5),
                                                                     lastKnown,
                                                                     lastBearing,
                                                                     lastBearingValue,
                                                                     targetBearing,
                                                                     lastHorizontalAccuracy,
                                                                     lastVerticalAccuracy,
                                                                     targetAltitude, targetSpeed));
                                    animator.start();
                                }
                            }


                        } else {
                            // Without speed estimation, each fix is stored and reported as is.
                            lastLocation = new Location(location);
                            lastKnownLocation = lastLocation;
                            LocationTracker.this.listener.onLocationChanged(lastKnownLocation);
                        }
                    }
                }
            }
        };
        // Created after the callback but before any fix can arrive, since updates are only
        // requested in resume(); a no-argument Handler binds to the constructing thread's looper.
        handler = new Handler();

        // Posted by the callback and by resume(), and removed by pause().
        timeoutTask = new TaskRunnable(this);
    }

    /**
     * Recent fixes, capped inside the callback, used for altitude smoothing and the gradient.
     */
    public List<Location> history = new ArrayList<>();
    /**
     * Last computed gradient in percent.
     */
    public double gradient;

    /**
     * Passing null clears the position without notifying the listener.
     */
    public final void updateLastLocation(Location loc) {
        lastKnownLocation = loc;
        if (lastKnownLocation != null)
            listener.onLocationChanged(lastKnownLocation);
    }

    public void resume() {
        Log.d("MyLocationManager", "resume");
        // location permission check
        int gpsChk = ContextCompat.checkSelfPermission(
                App.appContext,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);

        // Without coarse location permission, nothing is requested and the timeout is not armed.
        if (gpsChk == PackageManager.PERMISSION_GRANTED) {

            // Clearing these makes the next fix take the initial-fix path.
            anchorLocation = lastLocation = null;
            if (lastKnownLocation == null) {
                lastKnownLocation = new Location("");

                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(App.appContext);

                // Coordinates are stored as integer microdegrees, so 52520008 becomes 52.520008;
                // missing keys give 0.
                lastKnownLocation.setLatitude((double) prefs.getInt("LAST_LAT", 0) / 1E6);
                lastKnownLocation.setLongitude((double) prefs.getInt("LAST_LNG", 0) / 1E6);
            }

            Log.d("MyLocationManager", "requestLocationUpdates");

            LocationRequest request = LocationRequest.create();
            // high accuracy priority
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // update interval; the fastest interval follows it (1000 / 6.0 is truncated to 166)
            request.setInterval(LOCATION_UPDATE_INTERVAL);

            // Fixes are delivered to locationCallback on the main looper.
            locationClient.requestLocationUpdates(request, locationCallback,
                                                                   Looper.getMainLooper());

            // Removing first keeps a single pending timeout when resume() runs more than once.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, TIMEOUT);

            // Both steps below attach their listeners to App.mapActivity, so they are skipped when
            // it is null.
            if (App.mapActivity != null) {
                // listen for the last known location
                PurchaseListener successListener = new PurchaseListener(this);
                // The last known location, when the task succeeds, is handed to
                // PurchaseListener.onResult.
                locationClient.getLastLocation().addOnSuccessListener(App.mapActivity, successListener::onResult);

                // check the location settings for the request
                ArrayList<LocationRequest> locationRequest = new ArrayList<LocationRequest>();
                locationRequest.add(request);
                SettingsClient settingsClient = LocationServices.getSettingsClient(context);
                LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                        .addAllLocationRequests(locationRequest).build();
                // Only failures of the settings check are handled, by
                // SettingsFailureListener.INSTANCE.
                settingsClient.checkLocationSettings(settingsRequest)
                        .addOnFailureListener(App.mapActivity, SettingsFailureListener.INSTANCE);
            }
            return;
        }
    }


    public void pause() {
        Log.d("MyLocationManager", "pause");

        locationClient.removeLocationUpdates(locationCallback);

        if (lastKnownLocation != null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(App.appContext);

            SharedPreferences.Editor edit = prefs.edit();
            // Stored as integer microdegrees, truncated toward zero: 52.5200089 becomes 52520008,
            // and plus or minus 180 degrees still fits an int.
            edit.putInt("LAST_LAT", (int) (lastKnownLocation.getLatitude() * 1E6));
            edit.putInt("LAST_LNG", (int) (lastKnownLocation.getLongitude() * 1E6));
            // commit() writes synchronously before pause() returns.
            edit.commit();
        }

        handler.removeCallbacks(timeoutTask);

        // No animation keeps running after pause().
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
