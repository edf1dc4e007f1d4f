/*
 * Stand-in for the text bucket program of the OpenGL map renderer (not available here): draws
 * nothing and moves on to the next bucket.
 */
package d6;

import b6.RenderContext;

public class TextLayers {
    public static class Draw {
        public static LayerItem draw(LayerItem item, RenderContext rc) {
            return item.next;
        }
    }
}
