/*
 * Stand-in for the bitmap-to-texture encoder of the OpenGL map renderer (not available here): it
 * keeps the image and a texture entry of the pool, for one raster bucket.
 */
package d6;

import graphics.ImageBuffer;

public class TileEncoder {
    public final boolean replace;
    public ImageBuffer image;
    public TilePool.Item texture;
    public int width;
    public int height;

    public TileEncoder(boolean replace) {
        this.replace = replace;
    }

    public void encode(ImageBuffer image, int width, int height, TilePool.Pool pool) {
        this.image = image;
        this.width = width;
        this.height = height;
        this.texture = pool.get();
    }
}
