package app.map.render;

import app.core.MapPosition;
import app.layers.MapLayer;
import app.maplayers.MapEngine;
import app.signal.Token;

/**
 * A tile layer: its tile manager (viewport), its renderer and its loaders, which
 * start on the first map update that needs tiles.
 */
public abstract class RenderLayer extends MapLayer implements MapEngine.LayerEventListener {
    public final RenderViewport viewport;
    public final Layer renderer;

    public RenderTask[] tasks = new RenderTask[0];
    public Thread[] threads;

    public RenderLayer(MapEngine map, RenderViewport viewport, Layer renderer) {
        super(map);
        this.viewport = viewport;
        this.renderer = renderer;
        renderer.tiles = viewport.tileSet;
    }

    /** Makes the loaders. */
    public void setThreads(int count) {
        stopThreads();
        tasks = new RenderTask[count];
        for (int i = 0; i < count; i++)
            tasks[i] = createTask();
    }

    private synchronized void startThreads() {
        if (threads != null)
            return;
        threads = new Thread[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            threads[i] = new Thread(tasks[i], getClass().getSimpleName() + "-" + i);
            threads[i].setDaemon(true);
            threads[i].start();
        }
    }

    private synchronized void stopThreads() {
        for (RenderTask task : tasks)
            task.cancel();
        if (threads != null)
            for (Thread t : threads)
                t.interrupt();
        threads = null;
    }

    @Override
    public void onMapEvent(Token token, MapPosition pos) {
        onUpdate(token, pos);
    }

    /** Brings the visible tiles to pos and starts the loaders when tiles are to load. */
    public void onUpdate(Token token, MapPosition pos) {
        if (!enabled || pos == null)
            return;
        if (viewport.update(pos))
            startThreads();
    }

    public void onDispose() {
        stopThreads();
        for (RenderTask task : tasks)
            task.onDispose();
        viewport.clear();
    }

    public abstract RenderTask createTask();
}
