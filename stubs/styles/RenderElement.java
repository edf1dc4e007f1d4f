/*
 * Stand-in for the render theme's style element of the vector map renderer (not available here):
 * only the text size that scale() changes.
 */
package styles;

public class RenderElement {
    public final String tag;
    public float textSize;

    public RenderElement(String tag, float textSize) {
        this.tag = tag;
        this.textSize = textSize;
    }

    /** Multiplies the text size. */
    public void scale(float factor) {
        textSize *= factor;
    }
}
