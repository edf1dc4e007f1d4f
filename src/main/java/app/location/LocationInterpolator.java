/*
 * Turns one animation into a stream of synthetic fixes. On every frame it moves from startPosition
 * along startAngle and blends bearing and accuracy by the animated fraction. It then stores the
 * result as the tracker's last known location and hands it to the tracker's listener, just as a
 * real fix is handed on.
 */
package app.location;

import android.animation.ValueAnimator;
import android.location.Location;

import app.geometry.GeoPoint;

import math.MathUtils;

public final class LocationInterpolator implements ValueAnimator.AnimatorUpdateListener {
    public final LocationTracker tracker;
    public final float distance;
    public final GeoPoint startPosition;
    public final float startAngle;
    public final float startRotation;
    public final float endRotation;
    public final float startAccuracy;
    public final float endAccuracy;
    public final double altitude;
    public final float speed;

    public LocationInterpolator(
            LocationTracker tracker, float distance, GeoPoint startPosition, float startAngle, float startRotation, float endRotation, float startAccuracy, float endAccuracy, double altitude, float speed) {
        this.tracker = tracker;
        this.distance = distance;
        this.startPosition = startPosition;
        this.startAngle = startAngle;
        this.startRotation = startRotation;
        this.endRotation = endRotation;
        this.startAccuracy = startAccuracy;
        this.endAccuracy = endAccuracy;
        this.altitude = altitude;
        this.speed = speed;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        double f = animation.getAnimatedFraction();

        // The bearing moves away from startRotation by the normalised difference to endRotation,
        // scaled by f.
        double bearing = MathUtils.normalizeAngle(endRotation - startRotation) * f + startRotation;

        Location location = new Location("interpolation");
        // The path covers 2.5 times distance by the end; with distance 4 and f = 0.5, the point
        // lands 5 away.
        GeoPoint position = startPosition.destination(2.5 * f * distance, startAngle);

        location.setLatitude(position.getLatitude());
        location.setLongitude(position.getLongitude());
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setBearing((float) MathUtils.normalizeAngle(bearing));
        // Accuracy changes linearly; going from 10 to 20, f = 0.5 gives 15.
        location.setAccuracy((float) (f * (endAccuracy - startAccuracy) + startAccuracy));

        // Set before the callback, so the listener sees this point when it reads the tracker.
        tracker.lastKnownLocation = location;
        tracker.listener.onLocationChanged(location);
    }
}
