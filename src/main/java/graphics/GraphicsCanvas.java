/*
 * Drawing onto an ImageBuffer that is set through attachBuffer. Bitmaps, lines and text are drawn,
 * lines and text with a PaintStyle, and rectangles are filled with an int colour. The canvas
 * reports its width and height.
 */
package graphics;

/**
 * A canvas drawing into an ImageBuffer.
 */
public interface GraphicsCanvas {
    void drawBitmap(ImageBuffer src, float x, float y);

    void drawLine(float sx, float sy, float ex, float ey, PaintStyle paint);

    void drawText(String text, float x, float y, PaintStyle paint);

    void fillRect(float x, float y, float w, float h, int color);

    int canvasHeight();

    int canvasWidth();

    void attachBuffer(ImageBuffer buffer);
}
