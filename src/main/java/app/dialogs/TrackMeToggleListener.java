/*
 * Writes the track-me switch state to the default shared preferences under trackme_enabled, the
 * same key the create-track dialog reads to set the switch's initial state.
 */
package app.dialogs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import org.oscim.app.App;

public final class TrackMeToggleListener
		implements CompoundButton.OnCheckedChangeListener {
    /**
     * The listener holds no state, so one shared instance serves every switch.
     */
    public static final TrackMeToggleListener INSTANCE = new TrackMeToggleListener();

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(App.appContext).edit();
        edit.putBoolean("trackme_enabled", isChecked);
        // commit writes synchronously on the calling thread, so the value is on disk before the
        // listener returns, unlike apply used elsewhere.
        edit.commit();
    }
}
