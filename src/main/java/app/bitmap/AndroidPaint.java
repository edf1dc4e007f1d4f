package app.bitmap;

import android.graphics.Paint;

import graphics.PaintStyle;

/**
 * PaintStyle backed by an Android Paint.
 */
public class AndroidPaint implements PaintStyle {

    public final Paint paint;

    public AndroidPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
