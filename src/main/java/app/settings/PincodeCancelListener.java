/*
 * Shared stateless handler for the pincode dialog's Cancel button: a click only dismisses the
 * dialog, so nothing is saved.
 */
package app.settings;

import android.content.DialogInterface;

public final class PincodeCancelListener implements DialogInterface.OnClickListener {
    public static final PincodeCancelListener INSTANCE = new PincodeCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
