package app.core;

import mapcore.MercatorProjection;
import math.MathUtils;

/**
 * Camera state of the map: the centre in normalized Mercator coordinates (x and y in 0..1), the
 * scale (2 to the power of the zoom level), the bearing, tilt and roll in degrees.
 */
public class MapPosition {
    public double x;
    public double y;
    public double scale;
    public float bearing;
    public float tilt;
    public float roll;
    public int zoomLevel;

    public MapPosition() {
        this.scale = 1;
        this.x = 0.5;
        this.y = 0.5;
        this.zoomLevel = 0;
    }

    public void copyFrom(MapPosition other) {
        this.x = other.x;
        this.y = other.y;
        this.scale = other.scale;
        this.bearing = other.bearing;
        this.tilt = other.tilt;
        this.roll = other.roll;
        this.zoomLevel = other.zoomLevel;
    }

    /** The centre's longitude, its geographic x. */
    public double getX() {
        return MercatorProjection.toLongitude(x);
    }

    public double getScale() {
        return scale;
    }

    public double getLatitude() {
        return MercatorProjection.toLatitude(y);
    }

    public double getLongitude() {
        return MercatorProjection.toLongitude(x);
    }

    public void setLatLon(double latitude, double longitude) {
        this.x = MercatorProjection.longitudeToX(longitude);
        this.y = MercatorProjection.latitudeToY(latitude);
    }

    public void setScale(double scale) {
        this.scale = scale;
        this.zoomLevel = MathUtils.zoomLevel((int) scale);
    }

    /** Sets the zoom level and the scale that goes with it. */
    public void setZoom(int zoomLevel) {
        setZoomLevel(zoomLevel);
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        this.scale = 1 << zoomLevel;
    }

    public void setBearing(float bearing) {
        this.bearing = MathUtils.normalizeRotation(bearing);
    }

    @Override
    public String toString() {
        return "[X:" + x + ", Y:" + y + ", Z:" + zoomLevel + "] lat:" + getLatitude()
                + ", lon:" + getLongitude();
    }
}
