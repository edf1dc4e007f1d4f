package app.track;

import android.view.View;

import org.oscim.app.App;

public final class AppActionClickListener implements View.OnClickListener {
	/**
	 * Shared instance. Any click opens the purchase flow via App.openPurchase.
	 */
	public static final AppActionClickListener INSTANCE = new AppActionClickListener();

	@Override
	public final void onClick(final View v) { App.openPurchase(); }
}
