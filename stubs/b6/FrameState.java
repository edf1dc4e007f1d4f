/*
 * Stand-in for the frame state of the OpenGL map renderer (not available here): tile size, time of
 * the frame and whether an animation asks for another frame.
 */
package b6;

public class FrameState {
    public static float tileSize = 256;
    public static long now;
    public static boolean animating;
}
