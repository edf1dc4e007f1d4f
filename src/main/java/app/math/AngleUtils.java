package app.math;

/**
 * Angle helpers in degrees.
 */
public final class AngleUtils {
    private AngleUtils() {
    }

    /** The same angle in (-180, 180]. */
    public static float normalize(float degrees) {
        float a = degrees % 360f;
        if (a > 180f)
            a -= 360f;
        else if (a <= -180f)
            a += 360f;
        return a;
    }
}
