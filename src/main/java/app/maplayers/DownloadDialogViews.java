package app.maplayers;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

public class DownloadDialogViews {
    public MapDownloader downloader;
    public TextView titleView;
    public TextView messageView;
    public TextView emptyView;

    /**
     * Needs downloader and downloader.currentMap to be non-null. The empty view shows only when
     * there is no status and maps is null or empty.
     */
    public final void updateViews() {
        // the message
        messageView.setText(downloader.status);
        messageView.setVisibility(TextUtils.isEmpty(downloader.status) ? View.GONE : View.VISIBLE);
        // the empty message visibility
        emptyView.setVisibility(TextUtils.isEmpty(downloader.status) && (downloader.maps == null || downloader.maps.size() == 0) ? View.VISIBLE : View.GONE);
        // the title
        DownloadableMap currentMap = downloader.currentMap;
        // A null name makes the text read "null", but the title is then hidden below.
        titleView.setText(String.format("%s %s", App.resources.getString(R.string.maps_of), currentMap.name));
        titleView.setVisibility(currentMap.name != null ? View.VISIBLE : View.GONE);
    }


}
