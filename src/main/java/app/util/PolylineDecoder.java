package app.util;

import java.util.ArrayList;

import app.geometry.GeoPoint;

/**
 * Decodes the encoded polyline format (5 decimals per coordinate, optionally a third value per
 * vertex holding the elevation in centimetres).
 */
public final class PolylineDecoder {
    private PolylineDecoder() {
    }

    /**
     * precision scales the decoded 1e-5 degree units to microdegrees (10 for the usual 5-decimal
     * encoding).
     */
    public static ArrayList<GeoPoint> decode(String encoded, int precision, boolean hasAltitude) {
        ArrayList<GeoPoint> points = new ArrayList<>();
        int[] index = {0};
        int lat = 0, lng = 0;
        while (index[0] < encoded.length()) {
            lat += decodeValue(encoded, index);
            lng += decodeValue(encoded, index);
            // A GeoPoint holds no elevation, so that value is only read past.
            if (hasAltitude)
                decodeValue(encoded, index);
            points.add(new GeoPoint(lat * precision, lng * precision));
        }
        return points;
    }

    private static int decodeValue(String encoded, int[] index) {
        int result = 0, shift = 0, b;
        do {
            b = encoded.charAt(index[0]++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }
}
