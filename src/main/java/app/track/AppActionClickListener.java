/*
 * Shared stateless click handler that calls App.openPurchase(), whether it is attached to a view
 * or to a dialog button.
 */
package app.track;

import android.content.DialogInterface;
import android.view.View;

import org.oscim.app.App;

public final class AppActionClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	public static final AppActionClickListener INSTANCE = new AppActionClickListener();

	@Override
	public final void onClick(final View v) { App.openPurchase(); }

	@Override
	public final void onClick(final DialogInterface dialog, final int which) { App.openPurchase(); }
}
