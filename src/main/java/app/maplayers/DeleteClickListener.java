/*
 * Dialog button handler that starts deleting one map source. It posts a DeleteConfirmRunnable to
 * the owning dialog's activity UI thread and passes the clicked dialog along so the later step can
 * close it.
 */
package app.maplayers;

import android.content.DialogInterface;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final MapLayerDialog owner;
    public final MapSource item;

    public DeleteClickListener(MapLayerDialog mapLayerDialog, MapSource mapSource) {
        this.owner = mapLayerDialog;
        this.item = mapSource;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.runOnUiThread(new DeleteConfirmRunnable(owner, item, dialog));
    }
}
