/*
 * Runs one of two jobs picked by the constructor used: kind 0 fits the map to a box, kind 1
 * refreshes the big compass dialog. Each constructor stores its two arguments untyped in target
 * and argument, and run() casts them back according to kind, so the pairing set in each
 * constructor must stay as it is.
 */
package app.location;

import android.location.Location;
import android.view.View;

import app.advice.AdviceTypes;
import app.core.MapPosition;
import app.geo.BoundingBox;
import app.map.storage.Formats;
import app.navigation.AdviceTable;
import app.navigation.Navigator;
import app.overlay.BigCompassDialog;

import mapcore.MercatorProjection;

/**
 * Two jobs: kind 0 moves the map to show a bounding box; kind 1 fills the big compass dialog from
 * the location feed and, when given, the navigator.
 */
public final class CompassUpdateRunnable implements Runnable {
    /**
     * 0 pairs target with a LocationHandler and argument with a BoundingBox; 1 pairs them with a
     * BigCompassDialog and an optional navigator.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public CompassUpdateRunnable(LocationHandler handler, BoundingBox box) {
        kind = 0;
        target = handler;
        argument = box;
    }

    /**
     * The navigator may be any object or null; run() treats anything that is not a Navigator as
     * none given.
     */
    public CompassUpdateRunnable(BigCompassDialog dialog, Object navigator) {
        kind = 1;
        target = dialog;
        argument = navigator;
    }

    @Override
    public void run() {
        if (kind == 0)
            showBox((LocationHandler) target, (BoundingBox) argument);
        else
            updateCompass((BigCompassDialog) target, argument instanceof Navigator ? (Navigator) argument : null);
    }

    /** Centres the box and takes the largest zoom level at which it fits the view. */
    private static void showBox(LocationHandler handler, BoundingBox box) {
        MapPosition position = handler.map.getMapPosition();
        position.setLatLon((box.minLatitude + box.maxLatitude) / 2, (box.minLongitude + box.maxLongitude) / 2);
        // dx is the box width as a fraction of the world's width; dy is its height in the same
        // 0..1 Mercator y units.
        double dx = (box.maxLongitude - box.minLongitude) / 360.0;
        double dy = Math.abs(MercatorProjection.latitudeToY(box.minLatitude) - MercatorProjection.latitudeToY(box.maxLatitude));
        // fit is the world size in 256-pixel tiles at which the box just fills the view, e.g. a
        // 1024 px wide view and dx 0.01 give 102400 / 256 = 400. The 1e-9 floor keeps a
        // single-point box from dividing by zero.
        double fit = Math.min(handler.map.getWidth() / Math.max(dx, 1e-9), handler.map.getHeight() / Math.max(dy, 1e-9)) / 256.0;
        // log2 of 400 is about 8.64, so zoom 8, the largest level at which the box still fits.
        int zoom = (int) Math.floor(Math.log(fit) / Math.log(2));
        position.setZoomLevel(Math.max(2, Math.min(18, zoom)));
        handler.map.setMapPosition(position);
    }

    private static void updateCompass(BigCompassDialog dialog, Navigator navigator) {
        LocationHandler state = dialog.compassState;
        Location location = state.locationProvider.lastKnownLocation;
        if (location != null) {
            float speed = location.getSpeed();
            dialog.speedView.setText(Formats.formatSpeed(speed));
            // Speed is in m/s, so 1000 / speed is seconds per kilometre (4 m/s gives 250); at zero
            // speed "-" is shown.
            dialog.paceView.setText(0 < speed ? Formats.formatDurationShort((long) (1000 / speed)) : "-");
            dialog.courseView.setText(String.format("%.0f°", location.getBearing()));
            dialog.altitudeView.setText(Formats.formatMeters((float) location.getAltitude()));
            dialog.slopeView.setText(Formats.formatPercentValue((float) state.locationProvider.gradient));
            dialog.accuracyView.setText(Formats.formatMeters(location.getAccuracy()));
        }
        dialog.compassView.location = location;
        dialog.compassView.azimuth = state.heading;
        dialog.compassView.ticksOffset = state.pitch;
        dialog.compassView.ticksOffsetAlt = state.roll;
        dialog.compassView.navigationState = dialog.navigationState;
        dialog.compassView.invalidate();

        // Without a navigator passed in, the one held by the dialog's navigation state is used.
        if (navigator == null && dialog.navigationState != null)
            navigator = dialog.navigationState.navigator;
        if (navigator == null) {
            dialog.navigatorSection.setVisibility(View.GONE);
            return;
        }
        dialog.navigatorSection.setVisibility(View.VISIBLE);
        dialog.navigationIconView.setImageResource(AdviceTable.ICONS[AdviceTypes.indexOf(navigator.state)]);
        dialog.navTimeView.setText(Formats.formatDurationLong((long) navigator.movingTime));
        dialog.navDistanceView.setText(Formats.formatDistance(navigator.distanceFromStart));
        dialog.navTimeToGoView.setText(Formats.formatDurationLong((long) navigator.getRemainingTime()));
        dialog.navDistanceToGoView.setText(Formats.formatDistance(navigator.getRemainingDistance()));
        dialog.pauseToggle.setChecked(navigator.paused);
    }
}
