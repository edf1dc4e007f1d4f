/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package vector;

import app.style.LineStyle;

/** A drawable item of a vector overlay layer. */
public class OverlayItem {
    public final LineStyle style;

    public OverlayItem(LineStyle style) {
        this.style = style;
    }
}
