package timing;

/**
 * Clock of the map's frames: time is the wall-clock time (System.currentTimeMillis) at the start
 * of the current frame, written by the frame loop. level is the value the render theme sets for
 * the renderer.
 */
public final class FrameClock {
    public static volatile long time;
    public static volatile int level;

    private FrameClock() {
    }

    public static void setLevel(int value) {
        level = value;
    }
}
