/*
 * Keeps tracks and points of interest in an SQLite database: one row per track in the POI table
 * and its points in the TrackPoint table, linked by the poi column holding the POI row id. The
 * static helpers work through the shared instance, which must be set, along with appContext,
 * before any call. addTrack inserts the track row and records the new id in track.poiId, which
 * addTrackPoints, updateTrack and deleteTrack then use, so addTrack must come first. Schema
 * creation and upgrades read SQL from string resources, one statement per line.
 */
package app.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import app.text.MessageBuilder;
import trackthisout_tracky.com.R;

/**
 * Database that stores tracks and points of interest together with their
 * track points.
 */
public class TracksDatabase extends SQLiteOpenHelper {
    private final static String TAG = "TracksDatabase";
    /**
     * Used by onCreate and onUpgrade to read the SQL resources; it must be set before the database
     * is first opened.
     */
    public static Context appContext;

    /**
     * Set true after the schema is created in onCreate or after the upgrade to version 9.
     */
    public static boolean databaseCreated = false;

    /**
     * Shared helper used by every static method; while it is null those methods throw
     * NullPointerException.
     */
    public static TracksDatabase instance;

    public TracksDatabase(final Context context) {
        // Version 9: opening an older database runs onUpgrade with its old version, and a missing
        // database runs onCreate.
        super(context, "TrackyDB", null, 9);
        Log.d(TAG, "constructed");
    }

    public static void addTrack(final Track track) {
        Log.d(TAG, "add");
        final ContentValues values = buildTrackValues(track);
        // insert returns the new row id, or -1 on failure; that id becomes poiId, which
        // updateTrack requires to be positive and buildPointValues copies into each point.
        track.poiId = instance.getWritableDatabase().insert("POI", "nullColumnHack", values);
    }

    public static void addTrackPoints(final Track track) {
        if (track.trackPoints != null) {
            final SQLiteDatabase database = instance.getWritableDatabase();
            // All points go in one transaction, so the inserts commit together rather than one by
            // one.
            database.beginTransaction();
            for (int i = 0; i < track.trackPoints.size(); i++) {
                final TrackPoint point = track.trackPoints.get(i);
                // Each row carries track.poiId, so the track must be added first; otherwise the
                // points are linked to whatever poiId holds.
                database.insert("TrackPoint", "nullColumnHack", TracksDatabase.buildPointValues(track, point));
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Map Track to database table record.
     * @param track track to map.
     * @return ContentValues for inserting a record.
     */
    public static ContentValues buildTrackValues(final Track track) {
        final ContentValues values = new ContentValues();

        values.put("title", track.title);
        values.put("description", track.description);
        // Without a start marker the time, position and elevation columns are left out: an insert
        // gets the table defaults and an update keeps the stored values.
        if (track.startMarker != null) {
            final TrackPoint startPoint = track.startMarker.point;
            values.put("time", startPoint.time);
            values.put("latitude", startPoint.latitudeE6);
            values.put("longitude", startPoint.longitudeE6);
            values.put("elevation", startPoint.altitude);
        }
        values.put("isTrack", track.isTrack);
        // Several columns receive fields of other names: image gets the images and exportFile the
        // fileName. Code reading these columns must use the same pairing.
        values.put("url", track.url);
        values.put("image", track.images);
        values.put("phone", track.phone);
        values.put("distance", track.distance);
        values.put("minLatitude", track.minLat);
        values.put("maxLatitude", track.maxLat);
        values.put("minLongitude", track.minLon);
        values.put("maxLongitude", track.maxLon);
        values.put("exportFile", track.fileName);
        values.put("ascent", track.ascent);
        values.put("descent", track.descent);
        values.put("duration_withstops", track.duration);
        values.put("duration_nonstop", track.nonstopDuration);
        values.put("polyline", track.encodedPolyline);
        values.put("activityType", track.activityType);
        values.put("startAddress", track.startAddress);
        values.put("finishAddress", track.finishAddress);
        values.put("googlePlaceId", track.googlePlaceId);

        return values;
    }

    /**
     * Map TrackPoint to database table record.
     * @param track owning POI.
     * @param point TrackPoint to map.
     * @return ContentValues for inserting a record.
     */
    public static ContentValues buildPointValues(final Track track, final TrackPoint point) {
        final ContentValues values = new ContentValues();

        // Links the point to its POI row.
        values.put("poi", track.poiId);
        values.put("latitude", point.latitudeE6);
        values.put("longitude", point.longitudeE6);
        values.put("elevation", point.altitude);
        values.put("speed", point.speed);
        values.put("time", point.time);
        values.put("accuracy", point.accuracy);

        return values;
    }

    /**
     * Update the record of the track in the POI table.
     * @param track track to update
     */
    public static void updateTrack(final Track track) {
        Log.d(TAG, "update");
        // Only a positive id is updated; an id of -1 from a failed insert, or any other value
        // below 1, is logged instead.
        if (0 < track.poiId) {
            final ContentValues values = buildTrackValues(track);
            // Matches the row by _id; the ContentValues replace only the columns they contain.
            instance.getWritableDatabase().update("POI", values, "_id=?", new String[] {Long.toString(track.poiId)});
        } else {
            Log.e(TAG, MessageBuilder.begin("cannot update track in database with id ").append(track.poiId).toString());
        }
    }

    /**
     * Delete the POI row of the track and its points.
     * @param track track to delete
     */
    public static void deleteTrack(final Track track) {
        Log.d(TAG, "delete");
        final SQLiteDatabase database = instance.getWritableDatabase();
        final String[] id = new String[] {Long.toString(track.poiId)};
        // Points are deleted before their POI row, inside one transaction, so both deletions
        // commit together.
        database.beginTransaction();
        database.delete("TrackPoint", "poi=?", id);
        database.delete("POI", "_id=?", id);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Execute the given SQL statements one by one, skipping blank ones.
     * @param database database to execute statements in
     * @param statements statements to execute
     */
    public final void executeStatements(final SQLiteDatabase database, final String[] statements) {
        // Blank or whitespace-only lines, such as those left by splitting on newlines, are skipped
        // so execSQL never receives an empty statement.
        for (final String statement : statements)
            if (0 < statement.trim().length())
                database.execSQL(statement);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        Log.d(TAG, "onCreate");
        // Splitting on newlines means each SQL statement must sit on a single line of the
        // resource.
        final String[] statements = appContext.getResources().getString(R.string.TrackyDatabase_onCreate).split("\n");
        // The whole schema is created in one transaction.
        database.beginTransaction();
        executeStatements(database, statements);
        database.setTransactionSuccessful();
        database.endTransaction();
        databaseCreated = true;
        Log.d(TAG, "onCreate done");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int version)  {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + version);
        // The 3-to-4 step runs only when starting from exactly version 3, while each later step
        // runs for any older version. For example, going from version 6 to 9 runs the steps to 7,
        // 8 and 9 in that order, each in its own transaction.
        if ((3 == oldVersion) && (4 <= version)) {
            Log.d(TAG, "upgrading from version 3 to 4");
            final String[] statements = appContext.getResources().getString(R.string.TrackyDatabase_onUpgrade3to4).split("\n");
            database.beginTransaction();
            executeStatements(database, statements);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        if ((oldVersion < 5) && (5 <= version))  {
            Log.d(TAG, "upgrading from version 4 to 5");
            final String[] statements = appContext.getResources().getString(R.string.TrackyDatabase_onUpgrade4to5).split("\n");
            database.beginTransaction();
            executeStatements(database, statements);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        if ((oldVersion < 6) && (6 <= version))  {
            Log.d(TAG, "upgrading from version 5 to 6");
            final String[] statements = appContext.getResources().getString(R.string.TrackyDatabase_onUpgrade5to6).split("\n");
            database.beginTransaction();
            executeStatements(database, statements);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        if ((oldVersion < 7) && (7 <= version))  {
            Log.d(TAG, "upgrading from version 6 to 7");
            final String[] statements = appContext.getResources().getString(R.string.TrackyDatabase_onUpgrade6to7).split("\n");
            database.beginTransaction();
            executeStatements(database, statements);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        if ((oldVersion < 8) && (8<= version))  {
            Log.d(TAG, "upgrading from version 7 to 8");
            final String[] statements = appContext.getResources().getString(R.string.TrackyDatabase_onUpgrade7to8).split("\n");
            database.beginTransaction();
            executeStatements(database, statements);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        if ((oldVersion < 9) && (9 <= version))  {
            Log.d(TAG, "upgrading from version 8 to 9");
            final String[] statements = appContext.getResources().getString(R.string.TrackyDatabase_onUpgrade8to9).split("\n");
            database.beginTransaction();
            executeStatements(database, statements);
            database.setTransactionSuccessful();
            database.endTransaction();
            // Marks databaseCreated after reaching version 9, as onCreate does for a new database.
            databaseCreated = true;
        }
    }

    /**
     * Cursor type produced by its nested factory; it adds nothing to SQLiteCursor beyond its type.
     */
    public static class TrackCursor extends SQLiteCursor {
        public TrackCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver, final String editTable, final SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * Given to a query as its CursorFactory so that the rows come back as a TrackCursor.
         */
        public static class TrackCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver, final String editTable, final SQLiteQuery query) {
                return new TrackCursor(db, driver, editTable, query);
            }
        }
    }

    /**
     * Cursor for database table.
     */
    public static class TrackPointCursor extends SQLiteCursor {
        public TrackPointCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver, final String editTable, final SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * Given to a query as its CursorFactory so that the rows come back as a TrackPointCursor.
         */
        public static class TrackPointCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver, final String editTable, final SQLiteQuery query) {
                return new TrackPointCursor(db, driver, editTable, query);
            }
        }
    }
}
