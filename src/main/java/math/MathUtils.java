package math;

/**
 * Small numeric helpers of the map engine: clamping, angle normalization and zoom/scale
 * conversion.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /** Brings an angle in degrees into -180..180. */
    public static double normalizeDegrees(double degrees) {
        degrees %= 360;
        if (degrees > 180)
            degrees -= 360;
        else if (degrees < -180)
            degrees += 360;
        return degrees;
    }

    /** Brings a rotation in degrees into -180..180. */
    public static float normalizeRotation(float degrees) {
        return (float) normalizeDegrees(degrees);
    }

    /** Brings an angle in degrees into -180..180. */
    public static double normalizeAngle(double degrees) {
        return normalizeDegrees(degrees);
    }

    /** The zoom level of a scale: its base-2 logarithm, rounded down (scale 8 gives 3). */
    public static int zoomLevel(int scale) {
        if (scale <= 0)
            return 0;
        return 31 - Integer.numberOfLeadingZeros(scale);
    }

    public static int scaleToZoom(int scale) {
        return zoomLevel(scale);
    }

    /** 2 to the power of exp, also for negative exponents (-1 gives 0.5). */
    public static float pow2(int exp) {
        return exp >= 0 ? (float) (1L << Math.min(exp, 62)) : 1f / (1L << Math.min(-exp, 62));
    }
}
