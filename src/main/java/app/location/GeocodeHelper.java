package app.location;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import org.oscim.app.App;

import app.geometry.GeoPoint;

/**
 * Reverse geocoding through the device's Geocoder. It blocks, so call it off the UI thread.
 */
public class GeocodeHelper {

    /**
     * The address lines of the place at the given point, joined by ", ", or null when the lookup
     * fails or finds nothing.
     */
    public static String getAddress(GeoPoint point) {
        try {
            Geocoder geocoder = new Geocoder(App.appContext, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    b.append(", ");
                }
                b.append(address.getAddressLine(i));
            }
            return b.length() > 0 ? b.toString() : null;
        } catch (Exception ex) {
            Log.e("GeocodeHelper", "cannot get address: " + ex.getMessage());
            return null;
        }
    }
}
