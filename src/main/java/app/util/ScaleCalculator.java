package app.util;

/**
 * Size of an image drawn at a scale and fitted to a requested size.
 */
public final class ScaleCalculator {

    private ScaleCalculator() {
    }

    /**
     * Returns {width, height}. Without a requested size the image keeps its size times scale. A
     * requested width or height alone sets that side and keeps the aspect ratio; both set the size
     * as given. A non-zero flag reads the requested values as percent of the scaled size.
     */
    public static float[] fit(float width, float height, float scale, int reqWidth, int reqHeight, int flag) {
        float w = width * scale;
        float h = height * scale;

        if (flag != 0) {
            if (reqWidth != 0)
                w = w * reqWidth / 100f;
            if (reqHeight != 0)
                h = h * reqHeight / 100f;
            return new float[]{w, h};
        }

        if (reqWidth != 0 && reqHeight != 0) {
            w = reqWidth;
            h = reqHeight;
        } else if (reqWidth != 0) {
            h = h * reqWidth / w;
            w = reqWidth;
        } else if (reqHeight != 0) {
            w = w * reqHeight / h;
            h = reqHeight;
        }
        return new float[]{w, h};
    }
}
