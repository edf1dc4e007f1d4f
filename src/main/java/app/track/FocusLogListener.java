/*
 * Shared focus listener that does nothing but write each focus gain or loss to the debug log under
 * the TracksDialog tag.
 */
package app.track;

import android.util.Log;
import android.view.View;

public final class FocusLogListener implements View.OnFocusChangeListener {
	public static final FocusLogListener INSTANCE = new FocusLogListener();

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		Log.d(TAG, "onFocusChange: " + hasFocus);
	}

	private final static String TAG = "TracksDialog";
}
