/*
 * Stand-in for a vector tile loader of the OpenGL map renderer (not available here): reads a tile
 * through its source's reader (tileData); nothing decodes vector tiles here.
 */
package vector;

import java.io.IOException;

import app.map.render.RenderTask;
import app.map.render.RenderViewport;
import app.map.render.Tile;

public class VectorWorker extends RenderTask {
    public tiles.TileReader tileData;

    public VectorWorker(RenderViewport viewport) {
        super(viewport);
    }

    @Override
    public boolean load(Tile tile) {
        if (tileData == null)
            return false;
        try {
            tileData.load(tile, this);
            return tile.data != null;
        } catch (IOException e) {
            return false;
        }
    }
}
