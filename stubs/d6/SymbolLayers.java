/*
 * Stand-in for the symbol bucket program of the OpenGL map renderer (not available here): draws
 * nothing and moves on to the next bucket.
 */
package d6;

import b6.RenderContext;

public class SymbolLayers {
    public static class Sprites {
        public static LayerItem draw(LayerItem item, RenderContext rc, int spriteMode) {
            return item.next;
        }
    }
}
