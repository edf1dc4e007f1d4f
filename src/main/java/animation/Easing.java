/*
 * Elapsed time becomes eased progress: the elapsed share of the duration is clamped to 0..1 and
 * then shaped by one of five int-coded curves, and any unknown code falls back to linear.
 */
package animation;

/**
 * Easing of an animation's progress. ease() turns the time since start into progress 0..1 and
 * shapes it by the curve type.
 */
public final class Easing {
    public static final int LINEAR = 1;
    public static final int SINE_INOUT = 2;
    public static final int QUAD_INOUT = 3;
    public static final int CUBIC_INOUT = 4;
    public static final int EXPO_OUT = 5;

    /**
     * Built once and shared by every EXPO_OUT call.
     */
    private static final math.Easing EXPO_OUT_CURVE = new math.Easing.ExpoOut(2, 10);

    private Easing() {
    }

    public static float ease(long start, long current, long duration, int type) {
        // For example, start 0, current 250 and duration 1000 give x = 0.25. A zero or negative
        // duration counts as finished (x = 1), which avoids dividing by zero.
        double x = duration <= 0 ? 1 : Math.max(0, Math.min(1, (current - start) / (double) duration));
        switch (type) {
            case SINE_INOUT:
                return (float) (-0.5 * (Math.cos(Math.PI * x) - 1));
            case QUAD_INOUT:
                // Two halves that meet at 0.5: x = 0.25 gives 0.125 and x = 0.75 gives 0.875.
                return (float) (x < 0.5 ? 2 * x * x : 1 - Math.pow(-2 * x + 2, 2) / 2);
            case CUBIC_INOUT:
                return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
            case EXPO_OUT:
                return EXPO_OUT_CURVE.interpolate((float) x);
            default:
                return (float) x;
        }
    }
}
