/*
 * Stand-in for the stencil clip of the OpenGL map renderer (not available here): there is no
 * OpenGL, so the setting is not applied.
 */
package b6;

public class StencilMask {
    public static void setMask(boolean clear, boolean write) {
    }
}
