/*
 * Stand-in for a parsed render theme of the vector map renderer (not available here): its text
 * elements, its base text scale and its map background colour (zoomLevel).
 */
package themes;

import styles.RenderElement;

public class Theme {
    public final RenderElement[] elements;
    public final float baseScale;
    /** Map background colour (ARGB). */
    public final int zoomLevel;

    public Theme(RenderElement[] elements, float baseScale, int zoomLevel) {
        this.elements = elements;
        this.baseScale = baseScale;
        this.zoomLevel = zoomLevel;
    }
}
