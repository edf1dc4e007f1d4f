/*
 * Stand-in for the vector tile layer of the OpenGL map renderer (not available here): its tile
 * source, tile manager and loaders, which are never started since no vector tile is drawn.
 */
package vector;

import app.map.render.RenderTask;
import app.map.render.RenderViewport;
import app.maplayers.MapEngine;
import tiles.TileSource;

public class VectorLayer extends VectorLabelLayer {
    public TileSource tileSource;
    public final RenderViewport manager;
    public final RenderTask[] workers;

    public VectorLayer(MapEngine map) {
        super(map);
        manager = new RenderViewport(map, 100);
        workers = new RenderTask[]{new VectorWorker(manager), new VectorWorker(manager)};
    }
}
