/*
 * Loads and encodes tiles for a ZoomScaleLayer. Each job owns a tile reader from the tile source.
 * load hands the tile and this job to that reader and turns any exception into a false result.
 * process encodes a square TILE_SIZE image into the layer's shared tileCache and attaches the
 * result to the tile as TileData.
 */
package app.zoom;

import app.map.render.Tile;
import app.map.render.RenderTask;

import d6.TileData;
import d6.TileEncoder;

import graphics.ImageBuffer;

import mapcore.MapTile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tiles.TileSource;

public class ZoomTileJob extends RenderTask {
    public static final Logger LOG = LoggerFactory.getLogger(ZoomTileJob.class);

    public final ZoomScaleLayer layer;
    public final tiles.TileReader reader;

    public ZoomTileJob(ZoomScaleLayer layer, TileSource tileSource) {
        super(layer.viewport);
        this.reader = tileSource.newTileReader();
        this.layer = layer;
    }

    @Override
    public void process(ImageBuffer imageBuffer) {
        // A cancelled job, or a tile no longer LOADING, gets no data, but the buffer is still
        // released before returning.
        if (isCancelled() || !tile.isState(Tile.LOADING)) {
            imageBuffer.release();
            return;
        }

        TileEncoder encoder = new TileEncoder(false);

        encoder.encode(imageBuffer,
                MapTile.TILE_SIZE, MapTile.TILE_SIZE, layer.tileCache);

        TileData td = new TileData();
        td.setEncoder(encoder);
        tile.data = td;
    }

    @Override
    public void onCancel() {
        // Cancelling and disposing both stop this job's own reader.
        reader.cancel();
    }

    @Override
    public void onDispose() {
        reader.cancel();
    }

    @Override
    public boolean load(Tile bucket) {
        try {
            reader.load(bucket, this);
        } catch (Exception e) {
            LOG.debug("{} {}", bucket, e.getMessage());
            return false;
        }

        return true;
    }
}
