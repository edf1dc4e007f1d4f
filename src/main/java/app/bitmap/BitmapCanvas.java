/*
 * Adapts an Android Canvas to GraphicsCanvas. Every call that takes an ImageBuffer or PaintStyle
 * casts it to BitmapImage or AndroidPaint, so other implementations fail with ClassCastException.
 * Drawing targets whatever bitmap attachBuffer last set.
 */
package app.bitmap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import graphics.GraphicsCanvas;
import graphics.ImageBuffer;
import graphics.PaintStyle;

public class BitmapCanvas implements GraphicsCanvas {

    public final Canvas canvas;

    public BitmapCanvas() {
        canvas = new Canvas();
    }

    @Override
	public void drawBitmap(ImageBuffer src, float x, float y) {
        canvas.drawBitmap(((BitmapImage) src).bitmap, x, y, null);
    }

    @Override
	public void drawLine(float sx, float sy, float ex, float ey, PaintStyle paint) {
        canvas.drawLine(sx, sy, ex, ey, ((AndroidPaint) paint).paint);
    }

    @Override
	public void drawText(String text, float x, float y, PaintStyle paint) {
        if (text == null)
            return;
        
        
        canvas.drawText(text, x, y, ((AndroidPaint) paint).paint);
    }

    @Override
	public void fillRect(float x, float y, float w, float h, int color) {
        // RectF takes right and bottom edges, so (x 10, y 20, w 5, h 5) becomes (10, 20, 15, 25).
        RectF rect = new RectF(x, y, x + w, y + h);

        Paint paint = new Paint();
        paint.setColor(color);
        // Color 0 selects CLEAR, which erases the rectangle to transparent; any other color is
        // blended over existing pixels with SRC_OVER.
        paint.setXfermode(new PorterDuffXfermode(color == 0
                ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_OVER));

        canvas.drawRect(rect, paint);
    }

    @Override
	public int canvasHeight() {
        // The size reported is that of the bitmap set by attachBuffer.
        return canvas.getHeight();
    }

    @Override
	public int canvasWidth() {
        return canvas.getWidth();
    }

    @Override
	public void attachBuffer(ImageBuffer buffer) {
        canvas.setBitmap(((BitmapImage) buffer).bitmap);
    }
}
