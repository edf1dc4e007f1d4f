package app.track;

import android.view.View;
import android.widget.AdapterView;

import org.oscim.app.MapActivity;

/**
 * A tap on a row of the tracks list: a track that can be framed is shown on the map and the list
 * closes, as its "show on map" button does; any other open track opens its details.
 */
public class TrackItemClickListener implements AdapterView.OnItemClickListener {
    public final TracksDialog tracksDialog;
    public final TracksFilter filter;
    public final MapActivity activity;

    public TrackItemClickListener(TracksDialog tracksDialog, TracksFilter filter, MapActivity activity) {
        this.tracksDialog = tracksDialog;
        this.filter = filter;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row click comes with id 0, so the position picks the track.
        Track track = filter.tracks.get(position);
        if (!track.isAvailable()) return;
        if (track.getBoundingBox() != null) {
            activity.showTrack(track, true);
            tracksDialog.dialog.dismiss();
        } else {
            activity.openTrackDetails(track);
        }
    }
}
