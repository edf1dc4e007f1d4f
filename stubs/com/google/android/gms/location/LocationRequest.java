/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * which is not available here. It hands on to the device's android.location.LocationManager, so
 * locations given to the device reach the app.
 */

package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long fastestInterval = 600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        // The fastest interval follows the interval, divided by 6.
        fastestInterval = (long) (millis / 6.0);
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
