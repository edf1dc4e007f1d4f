/*
 * Carries out a confirmed deletion of an offline map. If the map is on screen it switches to the
 * default source, then deletes the map's file, posts a LayerActionTask to the UI thread and
 * finally dismisses the dialog the delete started from.
 */
package app.maplayers;

import android.content.DialogInterface;

import java.io.File;

import org.oscim.app.App;

import app.util2.LogUtil;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MapSource item;
    public final DialogInterface dialog;

    public DeleteConfirmListener(MapSource mapSource, DialogInterface alertDialog) {
        this.item = mapSource;
        this.dialog = alertDialog;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapSource source = item;
        // The parameter is replaced by the stored dialog, so the dismiss at the end closes the
        // dialog the delete was launched from.
        dialog = this.dialog;
        MapLayerManager mapLayers = App.prefs;
        LogUtil.log(new StringBuilder().append("deleteOfflineMap "), source.name, "MapLayers");
        if (mapLayers.currentSource == source) {
            // the deleted map is shown, switch to the default one
            mapLayers.showSource(mapLayers.defaultSource);
        }
        File file = source.file;
        if (file != null) {
            // The delete result is not checked; the follow-up task is posted either way.
            file.delete();
        }
        mapLayers.activity.runOnUiThread(new LayerActionTask(mapLayers, source));
        dialog.dismiss();
    }


}
