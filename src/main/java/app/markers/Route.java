package app.markers;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import app.geometry.GeoPoint;

/**
 * A computed route. A null status means the route is valid; otherwise it holds the error text.
 */
public class Route {
    public String status = null;
    public ArrayList<GeoPoint> points;
    public ArrayList<GeoPoint> overviewPoints = new ArrayList<>();
    public List<RouteStep> steps = new ArrayList<>();
    public List<RouteLeg> legs = new ArrayList<>();
    /** kilometres */
    public double distance;
    /** seconds */
    public double duration;
    /** metres */
    public float ascent, descent;
    public JSONArray surfaceValues, surfaceSummary;

    public Route() {
        this(new ArrayList<GeoPoint>());
    }

    public Route(ArrayList<GeoPoint> points) {
        this.points = points;
    }
}
