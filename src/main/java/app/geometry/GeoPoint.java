package app.geometry;

/**
 * A geographic position in WGS84 degrees, stored as integer microdegrees (degrees times 1e6).
 */
public class GeoPoint {
    /** Mean earth radius in metres. */
    public static final double EARTH_RADIUS = 6378137.0;

    public final int latitudeE6;
    public final int longitudeE6;

    public GeoPoint(double latitude, double longitude) {
        this.latitudeE6 = (int) Math.round(latitude * 1e6);
        this.longitudeE6 = (int) Math.round(longitude * 1e6);
    }

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public double getLatitude() {
        return latitudeE6 / 1e6;
    }

    public double getLongitude() {
        return longitudeE6 / 1e6;
    }

    /**
     * Great-circle distance to the other point in metres.
     */
    public double distanceTo(GeoPoint other) {
        double lat1 = Math.toRadians(getLatitude());
        double lat2 = Math.toRadians(other.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(other.getLongitude() - getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Initial bearing toward the other point in degrees clockwise from north, 0..360.
     */
    public double bearingTo(GeoPoint other) {
        double lat1 = Math.toRadians(getLatitude());
        double lat2 = Math.toRadians(other.getLatitude());
        double dLon = Math.toRadians(other.getLongitude() - getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double bearing = Math.toDegrees(Math.atan2(y, x));
        return (bearing + 360) % 360;
    }

    /**
     * The point reached after going the distance in metres along the bearing in degrees.
     */
    public GeoPoint destination(double distance, float bearing) {
        double d = distance / EARTH_RADIUS;
        double b = Math.toRadians(bearing);
        double lat1 = Math.toRadians(getLatitude());
        double lon1 = Math.toRadians(getLongitude());
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(b));
        double lon2 = lon1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new GeoPoint(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    @Override
    public String toString() {
        return "[lat=" + getLatitude() + ",lon=" + getLongitude() + "]";
    }
}
