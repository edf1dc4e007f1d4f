package dispatch;

import java.util.List;

import app.geometry.GeoPoint;
import app.markers.Route;

/**
 * Base of the routing providers; kind tells them apart (1 Google Directions, 2 OpenRouteService).
 */
public abstract class RouteProvider {
    public final int kind;

    public RouteProvider(int kind) {
        this.kind = kind;
    }

    /** Computes a route through the waypoints, in order. Never null; errors set the status. */
    public abstract Route calculateRoute(List<GeoPoint> waypoints);
}
