/*
 * Shared stateless handler for the nickname dialog's Cancel button: a click only dismisses the
 * dialog, so nothing is saved.
 */
package app.settings;

import android.content.DialogInterface;

public final class NicknameCancelListener implements DialogInterface.OnClickListener {
    public static final NicknameCancelListener INSTANCE = new NicknameCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
