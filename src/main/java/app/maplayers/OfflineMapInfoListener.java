package app.maplayers;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.oscim.app.App;

import app.map.storage.MapFolders;

import trackthisout_tracky.com.R;

public final class OfflineMapInfoListener implements View.OnLongClickListener {
    public final MapLayerDialog owner;
    public final Switch switchView;
    public final MapSource selectedMap;
    public final MapSource alternateMap;

    public OfflineMapInfoListener(MapLayerDialog mapLayerDialog, Switch switchView, MapSource selectedMap, MapSource alternateMap) {
        this.owner = mapLayerDialog;
        this.switchView = switchView;
        this.selectedMap = selectedMap;
        this.alternateMap = alternateMap;
    }


    /**
     * The switch picks the map: checked (or no alternate) shows selectedMap, unchecked shows
     * alternateMap. Returning true consumes the long click.
     */
    @Override
    public boolean onLongClick(View v) {
        MapSource source = switchView.isChecked() || alternateMap == null ? selectedMap : alternateMap;
        String info;
        File file = source.file;
        // With a file, the message lists three label/value pairs, then provider and the download
        // hint. Without a file it shows only provider.
        if (file != null) {
            String[] formatParams = new String[]{App.resources.getString(R.string.date), source.getSuffix(), App.resources.getString(R.string.size), formatSize(file.length()), App.resources.getString(R.string.file), getFolderName(file), source.provider, App.resources.getString(R.string.download_maps_info)};
            info = String.format("%s: %s\n%s: %s\n%s: %s\n\n%s\n\n%s", formatParams);
        } else {
            info = source.provider;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(source.getName());
        builder.setMessage(info);
        builder.setPositiveButton(App.resources.getString(android.R.string.ok), DismissButtonListener.closeListener);
        AlertDialog appDialog = builder.create();
        boolean expanded = false;
        // A delete button is added only for a map with a file that is not downloading or that
        // carries an error text.
        if (file != null) {
            if (!source.isDownloading() || !TextUtils.isEmpty(source.error)) {
                expanded = true;
            }
        }
        if (expanded) {
            appDialog.setButton(DialogInterface.BUTTON_NEGATIVE, App.resources.getString(R.string.delete), new DeleteClickListener(owner, source));
        }
        appDialog.show();
        return true;
    }

    /**
     * Formats a byte count as B, K, M or G with factors of 1000.
     */
    private static String formatSize(long length) {
        return length < 1000L ? String.format("%dB", length)
                : length < 1000000L ? String.format("%dK", length / 1000L)
                : length < 1000000000L ? String.format("%.1fM", length / 1E06)
                : String.format("%.1fG", length / 1E09);
    }

    /**
     * Returns "?" unless the file's parent path string equals a known map folder path exactly.
     */
    private String getFolderName(File file) {
        String folderName = "?";
        List<MapFolders.MapFolder> mapFolders = MapFolders.getFolders();
        String filePath = file.getParentFile().getPath();
        Iterator<MapFolders.MapFolder> iterator = mapFolders.iterator();
        while (iterator.hasNext()) {
            MapFolders.MapFolder mapFolder = iterator.next();
            if (TextUtils.equals(filePath, mapFolder.dir.getPath())) {
                folderName = mapFolder.name;
                break;
            }
        }
        return folderName;
    }
}
