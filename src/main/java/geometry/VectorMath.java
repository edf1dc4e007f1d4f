package geometry;

import app.geometry.GeoPoint;

/**
 * Points on the earth as 3-D vectors in metres (earth-centred, spherical earth), so that plane
 * vector maths gives straight-line distances and projections.
 */
public final class VectorMath {
    private VectorMath() {
    }

    /** {x, y, z} in metres of the point on a sphere of GeoPoint.EARTH_RADIUS. */
    public static double[] toVector(GeoPoint p) {
        double lat = Math.toRadians(p.getLatitude());
        double lon = Math.toRadians(p.getLongitude());
        double r = GeoPoint.EARTH_RADIUS;
        return new double[]{
                r * Math.cos(lat) * Math.cos(lon),
                r * Math.cos(lat) * Math.sin(lon),
                r * Math.sin(lat)};
    }
}
