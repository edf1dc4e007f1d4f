package math;

/**
 * Linear interpolation used as a low-pass filter.
 */
public final class Interpolation {

    private Interpolation() {
    }

    /**
     * Moves base by factor of the way from from to target: base + factor * (target - from).
     * With base = from this is the linear interpolation from from to target.
     */
    public static float lowPass(float target, float from, float factor, float base) {
        return base + factor * (target - from);
    }
}
