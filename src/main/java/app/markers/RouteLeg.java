package app.markers;

/**
 * One leg of a route, between two consecutive waypoints.
 */
public class RouteLeg {
    /** kilometres */
    public double distance;
    /** seconds */
    public double duration;
}
