/*
 * Keeps the engine's ordered layer stack as a synchronized List and wires each layer into the
 * engine. Inserting or replacing a layer registers it, and its GroupLayer children, with the map
 * and input dispatchers and calls onZoomOut on zoom listeners; removing or replacing a layer
 * undoes this with unregister and onZoomIn. Every change sets dirty, and updateLayerArrays later
 * rebuilds flatLayers (top first) and tiles. MapEngine.dispatchInput runs that rebuild before
 * walking flatLayers.
 */
package app.maplayers;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.layers.MapLayer;
import app.layers.GroupLayer;
import app.map.render.ZoomLimit;
import app.tiles.TileData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LayerList extends AbstractList<MapLayer> {
    public static final Logger LOG = LoggerFactory.getLogger(LayerList.class);

    public final MapEngine map;
    /**
     * The copy-on-write list gives iterations a snapshot; the synchronized methods also keep each
     * change and the dirty flag together.
     */
    public final List<MapLayer> layers = new CopyOnWriteArrayList<>();
    /**
     * Holds the layers in reverse order and is rebuilt only by updateLayerArrays; it is stale
     * while dirty is true.
     */
    public MapLayer[] flatLayers;
    /**
     * Tile data of each enabled layer and enabled group child that has data, in list order, with a
     * parent before its children.
     */
    public TileData[] tiles;
    /**
     * Set by add, remove and set, and cleared only when updateLayerArrays completes without an
     * exception.
     */
    public boolean dirty;
    public final MapLayer.ChangeListener updateListener;

    public final Map<Integer, Integer> layerIndex = new HashMap<Integer, Integer>();

    public LayerList(MapEngine map) {
        this.map = map;
        // Handed to every layer that add or set puts in; remove and set clear it again with null.
        this.updateListener = new MapLayer.ChangeListener() {};
    }

    @Override
    public synchronized MapLayer get(int index) {
        return layers.get(index);
    }

    @Override
    public synchronized int size() {
        return layers.size();
    }

    @Override
    public synchronized void add(int index, MapLayer layer) {
        // Duplicates are rejected, using equals, before anything is registered, so a refused layer
        // leaves the dispatchers untouched.
        if (layers.contains(layer))
            throw new IllegalArgumentException("layer added twice");

        if (layer instanceof MapEngine.LayerEventListener)
            map.mapEvents.register((MapEngine.LayerEventListener) layer);

        if (layer instanceof MapEngine.MapEventListener)
            map.inputEvents.register((MapEngine.MapEventListener) layer);

        // This onZoomOut pairs with the onZoomIn that remove and set call on the layer they drop.
        if (layer instanceof ZoomLimit.ZoomListener)
            ((ZoomLimit.ZoomListener) layer).onZoomOut();

        // Only one level of children is walked; children of a group nested inside a group are not
        // registered here.
        if (layer instanceof GroupLayer) {
            for (MapLayer l : ((GroupLayer) layer).layers) {
                if (l instanceof MapEngine.LayerEventListener)
                    map.mapEvents.register((MapEngine.LayerEventListener) l);

                if (l instanceof MapEngine.MapEventListener)
                    map.inputEvents.register((MapEngine.MapEventListener) l);

                if (l instanceof ZoomLimit.ZoomListener)
                    ((ZoomLimit.ZoomListener) l).onZoomOut();
            }
        }
        layer.setUpdateListener(updateListener);

        layers.add(index, layer);

        dirty = true;
    }

    public final synchronized void updateLayerArrays() {
        try {
            // The first pass only counts, so tiles can be sized exactly. Example: for layers
            // [base, group(a, b)], where the group has no data of its own, base and a are enabled
            // with data and b is disabled, numLayers is 2 and flatLayers is [group, base].
            int numLayers = 0;
            flatLayers = new MapLayer[layers.size()];

            for (int i = 0, n = layers.size(); i < n; i++) {
                MapLayer l = layers.get(i);

                if (l.enabled && l.getTileData() != null)
                    numLayers++;

                if (l instanceof GroupLayer)
                    for (MapLayer gl : ((GroupLayer) l).layers)
                        if (gl.enabled && gl.getTileData() != null)
                            numLayers++;

                /* flatLayers holds the layers in reverse order, top layer first */
                flatLayers[n - i - 1] = l;
            }

            tiles = new TileData[numLayers];

            // This pass must apply the same enabled and non-null tests as the count, or j would
            // run past or fall short of tiles.length.
            for (int i = 0, n = layers.size(), j = 0; i < n; i++) {
                MapLayer l = layers.get(i);
                TileData data = l.getTileData();

                if (l.enabled && data != null)
                    tiles[j++] = data;

                if (l instanceof GroupLayer) {
                    for (MapLayer gl : ((GroupLayer) l).layers) {
                        data = gl.getTileData();
                        if (gl.enabled && data != null)
                            tiles[j++] = data;
                    }
                }
            }

            dirty = false;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public synchronized MapLayer remove(int index) {
        dirty = true;
        MapLayer layer = layers.remove(index);


        if (layer instanceof MapEngine.LayerEventListener)
            map.mapEvents.unregister((MapEngine.LayerEventListener) layer);

        if (layer instanceof MapEngine.MapEventListener)
            map.inputEvents.unregister((MapEngine.MapEventListener) layer);

        // Mirrors the onZoomOut call made when the layer was added.
        if (layer instanceof ZoomLimit.ZoomListener)
            ((ZoomLimit.ZoomListener) layer).onZoomIn();

        if (layer instanceof GroupLayer) {
            for (MapLayer l : ((GroupLayer) layer).layers) {
                if (l instanceof MapEngine.LayerEventListener)
                    map.mapEvents.unregister((MapEngine.LayerEventListener) l);

                if (l instanceof MapEngine.MapEventListener)
                    map.inputEvents.unregister((MapEngine.MapEventListener) l);

                if (l instanceof ZoomLimit.ZoomListener)
                    ((ZoomLimit.ZoomListener) l).onZoomIn();
            }
        }

        // Stored positions above the removed index move down by one. Example: entries {7:2, 9:5}
        // with remove(3) become {7:2, 9:4}.
        for (Integer outKey : layerIndex.keySet()) {
            Integer outValue = layerIndex.get(outKey);
            if (outValue > index)
                layerIndex.put(outKey, outValue - 1);
        }

        // Remove the listener
        layer.setUpdateListener(null);

        return layer;
    }

    @Override
    public synchronized MapLayer set(int index, MapLayer layer) {
        // Also refuses putting a layer back into the slot it already holds, since contains finds
        // it.
        if (layers.contains(layer))
            throw new IllegalArgumentException("layer added twice");

        dirty = true;

        // The old layer is torn down before the new one is wired, so the two are never registered
        // at the same time.
        MapLayer old = layers.set(index, layer);


        if (old instanceof MapEngine.LayerEventListener)
            map.mapEvents.unregister((MapEngine.LayerEventListener) old);

        if (old instanceof MapEngine.MapEventListener)
            map.inputEvents.unregister((MapEngine.MapEventListener) old);

        if (old instanceof ZoomLimit.ZoomListener)
            ((ZoomLimit.ZoomListener) old).onZoomIn();

        if (old instanceof GroupLayer) {
            for (MapLayer l : ((GroupLayer) old).layers) {
                if (l instanceof MapEngine.LayerEventListener)
                    map.mapEvents.unregister((MapEngine.LayerEventListener) l);

                if (l instanceof MapEngine.MapEventListener)
                    map.inputEvents.unregister((MapEngine.MapEventListener) l);

                if (l instanceof ZoomLimit.ZoomListener)
                    ((ZoomLimit.ZoomListener) l).onZoomIn();
            }
        }

        // Remove the listener
        old.setUpdateListener(null);

        // The new layer is registered as in add.
        if (layer instanceof MapEngine.LayerEventListener)
            map.mapEvents.register((MapEngine.LayerEventListener) layer);

        if (layer instanceof MapEngine.MapEventListener)
            map.inputEvents.register((MapEngine.MapEventListener) layer);

        if (layer instanceof ZoomLimit.ZoomListener)
            ((ZoomLimit.ZoomListener) layer).onZoomOut();

        if (layer instanceof GroupLayer) {
            for (MapLayer l : ((GroupLayer) layer).layers) {
                if (l instanceof MapEngine.LayerEventListener)
                    map.mapEvents.register((MapEngine.LayerEventListener) l);

                if (l instanceof MapEngine.MapEventListener)
                    map.inputEvents.register((MapEngine.MapEventListener) l);

                if (l instanceof ZoomLimit.ZoomListener)
                    ((ZoomLimit.ZoomListener) l).onZoomOut();
            }
        }
        layer.setUpdateListener(updateListener);

        return old;
    }
}
