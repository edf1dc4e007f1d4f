/*
 * Runs when the tracks dialog closes: it empties the shared TrackImages.instances collection and
 * then calls activity.onTracksDialogDismissed().
 */
package app.track;

import android.content.DialogInterface;
import android.util.Log;

import org.oscim.app.MapActivity;

import app.map.storage.TrackImages;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
	public final TracksDialog settings;
	public final MapActivity activity;

	public SettingsDismissListener(final TracksDialog settings, final MapActivity activity) {
		this.settings = settings;
		this.activity = activity;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		// destroy the track adapter
		Log.d("TrackAdapter", "destroy");
		TrackImages.instances.clear();
		activity.onTracksDialogDismissed();
	}
}
