/*
 * Shared dialog button listener whose only effect is to dismiss the dialog. The two static
 * instances differ in kind, but kind 0 and every other kind take the same dismiss path.
 */
package app.maplayers;

import android.content.DialogInterface;

public final class DismissButtonListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
        }
    }

    public final int kind;


    /**
     * The listener holds no per-dialog state, so one instance can serve any number of dialogs.
     */
    public static final DismissButtonListener closeListener = new DismissButtonListener(0);
    public static final DismissButtonListener okListener = new DismissButtonListener(1);

    public DismissButtonListener(int kind) {
        this.kind = kind;
    }
}
