package app.zoom;

import app.map.render.RenderBucket;
import app.map.render.RenderTask;

import d6.TileData;
import d6.TileEncoder;

import l5.ImageBuffer;

import m5.MapConstants;

import m6.MapModel;
import m6.TileLoader;

/**
 * Render task that loads a tile through its own loader and encodes the result into the layer's
 * tile pool.
 */
public class ZoomTileJob extends RenderTask {
    public static final b7.b_2 LOG = b7.c_2.c(ZoomTileJob.class);

    public final ZoomScaleLayer layer;
    public final TileLoader task;

    public ZoomTileJob(ZoomScaleLayer layer, MapModel model) {
        super(layer.viewport);
        this.task = model.createLoader();
        this.layer = layer;
    }

    @Override
    public void process(ImageBuffer imageBuffer) {
        // A cancelled job or an unready tile releases the buffer and leaves tile.data as it was.
        if (isCancelled() || !tile.isReady(2)) {
            imageBuffer.release();
            return;
        }

        TileEncoder encoder = new TileEncoder(false);

        // Encodes a square TILE_SIZE buffer using the layer's shared pool.
        encoder.encode(imageBuffer,
                MapConstants.TILE_SIZE, MapConstants.TILE_SIZE, layer.tileCache);

        TileData td = new TileData();
        td.setEncoder(encoder);
        tile.data = td;
    }

    @Override
    public void onCancel() {
        // Cancelling the job and disposing of it both stop the loader.
        task.cancel();
    }

    @Override
    public void onDispose() {
        task.cancel();
    }

    @Override
    public boolean load(RenderBucket bucket) {
        // Any loader exception is logged with the bucket and reported as false, never rethrown.
        try {
            task.load(bucket, this);
        } catch (Exception e) {
            LOG.c("{} {}", bucket, e.getMessage());
            return false;
        }

        return true;
    }
}
