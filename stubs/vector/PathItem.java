/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package vector;

import java.util.List;

import app.geometry.GeoPoint;
import app.style.LineStyle;

public class PathItem extends OverlayItem {
    public final List<GeoPoint> points;

    public PathItem(List<GeoPoint> points, LineStyle style) {
        super(style);
        this.points = points;
    }
}
