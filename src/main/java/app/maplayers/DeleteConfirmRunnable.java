/*
 * Builds and shows the alert that asks the user to confirm deleting an offline map, and runs on
 * the UI thread after DeleteClickListener posts it. Only OK has a listener, a
 * DeleteConfirmListener carrying the map and the earlier dialog. Cancel just closes the alert.
 */
package app.maplayers;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

public final class DeleteConfirmRunnable implements Runnable {
    public final MapLayerDialog owner;
    public final MapSource item;
    public final DialogInterface dialog;

    public DeleteConfirmRunnable(MapLayerDialog owner, MapSource item, DialogInterface dialog) {
        this.owner = owner;
        this.item = item;
        this.dialog = dialog;
    }

    public final void run() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.activity);
        dialogBuilder.setTitle(R.string.confirm);
        // Two lines: the delete and offline-map strings, then the map name followed by a question
        // mark.
        String message = String.format("%s %s\n%s?", App.resources.getString(R.string.delete), App.resources.getString(R.string.offline_map), item.getName());
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(item, dialog));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.show();
    }
}
