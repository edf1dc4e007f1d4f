package app.layers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.maplayers.MapEngine;

/**
 * A layer made of other layers, added to and removed from the map together. The list may be
 * changed from any thread.
 */
public class GroupLayer extends MapLayer {
    public final List<MapLayer> layers = new CopyOnWriteArrayList<>();

    public GroupLayer(MapEngine map) {
        super(map);
    }
}
