/*
 * Immutable rectangle whose four bounds are set once by the constructor and read through getters
 * and toString.
 */
package app.geo;

/**
 * A geographic rectangle in WGS84 degrees.
 */
public class BoundingBox {
    public final double minLatitude;
    public final double minLongitude;
    public final double maxLatitude;
    public final double maxLongitude;

    /**
     * Arguments are stored as given, in the order min latitude, min longitude, max latitude, max
     * longitude, with no ordering or range check.
     */
    public BoundingBox(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
    }

    public double getMinLatitude() {
        return minLatitude;
    }

    public double getMinLongitude() {
        return minLongitude;
    }

    public double getMaxLatitude() {
        return maxLatitude;
    }

    public double getMaxLongitude() {
        return maxLongitude;
    }

    @Override
    public String toString() {
        // Prints the bounds in constructor order.
        return "BoundingBox [minLat=" + minLatitude + ", minLon=" + minLongitude + ", maxLat="
                + maxLatitude + ", maxLon=" + maxLongitude + "]";
    }
}
