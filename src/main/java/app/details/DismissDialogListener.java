/*
 * Closes the dialog whose button was pressed. The shared INSTANCE holds no state, so every caller
 * can use it.
 */
package app.details;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener  {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
