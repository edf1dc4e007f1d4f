package tiles;

import java.io.IOException;

import app.map.render.RenderTask;
import app.map.render.Tile;

/**
 * Reader of one tile source, used by one loader at a time.
 */
public abstract class TileReader {

    /**
     * Reads the tile and hands its image to sink.process; throws when the tile cannot be had.
     */
    public abstract void load(Tile tile, RenderTask sink) throws IOException;

    /** Stops a read in progress. */
    public abstract void cancel();

    /** Frees the reader; it is not used again. */
    public void dispose() {
        cancel();
    }
}
