/*
 * The map screen, built on RecordingActivity. onCreate finds the views and puts the map, its layer
 * manager, the marker overlay and the route controller into static App fields. It wires buttons
 * and observers to listener classes picked by a number, then queues TaskRunnable on the map view.
 * The map position is kept two ways: in the instance-state bundle for a recreated screen and in
 * the preferences for a restart. restore reads the bundle first and the preferences second.
 * Results of the place search (40), track details (41) and file import (42) come back through
 * onActivityResult. Navigator and trainer ticks create their markers once, then update the panels
 * on the UI thread.
 */
package org.oscim.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.bitmap.BitmapImage;
import app.core.MapPosition;
import app.dialogs.CheckedChangeListener;
import app.dialogs.ImportTrackTask;
import app.dialogs.MapEventObserver;
import app.dialogs.MapLayerUpdater;
import app.dialogs.MapMenuClickListener;
import app.dialogs.MapMenuListener;
import app.dialogs.MapTrackObserver;
import app.dialogs.TaskRunnable;
import app.dialogs.TaskRunnable2;
import app.dialogs.UiUpdateRunnable;
import app.geometry.GeoPoint;
import app.highlight.TrackHighlight;
import app.location.LocationHandler;
import app.map.storage.Formats;
import app.map.storage.IconFactory;
import app.maplayers.MapLayerManager;
import app.markers.RouteController;
import app.navigation.Navigator;
import app.navigation.Trainer;
import app.overlay.BigCompassDialog;
import app.overlay.DraggableMarker;
import app.overlay.DraggableMarkerOverlay;
import app.overlay.LongPressGestureHandler;
import app.overlay.MarkerInfoWindow;
import app.overlay.MarkerLayer;
import app.overlay.ReverseGeocodeTask;
import app.overlay.TrackInfoWindow;
import app.symbol.MarkerSymbol;
import app.track.SettingsToggleListener;
import app.track.Track;
import app.track.TrackChangeTask;
import app.track.TrackPoint;
import app.track.TracksDatabase;

import org.oscim.android.MapView;
import org.oscim.trackdetails.TrackDetailsActivity;

import trackthisout_tracky.com.R;

/** The map screen: the map, its buttons and panels, markers and the target views. */
public class MapActivity extends RecordingActivity {
    /**
     * The place fields asked for in a place search. The result handling here reads the name and
     * LatLng of the returned Place.
     */
    public static final List<Place.Field> PLACE_FIELDS = Arrays.asList(Place.Field.ID, Place.Field.NAME,
            Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.PHONE_NUMBER, Place.Field.WEBSITE_URI,
            Place.Field.PHOTO_METADATAS);

    /** Request code of the track details screen; 40 is the place search, 42 the file import. */
    public static final int REQUEST_TRACK_DETAILS = 41;

    /** Hands the end of a marker drag back to the activity. */
    public static class MarkerDragHandler implements DraggableMarkerOverlay.MarkerDragListener {
        public final MapActivity mapActivity;

        public MarkerDragHandler(MapActivity mapActivity) {
            this.mapActivity = mapActivity;
        }
    }

    /** Marker of the navigator's current point. */
    public static class PositionMarker extends DraggableMarker {
        /**
         * Not final, so the marker can be pointed at another track point.
         */
        public TrackPoint point;

        public PositionMarker(TrackPoint point) {
            super("", "", point);
            this.point = point;
        }

        /**
         * Returns the field, not the point given to the super constructor, so reassigning point
         * moves the marker.
         */
        @Override
        public GeoPoint position() {
            return point;
        }
    }

    /** Marker of the trainer's current segment. */
    public static class SegmentMarker extends DraggableMarker {
        public TrackPoint segment;

        public SegmentMarker(TrackPoint segment) {
            super("", "", segment);
            this.segment = segment;
        }

        @Override
        public GeoPoint position() {
            return segment;
        }
    }

    /** Observable of the recording state; every notification counts as a change. */
    public static class StateObservable extends Observable {
        @Override
        public void notifyObservers(Object arg) {
            // java.util.Observable delivers nothing unless its changed flag is set, so this makes
            // every call reach the observers.
            setChanged();
            super.notifyObservers(arg);
        }
    }

    public MapView mapView;
    public LocationHandler locationHandler;
    public MarkerInfoWindow markerBubble;
    public TrackInfoWindow trackBubble;
    /**
     * A StateObservable, so each updateRecordingState call reaches the observers even when nothing
     * else marked a change.
     */
    public Observable stateObservable = new StateObservable();
    public Observer navigatorObserver;
    public Observer trainerObserver;
    public DraggableMarker searchMarker;
    /**
     * Saved in the instance state and read back by restore only from the bundle, never from the
     * preferences.
     */
    public String searchQuery = "";
    public Track highlightedTrack;
    public PositionMarker positionMarker;
    public SegmentMarker segmentMarker;
    public Dialog openDialog;
    public Dialog createTrackDialog;
    public BigCompassDialog bigCompassDialog;
    public Bundle savedState;
    /** The file the app was opened with, until the tracks are loaded. */
    public Uri openedFile;

    public View targetInfo;
    public ImageView adviceIcon;
    public TextView elapsedTimeText, distanceText, remainingTimeText, remainingDistanceText;
    public CompoundButton pauseSwitch;
    public View targetPanel;
    public ImageView firstIcon, secondIcon;
    public TextView firstLabel, secondLabel, topDistanceText, topTimeText, gapDistanceText, gapTimeText,
            bottomDistanceText, bottomTimeText;
    public View mapHint;
    public TextView attributionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Published before super.onCreate. onDestroy clears it only while it still points to this
        // instance, so a newer screen that has already replaced it keeps its entry.
        App.mapActivity = this;
        super.onCreate(savedInstanceState);
        Log.d("MapActivity", "onCreate");
        // The bundle of this creation, kept past onCreate. restore takes such a bundle and prefers
        // it over the preferences.
        savedState = savedInstanceState;
        // The Places SDK is set up once per process. A recreated screen finds it initialized and
        // skips this.
        if (!Places.isInitialized())
            Places.initialize(getApplicationContext(), getString(R.string.places_api_key));

        // the map fills the screen under its own buttons
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // Must come before the findViewById calls below, which would otherwise find nothing.
        setContentView(R.layout.activity_map);
        targetInfo = findViewById(R.id.targetInfo);
        adviceIcon = findViewById(R.id.adviceIcon);
        elapsedTimeText = findViewById(R.id.elapsedTime);
        distanceText = findViewById(R.id.elapsedDistance);
        remainingTimeText = findViewById(R.id.remainingTime);
        remainingDistanceText = findViewById(R.id.remainingDistance);
        pauseSwitch = findViewById(R.id.pauseTarget);
        targetPanel = findViewById(R.id.targetPanel);
        firstIcon = findViewById(R.id.firstIcon);
        secondIcon = findViewById(R.id.secondIcon);
        firstLabel = findViewById(R.id.firstLabel);
        secondLabel = findViewById(R.id.secondLabel);
        topDistanceText = findViewById(R.id.topDistance);
        topTimeText = findViewById(R.id.topTime);
        gapDistanceText = findViewById(R.id.gapDistance);
        gapTimeText = findViewById(R.id.gapTime);
        bottomDistanceText = findViewById(R.id.bottomDistance);
        bottomTimeText = findViewById(R.id.bottomTime);
        mapHint = findViewById(R.id.mapHint);
        attributionText = findViewById(R.id.attribution);

        // the map and its sources
        mapView = findViewById(R.id.mapView);
        App.mapView = mapView;
        App.layers = mapView.map();
        App.prefs = new MapLayerManager(this, App.layers);
        // The layer setup runs synchronously here with code 0. onLayerDialogDismissed later posts
        // the same class with code 1.
        new MapLayerUpdater(this, 0).run();

        // own position, compass, follow-me
        locationHandler = new LocationHandler(this, App.layers);
        ((CompoundButton) findViewById(R.id.radar)).setOnCheckedChangeListener(new CheckedChangeListener(this));
        // The pause switch is handled by SettingsToggleListener; the radar button uses
        // CheckedChangeListener.
        pauseSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this));

        // the long press, markers, bubbles and routes; the marker overlay stays the top layer (asked
        // first), tracks are added below it (App.addLayer) and above the long press
        App.layers.layers.add(new LongPressGestureHandler(App.layers, this));
        markerBubble = new MarkerInfoWindow(R.layout.bubble_marker);
        App.listeners = new DraggableMarkerOverlay<>(markerBubble, new MarkerDragHandler(this));
        App.layers.layers.add(App.listeners);
        trackBubble = new TrackInfoWindow();
        App.dataStore = new RouteController();
        // The route bar is made as an inner object of App.dataStore, bound to the routeBar view.
        App.dataStore.new RouteBar(this, findViewById(R.id.routeBar));

        // observers
        navigatorObserver = new MapEventObserver(this, 0);
        trainerObserver = new MapTrackObserver(this, 0);
        recorderState.addObserver(new MapEventObserver(this, 1));
        targetNotifier.addObserver(new MapTrackObserver(this, 1));

        // buttons
        findViewById(R.id.searchButton).setOnClickListener(new MapMenuListener(this, 5));
        findViewById(R.id.layersButton).setOnClickListener(new MapMenuListener(this, 3));
        mapHint.setOnClickListener(new MapMenuClickListener(this, 4));
        findViewById(R.id.downloadButton).setOnClickListener(new MapMenuListener(this, 6));
        findViewById(R.id.bigCompassButton).setOnClickListener(new MapMenuClickListener(this, 5));
        findViewById(R.id.tracksButton).setOnClickListener(new MapMenuListener(this, 4));
        findViewById(R.id.recordButton).setOnClickListener(new MapMenuClickListener(this, 3));
        findViewById(R.id.stopTarget).setOnClickListener(new MapMenuListener(this, 1));
        findViewById(R.id.showHighlight).setOnClickListener(new MapMenuListener(this, 2));
        targetInfo.setOnClickListener(new MapMenuClickListener(this, 1));
        targetPanel.setOnClickListener(new MapMenuClickListener(this, 2));

        // a file the app was opened with, imported once the tracks are loaded (not again when the
        // screen is recreated)
        if (getIntent() != null && savedInstanceState == null)
            openedFile = getIntent().getData();

        // Queued on the map view, so TaskRunnable runs on the UI thread after onCreate has
        // returned.
        mapView.post(new TaskRunnable(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls see the new intent.
        setIntent(intent);
        // Unlike onCreate, a file arriving while the screen exists is imported at once rather than
        // through openedFile.
        if (intent.getData() != null)
            importFile(intent.getData());
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        locationHandler.locationProvider.resume();
        // getDefaultSensor gives null on devices without a rotation-vector sensor. The listener is
        // then skipped, and the rest of resume still runs.
        Sensor rotation = locationHandler.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null)
            locationHandler.sensorManager.registerListener(locationHandler, rotation, SensorManager.SENSOR_DELAY_UI);
        // Runs on every return to the screen, so the recording views and location layers are
        // refreshed even with no change.
        updateRecordingState();
    }

    @Override
    public void onPause() {
        // Undoes onResume in reverse order: the sensor listener, then the location provider, then
        // the map view.
        locationHandler.sensorManager.unregisterListener(locationHandler);
        locationHandler.locationProvider.pause();
        mapView.onPause();
        // apply writes asynchronously. The position is stored on every pause, so the last one
        // survives a process kill.
        savePosition(PreferenceManager.getDefaultSharedPreferences(this).edit()).apply();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MapPosition position = App.layers.getMapPosition();
        // These keys differ from the preference keys ("map_latitude" and so on). restore tells the
        // two sources apart by checking "latitude".
        outState.putDouble("latitude", position.getLatitude());
        outState.putDouble("longitude", position.getLongitude());
        outState.putDouble("scale", position.getScale());
        outState.putString("searchQuery", searchQuery);
    }

    @Override
    public void onDestroy() {
        // the navigator and trainer live on in the TargetService: they stop telling this screen
        Navigator navigator = getNavigator();
        // Null when no target is running. The observer then has nothing to be removed from.
        if (navigator != null)
            navigator.deleteObserver(navigatorObserver);
        Trainer trainer = getTrainer();
        if (trainer != null)
            trainer.deleteObserver(trainerObserver);
        trackBubble.removeObservers();
        super.onDestroy();
        // Cleared only if no newer MapActivity has replaced this one since its onCreate.
        if (App.mapActivity == this)
            App.mapActivity = null;
    }

    /** Writes the map position to the preferences that restore reads after a restart. */
    public SharedPreferences.Editor savePosition(SharedPreferences.Editor editor) {
        MapPosition position = App.layers.getMapPosition();
        // Stored as float. At a latitude of about 52 the float step is 2^-18 degrees, about 3.8e-6
        // degrees or roughly 0.4 m on the ground.
        editor.putFloat("map_latitude", (float) position.getLatitude());
        editor.putFloat("map_longitude", (float) position.getLongitude());
        editor.putFloat("map_scale", (float) position.getScale());
        return editor;
    }

    /** Puts the map where it was: from the saved instance state, else from the preferences. */
    public void restore(Bundle state) {
        MapPosition position = App.layers.getMapPosition();
        // A bundle with the position wins, and it also brings back searchQuery.
        if (state != null && state.containsKey("latitude")) {
            position.setLatLon(state.getDouble("latitude"), state.getDouble("longitude"));
            position.setScale(state.getDouble("scale"));
            searchQuery = state.getString("searchQuery", "");
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Nothing is saved before the first pause; the map is then left where it is.
            if (!prefs.contains("map_latitude"))
                return;
            // Only map_latitude is checked. A missing longitude or scale falls back to 0 and 1.
            position.setLatLon(prefs.getFloat("map_latitude", 0), prefs.getFloat("map_longitude", 0));
            position.setScale(prefs.getFloat("map_scale", 1));
        }
        // The position is fetched, changed and set back. The change takes effect only through this
        // call.
        App.layers.setMapPosition(position);
    }

    public Navigator getNavigator() {
        return getTargetNavigator();
    }

    public Trainer getTrainer() {
        return getTargetTrainer();
    }

    public Track getSelectedTrack() {
        return getTrack();
    }

    /** On a navigator tick; the first one puts the marker of the navigator's point on its track. */
    public void updateNavigator(Navigator navigator) {
        Navigator current = getNavigator();
        // Uses the service's current navigator, not the argument. The marker is made on the first
        // tick that has an instruction point; later ticks skip this while positionMarker is set.
        if (current != null && positionMarker == null && current.instructions != null && current.instructions.point != null) {
            positionMarker = new PositionMarker(current.instructions.point);
            positionMarker.style = symbol(R.drawable.ic_explore_black_24dp);
            // The marker goes onto the gradeLayer of the track that the navigator's point belongs
            // to.
            positionMarker.point.track.gradeLayer.add(positionMarker);
        }
        // runOnUiThread runs at once on the UI thread and posts otherwise, so ticks may come from
        // any thread.
        runOnUiThread(new UiUpdateRunnable(this, navigator));
    }

    /** On a trainer tick; the first one puts the marker of the trainer's segment on its track. */
    public void updateTrainer(Trainer trainer) {
        Trainer current = getTrainer();
        // Same pattern as updateNavigator: the segment marker is made once, from the trainer's
        // segment tracker point.
        if (current != null && segmentMarker == null && current.segmentTracker != null && current.segmentTracker.point != null) {
            segmentMarker = new SegmentMarker(current.segmentTracker.point);
            segmentMarker.style = symbol(R.drawable.ic_face_black_24dp);
            segmentMarker.segment.track.gradeLayer.add(segmentMarker);
        }
        runOnUiThread(new TaskRunnable2(this, trainer));
    }

    /** Marker symbol of a drawable in the primary colour. */
    public MarkerSymbol symbol(int drawable) {
        // A new icon bitmap and MarkerSymbol are built on each call, so no two markers share a
        // symbol object.
        return new MarkerSymbol(new BitmapImage(IconFactory.createIcon(this, drawable, getColor(R.color.colorPrimary), 2, false)), 0, true);
    }

    /** Tells the views that follow the recording (record dialog, bubbles) that it changed. */
    public void updateRecordingState() {
        // The argument is the track field inherited from RecordingActivity, the one being
        // recorded.
        stateObservable.notifyObservers(track);
        locationHandler.updateLayers(false);
    }

    /** After the record dialog closed. */
    public void updateUi() {
        // Dropped so that the record dialog can be created again.
        createTrackDialog = null;
        updateRecordingState();
    }

    public void onRecordingStopped() {
        Log.d("MapActivity", "onRecordingStopped");
        updateRecordingState();
    }

    public void onTrackRecorded(Track track) {
        Log.d("MapActivity", "onTrackRecorded " + track.title);
        // Remembered as the track whose bubble or highlight is current.
        highlightedTrack = track;
    }

    public void onLayerDialogDismissed() {
        openDialog = null;
        // The layer refresh is posted with code 1, the counterpart of the code-0 run in onCreate.
        runOnUiThread(new MapLayerUpdater(this, 1));
    }

    public void onTracksDialogDismissed() {
        openDialog = null;
    }

    /** Shows the track on the map; zoomTo also moves the map over it. */
    public void showTrack(Track track, boolean zoomTo) {
        // A null track is ignored without logging or redrawing.
        if (track == null)
            return;
        Log.d("MapActivity", "showTrack " + track.title);
        track.showOnMap(this, zoomTo);
        // true asks for a redraw, so the track's layers show without waiting for the next map
        // event.
        App.layers.updateMap(true);
    }

    /** Adds a POI at the location, stores it, lists it and shows it. */
    public void showLocation(Location location, boolean zoomTo) {
        // A POI is a one-point track built from the fix. Its title is the time of the fix, not the
        // time of the call.
        Track poi = new Track(new TrackPoint(location, null), false, false);
        poi.title = Formats.formatDateTime(new Date(location.getTime()));
        // The track row is added first, then its points.
        TracksDatabase.addTrack(poi);
        TracksDatabase.addTrackPoints(poi);
        // Code 1 adds the POI to recorderState's list on the UI thread; code 0 is used for removal
        // in the delete branch.
        runOnUiThread(new TrackChangeTask(recorderState, poi, 1));
        showTrack(poi, zoomTo);
    }

    public void openTrackDetails(Track track) {
        // The track and its store go through static fields, not the intent. The screen answers
        // with a trackId extra and an action, handled under REQUEST_TRACK_DETAILS.
        TrackDetailsActivity.track = track;
        TrackDetailsActivity.trackStore = recorderState;
        startActivityForResult(new Intent(this, TrackDetailsActivity.class), REQUEST_TRACK_DETAILS);
    }

    /** May be called from any thread. */
    public void showMessage(final String title, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The posted code may run after the screen began finishing; the dialog is then
                // skipped.
                if (isFinishing())
                    return;
                new AlertDialog.Builder(MapActivity.this)
                        .setTitle(title)
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Replaces old (if any) by a new pin at point with the payload data; a pin without payload gets
     * the address of its point as description.
     */
    public DraggableMarker placeMarker(DraggableMarker old, GeoPoint point, Object data) {
        if (old != null)
            App.listeners.removeItem(old);
        // A Place supplies both title and payload. Example: replacing a Place pin with data null
        // keeps the old Place's title and payload and starts no reverse geocoding.
        String title = data instanceof Place ? ((Place) data).getName() : (old == null ? null : old.title);
        DraggableMarker marker = new DraggableMarker(title, null, point);
        // A null payload keeps the old pin's payload. With no old pin the payload stays null.
        marker.data = data != null ? data : (old == null ? null : old.data);
        marker.style = symbol(R.drawable.ic_pin_drop_black_24dp);
        App.listeners.add(marker);
        // Redraws the overlay after the removal and addition above.
        App.listeners.update();
        if (!(marker.data instanceof Place))
            new ReverseGeocodeTask().execute(marker);
        return marker;
    }

    /** Centres the map on point and opens the bubble of what is there: a track highlight or the search pin. */
    public void selectLocation(GeoPoint point, Object data) {
        MapPosition position = App.layers.getMapPosition();
        position.setLatLon(point.getLatitude(), point.getLongitude());
        // The map is centred first; which bubble opens is decided from data afterwards.
        App.layers.setMapPosition(position);

        if (data instanceof TrackHighlight) {
            TrackHighlight highlight = (TrackHighlight) data;
            Track track = highlight.point.track;
            highlightedTrack = track;
            MarkerLayer<DraggableMarker> layer = track.getLayer(highlight.layer);
            DraggableMarker marker = null;
            // The layer's items are scanned under the layer's own lock. If several markers carry
            // the highlight, the last one wins.
            synchronized (layer) {
                for (DraggableMarker m : layer.items)
                    if (m.data == highlight)
                        marker = m;
            }
            if (marker == null)
                marker = TrackInfoWindow.createMarker(track, highlight);
            // Both bubbles are hidden first, so only the track bubble stays open.
            markerBubble.hide();
            trackBubble.hide();
            trackBubble.onOpen(marker);
        } else if (searchMarker != null) {
            // Any data that is not a highlight, such as the Place passed after a search, falls
            // here. The search pin's bubble opens only if the pin is still in the overlay.
            int index = App.listeners.items.indexOf(searchMarker);
            if (index >= 0) {
                trackBubble.hide();
                App.listeners.showBubble(index);
            }
        }
    }

    public void removeSearchMarker() {
        if (searchMarker != null) {
            App.listeners.removeItem(searchMarker);
            App.listeners.update();
            searchMarker = null;
        }
        // The marker bubble is hidden even when there was no search pin.
        markerBubble.hide();
    }

    /** Imports a track file (GPX or the app's own format) on a worker thread. */
    public void importFile(Uri uri) {
        String fileName = null;
        // The display name comes from the content resolver. A failed query is only logged and
        // leaves the name null.
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (column >= 0)
                    fileName = cursor.getString(column);
            }
        } catch (Exception e) {
            Log.w("MapActivity", "no display name for " + uri);
        }
        if (fileName == null)
            fileName = uri.getLastPathSegment();
        // Decided by extension alone, case-insensitive. "Ride.GPX" counts as GPX and "ride.json"
        // does not. A null name counts as the app's own format.
        boolean isGpx = fileName != null && fileName.toLowerCase().endsWith(".gpx");
        Log.d("MapActivity", "import " + fileName + " (gpx: " + isGpx + ")");
        // The import runs on a new plain thread, so onActivityResult and onNewIntent return at
        // once.
        new Thread(new ImportTrackTask(this, uri, isGpx, fileName)).start();
    }

    public Track findTrack(long poiId) {
        // A linear search by poiId; the first match is returned, and null when none matches.
        for (Track track : recorderState.tracks)
            if (track.poiId == poiId)
                return track;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are dropped for every request code.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            // 40 is the place search. The pin is replaced, keeping one search pin, and its bubble
            // is opened.
            case 40: {
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place == null || place.getLatLng() == null)
                    return;
                searchQuery = place.getName();
                LatLng latLng = place.getLatLng();
                GeoPoint point = new GeoPoint(latLng.latitude, latLng.longitude);
                searchMarker = placeMarker(searchMarker, point, place);
                selectLocation(point, place);
                return;
            }
            // 42 is the file picker. The chosen file goes through the same import as files the app
            // is opened with.
            case 42:
                if (data.getData() != null)
                    importFile(data.getData());
                return;
            case REQUEST_TRACK_DETAILS: {
                // A missing trackId reads as -1 and goes through the same lookup.
                Track track = findTrack(data.getLongExtra("trackId", -1));
                if (track == null)
                    return;
                String action = data.getAction();
                // showing the track or setting it as target closes the tracks list over the map
                if (openDialog != null && !Intent.ACTION_DELETE.equals(action))
                    openDialog.dismiss();
                if (Intent.ACTION_VIEW.equals(action)) {
                    // A missing index reads as -1. The last highlight with a matching index is
                    // used; with none, the whole track is shown.
                    int index = data.getIntExtra("hilightIndex", -1);
                    TrackHighlight highlight = null;
                    for (TrackHighlight h : track.highlights)
                        if (h.index == index)
                            highlight = h;
                    if (highlight == null) {
                        showTrack(track, true);
                    } else {
                        track.showMarker(this, highlight, true);
                    }
                } else if (Intent.ACTION_ASSIST.equals(action)) {
                    // ACTION_ASSIST makes the track the target.
                    startTarget(track);
                } else if (Intent.ACTION_DELETE.equals(action)) {
                    Log.d("MapActivity", "delete track " + track.title);
                    // Deletion order: hide the bubble and the track's layers, drop the highlight
                    // reference, delete from the database, then remove the track from
                    // recorderState's list.
                    trackBubble.hide();
                    track.hideOnMap();
                    if (highlightedTrack == track)
                        highlightedTrack = null;
                    TracksDatabase.deleteTrack(track);
                    // Code 0 removes the track from the list. It is run directly because
                    // onActivityResult is already on the UI thread.
                    new TrackChangeTask(recorderState, track, 0).run();
                    // Forces a redraw, so the removed layers disappear at once.
                    App.layers.updateMap(true);
                }
                return;
            }
            default:
        }
    }
}
