/*
 * Orders track highlights by ascending distance from start using Float.compare; equal distances
 * compare as 0, so Collections.sort keeps their existing order.
 */
package app.details;

import java.util.Comparator;

public final class TrackItemComparator implements Comparator {
    public static final TrackItemComparator INSTANCE = new TrackItemComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        app.highlight.TrackHighlight lhs = (app.highlight.TrackHighlight) o1;
        app.highlight.TrackHighlight rhs = (app.highlight.TrackHighlight) o2;

        return Float.compare(lhs.point.distanceFromStart, rhs.point.distanceFromStart);
    }
}
