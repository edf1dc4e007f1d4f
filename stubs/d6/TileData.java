/*
 * Stand-in for the render buckets of one tile in the OpenGL map renderer (not available here):
 * the tile's image (buffer) and its list of buckets.
 */
package d6;

public class TileData {
    public Object buffer;
    public LayerItem head;
    public int flushes;

    /** Hands the buckets to the GPU; counts only. */
    public void flush() {
        flushes++;
    }

    /** Takes the encoder's image as one raster bucket. */
    public void setEncoder(TileEncoder encoder) {
        buffer = encoder.image;
        head = new LayerItem(8);
    }
}
