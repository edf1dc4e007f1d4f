package app.layers;

import app.maplayers.MapEngine;
import app.tiles.TileData;

/**
 * Base of every map layer: belongs to one map, can be switched off with enabled, and may have a
 * renderer (getTileData) that draws it.
 */
public abstract class MapLayer {

    /**
     * Told when the layer changed. Implementations override the methods they need.
     */
    public interface ChangeListener {
    }

    public boolean enabled = true;
    public final MapEngine map;
    public ChangeListener updateListener;

    /** The renderer of this layer, or null for a layer that draws nothing. */
    public TileData tileData;

    public MapLayer(MapEngine map) {
        this.map = map;
    }

    public TileData getTileData() {
        return tileData;
    }

    public void setUpdateListener(ChangeListener listener) {
        this.updateListener = listener;
    }
}
