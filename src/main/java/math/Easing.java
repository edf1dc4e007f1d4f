/*
 * Supplies easing curves that map a progress value in 0..1 to an eased value, each as a subclass
 * overriding interpolate. The exponential curves share the offset and scale computed in ExpoInOut
 * so that their ends land exactly on 0 and 1. The bounce curves reuse BounceOut's per-bounce
 * widths and heights, mirroring or halving its result. The class initializer keeps an exponential
 * and a back curve in the public constants.
 */
package math;

/**
 * Easing curves that map a position in 0..1 to an eased value.
 */
public abstract class Easing {
    /**
     * Exponential acceleration and deceleration (base 2, power 5).
     */
    public static final Easing EXPO_IN_OUT;
    /**
     * Overshoots a little at both ends, amount controlled by the tension (1.5).
     */
    public static final Easing BACK_IN_OUT;

    static {
        new ExpoInOut(2f, 10f);
        new ExpoIn(2f, 10f);
        new ExpoOut(2f, 10f);
        EXPO_IN_OUT = new ExpoInOut(2f, 5f);
        new ExpoIn(2f, 5f);
        new ExpoOut(2f, 5f);
        BACK_IN_OUT = new BackInOut(1.5f);
        new BounceInOut(4);
        new BounceIn(4);
        new BounceOut(4);
    }

    /**
     * Map values to the easing curve.
     * @param t position in range 0..1
     * @return mapped value, may exceed 0..1
     */
    abstract public float interpolate(final float t);

    /**
     * Interpolation function BACK.
     */
    public static class BackInOut extends Easing {
        public final float tension;

        public BackInOut(float tension) {
            // Stored doubled, so 1.5 becomes 3.
            this.tension = tension * 2f;
        }

        @Override
        public float interpolate(float x) {
            // Example with tension 3: x = 0.25 becomes 0.5 and gives 0.25 * (4 * 0.5 - 3) / 2 =
            // -0.125, a dip below 0; x = 0.5 gives exactly 0.5, so the two halves meet.
            if (x <= 0.5f) {
                x *= 2f;

                return x * x * ((tension + 1) * x - tension) / 2f;
            }

            // The second half mirrors the first around (0.5, 0.5), overshooting above 1 before
            // settling.
            x = (x - 1) * 2f;
            return x * x * ((tension + 1) * x + tension) / 2f + 1f;
        }
    }

    /**
     * Bouncing in at the start.
     */
    public static class BounceIn extends BounceOut {
        public BounceIn(int bounces) {
            super(bounces);
        }

        @Override
        public float interpolate(float x) {
            // Mirrors BounceOut in both time and value, so the bounces happen at the start.
            return 1f - super.interpolate(1f - x);
        }
    }

    /**
     * Bouncy.
     */
    public static class BounceOut extends Easing {
        /**
         * Width of each bounce as a share of the timeline, and how far each bounce dips below 1.
         */
        public final float intervals[];
        public final float heights[];

        /**
         * BounceIn/Out ease function.
         * @param bounces amount of bounces, between 2 and 5.
         */
        public BounceOut(int bounces) {
            // There are preset widths and heights only for 2 to 5 bounces.
            if (bounces < 2 || bounces > 5) {
                throw new IllegalArgumentException(
                        "bounces cannot be < 2 or > 5: " + bounces);
            }
            intervals = new float[bounces];
            heights = new float[bounces];
            heights[0] = 1;

            switch (bounces) {
                case 2:
                    intervals[0] = 0.6f;
                    intervals[1] = 0.4f;
                    heights[1] = 0.33f;
                    break;
                case 3:
                    intervals[0] = 0.4f;
                    intervals[1] = 0.4f;
                    intervals[2] = 0.2f;
                    heights[1] = 0.33f;
                    heights[2] = 0.1f;
                    break;
                case 4:
                    intervals[0] = 0.34f;
                    intervals[1] = 0.34f;
                    intervals[2] = 0.2f;
                    intervals[3] = 0.15f;
                    heights[1] = 0.26f;
                    heights[2] = 0.11f;
                    heights[3] = 0.03f;
                    break;
                case 5:
                    intervals[0] = 0.3f;
                    intervals[1] = 0.3f;
                    intervals[2] = 0.2f;
                    intervals[3] = 0.1f;
                    intervals[4] = 0.1f;
                    heights[1] = 0.45f;
                    heights[2] = 0.3f;
                    heights[3] = 0.15f;
                    heights[4] = 0.06f;
                    break;
            }
            // The first interval is doubled and interpolate shifts x by half of it, so the curve
            // starts at the top of its first arc.
            intervals[0] *= 2f;
        }

        @Override
        public float interpolate(float x) {
            // Example with 4 bounces: x = 0 becomes 0.34 and lands in the first interval 0.68 at
            // position 0.5, so z = 4 / 0.68 * 0.5 ≈ 2.94 and the result is 1 - 1.47 * 0.68 = 0.
            x += intervals[0] / 2;
            int len = intervals.length;
            float interval = 0f;
            float height = 0f;
            for (int i = 0; i < len; i++) {
                interval = intervals[i];
                if (x <= interval) {
                    height = heights[i];
                    break;
                }
                x -= interval;
            }
            x /= interval; // position within the current bounce
            // Each segment is a parabola that equals 1 at its ends and dips by exactly heights[i]
            // at its middle; if x runs past every interval, height stays 0 and the result is 1.
            float z = 4 / interval * height * x;
            return 1f - (z - x * z) * interval;
        }
    }

    /**
     * Bouncing at both ends.
     */
    public static class BounceInOut extends BounceOut {
        public BounceInOut(int bounces) {
            super(bounces);
        }

        @Override
        public float interpolate(float x) {
            // Each half is a bounce compressed into half the time and half the range, with the
            // first half mirrored.
            if (x <= 0.5f) {
                return (1f - bounce(1f - x * 2f)) / 2f;
            }
            return bounce(x * 2f - 1f) / 2f + 0.5f;
        }

        // bounce out with a linear part over the first half interval
        public final float bounce(float x) {
            // For x within the first half interval, the result rises linearly from 0 at x = 0 to 1
            // at x = intervals[0] / 2, replacing the start of the first arc.
            float start = intervals[0] / 2f + x;
            if (start < intervals[0]) {
                return start / (intervals[0] / 2f) - 1f;
            }
            return super.interpolate(x);
        }
    }

    /**
     * Exponential ease out.
     */
    public static class ExpoOut extends ExpoInOut {
        public ExpoOut(float base, float steepness) {
            super(base, steepness);
        }

        @Override
        public float interpolate(float x) {
            // Normalised so that x = 0 gives 0 and x = 1 gives 1.
            return 1f - ((float) Math.pow(base, -steepness * x) - offset) * scale;
        }
    }

    /**
     * Exponential ease in.
     */
    public static class ExpoIn extends ExpoInOut {
        public ExpoIn(float base, float steepness) {
            super(base, steepness);
        }

        @Override
        public float interpolate(float x) {
            // Same normalisation: x = 1 gives (1 - offset) * scale = 1, and x = 0 gives 0.
            return ((float) Math.pow(base, (x - 1f) * steepness) - offset) * scale;
        }
    }

    /**
     * Exponential ease in and out.
     */
    public static class ExpoInOut extends Easing {
        public final float base;
        public final float steepness;
        public final float offset;
        public final float scale;

        public ExpoInOut(float base, float steepness) {
            this.base = base;
            this.steepness = steepness;
            // Example with base 2 and steepness 5: offset = 1/32 and scale = 32/31, which pulls
            // the curve's value at x = 0 down to exactly 0.
            offset = (float) Math.pow(this.base, -steepness);
            scale = 1f / (1f - offset);
        }

        @Override
        public float interpolate(float x) {
            // Both halves meet at x = 0.5 with value 0.5, since (1 - offset) * scale = 1 there.
            return (x <= 0.5f
                    ? ((float) Math.pow(base, (x * 2f - 1f) * steepness) - offset) * scale
                    : 2f - ((float) Math.pow(base, (x * 2f - 1f) * -steepness) - offset) * scale) / 2f;
        }
    }

}
