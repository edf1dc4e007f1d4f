package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's rectangle of positions (play-services-maps is not served
 * here).
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("the south-west corner lies north of the north-east corner");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
