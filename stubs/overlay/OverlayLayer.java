/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package overlay;

import java.util.ArrayList;
import java.util.List;

import app.layers.MapLayer;
import app.maplayers.MapEngine;
import vector.OverlayItem;

/** Vector overlay layer: a list of items and a renderer to ask for an update. */
public class OverlayLayer extends MapLayer {
    public final List<OverlayItem> items = new ArrayList<>();
    public final Renderer renderer = new Renderer();

    public OverlayLayer(MapEngine map) {
        super(map);
    }

    public void add(OverlayItem item) {
        items.add(item);
    }

    public void remove(OverlayItem item) {
        items.remove(item);
    }

    public class Renderer {
        public int updates;

        public void update(int flags) {
            updates++;
            map.requestRedraw();
        }
    }
}
