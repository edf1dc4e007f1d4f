package app.map.render;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import b6.FrameState;
import b6.RenderContext;

/**
 * Base of a layer's renderer: the tiles to draw (plus extra entries after them), the fade-in
 * overlay colour (0 for none) and the sprite mode of symbols.
 */
public abstract class Layer extends RenderState {
    public static final Logger LOG = LoggerFactory.getLogger(Layer.class);

    public TileSet tiles = new TileSet();
    public int extra;
    public int overlay;
    public int spriteMode;

    public abstract void draw(RenderContext rc);

    /**
     * Start of a tile's fade-in: now for a tile drawn for itself (level 0), and long enough ago
     * that no fade shows for a tile drawn in place of another.
     */
    protected long computeTime(Tile tile, int level) {
        return level == 0 ? FrameState.now : FrameState.now - 1000;
    }
}
