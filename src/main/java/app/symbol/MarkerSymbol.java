package app.symbol;

import graphics.ImageBuffer;

/**
 * Symbol of a map marker: the image, how it is anchored (a hotspot code, or a size), whether it
 * stays upright when the map turns, and its rotation in degrees.
 */
public class MarkerSymbol {
    public final ImageBuffer image;
    public final int hotspot;
    public final float width, height;
    public final boolean billboard;
    public float rotation;

    public MarkerSymbol(ImageBuffer image, int hotspot, boolean billboard) {
        this.image = image;
        this.hotspot = hotspot;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.billboard = billboard;
    }

    public MarkerSymbol(ImageBuffer image, float width, float height, boolean billboard) {
        this.image = image;
        this.hotspot = 0;
        this.width = width;
        this.height = height;
        this.billboard = billboard;
    }
}
