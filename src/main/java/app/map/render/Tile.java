package app.map.render;

/**
 * One tile of a tile layer's pyramid: its address (tileX, tileY at zoom), its position on the map
 * (mapX, mapY in 0..1), its load state, its data for the renderer and the renderer's marks.
 */
public class Tile {
    /** Load states. */
    public static final int NONE = 1;
    public static final int LOADING = 2;
    public static final int READY = 8;
    public static final int CANCEL = 16;

    /** Neighbour modes of getNeighbor. */
    public static final int PARENT = 16;
    public static final int GRANDPARENT = 32;

    public final RenderViewport manager;
    public final int tileX;
    public final int tileY;
    public final int zoom;
    public final double mapX;
    public final double mapY;

    public volatile int state = NONE;
    public d6.TileData data;

    /** Tile whose data is drawn in place of this tile's, or null. */
    public Tile parent;
    public boolean visible;
    public int drawn;
    public long timestamp;

    public Tile(RenderViewport manager, int tileX, int tileY, int zoom) {
        this.manager = manager;
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
        double n = 1 << zoom;
        this.mapX = tileX / n;
        this.mapY = tileY / n;
    }

    public d6.TileData data() {
        return data;
    }

    /** True when the state is one of the given state bits. */
    public boolean hasFlag(int states) {
        return (state & states) != 0;
    }

    public boolean isState(int s) {
        return state == s;
    }

    /** The cached parent (PARENT) or grandparent (GRANDPARENT) when it is in one of states. */
    public Tile getNeighbor(int mode, byte states) {
        int up = mode == GRANDPARENT ? 2 : 1;
        if (zoom < up)
            return null;
        Tile t = manager.cached(tileX >> up, tileY >> up, zoom - up);
        return t != null && t.hasFlag(states) ? t : null;
    }

    /** Child 0..3 (x then y bit) of the next zoom, when cached and in one of states. */
    public Tile getChild(int i, byte states) {
        Tile t = manager.cached(tileX * 2 + (i & 1), tileY * 2 + (i >> 1), zoom + 1);
        return t != null && t.hasFlag(states) ? t : null;
    }

    @Override
    public String toString() {
        return "[" + tileX + "," + tileY + "," + zoom + "]";
    }
}
