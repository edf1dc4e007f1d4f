package app.dialogs;

import android.content.DialogInterface;
import android.util.Log;

import java.util.Objects;

import org.oscim.app.MapActivity;

/**
 * Dismiss handler for the create track dialog.
 */
public final class CreateTrackDismissListener implements DialogInterface.OnDismissListener {

    public final CreateTrackDialog dialog;
    public final MapActivity activity;

    public CreateTrackDismissListener(CreateTrackDialog createTrackDialog, MapActivity mapActivity) {
        this.dialog = createTrackDialog;
        this.activity = mapActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        CreateTrackDialog trackDialog = dialog;
        MapActivity act = activity;

        Objects.requireNonNull(trackDialog);
        Log.d("CreateTrackDialog", "dialog dismissed");
        // Removing the observers stops status and track changes from reaching the closed dialog
        // before the map UI is refreshed.
        trackDialog.trackMeStatus.deleteObserver(trackDialog.stateObserver);
        act.stateObservable.deleteObserver(trackDialog.trackObserver);
        act.updateUi();
    }
}
