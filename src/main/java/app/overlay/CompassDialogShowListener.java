package app.overlay;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.ViewGroup;

public final class CompassDialogShowListener implements DialogInterface.OnShowListener {
    public final BigCompassDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // In portrait the window fills the width and wraps its height; otherwise it fills the
        // height and wraps the width.
        if (Configuration.ORIENTATION_PORTRAIT == dialog.activity.getResources().getConfiguration().orientation) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public CompassDialogShowListener(BigCompassDialog bigCompassDialog) {
        dialog = bigCompassDialog;
    }
}
