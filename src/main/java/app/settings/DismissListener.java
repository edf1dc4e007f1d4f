/*
 * Shared stateless handler for a dialog button: any click just dismisses the dialog and does
 * nothing else.
 */
package app.settings;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
