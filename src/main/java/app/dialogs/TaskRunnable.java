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
import app.layers.GestureLayer;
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
     * kind is fixed by the constructor: 0 restores the map, 1 starts ads, 2 resets the map view, 3
     * is the GPS watchdog, 4 fills the map list, 5 runs guidance. Every other value also reaches
     * the guidance loop.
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
     * Guidance loop with one tick per second. It ends on interrupt or, for a track, once finished.
     * Any other exception is logged and ends the thread.
     */
    private void runNavigator() {
        Navigator navigator = ((Navigator)target);

                    try {
                        Log.d("Navigator", "background thread started");
                        // An empty routeList throws here, so the catch below logs it and the loop
                        // never runs.
                        navigator.route = navigator.routeList.get(0);
                        navigator.currentWaypoint = navigator.route;
                        navigator.instructions.point = navigator.route;
                        navigator.lastTimeMillis = navigator.startTimeMillis = System.currentTimeMillis();
                        navigator.trackLength = 0;
                        navigator.speedFactor = 0;
                        navigator.elapsedFraction = 0;
                        navigator.currentSpeed = 0;
                        navigator.finished = false;
                        // A POI target is guided until interrupted. A track also stops once
                        // finished is set.
                        while (!navigator.guidanceThread.isInterrupted() && !(navigator.config.isTrack && navigator.finished)) {
                            Log.d("Navigator", "tick, trackpoint at: " + navigator.elapsedFraction);
                            long timeStampNow= System.currentTimeMillis();
                            // startTimeMillis is reset to now every tick, so this is the seconds
                            // since the previous tick, about 1.0 given the sleep below.
                            float timeSinceStart = (timeStampNow - navigator.startTimeMillis) / 1000f; // in seconds
                            // This loop never updates lastTimeMillis, so trackLength is the
                            // seconds since guidance began.
                            navigator.trackLength = (timeStampNow - navigator.lastTimeMillis) / 1000f; // in seconds
                            navigator.startTimeMillis = timeStampNow;
                                Location lastKnownLocation = navigator.locator.lastKnownLocation;
                                // Metres moved since the previous tick. It is 0 on the first tick
                                // and whenever either fix is missing.
                                float distanceSinceLastTick = (navigator.lastLocation != null && lastKnownLocation != null)
                                        ? navigator.lastLocation.distanceTo(lastKnownLocation)
                                        : 0;
                                // From here on, lastLocation is the current fix. Speed and the
                                // bearing below are therefore read from this tick's location.
                                navigator.lastLocation = lastKnownLocation;
                            // Without a fix, speed is zeroed and progress is kept, but the marker
                            // is still recomputed and observers are still notified.
                            if (null == lastKnownLocation) {
                                navigator.currentSpeed = 0;
                            } else {
                                // While paused, progress and finished stay frozen.
                                if (!navigator.paused) {
                                    TrackPoint myLocation = new TrackPoint(lastKnownLocation, null);

                                        navigator.currentSpeed = navigator.lastLocation.getSpeed();
                                        // speedFactor sums the seconds spent moving with GPS
                                        // enabled.
                                        if (0 < navigator.currentSpeed && navigator.locator.gpsEnabled) {
                                            navigator.speedFactor += timeSinceStart;
                                        }

                                        // passed distance from segment start
                                        // search for closest trackpoint
                                        float[] distanceFromStart = {0};
                                        // These one-element arrays are out-parameters that
                                        // ParcelHelper fills with the distance from start and the
                                        // distance to the track.
                                        float[] distanceToTrack = {0};

                                    // When off track, a rejoin is attempted. With shortcuts, the
                                    // search restarts from the first route node. Without them,
                                    // only the distance to the current node is checked.
                                    if (navigator.offTrackMode) {
                                        if (navigator.settings.allowShortcuts) {
                                            // allow shortcuts
                                            // search again in whole list
                                            navigator.route = ParcelHelper.findClosestNode(
                                                    navigator.routeList.get(0),
                                                    myLocation, navigator.route.slope, distanceFromStart, distanceToTrack);
                                            navigator.currentWaypoint = navigator.route;
                                            navigator.startDistance = distanceFromStart[0];
                                            navigator.passedDistance = distanceToTrack[0];
                                            navigator.elapsedFraction = navigator.startDistance;
                                            // 25 m is the off-track threshold, and the same value
                                            // is used for the search radius and the finish test.
                                            navigator.offTrackMode = 25.0F < navigator.passedDistance;
                                            Log.d("Navigator", String.format("offtrack, allow shortcuts, mMyDistanceFromStart: %f, distanceToTrack: %f, offTrack: %b", navigator.startDistance, navigator.passedDistance, navigator.offTrackMode));
                                        } else {
                                            navigator.passedDistance = (float) myLocation.distanceTo(navigator.route);
                                            navigator.offTrackMode = 25.0F < navigator.passedDistance;
                                            Log.d("Navigator", String.format("offtrack, no shortcuts, distanceToTrack: %f, offTrack: %b", navigator.passedDistance, navigator.offTrackMode));
                                        }
                                        if (!navigator.offTrackMode) {
                                            Log.d("Navigator", "no longer offtrack");
                                            // This is spoken only on the transition back to the
                                            // track, because offTrackMode was true on entry.
                                            navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_ontrackagain));
                                        }
                                    } else {
                                        if (navigator.config.isTrack) {
                                            // The search for a node within 25 m starts at the
                                            // current route node.
                                            TrackPoint node = ParcelHelper.findNodeWithin(
                                                    navigator.route,
                                                    myLocation, 25.0F, navigator.settings.allowShortcuts, distanceFromStart, distanceToTrack);
                                            if (node != null) {
                                                navigator.route = node;
                                                navigator.currentWaypoint = navigator.route;
                                                navigator.startDistance = distanceFromStart[0];
                                                navigator.passedDistance = distanceToTrack[0];
                                                // increase progress faster than speed
                                                float reach = Math.min(
                                                        150.0F,
                                                        Math.max(100.0F, navigator.currentSpeed * 8 /* seconds*/));

                                                // reach looks 8 s ahead at current speed, clamped to
                                                // 100..150 m. For example, 5 m/s gives 100, 15 m/s
                                                // gives 120, and 25 m/s gives 150. Being 30 m off
                                                // the track with reach 120 leaves 90 m. The 0 floor
                                                // keeps the target from falling behind
                                                // startDistance.
                                                float remainingReach = Math.max(0, reach - navigator.passedDistance);
                                                Log.d("Navigator", String.format("reach: %f, remainingReach: %f", reach, remainingReach));

                                                    // A point's slope is compared as its distance from
                                                    // the start. The walk skips points flagged hasFix
                                                    // and points whose successor lies before the target,
                                                    // and it stops at the last point.
                                                    navigator.elapsedFraction = navigator.startDistance + remainingReach;
                                                // advance to the point whose successor lies beyond the target distance
                                                while (navigator.currentWaypoint.nextPoint != null && (
                                                        navigator.currentWaypoint.hasFix
                                                        || (navigator.currentWaypoint.nextPoint.slope < navigator.elapsedFraction))) {
                                                    navigator.currentWaypoint = navigator.currentWaypoint.nextPoint;
                                                }
                                                Log.d("Navigator",
                                                        String.format("overshoot analysis from %f of %f < %f < %f",
                                                                navigator.startDistance,
                                                                navigator.currentWaypoint.slope,
                                                                navigator.elapsedFraction,
                                                                navigator.currentWaypoint.nextPoint == null ? 0.0F : navigator.currentWaypoint.nextPoint.slope
                                                                ));
                                            } else {
                                                // No node lies within 25 m, so off-track mode is
                                                // entered and announced once.
                                                navigator.offTrackMode = true;
                                                navigator.currentWaypoint = navigator.route;
                                                Log.d("Navigator", "offtrack again");
                                                navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_offtrack));
                                            }
                                        } else {
                                            // A POI is always measured against the first point,
                                            // and startDistance accumulates the metres moved.
                                            navigator.route = navigator.routeList.get(0);
                                            navigator.currentWaypoint = navigator.route;
                                            navigator.startDistance = navigator.startDistance + distanceSinceLastTick;
                                            navigator.passedDistance = (float) myLocation.distanceTo(navigator.route);
                                                navigator.elapsedFraction = navigator.startDistance;
                                            Log.d("Navigator", String.format("poi, distanceToTrack: %f", navigator.passedDistance));
                                        }
                                    }
                                    Log.d("Navigator",
                                            String.format("progress on track, myDistanceFromStart: %f, myDistToTrack: %f, navigatorDistanceFromStart: %f",
                                                    navigator.startDistance, navigator.passedDistance, navigator.currentWaypoint.slope));

                                    // finished requires both the last point and being within 25 m
                                    // of it.
                                    navigator.finished = navigator.currentWaypoint.nextPoint == null
                                            && (myLocation.distanceTo(navigator.currentWaypoint) < 25);
                                }

                                }
                            // factor is the metres past the current waypoint. For example, a
                            // waypoint at 400 with a target of 430 gives 30.
                            float factor = navigator.elapsedFraction - navigator.currentWaypoint.slope;
                            Log.d("Navigator",
                                    String.format("set highlight between %f and %f with overshoot of %f",
                                            navigator.currentWaypoint.slope,
                                            navigator.currentWaypoint.nextPoint == null ? 0 : navigator.currentWaypoint.nextPoint.slope,
                                            factor));
                                // Once finished, point is a copy of the waypoint, so the assignments
                                // below leave that route point as it was.
                                TrackPoint point = navigator.finished
                                        ? navigator.currentWaypoint.clone()
                                        : navigator.currentWaypoint.interpolate(factor);
                                point.slope = navigator.elapsedFraction;
                                // The point's time is the configured start plus the seconds since
                                // guidance began.
                                point.time = navigator.config.getStartTime() + (long)(navigator.trackLength * 1000f);
                                point.speed = navigator.currentSpeed;
                                point.altitude = navigator.currentWaypoint.altitude;
                                    navigator.instructions.point = point;

                                int advice;
                                if (navigator.finished) {
                                    advice = AdviceTypes.FINISH;
                                    if (navigator.config.isTrack) {
                                        // On finishing a track, the full track distance is
                                        // reported as covered.
                                        navigator.startDistance = navigator.config.distance;
                                    }
                                } else {
                                    // The heading of the map's location handler, when present,
                                    // replaces the locator bearing.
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
                                    // The advice depends on the previous state as well as on the
                                    // direction.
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
                                        navigator.speak(LocaleContext.getLocalizedString(
                                                AdviceTable.TEXT_IDS[AdviceTypes.indexOf(advice)]));
                                        // remainingDistance is decremented by seconds per tick, so
                                        // a table entry of 30 repeats the advice about every 30 s.
                                        navigator.state = advice;
                                        navigator.remainingDistance = AdviceTable.DISTANCES[AdviceTypes.indexOf(advice)];
                                    } else {
                                        if (0 >= (navigator.remainingDistance -= timeSinceStart)) {
                                            navigator.remainingDistance = AdviceTable.DISTANCES[AdviceTypes.indexOf(advice)];
                                            // For an entry of 0 or less, the countdown resets
                                            // every tick and the advice is never repeated.
                                            if (0 < navigator.remainingDistance) {
                                                if (navigator.offTrackMode) {
                                                    navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_offtrack));
                                                }
                                                navigator.speak(LocaleContext.getLocalizedString(
                                                        AdviceTable.TEXT_IDS[AdviceTypes.indexOf(advice)]));
                                            }
                                        }
                                    }
                                }

                            // Observers are notified every tick, including ticks without a fix and
                            // ticks while paused.
                            navigator.notifyUpdate(navigator);
                            // An interrupt during this sleep leaves the loop through the
                            // InterruptedException catch.
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException ex) {
                        Log.d("Navigator", "interrupted");
                    } catch (Exception ex) {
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
                    activity.restore(activity.savedState);
                    return;
                }
                case 1: {
                    TrackyIAPActivity activity = ((TrackyIAPActivity) target);
                    Log.d("TrackyIAPActivity", "init MobileAds");

                    DefaultHolder holder = DefaultHolder.INSTANCE;
                    // Initialize the Google Mobile Ads SDK.
                    df mobileAdsInstance = df.a();
                    // The lock and the null check on a make setup run at most once. If a
                    // RemoteException occurs before a is assigned, a later run tries again.
                    synchronized (df.e) {
                        if (mobileAdsInstance.a == null) {
                            try {
                                if (SdkStarter.instance == null) {
                                    SdkStarter.instance = new SdkStarter(4);
                                }
                                SdkStarter.instance.start(activity, null);
                                ClientFactory clientFactory = AdsRegistry.instance.clientFactory;
                                (mobileAdsInstance.a = (SettingManager) new SettingManagerCreator(clientFactory, activity).create(activity, false))
                                        .setInitializationCallback(new InitializationCallback(mobileAdsInstance, holder, null));

                                // The adapter creator is set before initialize.
                                mobileAdsInstance.a.setAdapterCreator(new AdapterCreator());

                                mobileAdsInstance.a.initialize();

                                SettingManager settingManager = mobileAdsInstance.a;
                                DeferredInitTask task = new DeferredInitTask(mobileAdsInstance, activity);

                                // The deferred task is posted only after initialize.
                                settingManager.postTask(
                                        null, ObjectWrapper.wrap(task));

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
                                        MainThreadUtil.handler.post(new InitFailureNotifier(mobileAdsInstance, holder));
                                    }
                                }
                            } catch (RemoteException e) {
                                d1_2.e(
                                        "MobileAdsSettingManager initialization failed",
                                        e);
                            }
                        }
                        // Returning inside the lock keeps case 1 from falling into case 2.
                        return;
                    }
                }
                case 2: {
                    GestureLayer handler = ((LocationHandler)target);
                    MapPosition position = handler.map.collectTiles();
                    // The view is reset to north-up and flat.
                    position.setBearing(0.0F);
                    position.tilt = 0.0F;
                    position.setZoomLevel(16);
                    // The level is capped at 15, so after setting 16 the result is 15.
                    position.setZoomLevel(Math.min(position.zoomLevel, 15));
                    handler.map.removeTiles(position);
                    handler.map.setPaused(true);
                    return;
                }
                case 3: {
                    LocationTracker tracker = ((LocationTracker)target);
                    Log.d("MyLocationManager", "watchdog fires!");
                    // The flag is cleared first, so repeated watchdog fires report the disabled
                    // provider only once.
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
                    // The list is rebuilt from scratch, so repeated runs never duplicate cards.
                    mapList.removeAllViews();
                    boolean odd = false;
                    ViewGroup row = null;

                    // two map cards per row
                    for (MapSource map: App.prefs.sortedSources) {

                        ViewGroup parent;
                        // Even positions inflate a new row and use map_0, and odd positions fill
                        // map_1 of that row. An odd source count leaves the last map_1 unfilled.
                        if (!odd) {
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
                    runNavigator();
                    return;
            }
        }
        }
