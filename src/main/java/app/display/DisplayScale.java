package app.display;

import android.util.DisplayMetrics;

/**
 * Screen density of the device, set once from the display metrics. dpi is in dots per inch
 * (160 = one pixel per dp); getScale() is the pixels per dp.
 */
public final class DisplayScale {
    public static final float DEFAULT_DPI = 160f;

    /** Dots per inch of the screen. */
    public static float dpi = DEFAULT_DPI;

    /** Extra factor the user applies to map symbols and lines. */
    public static float userScale = 1f;

    /** Size factor of map tiles on top of the screen scale. */
    public static float tileScale = 1f;

    private DisplayScale() {
    }

    public static void init(DisplayMetrics metrics) {
        dpi = metrics.densityDpi > 0 ? metrics.densityDpi : DEFAULT_DPI;
    }

    /** Pixels per dp. */
    public static float getDensity() {
        return dpi / DEFAULT_DPI;
    }

    /** Pixels per dp times the user's scale. */
    public static float getScale() {
        return getDensity() * userScale;
    }

    public static float scale() {
        return getScale();
    }

    public static float getScaleFactor() {
        return getScale();
    }
}
