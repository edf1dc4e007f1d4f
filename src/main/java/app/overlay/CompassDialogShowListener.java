package app.overlay;

import android.content.DialogInterface;

public final class CompassDialogShowListener implements DialogInterface.OnShowListener {
    public final BigCompassDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BigCompassDialog bigCompassDialog = dialog;
        // Orientation 1 is portrait: the window fills the width and wraps its height there.
        // Otherwise it fills the height and wraps the width (-1 is MATCH_PARENT, -2 is
        // WRAP_CONTENT).
        if (1 == bigCompassDialog.activity.getResources().getConfiguration().orientation) {
            bigCompassDialog.getWindow().setLayout(-1, -2);
        } else {
            bigCompassDialog.getWindow().setLayout(-2, -1);
        }
    }

    public CompassDialogShowListener(BigCompassDialog bigCompassDialog) {
        dialog = bigCompassDialog;
    }
}
