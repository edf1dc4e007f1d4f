package app.track;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.trackdetails.Split;

import app.geo.BoundingBox;
import app.highlight.FinishMarkerItem;
import app.highlight.MilestoneItem;
import app.highlight.StartMarkerItem;
import app.highlight.TrackHighlight;
import app.map.storage.Formats;
import app.overlay.DraggableMarker;
import app.overlay.MarkerLayer;
import app.overlay.TrackInfoWindow;
import app.overlay.TrackPathLayer;
import trackthisout_tracky.com.R;

/**
 * A recorded or imported track, or a single-point POI (isTrack false). Its row lives in the POI
 * table of TracksDatabase and its points in the TrackPoint table. Observers hear every change on
 * the UI thread; the argument is updateToken when a recording stops.
 */
public class Track extends Observable {
    private static final String TAG = "Track";

    /** Notify argument when a recording stops. */
    public static final Object updateToken = new Object();

    /** A segment slower than this (m/s) counts as a pause. */
    public static final float PAUSE_SPEED = 0.5f;

    /** Setting of the static map image service's URL, by default the service the request is written for. */
    public static final String STATIC_MAP_URL_KEY = "static_map_url";

    // stored in the POI row (column in brackets where it differs)
    public long poiId;
    public String title;
    public String description;
    /** web link */
    public String url;
    /** image links, separated by new lines [image] */
    public String images;
    /** phone number */
    public String phone;
    public float distance;  // m
    /** bounding box as degrees times 1e6; all zero for no box */
    public int minLat, maxLat, minLon, maxLon;
    /** export file name [exportFile] */
    public String fileName;
    public float ascent, descent;  // m
    /** seconds from the first to the last point, pauses included [duration_withstops] */
    public long duration;
    /** seconds in motion [duration_nonstop] */
    public long nonstopDuration;
    /** the points in Google's encoded polyline form [polyline] */
    public String encodedPolyline;
    /** index into R.array.activityTypes; 0 is none */
    public int activityType;
    public String startAddress;
    public String finishAddress;
    public String googlePlaceId;
    public boolean isTrack;
    public boolean isRoute;

    // computed
    public List<TrackPoint> trackPoints = new ArrayList<>();
    public TrackHighlight startMarker;
    public TrackHighlight finishMarker;
    /** start, milestones, finish and the points the user tapped */
    public List<TrackHighlight> highlights = new ArrayList<>();
    public Split[] splits = new Split[0];
    public TrackPoint fastestPoint, lowestPoint, highestPoint, minGradePoint, maxGradePoint;

    // drawing
    public List<TrackPathLayer> trackLayer = new ArrayList<>();
    public MarkerLayer<DraggableMarker> markerLayer;
    public MarkerLayer<DraggableMarker> gradeLayer;
    public MarkerLayer<DraggableMarker> altitudeLayer;

    private boolean recording;
    private boolean loaded;
    private boolean shownOnMap;

    /**
     * @param start the stored start point, or null for a new track that gets its points added
     * @param isTrack false for a single-point POI
     * @param isRoute a planned route rather than a recording
     */
    public Track(TrackPoint start, boolean isTrack, boolean isRoute) {
        this.isTrack = isTrack;
        this.isRoute = isRoute;
        if (start != null) {
            start.track = this;
            setStart(start);
            minLat = maxLat = start.latitudeE6;
            minLon = maxLon = start.longitudeE6;
        } else {
            // a track that starts empty gets its points now: recorded or parsed
            recording = isTrack;
            loaded = true;
        }
    }

    public long getStartTime() {
        return startMarker == null ? 0 : startMarker.point.time;
    }

    public BoundingBox getBoundingBox() {
        if (minLat == 0 && maxLat == 0 && minLon == 0 && maxLon == 0) return null;
        return new BoundingBox(minLat / 1e6, minLon / 1e6, maxLat / 1e6, maxLon / 1e6);
    }

    public boolean isRecording() {
        return recording;
    }

    /** Is the navigation target. */
    public boolean isCurrent() {
        return App.mapActivity != null && App.mapActivity.getNavigator() != null
                && App.mapActivity.getNavigator().config == this;
    }

    /** A track can be opened with a licence, or while it is being recorded. */
    public boolean isAvailable() {
        return App.hasLicense() || isRecording();
    }

    public boolean isEmpty() {
        return getBoundingBox() == null;
    }

    public boolean isShownOnMap() {
        return shownOnMap;
    }

    public int getActivityIcon() {
        switch (activityType) {
            case 1: return R.drawable.ic_directions_walk_black_24dp;
            case 2: return R.drawable.ic_directions_run_black_24dp;
            case 3: return R.drawable.ic_terrain_black_24dp;
            case 4: return R.drawable.ic_directions_bike_black_24dp;
            case 5: return R.drawable.ic_mountain_bike_black_24dp;
            default: return 0;
        }
    }

    /** m/s over the time in motion */
    public float getAverageSpeed() {
        return nonstopDuration == 0 ? 0 : distance / nonstopDuration;
    }

    public String getStaticMapUrl() {
        if (getBoundingBox() == null || encodedPolyline == null) return null;
        return PreferenceManager.getDefaultSharedPreferences(App.appContext).getString(STATIC_MAP_URL_KEY,
                "https://maps.googleapis.com/maps/api/staticmap") + "?size=600x300&path=enc:" + Uri.encode(encodedPolyline);
    }

    public String[] getImages() {
        if (TextUtils.isEmpty(images)) return new String[0];
        return images.split("\n");
    }

    public void addImage(String image) {
        images = TextUtils.isEmpty(images) ? image : images + "\n" + image;
        changed(null);
    }

    public void removeImage(int index) {
        List<String> list = new ArrayList<>(Arrays.asList(getImages()));
        if (index < 0 || index >= list.size()) return;
        list.remove(index);
        images = list.isEmpty() ? null : TextUtils.join("\n", list);
        changed(null);
    }

    /** One line: distance, ascent and time in motion. */
    public String getSummary() {
        return String.format("%s %s, %s %s, %s %s",
                App.resources.getString(R.string.distance), Formats.formatDistance(distance),
                App.resources.getString(R.string.ascent), Formats.formatMeters(ascent),
                App.resources.getString(R.string.duration_nonstop), Formats.formatDurationShort(nonstopDuration));
    }

    public void setTitle(String title) { this.title = title; changed(null); }

    public void setDescription(String description) { this.description = description; changed(null); }

    public void setFileName(String fileName) { this.fileName = fileName; changed(null); }

    public void setPhone(String phone) { this.phone = phone; changed(null); }

    public void setStartAddress(String startAddress) { this.startAddress = startAddress; changed(null); }

    public void setFinishAddress(String finishAddress) { this.finishAddress = finishAddress; changed(null); }

    public void setUrl(String url) { this.url = url; changed(null); }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
        changed(null);
    }

    /**
     * Links the point to the last one and brings the totals up to date. computeSpeed fills the
     * speed from the segment; live stores the point at once and notifies (recording).
     */
    public void addPoint(TrackPoint point, boolean computeSpeed, boolean live) {
        point.track = this;
        TrackPoint last = trackPoints.isEmpty() ? null : trackPoints.get(trackPoints.size() - 1);
        link(last, point, computeSpeed);
        trackPoints.add(point);
        if (last == null) setStart(point);
        addToStatistics(point);
        if (live) {
            if (poiId > 0) {
                TracksDatabase.instance.getWritableDatabase().insert("TrackPoint", null,
                        TracksDatabase.buildPointValues(this, point));
            }
            changed(null);
        }
    }

    /** Closes the track: statistics, highlights and polyline, stored when it has a row. */
    public void finishTrack(boolean stopRecording) {
        computeStatistics();
        recording = false;
        changed(stopRecording ? updateToken : null);
    }

    /** Takes the points in the given order (e.g. reversed for guidance) and recomputes. */
    public void setTrackPoints(List<TrackPoint> points) {
        trackPoints = new ArrayList<>(points);
        relink();
        computeStatistics();
    }

    /** Reads the points from the database once. */
    public void load() {
        if (loaded || poiId <= 0) return;
        List<TrackPoint> points = new ArrayList<>();
        Cursor cursor = TracksDatabase.instance.getReadableDatabase().rawQueryWithFactory(
                new TracksDatabase.TrackPointCursor.TrackPointCursorFactory(),
                "SELECT * FROM TrackPoint WHERE poi=? ORDER BY time, _id", new String[] {Long.toString(poiId)}, null);
        try {
            while (cursor.moveToNext()) {
                TrackPoint point = new TrackPoint(cursor.getInt(cursor.getColumnIndexOrThrow("latitude")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("longitude")), this);
                point.altitude = cursor.getFloat(cursor.getColumnIndexOrThrow("elevation"));
                point.speed = cursor.getFloat(cursor.getColumnIndexOrThrow("speed"));
                point.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                point.accuracy = cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy"));
                points.add(point);
            }
        } finally {
            cursor.close();
        }
        loaded = true;
        if (points.isEmpty()) return;
        trackPoints = points;
        relink();
        computeStatistics();
    }

    /** Drops the points of a stored track; load reads them again. */
    public void unload() {
        if (poiId <= 0 || recording) return;
        trackPoints = new ArrayList<>();
        loaded = false;
    }

    public MarkerLayer<DraggableMarker> getLayer(int layer) {
        if (markerLayer == null) {
            markerLayer = new MarkerLayer<>(App.layers);
            gradeLayer = new MarkerLayer<>(App.layers);
            altitudeLayer = new MarkerLayer<>(App.layers);
        }
        switch (layer) {
            case TrackHighlight.GRADE_LAYER: return gradeLayer;
            case TrackHighlight.ALTITUDE_LAYER: return altitudeLayer;
            default: return markerLayer;
        }
    }

    /** Draws the line and the markers; zoomTo also frames the track on the map screen. */
    public void showOnMap(Activity activity, boolean zoomTo) {
        final BoundingBox box = getBoundingBox();
        if (zoomTo && box != null && activity instanceof MapActivity) {
            final MapActivity mapActivity = (MapActivity) activity;
            mapActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapActivity.locationHandler.showLocation(box);
                }
            });
        }
        if (shownOnMap) return;
        load();
        shownOnMap = true;
        if (isTrack) TrackPathLayer.addTracks(trackLayer, trackPoints);
        for (TrackHighlight highlight : highlights)
            TrackInfoWindow.createMarker(this, highlight);
        App.addLayer(getLayer(TrackHighlight.MARKER_LAYER));
        App.addLayer(gradeLayer);
        App.addLayer(altitudeLayer);
    }

    public void hideOnMap() {
        if (!shownOnMap) return;
        shownOnMap = false;
        for (TrackPathLayer layer : trackLayer) App.layers.layers.remove(layer);
        trackLayer.clear();
        for (MarkerLayer<DraggableMarker> layer : Arrays.asList(markerLayer, gradeLayer, altitudeLayer)) {
            if (layer != null) {
                layer.clear();
                App.layers.layers.remove(layer);
            }
        }
    }

    /** Shows the track when hidden and opens the bubble of the highlight, which the map centres on; without one zoomTo frames the track. */
    public void showMarker(Activity activity, TrackHighlight highlight, boolean zoomTo) {
        showOnMap(activity, zoomTo && highlight == null);
        if (App.mapActivity != null && highlight != null)
            App.mapActivity.selectLocation(highlight.point, highlight);
    }

    // ---- statistics

    private void link(TrackPoint previous, TrackPoint point, boolean computeSpeed) {
        point.previousPoint = previous;
        point.nextPoint = null;
        point.endsPause = false;
        point.pauseLength = 0;
        if (previous == null) {
            point.segmentLength = 0;
            point.distanceFromStart = 0;
            point.grade = 0;
            return;
        }
        previous.nextPoint = point;
        point.segmentLength = (float) previous.distanceTo(point);
        point.distanceFromStart = previous.distanceFromStart + point.segmentLength;
        point.grade = point.segmentLength == 0 ? 0 : 100.0 * (point.altitude - previous.altitude) / point.segmentLength;
        float seconds = (point.time - previous.time) / 1000f;
        if (computeSpeed) point.speed = seconds > 0 ? point.segmentLength / seconds : 0;
        if (seconds > 0 && point.segmentLength / seconds < PAUSE_SPEED) {
            point.endsPause = true;
            point.pauseLength = seconds;
        }
    }

    private void relink() {
        TrackPoint previous = null;
        for (TrackPoint point : trackPoints) {
            point.track = this;
            link(previous, point, false);
            previous = point;
        }
        if (!trackPoints.isEmpty()) setStart(trackPoints.get(0));
    }

    /** Moves the start marker to the point, making the marker on the first call. */
    private void setStart(TrackPoint point) {
        if (startMarker == null) {
            startMarker = new StartMarkerItem(point);
            highlights.add(0, startMarker);
        } else {
            startMarker.point = point;
        }
    }

    /** Running totals while points come in; the first point (no previous one) starts them. */
    private void addToStatistics(TrackPoint point) {
        if (point.previousPoint == null) {
            minLat = maxLat = point.latitudeE6;
            minLon = maxLon = point.longitudeE6;
            distance = ascent = descent = 0;
            duration = nonstopDuration = 0;
        } else {
            minLat = Math.min(minLat, point.latitudeE6);
            maxLat = Math.max(maxLat, point.latitudeE6);
            minLon = Math.min(minLon, point.longitudeE6);
            maxLon = Math.max(maxLon, point.longitudeE6);
            float climb = point.altitude - point.previousPoint.altitude;
            if (climb > 0) ascent += climb; else descent -= climb;
            distance = point.distanceFromStart;
            duration = (point.time - trackPoints.get(0).time) / 1000;
            if (!point.endsPause) nonstopDuration += Math.round((point.time - point.previousPoint.time) / 1000.0);
        }
        if (fastestPoint == null || point.speed > fastestPoint.speed) fastestPoint = point;
        if (lowestPoint == null || point.altitude < lowestPoint.altitude) lowestPoint = point;
        if (highestPoint == null || point.altitude > highestPoint.altitude) highestPoint = point;
        if (minGradePoint == null || point.grade < minGradePoint.grade) minGradePoint = point;
        if (maxGradePoint == null || point.grade > maxGradePoint.grade) maxGradePoint = point;
    }

    /** Totals, extremes, splits, highlights and polyline from the points. */
    public void computeStatistics() {
        if (trackPoints.isEmpty()) return;
        fastestPoint = lowestPoint = highestPoint = minGradePoint = maxGradePoint = null;
        for (TrackPoint point : trackPoints) addToStatistics(point);
        if (!isTrack) return;
        computeSplits();
        computeHighlights();
        encodedPolyline = encodePolyline(trackPoints);
    }

    private void computeSplits() {
        float length = Formats.metric ? 1000f : Formats.metersPerMile;
        List<Split> list = new ArrayList<>();
        Split split = null;
        TrackPoint splitStart = trackPoints.get(0);
        for (TrackPoint point : trackPoints) {
            if (point.previousPoint == null) continue;
            if (split == null) {
                split = new Split();
                list.add(split);
            }
            long millis = point.time - point.previousPoint.time;
            split.distance += point.segmentLength;
            split.elapsed_time += (int) Math.round(millis / 1000.0);
            if (!point.endsPause) split.moving_time += (int) Math.round(millis / 1000.0);
            split.elevation_difference = point.altitude - splitStart.altitude;
            split.containsMaxSpeed |= point == fastestPoint;
            split.containsMaxElevation |= point == highestPoint;
            split.containsMinElevation |= point == lowestPoint;
            split.containsMaxGrade |= point == maxGradePoint;
            split.containsMinGrade |= point == minGradePoint;
            if (point.distanceFromStart >= length * list.size()) {
                split = null;
                splitStart = point;
            }
        }
        splits = list.toArray(new Split[0]);
    }

    private void computeHighlights() {
        List<TrackHighlight> kept = new ArrayList<>();
        for (TrackHighlight highlight : highlights)
            if (!(highlight instanceof StartMarkerItem || highlight instanceof MilestoneItem
                    || highlight instanceof FinishMarkerItem))
                kept.add(highlight);
        highlights.clear();
        highlights.add(startMarker);
        float length = Formats.metric ? 1000f : Formats.metersPerMile;
        float next = length;
        for (TrackPoint point : trackPoints) {
            if (point.distanceFromStart >= next && point.nextPoint != null) {
                highlights.add(new MilestoneItem(point, next));
                next += length;
            }
        }
        TrackPoint last = trackPoints.get(trackPoints.size() - 1);
        finishMarker = trackPoints.size() > 1 ? new FinishMarkerItem(last) : null;
        if (finishMarker != null) highlights.add(finishMarker);
        highlights.addAll(kept);
        for (int i = 0; i < highlights.size(); i++) highlights.get(i).index = i;
    }

    /** Google's polyline encoding at 1e-5 degrees. */
    public static String encodePolyline(List<TrackPoint> points) {
        StringBuilder result = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (TrackPoint point : points) {
            long lat = Math.round(point.latitudeE6 / 10.0);
            long lon = Math.round(point.longitudeE6 / 10.0);
            encodeValue(result, lat - lastLat);
            encodeValue(result, lon - lastLon);
            lastLat = lat;
            lastLon = lon;
        }
        return result.toString();
    }

    private static void encodeValue(StringBuilder out, long value) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    // ---- change notification

    /** Stores the row when there is one and tells the observers on the UI thread. */
    private void changed(final Object argument) {
        if (poiId > 0 && TracksDatabase.instance != null)
            TracksDatabase.updateTrack(this);
        setChanged();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyObservers(argument);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyObservers(argument);
                }
            });
        }
    }

    @Override
    public String toString() {
        return "Track " + poiId + " " + title + " " + new Date(getStartTime());
    }
}
