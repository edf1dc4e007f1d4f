package app.map.render;

import graphics.ImageBuffer;

/**
 * A loader of a tile layer: on its own thread, takes the next tile from the layer's tile manager,
 * loads it and reports the result, until cancelled.
 */
public abstract class RenderTask implements Runnable {
    public final RenderViewport viewport;

    /** The tile being loaded. */
    public volatile Tile tile;

    private volatile boolean cancelled;

    public RenderTask(RenderViewport viewport) {
        this.viewport = viewport;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Loads the tile; true when its data was set. */
    public abstract boolean load(Tile tile);

    /** Takes a loaded image for the tile being loaded. */
    public void process(ImageBuffer image) {
        image.release();
    }

    public void onCancel() {
    }

    public void onDispose() {
    }

    public void cancel() {
        cancelled = true;
        onCancel();
    }

    @Override
    public void run() {
        while (!cancelled) {
            Tile next;
            try {
                next = viewport.nextJob();
            } catch (InterruptedException e) {
                break;
            }
            tile = next;
            boolean ok = false;
            try {
                ok = load(next);
            } finally {
                tile = null;
                viewport.jobCompleted(next, ok);
            }
        }
    }
}
