/*
 * Reports a failed location-settings check by logging it and showing a long toast saying the GPS
 * settings are wrong.
 */
package app.location;

import android.util.Log;
import android.widget.Toast;

import org.oscim.app.App;

import com.google.android.gms.tasks.OnFailureListener;

import trackthisout_tracky.com.R;

public final class SettingsFailureListener implements OnFailureListener {

    /**
     * One shared instance, since the listener holds no state.
     */
    public static final SettingsFailureListener INSTANCE = new SettingsFailureListener();

    @Override
    public final void onFailure(Exception e) {
        Log.e("MyLocationManager", "checkLocationSettings: NOK");

        App.showToast(App.resources.getString(R.string.wrong_gps_settings), Toast.LENGTH_LONG);
    }
}
