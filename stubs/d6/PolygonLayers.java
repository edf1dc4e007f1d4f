/*
 * Stand-in for the polygon bucket program of the OpenGL map renderer (not available here): draws
 * nothing and moves on to the next bucket.
 */
package d6;

import b6.RenderContext;

public class PolygonLayers {
    public static class Draw {
        public static LayerItem draw(LayerItem item, RenderContext rc, float scale, TileData data) {
            return item.next;
        }
    }
}
