/*
 * Rasterizes an SVG stream into a bitmap, which is then handed to BitmapImage's bitmap
 * constructor. The SVG is parsed into a Picture. It is sized from the display scale, a reference
 * area of 400 and the requested size and flag. It is then drawn into an ARGB_8888 bitmap of that
 * size.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

import app.util.ScaleCalculator;

import app.display.DisplayScale;

import java.io.IOException;
import java.io.InputStream;

public class SvgImage extends BitmapImage {

    public SvgImage(InputStream is, int width, int height, int flag) throws IOException {
        super(renderLocked(is, width, height, flag));
    }

    // rendering is serialized on a shared lock
    private static Bitmap renderLocked(InputStream is, int width, int height, int flag) throws IOException {
        synchronized ("1.4") {
            return renderPicture(is, DisplayScale.scale(), 400.0f, width, height, flag);
        }
    }

    public static Bitmap renderPicture(InputStream is, final float scale, float ref, int width, int height, int flag)
            throws IOException {

        Bitmap bitmap;
        try {
            Picture pic = SVG.getFromInputStream(is).renderToPicture();

            // scale relative to the reference area
            float size = pic.getWidth() * pic.getHeight();
            // The scale shrinks as the picture's area grows: a 40 by 40 picture has area 1600,
            // 1600 / 400 = 4, sqrt gives 2, so with scale 2 the factor is 1.0.
            float s = (float) (scale / Math.sqrt(size / ref));

            float[] sz = ScaleCalculator.fit(pic.getWidth(), pic.getHeight(), s, width, height, flag);

            // The dimensions are rounded up, so a width of 20.3 gives 21 pixels; drawPicture then
            // stretches the picture into the exact unrounded rectangle.
            bitmap = Bitmap.createBitmap((int) Math.ceil(sz[0]), (int) Math.ceil(sz[1]),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(pic, new RectF(0, 0, sz[0], sz[1]));

        } catch (final Exception e) {
            // Any failure, including a parse error or an unexpected runtime exception, reaches the
            // caller as an IOException.
            throw new IOException(e);
        }

        return bitmap;
    }
}
