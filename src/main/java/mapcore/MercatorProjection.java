package mapcore;

import app.geometry.GeoPoint;
import app.geometry.PointD;

/**
 * Spherical Mercator projection between WGS84 degrees and normalized map coordinates: x and y
 * run from 0 to 1, x from longitude -180 eastwards, y from the northern limit southwards.
 */
public final class MercatorProjection {
    public static final double EARTH_CIRCUMFERENCE = 40075016.686;
    public static final double LATITUDE_MAX = 85.05112877980659;

    private MercatorProjection() {
    }

    public static double longitudeToX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    public static double latitudeToY(double latitude) {
        double lat = Math.max(-LATITUDE_MAX, Math.min(LATITUDE_MAX, latitude));
        double sinLat = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
    }

    public static double toLongitude(double x) {
        return 360.0 * (x - 0.5);
    }

    public static double toLatitude(double y) {
        return 90 - 360 * Math.atan(Math.exp((y - 0.5) * (2 * Math.PI))) / Math.PI;
    }

    /** Normalized x of a longitude. */
    public static double toPixelX(double longitude) {
        return longitudeToX(longitude);
    }

    /** Normalized y of a latitude. */
    public static double toPixelY(double latitude) {
        return latitudeToY(latitude);
    }

    /** Writes the normalized map coordinates of the point into out. */
    public static void toPoint(GeoPoint point, PointD out) {
        out.x = longitudeToX(point.getLongitude());
        out.y = latitudeToY(point.getLatitude());
    }

    /**
     * Metres on the ground per map pixel at the latitude and map scale.
     */
    public static double groundResolution(double latitude, double scale) {
        return Math.cos(Math.toRadians(latitude)) * EARTH_CIRCUMFERENCE
                / (MapTile.TILE_SIZE * scale);
    }
}
