/*
 * Rounds integers up to a power of two and precomputes atan2 over a 128 by 128 grid.
 */
package math;

import java.util.Random;

public class TrigLookup {

    public static int nextPowerOfTwo(int x) {
        // Smears the highest set bit into all lower bits: 5 becomes 4, then 7, then 8, while an
        // exact power such as 8 stays 8.
        if (x == 0) {
            return 1;
        }
        x--;
        x |= x >> 1;
        x |= x >> 2;
        x |= x >> 4;
        x |= x >> 8;
        x |= x >> 16;
        return x + 1;
    }

    /**
     * 128 cells per axis.
     */
    public static final int SIZE = (int) Math.sqrt(16384.0);
    public static final float STEP = 1.0f / (SIZE - 1);

    static {
        new Random();
        Double.longBitsToDouble(Double.doubleToLongBits(16385.0) - 1L);
    }

    /**
     * Lookup table of atan2 for x and y in 0..1, indexed by x + y * SIZE.
     */
    public static class Atan2Table {
        public static final float[] ATAN2_TABLE;

        static {
            ATAN2_TABLE = new float[SIZE * SIZE];
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    // Entries lie between 0 and pi/2, since both arguments are non-negative.
                    float angle = (float) Math.atan2((float) y / SIZE, (float) x / SIZE);
                    ATAN2_TABLE[x + y * SIZE] = angle;
                }
            }
        }
    }

}
