/*
 * Runs one of six tasks picked by the constructor: restoring MapActivity's saved state, setting up
 * the ads SDK for TrackyIAPActivity, resetting the map view of a LocationHandler, the GPS watchdog
 * of a LocationTracker, filling the map list of MapLayerDialog, or the guidance loop of a
 * Navigator. The guidance loop ticks about once a second: it reads the locator's last fix, matches
 * it to the route's linked TrackPoints, places a highlight point ahead of the user, chooses and
 * speaks advice and calls notifyUpdate. The navigator fields it writes, such as state, movingTime,
 * distanceFromStart, finished and instructions.point, are what UiUpdateRunnable kind 0 displays.
 * Interrupting guidanceThread ends the loop.
 */
package app.dialogs;

import android.location.Location;
import android.location.LocationManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.d1_2;
import com.google.android.gms.internal.ads.df;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.app.TrackyIAPActivity;

import app.advice.AdviceTypes;
import app.core.MapPosition;
import app.layers.MapLayer;
import app.location.LocationHandler;
import app.location.LocationTracker;
import app.map.storage.LocaleContext;
import app.maplayers.MapLayerDialog;
import app.maplayers.MapSource;
import app.math.AngleUtils;
import app.navigation.AdviceTable;
import app.navigation.Navigator;
import app.track.TrackPoint;
import app.util.ParcelHelper;

import adsinternal.AdapterCreator;
import adsinternal.AdsFlags;
import adsinternal.AdsRegistry;
import adsinternal.ClientFactory;
import adsinternal.DeferredInitTask;
import adsinternal.Flag;
import adsinternal.InitFailureNotifier;
import adsinternal.InitializationCallback;
import adsinternal.MainThreadUtil;
import adsinternal.SdkStarter;
import adsinternal.SettingManager;
import adsinternal.SettingManagerCreator;

import com.google.android.gms.dynamic.ObjectWrapper;

import trackthisout_tracky.com.R;

/**
 * Executes either Navigator run in background thread or UI post Runnable.
 */
public final class TaskRunnable implements Runnable
{
    /**
     * Codes run from 0 to 5; code 5 and any other value run the guidance loop through the default
     * branch.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(Navigator navigator) {this.kind = 5; this.target = navigator;}
    public TaskRunnable(MapActivity activity) {this.kind = 0; this.target = activity;}
    public TaskRunnable(TrackyIAPActivity activity) {
                this.kind = 1; this.target = activity;
    }
    public TaskRunnable(LocationHandler handler) {this.kind = 2; this.target = handler;}
    public TaskRunnable(LocationTracker tracker) {this.kind = 3; this.target = tracker;}
    public TaskRunnable(MapLayerDialog dialog) {this.kind = 4; this.target = dialog;}

    /**
     * Every run starts guidance over from the first point of routeList and resets all progress
     * counters; an empty list throws inside the try, is logged by the generic catch and ends the
     * task.
     */
    private void runNavigator() {
        Navigator navigator = ((Navigator)target);

                    try {
                        Log.d("Navigator", "background thread started");
                        // route holds the last matched point, currentWaypoint the point the
                        // highlight is interpolated from, and instructions.point the highlight
                        // itself; all three start at the first point.
                        navigator.route = navigator.routeList.get(0);
                        navigator.currentWaypoint = navigator.route;
                        navigator.instructions.point = navigator.route;
                        // Both stamps share one reading, so the first tick's interval and elapsed
                        // time both count from the start of guidance.
                        navigator.guidanceStartMillis = navigator.lastTickMillis = System.currentTimeMillis();
                        navigator.elapsedTime = 0;
                        navigator.movingTime = 0;
                        navigator.targetDistance = 0;
                        navigator.currentSpeed = 0;
                        navigator.finished = false;
                        // The finished flag only ends the loop for a track; a POI keeps ticking
                        // until the thread is interrupted.
                        while (!navigator.guidanceThread.isInterrupted() && !(navigator.config.isTrack && navigator.finished)) {
                            Log.d("Navigator", "tick, trackpoint at: " + navigator.targetDistance);
                            long timeStampNow= System.currentTimeMillis();
                            // lastTickMillis is reset to now every tick, so this is the seconds
                            // since the previous tick, about 1.0 given the sleep below.
                            float timeSinceStart = (timeStampNow - navigator.lastTickMillis) / 1000f; // in seconds
                            // This loop never updates guidanceStartMillis, so elapsedTime is the
                            // seconds since guidance began.
                            navigator.elapsedTime = (timeStampNow - navigator.guidanceStartMillis) / 1000f; // in seconds
                            navigator.lastTickMillis = timeStampNow;
                                Location lastKnownLocation = navigator.locator.lastKnownLocation;
                                // Metres moved since the previous tick's fix; this is 0 on the
                                // very first fix and on the first fix after a tick without one,
                                // since lastLocation is null then.
                                float distanceSinceLastTick = (navigator.lastLocation != null && lastKnownLocation != null)
                                        ? navigator.lastLocation.distanceTo(lastKnownLocation)
                                        : 0;
                                navigator.lastLocation = lastKnownLocation;
                            // Without a fix the speed is 0 and matching is skipped, yet the
                            // highlight and advice below are still computed from the previous
                            // waypoint.
                            if (null == lastKnownLocation) {
                                navigator.currentSpeed = 0;
                            } else {
                                // While paused, the waypoint, distances, speed and finished flag
                                // keep their last values; only elapsed time and the advice block
                                // continue.
                                if (!navigator.paused) {
                                    TrackPoint myLocation = new TrackPoint(lastKnownLocation, null);

                                        // lastLocation was just set to this fix, so this is the
                                        // fix's reported speed.
                                        navigator.currentSpeed = navigator.lastLocation.getSpeed();
                                        // movingTime sums the seconds spent moving with GPS
                                        // enabled.
                                        if (0 < navigator.currentSpeed && navigator.locator.gpsEnabled) {
                                            navigator.movingTime += timeSinceStart;
                                        }

                                        // passed distance from segment start
                                        // search for closest trackpoint
                                        float[] distanceFromStart = {0};
                                        // One-element arrays let the ParcelHelper searches hand
                                        // back the distance along the route and the distance to it
                                        // besides the returned point.
                                        float[] distanceToTrack = {0};

                                    // Off track with shortcuts, the nearest point is searched over
                                    // the whole list from its first point, with the current
                                    // point's distanceFromStart passed in; without shortcuts only
                                    // the distance to the last matched point is measured.
                                    if (navigator.offTrackMode) {
                                        if (navigator.settings.allowShortcuts) {
                                            // allow shortcuts
                                            // search again in whole list
                                            navigator.route = ParcelHelper.findClosestNode(
                                                    navigator.routeList.get(0),
                                                    myLocation, navigator.route.distanceFromStart, distanceFromStart, distanceToTrack);
                                            // With shortcuts the match can land anywhere on the
                                            // route, and progress is taken from it directly.
                                            navigator.currentWaypoint = navigator.route;
                                            navigator.distanceFromStart = distanceFromStart[0];
                                            navigator.distanceToTrack = distanceToTrack[0];
                                            navigator.targetDistance = navigator.distanceFromStart;
                                            // 25 m is the off-track limit: 30 m from the track
                                            // stays off, 20 m returns to on track.
                                            navigator.offTrackMode = 25.0F < navigator.distanceToTrack;
                                            Log.d("Navigator", String.format("offtrack, allow shortcuts, mMyDistanceFromStart: %f, distanceToTrack: %f, offTrack: %b", navigator.distanceFromStart, navigator.distanceToTrack, navigator.offTrackMode));
                                        } else {
                                            // Only the last matched point counts, so without
                                            // shortcuts the user must come back near where they
                                            // left the route.
                                            navigator.distanceToTrack = (float) myLocation.distanceTo(navigator.route);
                                            navigator.offTrackMode = 25.0F < navigator.distanceToTrack;
                                            Log.d("Navigator", String.format("offtrack, no shortcuts, distanceToTrack: %f, offTrack: %b", navigator.distanceToTrack, navigator.offTrackMode));
                                        }
                                        // Announced once, on the tick the flag clears, because
                                        // later ticks no longer enter the off-track branch.
                                        if (!navigator.offTrackMode) {
                                            Log.d("Navigator", "no longer offtrack");
                                            navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_ontrackagain));
                                        }
                                    } else {
                                        if (navigator.config.isTrack) {
                                            // For a track, a point within 25 m is searched
                                            // starting from the current point, with the shortcut
                                            // setting passed on; no match switches to off-track
                                            // mode.
                                            TrackPoint node = ParcelHelper.findNodeWithin(
                                                    navigator.route,
                                                    myLocation, 25.0F, navigator.settings.allowShortcuts, distanceFromStart, distanceToTrack);
                                            if (node != null) {
                                                // A match becomes both the matched point and the
                                                // starting point of the forward walk below.
                                                navigator.route = node;
                                                navigator.currentWaypoint = navigator.route;
                                                navigator.distanceFromStart = distanceFromStart[0];
                                                navigator.distanceToTrack = distanceToTrack[0];
                                                // increase progress faster than speed
                                                float reach = Math.min(
                                                        150.0F,
                                                        Math.max(100.0F, navigator.currentSpeed * 8 /* seconds*/));

                                                // reach looks 8 s ahead at current speed, clamped to
                                                // 100..150 m. For example, 5 m/s gives 100, 15 m/s
                                                // gives 120, and 25 m/s gives 150. Being 30 m off
                                                // the track with reach 120 leaves 90 m. The 0 floor
                                                // keeps the target from falling behind
                                                // distanceFromStart.
                                                float remainingReach = Math.max(0, reach - navigator.distanceToTrack);
                                                Log.d("Navigator", String.format("reach: %f, remainingReach: %f", reach, remainingReach));

                                                    // A point's distanceFromStart is compared as its distance from
                                                    // the start. The walk skips points flagged endsPause
                                                    // and points whose successor lies before the target,
                                                    // and it stops at the last point.
                                                    navigator.targetDistance = navigator.distanceFromStart + remainingReach;
                                                // advance to the point whose successor lies beyond the target distance
                                                while (navigator.currentWaypoint.nextPoint != null && (
                                                        navigator.currentWaypoint.endsPause
                                                        || (navigator.currentWaypoint.nextPoint.distanceFromStart < navigator.targetDistance))) {
                                                    navigator.currentWaypoint = navigator.currentWaypoint.nextPoint;
                                                }
                                                Log.d("Navigator",
                                                        String.format("overshoot analysis from %f of %f < %f < %f",
                                                                navigator.distanceFromStart,
                                                                navigator.currentWaypoint.distanceFromStart,
                                                                navigator.targetDistance,
                                                                navigator.currentWaypoint.nextPoint == null ? 0.0F : navigator.currentWaypoint.nextPoint.distanceFromStart
                                                                ));
                                            } else {
                                                // currentWaypoint stays at the last matched point so
                                                // the highlight remains there while off track; this
                                                // warning is spoken at the switch, and repeats come
                                                // from the advice block below.
                                                navigator.offTrackMode = true;
                                                navigator.currentWaypoint = navigator.route;
                                                Log.d("Navigator", "offtrack again");
                                                navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_offtrack));
                                            }
                                        } else {
                                            // A POI is always measured against the first point,
                                            // and distanceFromStart accumulates the metres moved.
                                            navigator.route = navigator.routeList.get(0);
                                            navigator.currentWaypoint = navigator.route;
                                            navigator.distanceFromStart = navigator.distanceFromStart + distanceSinceLastTick;
                                            // For a POI this is the straight distance from the fix
                                            // to the point.
                                            navigator.distanceToTrack = (float) myLocation.distanceTo(navigator.route);
                                                // The target equals the moved distance, so the
                                                // overshoot below is measured against the first
                                                // point's own distanceFromStart.
                                                navigator.targetDistance = navigator.distanceFromStart;
                                            Log.d("Navigator", String.format("poi, distanceToTrack: %f", navigator.distanceToTrack));
                                        }
                                    }
                                    Log.d("Navigator",
                                            String.format("progress on track, myDistanceFromStart: %f, myDistToTrack: %f, navigatorDistanceFromStart: %f",
                                                    navigator.distanceFromStart, navigator.distanceToTrack, navigator.currentWaypoint.distanceFromStart));

                                    // Finished means the current waypoint is the last point and
                                    // the fix is within 25 m of it; paused or fixless ticks leave
                                    // the flag unchanged.
                                    navigator.finished = navigator.currentWaypoint.nextPoint == null
                                            && (myLocation.distanceTo(navigator.currentWaypoint) < 25);
                                }

                                }
                            // Metres by which the target lies beyond the current waypoint, used to
                            // interpolate the highlight: a waypoint at 400 m and a target at 470 m
                            // give 70.
                            float factor = navigator.targetDistance - navigator.currentWaypoint.distanceFromStart;
                            Log.d("Navigator",
                                    String.format("set highlight between %f and %f with overshoot of %f",
                                            navigator.currentWaypoint.distanceFromStart,
                                            navigator.currentWaypoint.nextPoint == null ? 0 : navigator.currentWaypoint.nextPoint.distanceFromStart,
                                            factor));
                                // Once finished, point is a copy of the waypoint, so the assignments
                                // below leave that route point as it was.
                                TrackPoint point = navigator.finished
                                        ? navigator.currentWaypoint.clone()
                                        : navigator.currentWaypoint.interpolate(factor);
                                point.distanceFromStart = navigator.targetDistance;
                                // Timestamp from the config's start time plus elapsed time in ms:
                                // 12.5 s elapsed adds 12500 ms.
                                point.time = navigator.config.getStartTime() + (long)(navigator.elapsedTime * 1000f);
                                point.speed = navigator.currentSpeed;
                                // Altitude is taken from the waypoint, not from the fix.
                                point.altitude = navigator.currentWaypoint.altitude;
                                    // This point is where UiUpdateRunnable moves the position
                                    // marker.
                                    navigator.instructions.point = point;

                                int advice;
                                // On finish the advice is FINISH without any heading check, and a
                                // track's distanceFromStart is set to the configured total so the
                                // display shows the full length.
                                if (navigator.finished) {
                                    advice = AdviceTypes.FINISH;
                                    if (navigator.config.isTrack) {
                                        navigator.distanceFromStart = navigator.config.distance;
                                    }
                                } else {
                                    float heading = navigator.locator.bearing;
                                    // prefer the heading of the map's location handler
                                    MapActivity mapActivity = App.mapActivity;
                                    if (mapActivity != null) {
                                        LocationHandler locationHandler = mapActivity.locationHandler;
                                        if (locationHandler != null) {
                                            heading = locationHandler.heading;
                                        }
                                    }
                                    // direction is the normalized difference between the bearing
                                    // from the user to the highlight point and the heading, so 0
                                    // means straight ahead. It is 0 when there has been no fix.
                                    float direction = (navigator.lastLocation == null)
                                            ? 0
                                            : AngleUtils.normalize(-heading + navigator.lastLocation.bearingTo(point.toLocation()));
                                    // AdviceTable maps the direction, together with the current
                                    // state, to an advice code.
                                    advice = AdviceTable.getAdvice(direction, navigator.state);
                                }
                                // START is never announced
                                if (AdviceTypes.START != advice) {
                                    // handle repetition
                                    if (advice != navigator.state) {
                                        // state event
                                        if (navigator.offTrackMode) {
                                            // speak immediate
                                            navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_offtrack));
                                        }
                                        // The text is chosen by the advice's index into TEXT_IDS,
                                        // the same index REPEAT_SECONDS uses.
                                        navigator.speak(LocaleContext.getLocalizedString(
                                                AdviceTable.TEXT_IDS[AdviceTypes.indexOf(advice)]));
                                        // adviceCountdown is decremented by seconds per tick, so
                                        // a table entry of 30 repeats the advice about every 30 s.
                                        navigator.state = advice;
                                        navigator.adviceCountdown = AdviceTable.REPEAT_SECONDS[AdviceTypes.indexOf(advice)];
                                    } else {
                                        // For the same advice as before, the countdown drops by
                                        // the tick's seconds. At zero or below it is reloaded, and
                                        // the advice is spoken again only when the table entry is
                                        // positive, so an entry of 0 is never repeated.
                                        if (0 >= (navigator.adviceCountdown -= timeSinceStart)) {
                                            navigator.adviceCountdown = AdviceTable.REPEAT_SECONDS[AdviceTypes.indexOf(advice)];
                                            if (0 < navigator.adviceCountdown) {
                                                if (navigator.offTrackMode) {
                                                    navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_offtrack));
                                                }
                                                navigator.speak(LocaleContext.getLocalizedString(
                                                        AdviceTable.TEXT_IDS[AdviceTypes.indexOf(advice)]));
                                            }
                                        }
                                    }
                                }

                            // Observers hear of every tick, including paused and fixless ones.
                            navigator.notifyUpdate(navigator);
                            // One-second pacing; an interrupt during the sleep raises
                            // InterruptedException, which leaves the loop through the quiet catch
                            // below.
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException ex) {
                        Log.d("Navigator", "interrupted");
                    } catch (Exception ex) {
                        // Any other failure, such as an empty routeList, is logged with its stack
                        // trace and ends guidance; the navigator's fields keep their last values.
                        Log.e("Navigator", "Exception", ex);
                    }
    }

        @Override
        public final void run() {
            // versionCheckPassed only holds the version-check result in case 1 and defaults to true.
            boolean versionCheckPassed = true;
            switch (kind) {
                case 0: {
                    MapActivity activity = ((MapActivity)target);
                    // Restores from the state the activity stored in savedState.
                    activity.restore(activity.savedState);
                    return;
                }
                case 1: {
                    TrackyIAPActivity activity = ((TrackyIAPActivity) target);
                    Log.d("TrackyIAPActivity", "init MobileAds");

                    // holder goes to both the initialization callback and the failure notifier.
                    DefaultHolder holder = DefaultHolder.INSTANCE;
                    // Initialize the Google Mobile Ads SDK.
                    df mobileAdsInstance = df.a();
                    // Setup runs under this lock and only while the field tested below is null.
                    // Because the assignment below fills that field before initialize() is called,
                    // a later run skips setup even when an earlier one threw after that point.
                    synchronized (df.e) {
                        if (mobileAdsInstance.a == null) {
                            try {
                                if (SdkStarter.instance == null) {
                                    // The starter is created once and kept in a static field;
                                    // later runs reuse it.
                                    SdkStarter.instance = new SdkStarter(4);
                                }
                                SdkStarter.instance.start(activity, null);
                                ClientFactory clientFactory = AdsRegistry.instance.clientFactory;
                                (mobileAdsInstance.a = (SettingManager) new SettingManagerCreator(clientFactory, activity).create(activity, false))
                                        .setInitializationCallback(new InitializationCallback(mobileAdsInstance, holder, null));

                                // The callback and adapter creator are attached before
                                // initialize() is called, and the deferred task is posted only
                                // after it returns.
                                mobileAdsInstance.a.setAdapterCreator(new AdapterCreator());

                                mobileAdsInstance.a.initialize();

                                SettingManager settingManager = mobileAdsInstance.a;
                                DeferredInitTask task = new DeferredInitTask(mobileAdsInstance, activity);

                                settingManager.postTask(
                                        null, ObjectWrapper.wrap(task));

                                // Flags are initialized with the activity before versionCheckFlag
                                // is looked up in the registry.
                                AdsFlags.initialize(activity);
                                Flag<Boolean> flag = AdsFlags.versionCheckFlag;

                                // When the flag is false, a version string not ending in "0" posts
                                // InitFailureNotifier on the main thread. If reading the version
                                // throws, versionCheckPassed stays true and no failure is posted.
                                if (!AdsRegistry.instance.flags.get(flag).booleanValue()) {

                                    try {
                                        versionCheckPassed = mobileAdsInstance.a.getVersionString().endsWith("0");
                                    } catch (RemoteException e) {
                                        d1_2.i("Unable to get version string.");
                                    }
                                    if (!versionCheckPassed) {
                                        d1_2.i("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                                        // The notifier runs later through MainThreadUtil's
                                        // handler, not inside this lock.
                                        MainThreadUtil.handler.post(new InitFailureNotifier(mobileAdsInstance, holder));
                                    }
                                }
                            } catch (RemoteException e) {
                                // A RemoteException in any setup step skips the remaining steps;
                                // nothing is rethrown.
                                d1_2.e(
                                        "MobileAdsSettingManager initialization failed",
                                        e);
                            }
                        }
                        // Returning inside the synchronized block releases the lock, and case 1
                        // never falls through into case 2.
                        return;
                    }
                }
                case 2: {
                    MapLayer handler = ((LocationHandler)target);
                    MapPosition position = handler.map.getMapPosition();
                    // Bearing and tilt go back to zero, giving a north-up flat view, before the
                    // zoom is set.
                    position.setBearing(0.0F);
                    position.tilt = 0.0F;
                    position.setZoomLevel(16);
                    position.setZoomLevel(Math.min(position.zoomLevel, 15));
                    handler.map.setMapPosition(position);
                    handler.map.updateMap(true);
                    return;
                }
                case 3: {
                    LocationTracker tracker = ((LocationTracker)target);
                    Log.d("MyLocationManager", "watchdog fires!");
                    // GPS loss is reported only once: the flag is cleared before the listener
                    // call, so another firing does nothing until gpsEnabled is set again. The
                    // guidance loop adds to movingTime only while its locator's gpsEnabled is
                    // true.
                    if (tracker.gpsEnabled) {
                        tracker.gpsEnabled = false;
                        tracker.listener.onProviderDisabled(
                                LocationManager.GPS_PROVIDER);
                    }
                    return;
                }
                case 4: {
                    MapLayerDialog dialog = (MapLayerDialog)target;
                    LinearLayout mapList = dialog.dialog.findViewById(R.id.vector_maps);
                    // Cleared first so a rerun rebuilds the list instead of appending duplicates.
                    mapList.removeAllViews();
                    // odd alternates per source: even positions inflate a new row and use its
                    // map_0 slot, odd ones use map_1 of that row. With 5 sources there are 3 rows,
                    // and the last row's map_1 stays empty.
                    boolean odd = false;
                    ViewGroup row = null;

                    // two map cards per row
                    for (MapSource map: App.prefs.sortedSources) {

                        ViewGroup parent;
                        if (!odd) {
                            // Inflated without attaching to a parent, then added to mapList
                            // explicitly.
                            row = (ViewGroup) dialog.dialog.getLayoutInflater().inflate(R.layout.map_tuple_next, null, false);

                            mapList.addView(row);

                            parent = row.findViewById(R.id.map_0);
                        } else {
                            parent = row.findViewById(R.id.map_1);
                        }
                        dialog.addMapCard(parent, map, null, null);

                        odd = !odd;
                    }
                    return;
                }
                default:
                    // Runs the loop on the calling thread and returns only after the loop ends.
                    runNavigator();
                    return;
            }
        }
        }
