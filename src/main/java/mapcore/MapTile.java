package mapcore;

/**
 * Map tile: the static tile size in pixels, and one tile's address (x, y at zoom level z).
 */
public class MapTile {
    /** Width and height of a tile in pixels. */
    public static int TILE_SIZE = 256;

    /** Pixels of the whole map at scale 1, times the position's scale for the current size. */
    public static double tileScale = TILE_SIZE;

    public final int x;
    public final int y;
    public final int z;

    public MapTile(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "[X:" + x + ", Y:" + y + ", Z:" + z + "]";
    }
}
