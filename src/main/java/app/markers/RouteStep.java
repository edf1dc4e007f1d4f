package app.markers;

/**
 * One step of a route.
 */
public class RouteStep {
    /** kilometres */
    public double distance;
}
