package graphics;

/**
 * A bitmap the map draws: its size, its pixels and its upload to the bound texture.
 */
public interface ImageBuffer {
    int getWidth();

    int getHeight();

    boolean isValid();

    void fillWith(int color);

    void release();

    void uploadTexture(boolean replace);
}
