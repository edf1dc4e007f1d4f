/*
 * Stand-in for the stencil clip of the OpenGL map renderer (not available here): keeps the last
 * setting.
 */
package b6;

public class StencilMask {
    public static boolean clear;
    public static boolean write;

    public static void setMask(boolean clear, boolean write) {
        StencilMask.clear = clear;
        StencilMask.write = write;
    }
}
