/*
 * Shared stateless button handler that dismisses the dialog it belongs to, with no other effect.
 */
package app.track;

import android.content.DialogInterface;

public final class NumberInputCancelListener implements DialogInterface.OnClickListener {
    public static final NumberInputCancelListener INSTANCE = new NumberInputCancelListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) { dialog.dismiss(); }
}
