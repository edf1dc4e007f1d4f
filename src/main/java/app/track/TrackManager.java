/*
 * Holds the in-memory track list and, as an Observable, tells observers about each change by
 * passing one of five identity tokens. loadAsync starts one background thread. loadTracks reads
 * the POI table newest first and swaps in the live recording and targeted Track objects. It then
 * adds a bundled GPX file when the database was just created, fills in missing polylines, and
 * posts the merged list to the UI thread. finishLoading appends that list and reports LOADED. The
 * add and remove helpers each change the list and then notify, and every notification is preceded
 * by setChanged, without which Observable sends nothing.
 */
package app.track;

import static android.text.TextUtils.isEmpty;

import android.app.Activity;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.dialogs.ErrorLog;
import app.dialogs.UiUpdateRunnable;
import app.maplayers.CardUpdateTask;
import app.util2.GpxParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.oscim.app.App;

public class TrackManager extends Observable {
    /**
     * Plain Object instances compared by identity, passed as the notifyObservers argument so
     * observers can tell loading, loaded, added, changed and removed apart.
     */
    public static final Object LOADING_STATE = new Object();
    public static final Object LOADED_STATE = new Object();
    public static final Object ADDED_STATE = new Object();
    public static final Object CHANGED_STATE = new Object();
    public static final Object REMOVED_STATE = new Object();

    /**
     * Load progress from 0 to 1. loadTracks reports 0, 0.6 and 0.8, and finishLoading sets 1.
     */
    public float progress;
    /** set once loadAsync has started the background load */
    public boolean loadStarted;
    public List<Track> tracks = new ArrayList<>();
    public TracksFilter filter = new TracksFilter(this);

    public TrackManager() {
        Log.d("TracksDatabase", "init");
        TracksDatabase.appContext = App.appContext.getApplicationContext();
        // Sets the static database context and instance; constructing another manager replaces the
        // shared instance.
        TracksDatabase.instance = new TracksDatabase(TracksDatabase.appContext);
    }

    public static void finishLoading(TrackManager manager, List tracks) {
        Log.d("Tracks", "load all tracks: " + App.hasLicense());
        // Appends rather than replaces, which is why loadAsync refuses to start a second load.
        manager.tracks.addAll(tracks);
        manager.progress = 1f;
        manager.setChanged();
        manager.notifyObservers(LOADED_STATE);
    }

    /**
     * Does blocking database, asset and file work and sends LOADING notifications from the calling
     * thread; the result reaches the list only through the runnable posted to the activity at the
     * end.
     */
    public static void loadTracks(TrackManager manager, Track trackBeingRecorded, Track trackBeingTargeted, Activity activity) {
        final List<Track> allTracks = new ArrayList<>();
        manager.progress = 0f;
        manager.setChanged();
        manager.notifyObservers(LOADING_STATE);

        Log.d("TracksDatabase", "retrievePOIs");
        SQLiteDatabase database = TracksDatabase.instance.getReadableDatabase();
        Log.d("TracksDatabase", "database version " + database.getVersion());
        SQLiteCursor cursor = (TracksDatabase.TrackCursor) database.rawQueryWithFactory(new TracksDatabase.TrackCursor.TrackCursorFactory(),
                "SELECT * FROM POI  ORDER BY time DESC", null, null);
        cursor.moveToFirst();
        List<Track> loadedTracks = new ArrayList<>();
        // Walks the cursor by its row count, advancing with moveToNext at the end of each pass, so
        // rows stay in time-descending order.
        for (int i = 0; i < cursor.getCount(); i++) {
            TrackPoint point = new TrackPoint(cursor.getInt(cursor.getColumnIndexOrThrow("latitude")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("longitude")), null);
            point.altitude = cursor.getFloat(cursor.getColumnIndexOrThrow("elevation"));
            point.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            String exportFile = cursor.getString(cursor.getColumnIndexOrThrow("exportFile"));
            // isTrack is any nonzero column value; the route flag is set only when the export file
            // name equals route.gpx exactly.
            Track track = new Track(point, cursor.getInt(cursor.getColumnIndexOrThrow("isTrack")) != 0,
                    TextUtils.equals(exportFile, "route.gpx"));
            track.poiId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            track.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            track.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            track.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            track.images = cursor.getString(cursor.getColumnIndexOrThrow("image"));
            track.phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
            track.distance = cursor.getFloat(cursor.getColumnIndexOrThrow("distance"));
            // a missing bounding box falls back to the start point
            if ((track.minLat = cursor.getInt(cursor.getColumnIndexOrThrow("minLatitude"))) == 0) {
                track.minLat = point.latitudeE6;
            }
            if ((track.maxLat = cursor.getInt(cursor.getColumnIndexOrThrow("maxLatitude"))) == 0) {
                track.maxLat = point.latitudeE6;
            }
            if ((track.minLon = cursor.getInt(cursor.getColumnIndexOrThrow("minLongitude"))) == 0) {
                track.minLon = point.longitudeE6;
            }
            if ((track.maxLon = cursor.getInt(cursor.getColumnIndexOrThrow("maxLongitude"))) == 0) {
                track.maxLon = point.longitudeE6;
            }
            // The export file name becomes fileName, which countTracksWithName matches against.
            track.fileName = exportFile;
            track.ascent = cursor.getFloat(cursor.getColumnIndexOrThrow("ascent"));
            track.descent = cursor.getFloat(cursor.getColumnIndexOrThrow("descent"));
            track.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration_withstops"));
            track.nonstopDuration = cursor.getInt(cursor.getColumnIndexOrThrow("duration_nonstop"));
            track.encodedPolyline = cursor.getString(cursor.getColumnIndexOrThrow("polyline"));
            track.activityType = cursor.getInt(cursor.getColumnIndexOrThrow("activityType"));
            track.startAddress = cursor.getString(cursor.getColumnIndexOrThrow("startAddress"));
            track.finishAddress = cursor.getString(cursor.getColumnIndexOrThrow("finishAddress"));
            track.googlePlaceId = cursor.getString(cursor.getColumnIndexOrThrow("googlePlaceId"));
            loadedTracks.add(track);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d("TracksDatabase", "loaded");

        Log.d("Tracks", "replacing tracks...");
        if (trackBeingRecorded != null) {
            Log.d("Tracks", "prepare for replacing recording track being recorded");
        }
        if (trackBeingTargeted != null) {
            Log.d("Tracks", "prepare for replacing target track being targeted");
        }

        // Rows whose poiId matches the live recording or targeted track are replaced by those
        // objects, so the UI keeps their in-progress state; list order is unchanged.
        for (Track track : loadedTracks) {
            if (trackBeingRecorded != null && track.poiId == trackBeingRecorded.poiId) {
                Log.d("Tracks", "replacing recording track being");
                allTracks.add(trackBeingRecorded);
            } else if (trackBeingTargeted != null && track.poiId == trackBeingTargeted.poiId) {
                Log.d("Tracks", "replacing target track targeted");
                allTracks.add(trackBeingTargeted);
            } else {
                allTracks.add(track);
            }
        }

        manager.progress = 0.6f;
        manager.setChanged();
        manager.notifyObservers(LOADING_STATE);

        // The bundled GPX tracks go at the end of the list, and the flag is cleared only on
        // success, so a failed import is tried again on the next load.
        if (TracksDatabase.databaseCreated) {
            try {
                Log.d("Tracks", "initialOrUpgradedToVersion9: add Neustift");
                InputStream inputStream = App.appContext.getAssets().open("TriptoNeustift.gpx");
                GpxParser gpxParser = new GpxParser(5);
                List<Track> fileTracks = gpxParser.parseGpx("TriptoNeustift.gpx", inputStream);
                allTracks.addAll(fileTracks);
                TracksDatabase.databaseCreated = false;
                Log.d("Tracks", "initialOrUpgradedToVersion9: done");
            } catch (Exception e) {
                ErrorLog.log(e, new StringBuilder("initialOrUpgradedToVersion9, exception: "), "Tracks");
            }
        }

        manager.progress = 0.8f;
        manager.setChanged();
        manager.notifyObservers(LOADING_STATE);
        
        try {
            Log.d("Tracks", "updateInformationDueToTrackNotClosed: starting");
            // Tracks with no stored polyline are loaded and written back to the database. One
            // exception stops the loop, so the remaining tracks are left for a later load.
            for (Track track : allTracks) {
                if (track.isTrack && track.encodedPolyline == null) {
                    Log.d("Track", "updateInformationDueToMissingPolyline " + track.title);
                    track.load();
                    TracksDatabase.updateTrack(track);
                }
            }
            Log.d("Tracks", "updateInformationDueToTrackNotClosed: done");
        } catch (Exception e) {
            ErrorLog.log(e, new StringBuilder("updateInformationDueToTrackNotClosed, exception: "), "Tracks");
        }

        // The merged list is handed to the UI thread, where the shared list may be changed.
        activity.runOnUiThread(new UiUpdateRunnable(manager, allTracks));
    }

    /**
     * Counts tracks whose fileName equals the name, ignoring case, so "a.gpx" matches "A.GPX". An
     * empty or null name gives 0.
     */
    public int countTracksWithName(String trackName) {
        int count = 0;
        if (!isEmpty(trackName)) {
            for (Track track : tracks) {
                if (!isEmpty(track.fileName) && !isEmpty(trackName) && track.fileName.equalsIgnoreCase(trackName)) {
                    count++;
                }
            }
        }
        return count;
    }

    public void loadAsync(Activity activity, Track trackBeingRecorded, Track trackBeingTargeted) {
        // A load already started, or any non-empty list, counts as loaded, so a second call
        // during the load or after an empty one adds no copies.
        if (loadStarted || tracks.size() > 0) {
            Log.d("Tracks", "loadAsync: already loaded");
        } else {
            Log.d("Tracks", "loadAsync: load in background");
            loadStarted = true;
            // The load runs on a new plain thread, one per call that passes the check above.
            new Thread(new CardUpdateTask(this, trackBeingRecorded, trackBeingTargeted, activity)).start();
        }
    }

    public static void addNewTrack(TrackManager manager, Track track) {
        // New tracks go to the front, keeping the list newest first; observers get CHANGED, not
        // ADDED.
        manager.tracks.add(0, track);
        manager.setChanged();
        manager.notifyObservers(CHANGED_STATE);
    }

    public static void addImportedTrack(TrackManager manager, Track track) {
        // Imported tracks also go to the front but report ADDED, the same token used for restored
        // tracks.
        manager.tracks.add(0, track);
        manager.setChanged();
        manager.notifyObservers(ADDED_STATE);
    }

    public static void addAllTracks(TrackManager manager, List tracks) {
        // Inserts the whole list at the front in its own order, ahead of every existing track.
        manager.tracks.addAll(0, tracks);
        manager.setChanged();
        manager.notifyObservers(CHANGED_STATE);
    }

    public static void removeTrack(TrackManager manager, Track track) {
        // Removal uses equals on the list; observers are notified even when the track was not in
        // it.
        manager.tracks.remove(track);
        manager.setChanged();
        manager.notifyObservers(REMOVED_STATE);
    }

    public static void addRestoredTrack(TrackManager manager, Track track) {
        // Re-adds a track at the front, so a restored track shows first rather than at its old
        // place.
        manager.tracks.add(0, track);
        manager.setChanged();
        manager.notifyObservers(ADDED_STATE);
    }

}
