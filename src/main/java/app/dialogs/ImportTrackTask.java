/*
 * Imports a track file from a content URI: it opens a stream, parses it with GpxParser when
 * alternateFormat is set and with TrackFileParser otherwise, and hands the parsed tracks to the
 * activity's TrackManager through TaskRunnable2 posted with runOnUiThread. It then shows the last
 * parsed track on the map and reports the file name and every track's title through showMessage.
 * Any exception, including an empty parse result, is reported through showMessage instead;
 * try-with-resources closes the stream in both cases.
 */
package app.dialogs;

import android.net.Uri;

import java.io.InputStream;
import java.util.List;

import org.oscim.app.App;
import org.oscim.app.MapActivity;

import app.fileio.TrackFileParser;
import app.track.Track;
import app.track.TrackManager;
import app.util2.GpxParser;

import trackthisout_tracky.com.R;

public final class ImportTrackTask implements Runnable {

    public final MapActivity activity;
    public final Uri uri;
    public final boolean alternateFormat;
    public final String fileName;

    public ImportTrackTask(
            MapActivity mapActivity,
            Uri uri,
            boolean alternateFormat,
            String fileName) {
        this.activity = mapActivity;
        this.uri = uri;
        this.alternateFormat = alternateFormat;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        try (final InputStream inputStream =
                    this.activity.getContentResolver().openInputStream(this.uri)) {
            final List<Track> tracks;

            if (this.alternateFormat) {
                tracks = new GpxParser(5)
                        .parseGpx(this.fileName, inputStream);
            } else {
                tracks = new TrackFileParser(5).parse(this.fileName, inputStream);
            }

            final TrackManager trackManager = this.activity.recorderState;
            // runOnUiThread runs the task at once on the UI thread but otherwise only queues it,
            // so from another thread the showOnMap call below may run first. An empty track list
            // makes size() - 1 equal -1, which throws and is reported through the catch.
            this.activity.runOnUiThread(new TaskRunnable2(trackManager, tracks));
            // show the last track on the map
            tracks.get(tracks.size() - 1).showOnMap(this.activity, true);

            final StringBuilder result = new StringBuilder();
            // The report starts with the file label and name, then adds one line per track
            // labelled as a track or a POI by isTrack.
            result.append(String.format("%s %s:\n", App.resources.getString(R.string.file), this.fileName));
            for (final Track track : tracks) {
                result.append("\n");
                result.append(String.format("%s %s", App.resources.getString(track.isTrack ?
                        R.string.track :
                        R.string.poi_short), track.title));
            }
            this.activity.showMessage(
                    App.resources.getString(R.string.imported_trackfile),
                    result.toString());
        } catch (final Exception e) {
            // The message shows only the exception message after "Exception".
            e.printStackTrace();
            this.activity
                    .showMessage(
                            App.resources.getString(R.string.import_trackfile),
                            "Exception\n" + e.getMessage());
        }
    }
}
