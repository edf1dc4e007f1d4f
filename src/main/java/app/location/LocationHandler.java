/*
 * Keeps the device's position, heading and tilt in step with the map and draws them as an overlay.
 * Location fixes arrive in onLocationChanged, rotation-vector readings in onSensorChanged, and map
 * and gesture events in onMapEvent and onEvent. Each path updates shared state (heading, tilted,
 * autoFollow, useBearing) and then calls updateLayers, which rebuilds rings, ticks, a heading
 * pointer and a position dot in two overlay layers. setTilt and setAutoFollow switch between free,
 * 2D-follow and tilted-follow modes, and updateButtonStyle shows the current mode in the follow
 * button and the system UI. Observers registered on notifier are told after each sensor reading
 * and each fix.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialogs.ActionClickListener2;
import app.dialogs.ClickListener;
import app.dialogs.TaskRunnable;

import app.geo.BoundingBox;
import app.geometry.GeoPoint;
import app.core.MapPosition;
import mapcore.MercatorProjection;

import app.maplayers.MapEngine;

import app.signal.Token;

import app.input.GestureMotion;

import graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Observable;

import app.layers.MapBaseLayer;
import layers.LocationLayerBase;

import math.Interpolation;

import org.oscim.app.App;

import overlay.OverlayLayer;

import app.display.DisplayScale;

import renderer.MapConfig;
import renderer.ScaleBarRenderer;

import scalebar.DefaultMapScaleBar;
import scalebar.ImperialUnitAdapter;
import scalebar.MapScaleBar;
import scalebar.MetricUnitAdapter;
import scalebar.ScaleBarLayer;

import app.map.storage.Formats;

import trackthisout_tracky.com.R;

import math.MathUtils;

import vector.CircleItem;
import app.style.LineStyle;
import vector.OverlayItem;
import vector.PathItem;

/**
 * Updates position from location,compass- and motion-sensor
 * Shows position in overlay layer
 * Repositions and scales map
 *
 */
public class LocationHandler extends LocationLayerBase implements
        LocationListener,
        SensorEventListener,
        MapEngine.MapEventListener,
        MapEngine.LayerEventListener {

    private final static String TAG = "LocationHandler";
    public final Activity activity;

    public final LocationTracker locationProvider;

    public final SensorManager sensorManager;

    /**
     * Fired at the end of onSensorChanged and onLocationChanged.
     */
    public LocationObservable notifier = new LocationObservable();

    /**
     * These views are looked up from the activity's layout in the constructor, so the layout must
     * contain their ids or their first use fails with a null reference.
     */
    public final ImageButton compassButton;
    public ImageButton followMeButton;
    public DefaultMapScaleBar scaleBar;
    public ScaleBarLayer scaleLayer;
    public TextView noGpsFixView;
    public RelativeLayout buttonsFrame;

    /**
     * Items added with overWaypoints true go to layer and are tracked in layerItems; the rest go
     * to overlayLayer and overlayItems. The lists record exactly what this class added, so
     * clearOverlay removes those items and nothing else.
     */
    public OverlayLayer layer;
    public ArrayList<OverlayItem> layerItems;

    public OverlayLayer overlayLayer;
    public ArrayList<OverlayItem> overlayItems;

    /**
     * Scratch buffers reused on every rotation-vector event: the first three sensor values, the
     * 3x3 rotation matrix, its screen-remapped copy, and the resulting azimuth, pitch and roll in
     * radians.
     */
    public final float[] sensorValues = new float[3];
    public final float[] rotationMatrix = new float[9];
    public final float[] remappedMatrix = new float[9];
    public final float[] orientation = new float[3];
    /**
     * Angles in degrees. heading holds the filtered azimuth from the previous sensor event and
     * sets the direction of the radar pointer; tilt is the low-passed pitch.
     */
    public float azimuth;
    public float heading;
    public float pitch;
    public float roll;
    public float tilt;

    /**
     * The display rotation that updateLayout last laid out for; -1 never equals a real rotation,
     * so a layout is always forced.
     */
    public int lastRotation;
    /**
     * autoFollow recentres on each fix, tilted switches to the rotated and tilted map view,
     * useBearing takes the heading from the GPS bearing instead of the compass, and showRadar
     * turns the rings and ticks on.
     */
    public boolean autoFollow = false;
    public boolean tilted = false;
    public boolean useBearing = false;
    public boolean followEnabled = true;
    public boolean showRadar = true;

    /**
     * Values seen by the previous updateLayers call, compared to decide whether the overlay must
     * be rebuilt; starting at 0 makes the first call count as a change unless the map really is at
     * scale 0 and position 0,0.
     */
    public double lastScale = 0;
    public double lastLatitude = 0;
    public double lastLongitude = 0;

    /**
     * Accuracy changes are ignored; every rotation-vector reading is used as it arrives.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Both angles are negated before animating. onMapEvent passes minus the bearing for both, so
     * the compass jumps straight to the map bearing without a visible turn.
     */
    public void rotateCompass(float currentRotation, float targetRotation) {
        currentRotation = -currentRotation;
        targetRotation = -targetRotation;
        /* Register this imageView to perform an Pivot-Rotation-Animation. */
        Animation mAnimation =
                new RotateAnimation(currentRotation, targetRotation,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

        mAnimation.setDuration(100);
        /* Set this to true if you want the ImageView to stay at the End-Rotation-State. */
        mAnimation.setRepeatCount(0);
        // Keeps the button at the target angle after the 100 ms turn; without it the image would
        // snap back to its unrotated state when the animation ends.
        mAnimation.setFillAfter(true);
        compassButton.startAnimation(mAnimation);
    }

    /**
     * Built once when the class loads, so App.appContext must already be usable by then. Widths scale with
     * display density; at scale 2.0 the outline is 3 px wide.
     */
    public static final LineStyle outlineStyle;
    public static final LineStyle whiteStyle;
    public static final LineStyle recordingStyle;
    public static final LineStyle ringStyle;
    public static final LineStyle dotStyle;
    public static final LineStyle tickStyle;
    public static final LineStyle tickOutlineStyle;

    static {
        // Each style is built from its own builder; only the ring and dot styles set fillAlpha to
        // 0, and the others keep the builder's default.
        LineStyle.LineStyleBuilder outlineBuilder = new LineStyle.LineStyleBuilder();
        outlineBuilder.width = DisplayScale.getScale() * 1.5f;
        outlineBuilder.color = ColorUtils.fade(App.appContext.getColor(R.color.colorPrimaryDark), 1.0);
        outlineStyle = outlineBuilder.build();

        LineStyle.LineStyleBuilder whiteBuilder = new LineStyle.LineStyleBuilder();
        whiteBuilder.width = DisplayScale.getScale() * 3f;
        whiteBuilder.color = ColorUtils.fade(android.graphics.Color.WHITE, 0.8f);
        whiteStyle = whiteBuilder.build();

        LineStyle.LineStyleBuilder recordingBuilder = new LineStyle.LineStyleBuilder();
        recordingBuilder.width = DisplayScale.getScale() * 3f;
        recordingBuilder.color = App.appContext.getColor(R.color.colorRecording);
        recordingStyle = recordingBuilder.build();

        LineStyle.LineStyleBuilder ringBuilder = new LineStyle.LineStyleBuilder();
        ringBuilder.width = DisplayScale.getScale() * 1.5f;
        ringBuilder.color = ColorUtils.fade(App.appContext.getColor(R.color.colorPrimary), 0.5);
        ringBuilder.fillAlpha = 0.0f;
        ringStyle = ringBuilder.build();

        LineStyle.LineStyleBuilder dotBuilder = new LineStyle.LineStyleBuilder();
        dotBuilder.width = DisplayScale.getScale() * 0.5f;
        dotBuilder.color = ColorUtils.fade(App.appContext.getColor(android.R.color.white), 0.7);
        dotBuilder.fillAlpha = 0.0f;
        dotStyle = dotBuilder.build();

        LineStyle.LineStyleBuilder tickBuilder = new LineStyle.LineStyleBuilder();
        tickBuilder.width = DisplayScale.getScale() * 0.75f;
        tickBuilder.color = App.appContext.getColor(R.color.colorRecording);
        tickStyle = tickBuilder.build();

        LineStyle.LineStyleBuilder tickOutlineBuilder = new LineStyle.LineStyleBuilder();
        tickOutlineBuilder.width = DisplayScale.getScale() * 1.5f;
        tickOutlineBuilder.color = ColorUtils.fade(App.appContext.getColor(R.color.colorPrimaryDark), 0.7);
        tickOutlineStyle = tickOutlineBuilder.build();
    }

    public LocationHandler(Activity activity, MapEngine map) {
        super(map);
        Log.d(TAG, "constructor");

        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        locationProvider = new LocationTracker(activity, this, true);

        // The layer colour is the dark primary colour with each channel multiplied by its alpha
        // and stored as RGBA in config.color; an alpha of 0.5, for example, halves each channel.
        MapConfig c = config;
        int color = App.appContext.getColor(R.color.colorPrimaryDark);
        float alpha = ColorUtils.alpha(color);
        c.color[0] = ColorUtils.red(color) * alpha;
        c.color[1] = ColorUtils.green(color) * alpha;
        c.color[2] = ColorUtils.blue(color) * alpha;
        c.color[3] = alpha;

        // The base layer starts hidden under this name, with a listener that overrides nothing.
        c.name = "location_2";
        c.visible = false;
        c.listener = new MapConfig.Listener() {
        };

        // These views must be set before updateLayout and updateButtonStyle run below, because
        // both write to them.
        compassButton = (ImageButton) this.activity.findViewById(R.id.compass);
        buttonsFrame = (RelativeLayout) this.activity.findViewById(R.id.buttonsFrame);
        noGpsFixView = (TextView) activity.findViewById(R.id.no_gps_fix);

        // Bottom-left scale bar in mode 2; redrawNeeded is set again either way, so the bar is
        // drawn with these settings.
        scaleBar = new DefaultMapScaleBar(map);
        MapScaleBar.Position position = MapScaleBar.Position.BOTTOM_LEFT;
        if (scaleBar.position != position) {
            scaleBar.position = position;
            scaleBar.redrawNeeded = true;
        }
        scaleBar.scaleBarMode = 2;
        scaleBar.redrawNeeded = true;
        // scaleLayer must exist before updateLayout, which reads its renderer.
        scaleLayer = new ScaleBarLayer(map, scaleBar);
        map.layers.add(scaleLayer);

        // Reset here so the updateLayout call below lays out the buttons and scale bar for the
        // current rotation.
        lastRotation = -1;
        updateLayout();

        compassButton.setOnClickListener(new ClickListener(this));

        followMeButton = (ImageButton) activity.findViewById(R.id.followMe);
        followMeButton.setOnClickListener(new ActionClickListener2(this));
        // Needs followMeButton and noGpsFixView, so it comes after both are found.
        updateButtonStyle();

        // Layer order on the map is: scale bar, this layer, then the ring overlay (layer), and
        // last overlayLayer, which holds the pointer and the position dot.
        map.layers.add(this);

        layer = new OverlayLayer(map);
        map.layers.add(layer);
        layerItems = new ArrayList<>();
        overlayLayer = new OverlayLayer(map);
        map.layers.add(overlayLayer);
        overlayItems = new ArrayList<>();
    }

    /**
     * Adds the item to both the chosen list and the chosen layer, so the two stay in step.
     */
    public final void addOverlayItem(OverlayItem element, boolean overWaypoints) {
        ArrayList<OverlayItem> items = overWaypoints ? layerItems : overlayItems;
        OverlayLayer l = overWaypoints ? layer : overlayLayer;
        items.add(element);
        l.add(element);
    }

    /**
     * Removes from the layer only the items this class added, then empties the list; a second call
     * finds an empty list and does nothing.
     */
    public final void clearOverlay(boolean overWaypoints) {

        ArrayList<OverlayItem> items = overWaypoints ? layerItems : overlayItems;
        OverlayLayer l = overWaypoints ? layer : overlayLayer;

        for (OverlayItem item : items)
            l.remove(item);
        items.clear();
    }

    /**
     * Rebuilds the whole radar and position dot when smooth is true or when the map scale or the
     * current position changed since the last call; otherwise only the scale bar is refreshed.
     * onSensorChanged passes true, so the overlay is rebuilt on every rotation reading; the other
     * callers pass false.
     */
    public final void updateLayers(boolean smooth) {
        // The unit adapter is read again from Formats.metric on every call, so a change of units
        // shows on the next update.
        scaleBar.unitAdapter = !Formats.metric ? ImperialUnitAdapter.INSTANCE : MetricUnitAdapter.INSTANCE;
        scaleBar.redrawNeeded = true;
        // Compares the map scale, not the unit setting; the comparison is exact, so any change
        // counts.
        boolean scaleUnitChanged = lastScale != map.getMapPosition().scale;
        lastScale = map.getMapPosition().scale;

        // Ground resolution at the current latitude and map scale; it sizes both the rings and the
        // position dot.
        double mapScale = MercatorProjection.groundResolution(currentLatitude, map.getMapPosition().scale);
        boolean locationChanged = lastLatitude != currentLatitude || lastLongitude != currentLongitude;
        lastLatitude = currentLatitude;
        lastLongitude = currentLongitude;

        if (smooth || scaleUnitChanged || locationChanged) {
            GeoPoint lastPos = new GeoPoint(currentLatitude, currentLongitude);

            // Both overlays are emptied and rebuilt from scratch each time.
            clearOverlay(false);
            clearOverlay(true);
            if (showRadar) {

                // Sets the ring spacing: ring i is drawn at (i + 1) * radius, so the five rings
                // sit at 1 to 5 times radius from the position.
                double radius = scaleBar.getUnitInfo(scaleBar.unitAdapter).factor * mapScale / 1000;
                int rings = 5;
                int ticks = 16;

                for (int i = 0; i < rings; i++) {
                    double r = (i + 1) * radius;

                    // Only the innermost ring gets the heading pointer, a short segment inside the
                    // ring from r − 0.1·radius to r − 0.03·radius. It is drawn twice, in dot style
                    // and then in tick-outline style, into overlayLayer.
                    if (0 == i) {
                        // create a little pointer for this ring
                        ArrayList<GeoPoint> points = new ArrayList<>();
                        // heading is in degrees; a heading of 90 becomes π/2.
                        double angleRad = heading / 180.0 * Math.PI;
                        points.add(CircleItem.offsetPoint(lastPos, angleRad, r - radius * 0.03));
                        points.add(CircleItem.offsetPoint(lastPos, angleRad, r - radius * 0.1));
                        addOverlayItem(new PathItem(points, dotStyle), false);
                        addOverlayItem(new PathItem(points, tickOutlineStyle), false);
                    }
                    // kreis
                    addOverlayItem(new CircleItem(lastPos, r, dotStyle), true);
                    addOverlayItem(new CircleItem(lastPos, r, ringStyle), true);

                    // position dots
                    ticks = (i == 0) ? 16 : 8;


                    for (int t = 0; t < ticks; t++) {

                        // Evaluated in int arithmetic before widening: with 16 ticks, t = 1 gives
                        // 360 / 16 = 22 and t = 2 gives 45; with 8 ticks every angle is a multiple
                        // of 45.
                        double angle = (t * 360 / ticks);
                        double length;
                        LineStyle style;

                        // create a little pointer for this ring
                        ArrayList<GeoPoint> points = new ArrayList<>();
                        double angleRad = (angle / 180 * Math.PI);
                        // Each tick starts just outside the ring, at r + 0.03·radius.
                        points.add(CircleItem.offsetPoint(lastPos, angleRad, r + radius * 0.03));
                        // Ticks at multiples of 45 reach 0.1·radius beyond the ring and the others
                        // 0.05·radius; for example, 90 gives a long tick and 22 a short one.
                        length = (0 == angle % 45) ? 0.1 : 0.05;
                        points.add(CircleItem.offsetPoint(lastPos, angleRad, r + radius * length));
                        // Only the tick at angle 0 uses the recording-coloured tick style.
                        style = 0 == angle ? tickStyle : dotStyle;
                        addOverlayItem(new PathItem(points, style), true);
                        addOverlayItem(new PathItem(points, ringStyle), true);
                    }
                }
            }
            // Position dot with radius 0.02 * mapScale. The inner dot has half that radius, and
            // its style depends on whether App.mapActivity.track is null.
            addOverlayItem(new CircleItem(lastPos, 0.02 * mapScale, outlineStyle), false);
            addOverlayItem(new CircleItem(lastPos, 0.02 * mapScale * 0.5, (App.mapActivity.track == null) ? whiteStyle : recordingStyle), false);

            // Both renderers are told to update after the rebuild.
            layer.renderer.update(0);
            overlayLayer.renderer.update(0);
        }
    }

    /**
     * A null box does nothing; otherwise tilt and follow are turned off before the
     * CompassUpdateRunnable is posted to the map.
     */
    public void showLocation(BoundingBox location) {

        if (location != null) {

            Log.d(TAG, String.format("show %s", location.toString()));

            setTilt(false);
            setAutoFollow(false, false);

            this.map.post(new CompassUpdateRunnable(this, location));
        }
    }

    /**
     * Returns early when the mode is unchanged, so repeated calls leave useBearing and the map
     * offsets alone.
     */
    public void setTilt(boolean tilt) {

        if (tilted == tilt) return;

        MapBaseLayer eventLayer = map.baseLayer;
        // Map wrapping is off in both directions while tilted and is turned on again when not
        // tilted.
        eventLayer.wrapX = !tilt;
        eventLayer.wrapY = !tilt;

        // The x offset is always 0. The y offset is clamp(0.5) * 0.5 = 0.25 when tilted, otherwise 0.
        map.state.offsetX = MathUtils.clamp(0.0f, -1f, 1f) * 0.5f;
        map.state.offsetY = MathUtils.clamp(tilt ? 0.5f : 0f, -1f, 1f) * 0.5f;

        // Without a recorded track the GPS bearing is dropped on every mode change, so
        // onSensorChanged decides afresh from speed whether to use it.
        if (App.mapActivity.track == null)
            useBearing = false;

        tilted = tilt;
    }

    /**
     * Enabling recentres on the last fix; zoom is passed on to showCurrentPosition.
     */
    public void setAutoFollow(boolean enabled, boolean zoom) {
        autoFollow = enabled;
        if (autoFollow)
            showCurrentPosition(true, zoom);
        updateButtonStyle();
    }

    /**
     * Needs a last known fix; without one nothing changes.
     */
    public final void showCurrentPosition(boolean setPosition, boolean setZoom) {

        Log.d(TAG, String.format("showCurrentPosition(translate: %b, zoom: %b)", setPosition, setZoom));

        Location location = locationProvider.lastKnownLocation;

        if (location != null) {
            // Hands the fix to the base layer before the map is moved.
            updateLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            MapPosition mapPosition = map.getMapPosition();
            if (setPosition)
                mapPosition.setLatLon(location.getLatitude(), location.getLongitude());

            // Zoom is set to 15 when asked, or when the map is zoomed out below level 8; at zoom
            // 5, for example, it jumps to 15 even when setZoom is false. Both operands are
            // booleans, so the single bar gives the same result as ||.
            if (setZoom | mapPosition.zoomLevel < 8)
                mapPosition.setZoom(15);

            map.setMapPosition(mapPosition);
            updateLayers(false);
        }
    }

    /**
     * Leaves tilt and follow modes, and when zoom is true also posts a TaskRunnable to the map.
     */
    public void stopAutoFollow(boolean zoom) {

        Log.d(TAG, "stopAutoFollow");
        setTilt(false);
        setAutoFollow(false, false);
        if (zoom)
            map.post(new TaskRunnable(this));
    }

    /**
     * The no-fix notice shows whenever the tracker reports GPS disabled. The button and system UI
     * then show one of three modes. Tilted without follow falls to the last branch, which logs an
     * error, paints the button in the error colour and leaves the system UI as it was.
     */
    public void updateButtonStyle() {
        noGpsFixView.setVisibility((locationProvider.gpsEnabled) ? View.GONE : View.VISIBLE);

        if (!tilted && !autoFollow) {
            Log.d(TAG, "updateButtonStyle: no auto follow");
            followMeButton.setImageResource(R.drawable.ic_my_location_black_24dp);
            followMeButton.setColorFilter(App.appContext.getColor(R.color.colorIcon));
            // Free mode keeps the navigation bar visible while the layout extends behind it.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

        } else if (!tilted && autoFollow) {
            Log.d(TAG, "updateButtonStyle: 2D auto follow");
            followMeButton.setImageResource(R.drawable.ic_my_location_black_24dp);
            followMeButton.setColorFilter(App.appContext.getColor(R.color.colorPrimary));

            // In both follow modes the navigation bar is hidden; immersive sticky lets a swipe
            // show it briefly.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else if (tilted && autoFollow) {
            Log.d(TAG, "updateButtonStyle: 3D auto follow");
            // Tilted follow shows the eye icon instead of the location icon.
            followMeButton.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
            followMeButton.setColorFilter(App.appContext.getColor(R.color.colorPrimary));
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {

            Log.e(TAG, "updateButtonStyle: unknown mode");
            followMeButton.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
            followMeButton.setColorFilter(App.appContext.getColor(R.color.colorError));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only rotation-vector readings are handled; other sensor types are ignored.
        if (Sensor.TYPE_ROTATION_VECTOR == event.sensor.getType()) {

            // Checked on every reading, so a display rotation is caught here too; the call returns
            // at once if the rotation is unchanged.
            updateLayout();

            int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Only the first three values are copied; given three values,
            // getRotationMatrixFromVector derives the remaining quaternion component itself.
            System.arraycopy(event.values, 0, sensorValues, 0, sensorValues.length);
            SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorValues);
            int bx = SensorManager.AXIS_X;
            int by = SensorManager.AXIS_Y;
            // Remaps the device axes to the screen so the azimuth is measured from the top of the
            // screen in every display rotation; ROTATION_270 takes the default branch.
            switch (screenRotation) {
                case Surface.ROTATION_0:
                    bx = SensorManager.AXIS_X;
                    by = SensorManager.AXIS_Y;
                    break;
                case Surface.ROTATION_90:
                    bx = SensorManager.AXIS_Y;
                    by = SensorManager.AXIS_MINUS_X;
                    break;
                case Surface.ROTATION_180:
                    bx = SensorManager.AXIS_MINUS_X;
                    by = SensorManager.AXIS_MINUS_Y;
                    break;
                default:
                    bx = SensorManager.AXIS_MINUS_Y;
                    by = SensorManager.AXIS_X;
                    break;
            }
            SensorManager.remapCoordinateSystem(rotationMatrix, bx, by, remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientation);
            // getOrientation returns radians, which are converted here to degrees.
            azimuth = (float) Math.toDegrees(orientation[0]); // orientation
            pitch = (float) Math.toDegrees(orientation[1]);
            roll = (float) Math.toDegrees(orientation[2]);

            // The last fix supplies the speed and GPS state used to choose between compass and
            // bearing; Location speed is in metres per second, so 10 / 3.6f is about 2.78.
            Location location = locationProvider.lastKnownLocation;

            // above 10 km/h the GPS bearing replaces the compass heading, at or below it the compass
            // takes over again
            if (!useBearing &&
                    location != null &&
                    10 / 3.6f < location.getSpeed() &&
                    locationProvider.gpsEnabled

            ) {
                Log.d(TAG, String.format("rotation change: start use bearing as rotation: %f", location.getSpeed()));
                useBearing = true;
            } else if (useBearing &&
                    (location == null ||
                            location.getSpeed() <= 10 / 3.6f ||
                            !locationProvider.gpsEnabled
                    )) {
                Log.d(TAG, "rotation change: stop use bearing as rotation");
                useBearing = false;
            }

            if (useBearing) {
                // In bearing mode the tracker's bearing replaces the compass azimuth before
                // filtering.
                azimuth = locationProvider.bearing;
            }

            // ROTATION-FILTER: azimuth normalisieren und lowpass
            float delta = (float) MathUtils.normalizeAngle(azimuth - heading);
            // Moves only a quarter of the way from the previous heading toward the new reading on
            // each event; heading 0 and a reading of 40 give 10, then 17.5 on the next event if
            // the reading stays at 40.
            delta = (float) (delta * 0.25);
            azimuth = (float) MathUtils.normalizeAngle(heading + delta);

            // TILT-FILTER: tilt normalisieren und lowpass
            tilt = Interpolation.lowPass(pitch, tilt, 0.2f, tilt);

            // The sensor drives the map only in tilted mode: the compass animates from the old
            // heading to the new one, the map bearing becomes -azimuth, the tilt is the filtered
            // pitch times 1.5 with its sign flipped, and zoom is fixed at 18.
            if (tilted) {
                rotateCompass(heading, azimuth);
                MapPosition mapPosition = map.getMapPosition();
                mapPosition.setBearing(-azimuth);
                mapPosition.tilt = -tilt * 1.5f;
                mapPosition.setZoom(18);
                map.setMapPosition(mapPosition);
            }
            // Must come after rotateCompass, which needs the previous heading as its start angle.
            heading = azimuth;
            // smooth is true here, so the radar and pointer are rebuilt on every reading.
            updateLayers(true);

            notifier.notifyObservers();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Refreshes the no-fix notice and the button when a provider is switched on or off.
        updateButtonStyle();
    }

    @Override
    public void onProviderDisabled(String provider) {
        updateButtonStyle();
    }

    @Override
    public void onMapEvent(Token token, MapPosition mapPosition) {
        rotateCompass(-mapPosition.bearing, -mapPosition.bearing);
        // Passing false means that map moves rebuild the overlay only if the zoom or the position
        // changed.
        updateLayers(false);
    }

    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, String.format("onLocationChanged: %f, %f, %f", location.getLatitude(), location.getLongitude(), heading));

        // Each fix goes to the base layer, even when the map is not moved.
        updateLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());

        MapPosition mapPosition = map.getMapPosition();

        // Recentres when following, or when the map is still at longitude 0 and latitude 0.
        if (
                autoFollow ||
                        (
                                0.0 == mapPosition.getX() &&
                                        0.0 == MercatorProjection.toLatitude(mapPosition.y)
                        )
        ) {
            mapPosition.setLatLon(location.getLatitude(), location.getLongitude());

            map.setMapPosition(mapPosition);

            updateLayers(false);
            // The overlay is refreshed for the new position before the map is asked to redraw.
            map.updateMap(true);
        }

        // Observers are told of every fix, whether or not the map moved.
        notifier.notifyObservers();
    }

    @Override
    public void onEvent(Token token, GestureMotion event) {
        // Dragging the map while following ends both follow and tilt; setAutoFollow already calls
        // updateButtonStyle, so the extra call repeats the same update.
        if (event.getAction() == MotionEvent.ACTION_MOVE && autoFollow) {
            setTilt(false);
            setAutoFollow(false, false);
            updateButtonStyle();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Sets the button frame padding and the scale-bar offset for the display rotation, in pixels
     * scaled by display density; returns at once when the rotation has not changed since the last
     * call.
     */
    public final void updateLayout() {

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (lastRotation == rotation)
            return;
        lastRotation = rotation;

        Log.d(TAG, String.format("layout for orientation %d", rotation));
        // Rounded to the nearest pixel; at scale 2.0 this gives dy3 = 96, dy = 30, buttonHeight =
        // 100 and dx = 16.
        int dy3 = (int) (DisplayScale.getScale() * 48.0f + 0.5f);
        int dy = (int) (DisplayScale.getScale() * 15.0f + 0.5f);
        int buttonHeight = (int) (DisplayScale.getScale() * 50.0f + 0.5f);
        int dx = (int) (DisplayScale.getScale() * 8.0f + 0.5f);

        // scale bar
        ScaleBarRenderer renderer = scaleLayer.renderer;
        // The state is set while holding the renderer's monitor, so it is not written during any
        // other block synchronized on the same renderer.
        synchronized (renderer) {
            // trigger layout
            renderer.state = 7;
        }

        if (rotation == Surface.ROTATION_0) {
            buttonsFrame.setPadding(0, dy, 0, dy3);
            // Portrait: with the numbers above, the padding is 30 at the top and 96 at the bottom,
            // and the scale bar is offset by (130, 112).
            renderer.setOffset(buttonHeight + dy, dx + dy3);
        } else if (Surface.ROTATION_90 == rotation) {
            buttonsFrame.setPadding(0, dy, dy3, 0);
            renderer.setOffset(buttonHeight + dy, dx);

        } else if (Surface.ROTATION_180 == rotation) {
            buttonsFrame.setPadding(0, dy3, 0, dy);
            renderer.setOffset(buttonHeight + dy, dx + dy);
        } else {
            // The remaining rotation pads both sides by dy3 and moves the scale bar a further dy3
            // along its first offset.
            buttonsFrame.setPadding(dy3, dy, dy3, 0);
            renderer.setOffset(buttonHeight + dy + dy3, dx);
        }

        // A redraw is requested so the new scale-bar offset shows.
        App.layers.requestRedraw();
    }

    /**
     * Observable only notifies after setChanged, so setting it here makes every notifyObservers
     * call reach the observers.
     */
    public class LocationObservable extends Observable {

        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }

    }

}
