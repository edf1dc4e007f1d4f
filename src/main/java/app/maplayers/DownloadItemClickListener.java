/*
 * Handles taps in the downloadable-map list. A tap on a map file not yet downloaded queues it with
 * the system DownloadManager, hands the target file and download id to App.prefs, and closes the
 * dialog. A map file already downloaded is only logged. Any other entry loads its sub-list into
 * the same dialog, which stays open.
 */
package app.maplayers;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.oscim.app.App;
import org.oscim.app.UserAttribs;

import app.text.MessageBuilder;
import app.util2.LogUtil;

import trackthisout_tracky.com.R;

/**
 * The listener for items in the list (allows maps to be downloaded)
 */
public final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    public final DownloadDialogViews views;
    public final Dialog dialog;

    public DownloadItemClickListener(DownloadDialogViews downloadDialogViews, Dialog dialog) {
        this.views = downloadDialogViews;
        this.dialog = dialog;
    }

    /**
     * position indexes views.downloader.maps directly, so the adapter must show that list in the
     * same order. Map files start a download; other entries load a sub-list into the same dialog.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadableMap map = views.downloader.maps.get(position);
        Log.d("MapDownloadDialog", MessageBuilder.start("clicked on ").append(map.name).toString());
        if (map.isMapFile()) {
            if (map.isDownloaded()) {
                LogUtil.log(MessageBuilder.start("already downloaded or being downloaded: "), map.name, "MapDownloadDialog");
            } else {
                Log.d("MapDownloadDialog", MessageBuilder.start("download: ").append(map.name).toString());
                File rootFolder;
                int buildVersion = Build.VERSION.SDK_INT;
                Log.d("DownloadableMap", "determining download rootFolder based on Build version: " + buildVersion);
                // On API 29 (Q) and later, when at least one external media directory exists, the
                // first one is used. Older versions, or no media directories, fall back to the
                // user's download root.
                if (App.appContext.getExternalMediaDirs().length > 0 && buildVersion >= Build.VERSION_CODES.Q) {
                    rootFolder = App.appContext.getExternalMediaDirs()[0];
                } else {
                    rootFolder = UserAttribs.getInstance().getDownloadRootFile().dir;
                }
                Log.d("DownloadableMap", "download to rootFolder: " + rootFolder);

                // Example: name Alps and key eu:alps give Alps_eu:alps.map, saved as
                // Alps_eu.alps.map because every colon becomes a dot.
                String fileName = String.format("%s_%s.map", map.name, map.key);
                File outputFile = new File(rootFolder, fileName.replace(':', '.'));

                Uri uri = Uri.fromFile(outputFile);
                Uri source = Uri.parse(map.href);
                // The request allows metered and roaming networks, does not wait for charging and
                // shows a notification while it runs. The system writes to the file URI built
                // above.
                DownloadManager.Request downloadRequest = new DownloadManager.Request(source)
                        .setDescription(String.format("%s %s", App.resources.getString(R.string.appName), App.resources.getString(R.string.offline_map)))
                        .setTitle(map.name)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                        .setDestinationUri(uri)
                        .setRequiresCharging(false)
                        .setAllowedOverMetered(true)
                        .setAllowedOverRoaming(true);
                DownloadManager manager = (DownloadManager) App.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns an id at once; loadMapFile gets the output file, which may not
                // exist yet, together with that id.
                long downloadId = manager.enqueue(downloadRequest);
                App.prefs.loadMapFile(outputFile, downloadId);
                // and close this dialog
                dialog.dismiss();
            }
        } else {
            // click loads a list of maps
            views.downloader.loadMapList(map);
        }
    }
}
