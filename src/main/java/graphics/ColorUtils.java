package graphics;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour with its alpha multiplied by the given factor (0..1). */
    public static int fade(int color, double alpha) {
        double a = Math.max(0, Math.min(1, alpha));
        return Color.argb((int) Math.round(Color.alpha(color) * a), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Channels of an ARGB colour as 0..1. */
    public static float alpha(int color) {
        return Color.alpha(color) / 255f;
    }

    public static float red(int color) {
        return Color.red(color) / 255f;
    }

    public static float green(int color) {
        return Color.green(color) / 255f;
    }

    public static float blue(int color) {
        return Color.blue(color) / 255f;
    }
}
