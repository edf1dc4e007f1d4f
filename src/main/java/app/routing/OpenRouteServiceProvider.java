/*
 * Fetches a route from an openrouteservice-style directions endpoint. It POSTs the waypoints as
 * JSON and decodes the returned geometry into points, with one RouteStep per point. Each
 * instruction step's distance and duration is spread evenly over its point range to build
 * per-point distances and the route totals. Ascent, descent and surface extras are then read. Any
 * exception along the way yields an empty Route whose status holds the error string.
 */
package app.routing;

import android.preference.PreferenceManager;
import android.util.Log;

import app.map.storage.Formats;
import app.markers.Route;
import app.markers.RouteStep;
import app.util.PolylineDecoder;

import app.text.MessageBuilder;

import dispatch.RouteProvider;

import app.geometry.GeoPoint;

import app.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.oscim.app.App;

import trackthisout_tracky.com.R;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenRouteServiceProvider extends RouteProvider {

    /**
     * Index into the mode names below; a value outside 0 to 5 throws and ends in the error route.
     */
    public int modeIndex;

    public OpenRouteServiceProvider(int modeIndex) {
        super(2);
        this.modeIndex = modeIndex;
    }

    @Override
    public Route calculateRoute(List<GeoPoint> wayPoints) {

        Route route;

        try {
            Log.d("OpenRouteServiceProvider", "getRoute");

            String[] modes = {
                    "driving-car",
                    "foot-walking",
                    "foot-hiking",
                    "cycling-regular",
                    "cycling-road",
                    "cycling-mountain"
            };

            // The base URL comes from the default shared preferences and falls back to the public
            // endpoint; the mode is appended as the final path segment.
            String mode = modes[modeIndex];
            // The server is a setting, so a run can point it elsewhere.
            String url = PreferenceManager.getDefaultSharedPreferences(App.appContext)
                    .getString("routing_ors_url", "https://api.openrouteservice.org") + "/v2/directions/" + mode;

            Log.d("OpenRouteServiceProvider", "getRoute from " + url);

            Map<String, Object> jsonParams = new HashMap<>();

            List<List<Double>> coords = new ArrayList<>();
            for (int i = 0, n = wayPoints.size(); i < n; i++) {
                GeoPoint p = wayPoints.get(i);
                List<Double> coordinate = new ArrayList<>();
                // Each coordinate is sent as [longitude, latitude], longitude first.
                coordinate.add(p.getLongitude());
                coordinate.add(p.getLatitude());
                coords.add(coordinate);
            }
            jsonParams.put("coordinates", coords);
            // elevation and instructions are sent as the string "true", not as JSON booleans.
            jsonParams.put("elevation", "true");

            List<String> extraInfo = new ArrayList<>();
            extraInfo.add("surface");
            extraInfo.add("waytype");
            jsonParams.put("extra_info", extraInfo);
            jsonParams.put("instructions", "true");


            GsonBuilder json = new GsonBuilder();
            String requestBody = json.create().toJson(jsonParams);

            String responseText = HttpUtil.post(
                    url,
                    requestBody,
                    "YOUR_OPENROUTESERVICE_API_KEY");

            JSONObject response = new JSONObject(responseText);

            JSONArray routes = response.getJSONArray("routes");
            // Only the first route is used; an empty routes array throws and gives the error
            // route.
            JSONObject routeJson = routes.getJSONObject(0);
            String geometry = routeJson.getString("geometry");

            ArrayList<GeoPoint> points = PolylineDecoder.decode(geometry,
                    10, true);

            route = new Route(points);

            // One step per decoded point makes step indexes equal point indexes, which is what the
            // way_points ranges below index into.
            for (GeoPoint p : points) {
                RouteStep step = new RouteStep();

                route.steps.add(step);
            }

            JSONObject summary = routeJson.getJSONObject("summary");

            // getDouble throws if either key is missing, which sends the whole call to the error
            // route.
            summary.getDouble("distance");
            summary.getDouble("duration");
            try {
                // A missing ascent or descent only logs a warning and leaves the route's existing
                // value in place.
                route.ascent = (float) summary.getDouble("ascent");
            } catch (Exception e) {
                Log.w("OpenRouteServiceProvider", "no value for ascent");
            }
            try {
                route.descent = (float) summary.getDouble("descent");
            } catch (Exception e) {
                Log.w("OpenRouteServiceProvider", "no value for descent");
            }

            JSONArray segments = routeJson.getJSONArray("segments");
            for (int i = 0; i < segments.length(); i++) {
                JSONObject segment = segments.getJSONObject(i);
                JSONArray stepsArray = segment.getJSONArray("steps");
                for (int n = 0; n < stepsArray.length(); n++) {
                    JSONObject step = stepsArray.getJSONObject(n);
                    double stepDistance = step.getDouble("distance");
                    double stepDuration = step.getDouble("duration");

                    JSONArray wayPointRange = step.getJSONArray("way_points");
                    // way_points holds [start, end] point indexes; the loop treats end as
                    // exclusive, so [3, 7] covers points 3 to 6.
                    int start = wayPointRange.getInt(0);
                    int end = wayPointRange.getInt(1);
                    int pointCount = end - start;
                    // Empty or reversed ranges are skipped, which also avoids dividing by pointCount 0.
                    if (start >= end)
                        continue;

                    // spread the step's distance and duration evenly over its points
                    for (int idx = start, n2 = end; idx < n2; idx++) {
                        // A range reaching past the decoded points throws here and ends in the
                        // error route.
                        RouteStep pointStep = route.steps.get(idx);
                        // For distance 400 over [3, 7], pointCount is 4, so each point gets 100 /
                        // 1000 = 0.1 and route.distance grows by 0.4 in total; a duration of 60
                        // adds 15 per point.
                        double d = stepDistance / pointCount;
                        route.distance += pointStep.distance = d / 1000;
                        route.duration += stepDuration / pointCount;
                    }
                }

            }

            JSONObject extras = routeJson.getJSONObject("extras");

            JSONObject surface = extras.getJSONObject("surface");
            // The raw surface arrays are stored on the route as JSONArray objects.
            route.surfaceValues = surface.getJSONArray("values");
            route.surfaceSummary = surface.getJSONArray("summary");
            for (int i = 0; i < route.surfaceSummary.length(); i++) {

                JSONObject surfaceEntry = route.surfaceSummary.getJSONObject(i);
                int type = surfaceEntry.getInt("value");
                float dist = (float) surfaceEntry.getDouble("distance");
                // Dividing by 100 turns, for example, 25 into 0.25 for formatPercent.
                float amount = (float) surfaceEntry.getDouble("amount") / 100;

                // The surface type indexes a string-array resource; an index outside it throws and
                // discards the whole route.
                String typeString = App.resources.getStringArray(R.array.surfaceTypes)[type];
                Log.d("OpenRouteServiceProvider", String.format("surface '%s': %s (%s)",
                        typeString, Formats.formatDistance(dist), Formats.formatPercent(amount)));
            }

            // A missing waytypes object throws here, so a response without it gives the error
            // route.
            extras.getJSONObject("waytypes");

            surface.getJSONArray("values");
            surface.getJSONArray("summary");

            Log.d("OpenRouteServiceProvider", "done");

        } catch (Exception ex) {

            Log.e("OpenRouteServiceProvider", MessageBuilder.start("cannot find route: ").append(ex.getMessage()).toString());

            // A fresh Route replaces any partly filled one, so callers never receive half-parsed
            // data.
            route = new Route();
            route.status = App.resources.getString(R.string.error);
        }

        return route;
    }
}
