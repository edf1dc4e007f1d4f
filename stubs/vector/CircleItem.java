/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package vector;

import app.geometry.GeoPoint;
import app.style.LineStyle;

/** A circle; the radius is in kilometres. */
public class CircleItem extends OverlayItem {
    public final GeoPoint center;
    public final double radiusKm;

    public CircleItem(GeoPoint center, double radiusKm, LineStyle style) {
        super(style);
        this.center = center;
        this.radiusKm = radiusKm;
    }

    /** The point at the distance (km) along the bearing (radians). */
    public static GeoPoint offsetPoint(GeoPoint from, double bearingRad, double distanceKm) {
        return from.destination(distanceKm * 1000, (float) Math.toDegrees(bearingRad));
    }
}
