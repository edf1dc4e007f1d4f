/*
 * Keeps the route planner's state: the start, end and via-point markers, the newest computed
 * route, and the overlay line that shows it. addMarker places markers and renumbers via points.
 * requestRoute gathers the waypoints in route order (start, vias, end), computes the route on a
 * new thread and posts the answer to a main-looper handler, where onRoute stores it, redraws
 * routeLayer and refreshes routeBar. requestCount ties these steps together: each request takes a
 * number, and its answer is applied only if the count still holds that number. The inner RouteBar
 * and RouteTask read and change the controller's route and travelMode.
 */
package app.markers;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.app.UserAttribs;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import app.dialogs.ActionClickListener2;
import app.dialogs.ButtonClickListener;
import app.dialogs.ClickListener;
import app.dialogs.DialogClickListener;
import app.geometry.GeoPoint;
import app.map.storage.Formats;
import app.net.HttpUtil;
import app.overlay.DraggableMarker;
import app.routing.GoogleDirectionsHandler;
import app.routing.OpenRouteServiceProvider;
import app.track.Track;
import app.style.LineStyle;
import app.track.TrackChangeTask;
import app.track.TrackPoint;
import app.track.TracksDatabase;
import overlay.OverlayLayer;
import vector.PathItem;

import trackthisout_tracky.com.R;

/**
 * Route planning: the start, end and via-point markers, the route computed through them by
 * OpenRouteService or Google Directions (UserAttribs.getGoogleOrOpenRouteService), and the route
 * bar. Markers carry their slot in DraggableMarker.data: -2 start, -1 end, 0.. via point.
 */
public class RouteController {
    private static final String TAG = "RouteController";

    /** Google Directions modes, in the order of R.array.travelModes2. */
    private static final String[] GOOGLE_MODES = {"driving", "walking", "walking", "bicycling", "bicycling", "bicycling"};

    /**
     * Both must be set before requestRoute sends anything; clearMarkers sets both back to null.
     */
    public DraggableMarker startMarker, endMarker;
    /**
     * Via points in route order; after onViaPointsChanged each marker's data equals its index
     * here.
     */
    public final List<DraggableMarker> viaPointMarkers = new ArrayList<>();
    /**
     * Null before the first answer and after reset; a route with a non-null status is an error
     * route and draws no line.
     */
    public Route route;
    /**
     * Index into R.array.travelModes2 and GOOGLE_MODES, read from the "travelMode" preference with
     * default 0.
     */
    public int travelMode;
    /** Line colour per surface type (index of R.array.surfaceTypes). */
    public int[] surfaceStyles;
    /**
     * Set by the RouteBar constructor; onRoute skips the bar while this is null.
     */
    public RouteBar routeBar;
    /**
     * Bound to the main looper, so answers computed on the routing thread are applied on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The drawn route, made on the first route. */
    public OverlayLayer routeLayer;
    /** Counts requests, so only the newest answer is kept. */
    public int requestCount;

    public RouteController() {
        travelMode = PreferenceManager.getDefaultSharedPreferences(App.appContext).getInt("travelMode", 0);
        int n = App.resources.getStringArray(R.array.surfaceTypes).length;
        surfaceStyles = new int[n];
        // Hues are spread evenly round the colour wheel at saturation and value 0.8: with 4
        // surface types the hues are 0, 90, 180 and 270 degrees.
        for (int i = 0; i < n; i++)
            surfaceStyles[i] = android.graphics.Color.HSVToColor(new float[]{360f * i / n, 0.8f, 0.8f});
    }

    /**
     * Removes the markers from App.listeners before dropping them; the route and its line stay
     * until reset.
     */
    public void clearMarkers() {
        if (startMarker != null)
            App.listeners.removeItem(startMarker);
        if (endMarker != null)
            App.listeners.removeItem(endMarker);
        for (DraggableMarker m : viaPointMarkers)
            App.listeners.removeItem(m);
        startMarker = endMarker = null;
        viaPointMarkers.clear();
    }

    /** index -2 sets the start, -1 the end, 0.. inserts a via point there. */
    public void addMarker(GeoPoint point, int index) {
        DraggableMarker marker = App.mapActivity.placeMarker(null, point, index);
        if (index == -2)
            startMarker = marker;
        else if (index == -1)
            endMarker = marker;
        else {
            // An index past the end appends: with 2 via points, index 5 inserts at position 2.
            viaPointMarkers.add(Math.min(index, viaPointMarkers.size()), marker);
            // An insert shifts the later via points, so every via point's data is renumbered.
            onViaPointsChanged();
        }
    }

    /** Renumbers the via points after a change of their list. */
    public void onViaPointsChanged() {
        for (int i = 0; i < viaPointMarkers.size(); i++)
            viaPointMarkers.get(i).data = i;
        if (startMarker != null)
            startMarker.data = -2;
        if (endMarker != null)
            endMarker.data = -1;
    }

    /** The waypoints in route order. */
    public List<GeoPoint> getWaypoints() {
        // A missing start or end is left out: start, two vias and end give 4 points.
        List<GeoPoint> points = new ArrayList<>();
        if (startMarker != null)
            points.add(startMarker.point);
        for (DraggableMarker m : viaPointMarkers)
            points.add(m.point);
        if (endMarker != null)
            points.add(endMarker.point);
        return points;
    }

    /** Recomputes the route off the UI thread; the answer is taken on the UI thread. */
    public void requestRoute() {
        final List<GeoPoint> waypoints = getWaypoints();
        // Without both ends nothing is sent and the count is not raised, so an answer already in
        // flight still applies.
        if (startMarker == null || endMarker == null)
            return;
        // Each request takes a new number, and reset raises the count too, so an older answer that
        // arrives late is dropped.
        final int request = ++requestCount;
        // The mode and service are captured now, so a later change does not alter a request
        // already running.
        final int mode = travelMode;
        final boolean google = UserAttribs.getInstance().getGoogleOrOpenRouteService();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the network request on this new thread, not on the UI thread.
                final Route result = google ? requestGoogleRoute(waypoints, mode)
                        : new OpenRouteServiceProvider(mode).calculateRoute(waypoints);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request == requestCount)
                            onRoute(result);
                    }
                });
            }
        }).start();
    }

    /** Takes a computed route: draws it, shows it in the route bar, or its error. */
    public void onRoute(Route result) {
        // Error routes are stored as well, so the bar shows the error text and draw shows no line.
        route = result;
        if (result.status != null)
            App.showToast(result.status, Toast.LENGTH_LONG);
        draw();
        if (routeBar != null)
            routeBar.update();
    }

    /** The route line, in the colour of each stretch's surface when the answer gives them. */
    public void draw() {
        // The layer is made once App.layers exists; before that draw does nothing and the route
        // appears on a later call.
        if (routeLayer == null) {
            if (App.layers == null)
                return;
            routeLayer = new OverlayLayer(App.layers);
            App.addLayer(routeLayer);
        }
        // Cleared on every call, so each draw replaces the previous line.
        routeLayer.items.clear();
        // A line needs at least two points.
        if (route != null && route.status == null && route.points.size() > 1) {
            if (route.surfaceValues != null)
                try {
                    for (int i = 0; i < route.surfaceValues.length(); i++) {
                        JSONArray stretch = route.surfaceValues.getJSONArray(i);
                        // Each stretch is [first index, last index, surface type]; subList's end
                        // is exclusive, hence the +1. For example [0, 12, 3] draws points 0 to 12
                        // in surfaceStyles[3].
                        List<GeoPoint> line = route.points.subList(stretch.getInt(0), stretch.getInt(1) + 1);
                        routeLayer.add(new PathItem(line, new LineStyle(surfaceStyles[stretch.getInt(2)], 6f, 1f)));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "surfaces: " + e.getMessage());
                    // A malformed stretch drops all stretches added so far, so the single-colour
                    // line below replaces a partial one.
                    routeLayer.items.clear();
                }
            // Reached with no items when the answer has no surfaces or they failed to parse.
            if (routeLayer.items.isEmpty())
                routeLayer.add(new PathItem(route.points, new LineStyle(App.appContext.getColor(R.color.colorPrimary), 6f, 1f)));
        }
        // Also runs when the layer was only emptied, so a cleared route disappears from the map.
        routeLayer.renderer.update(0);
    }

    /** Google Directions request (XML answer), parsed by GoogleDirectionsHandler. */
    public static Route requestGoogleRoute(List<GeoPoint> waypoints, int mode) {
        try {
            android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.appContext);
            // The host comes from a preference and defaults to the Google Maps API host; origin is
            // the first waypoint and destination the last.
            StringBuilder url = new StringBuilder(prefs.getString("routing_google_url", "https://maps.googleapis.com"))
                    .append("/maps/api/directions/xml?origin=").append(latLng(waypoints.get(0)))
                    .append("&destination=").append(latLng(waypoints.get(waypoints.size() - 1)));
            // Only the inner waypoints go here, joined by "|": with 4 waypoints, points 1 and 2
            // give waypoints=a|b.
            if (waypoints.size() > 2) {
                url.append("&waypoints=");
                for (int i = 1; i < waypoints.size() - 1; i++)
                    url.append(i > 1 ? "|" : "").append(latLng(waypoints.get(i)));
            }
            url.append("&mode=").append(GOOGLE_MODES[mode])
                    .append("&key=").append(HttpUtil.encode(prefs.getString("routing_google_key", "")));
            String xml = HttpUtil.get(new URL(url.toString()));
            GoogleDirectionsHandler parser = new GoogleDirectionsHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(parser);
            reader.parse(new InputSource(new StringReader(xml)));
            // The route the handler built while parsing the XML.
            Route result = parser.route;
            // The answer gives distances and durations per leg only.
            for (RouteLeg leg : result.legs) {
                result.distance += leg.distance;
                result.duration += leg.duration;
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "google route: " + e.getMessage());
            Route error = new Route();
            error.status = App.resources.getString(R.string.error);
            return error;
        }
    }

    private static String latLng(GeoPoint p) {
        // Decimal latitude and longitude joined by a comma, then URL-encoded as one value.
        return HttpUtil.encode(p.getLatitude() + "," + p.getLongitude());
    }

    /** Stops routing: no markers and no route. */
    public void reset() {
        // Raising the count drops any answer still in flight.
        requestCount++;
        clearMarkers();
        route = null;
        // With route null, draw empties the layer and removes the line.
        if (routeLayer != null)
            draw();
    }

    /**
     * The bar shown while a route exists: distance and duration, details, travel mode, save as a
     * track, and stop.
     */
    public class RouteBar {
        public final RouteController routeController = RouteController.this;
        public final View container;
        public final TextView infoView;

        public RouteBar(MapActivity activity, View container) {
            this.container = container;
            // Registers itself so that onRoute updates this bar.
            routeBar = this;
            infoView = container.findViewById(R.id.route_info);
            container.findViewById(R.id.route_details).setOnClickListener(new ClickListener(this));
            container.findViewById(R.id.route_mode).setOnClickListener(new ActionClickListener2(this));
            container.findViewById(R.id.route_save).setOnClickListener(new DialogClickListener(this, activity));
            container.findViewById(R.id.route_close).setOnClickListener(new ButtonClickListener(this, activity));
        }

        public void setTravelMode(int mode) {
            // The new mode is used for the recomputed route at once but is not written back to the
            // preference here.
            travelMode = mode;
            requestRoute();
        }

        public void update() {
            container.setVisibility(View.VISIBLE);
            // A missing or error route shows the generic error text instead of figures.
            if (route == null || route.status != null)
                infoView.setText(R.string.error);
            else
                infoView.setText(String.format("%s  %s", Formats.formatDistance((float) (route.distance * 1000)),
                        Formats.formatDurationShort((long) route.duration)));
        }
    }

    /** Saves a computed route as a track: stored, listed and shown, as a finished track is. */
    public class RouteTask extends AsyncTask<Void, Void, Track> {
        public final MapActivity activity;
        public final Route route;
        public final boolean isRoute;

        public RouteTask(MapActivity activity, Route route, boolean isRoute) {
            this.activity = activity;
            this.route = route;
            this.isRoute = isRoute;
        }

        @Override
        protected Track doInBackground(Void... voids) {
            // An empty route gives no track, and onPostExecute then does nothing.
            if (route.points.isEmpty())
                return null;
            Track track = new Track(null, true, isRoute);
            for (GeoPoint p : route.points)
                track.addPoint(new TrackPoint(p, track), false, false);
            // the name by which the tracks list loads it back as a route
            track.fileName = isRoute ? "route.gpx" : null;
            // The track is finished before it is stored; the track is added to the database before
            // its points.
            track.finishTrack(false);
            TracksDatabase.addTrack(track);
            TracksDatabase.addTrackPoints(track);
            return track;
        }

        @Override
        protected void onPostExecute(Track track) {
            if (track == null)
                return;
            // Runs on the UI thread: applies the track change, then shows the track on the map.
            new TrackChangeTask(activity.recorderState, track, 1).run();
            activity.showTrack(track, true);
        }
    }
}
