/*
 * Stand-in for the fill bucket program of the OpenGL map renderer (not available here): keeps the
 * bound program, draws nothing and moves on to the next bucket.
 */
package d6;

import b6.RenderContext;
import org.oscim.renderer.GLMatrix;

public class FillLayers {
    public static class Draw {
        public static int program;
        public static int count;
        public static boolean cleared;

        public static void bind(int program, GLMatrix matrix, boolean clip) {
            Draw.program = program;
        }

        public static LayerItem draw(LayerItem item, RenderContext rc, float scale, boolean clear) {
            count++;
            if (clear)
                cleared = true;
            return item.next;
        }

        public static void setOverlay(GLMatrix matrix, int color, float alpha) {
        }
    }
}
