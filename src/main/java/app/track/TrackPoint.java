package app.track;

import android.location.Location;

import app.geometry.GeoPoint;

/**
 * A track sample in a doubly linked chain through previousPoint and nextPoint. Coordinates are
 * stored as degrees times 1e6.
 */
public class TrackPoint extends GeoPoint {
    public float altitude;  // meters
    /** distance from the track start, m */
    public float distanceFromStart;
    /** percent, over the segment ending here */
    public double grade;
    public float speed;  // m/s
    public Track track;  // provides the track start time
    public long time;  // milliseconds since 1970
    public float accuracy;  // meters
    public float segmentLength;
    public float segmentDistance;
    public float cumulativeDistance;
    /** set on a point that ends a pause (a segment slower than Track.PAUSE_SPEED) */
    public boolean endsPause;
    /** seconds of the pause that ends here */
    public float pauseLength;
    public double distanceMeters;
    public TrackPoint previousPoint;
    public TrackPoint nextPoint;

    public TrackPoint(GeoPoint geoPoint, Track track) {
        super(geoPoint.latitudeE6, geoPoint.longitudeE6);
        this.track = track;
    }

    /**
     * Copies position and measured values only. Segment fields, distances and chain links are left
     * at their defaults.
     */
    @Override public TrackPoint clone() {
        TrackPoint result = new TrackPoint(latitudeE6, longitudeE6, this.track);
        result.time = time;
        result.altitude = altitude;
        result.distanceFromStart = distanceFromStart;
        result.speed = speed;
        result.accuracy = accuracy;
        return result;
    }

    public TrackPoint(int latitudeE6, int longitudeE6, Track track) {
        // Converts E6 integers back to degrees, e.g. 47123456 becomes 47.123456.
        super(latitudeE6 / 1e6, longitudeE6 / 1e6);
        this.track = track;
    }

    public TrackPoint(Location location, Track track) {
        // The cast truncates toward zero, e.g. 47.1234567 becomes 47123456.
        super((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
        this.track = track;
        altitude = (float) location.getAltitude();
        speed = location.getSpeed();
        time = location.getTime();
        accuracy = location.getAccuracy();
    }

    /**
     * Builds a point "distance" metres past this one toward nextPoint, as a share of
     * nextPoint.segmentLength, e.g. 2.5 / 10 gives 0.25 of the way. The last point returns a copy
     * of itself.
     */
    public TrackPoint interpolate(float distance) {
        if (nextPoint == null) return this.clone();
        float ratio = nextPoint.segmentLength == 0 ? 0 : distance / nextPoint.segmentLength;
        TrackPoint result = new TrackPoint(
                latitudeE6 + (int)((nextPoint.latitudeE6 - latitudeE6) * ratio),
                longitudeE6 + (int)((nextPoint.longitudeE6 - longitudeE6) * ratio),
                track
        );
        result.time = time + (long)((nextPoint.time - time) * ratio);
        result.altitude = (nextPoint.altitude - altitude) * ratio + altitude;
        result.track = track;
        result.distanceFromStart = (nextPoint.distanceFromStart - distanceFromStart) * ratio + distanceFromStart;
        result.speed = (nextPoint.speed - speed) * ratio + speed;
        result.accuracy = (nextPoint.accuracy - accuracy) * ratio + accuracy;
        // The result points at both neighbours, but their own links stay unchanged.
        result.previousPoint = this;
        result.nextPoint = nextPoint;
        result.track = this.track;
        return result;
    }

    public float secondsSinceTrackStart() {
        // Milliseconds to seconds, e.g. 90500 ms becomes 90.5.
        return (float)(time - track.getStartTime()) / 1000;
    }

    public Location toLocation() {
        Location location = new Location("");
        location.setLatitude(latitudeE6 / 1e6);
        location.setLongitude(longitudeE6 / 1e6);
        location.setAccuracy(accuracy);
        return location;
    }
}
