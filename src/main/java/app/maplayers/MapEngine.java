/*
 * Abstract core of the map view that builds and owns what a concrete renderer shares: the
 * controller holding the viewport, the touch animator, the layer list with a base layer at index
 * 0, input and map event dispatchers, and a worker pool. Subclasses supply sizing, drawing,
 * posting to the map thread and updateMap. Position reads and writes check whether the caller is
 * the thread that built the engine. That thread uses the controller directly; other threads use
 * the saved viewport or post the change.
 */
package app.maplayers;

import java.util.concurrent.RejectedExecutionException;

import app.core.MapPosition;
import app.events.EventDispatcher;
import app.input.EventListener;
import app.input.GestureEvent;
import app.input.GestureListener;
import app.input.GestureMotion;
import app.layers.MapLayer;
import app.layers.GroupLayer;
import app.layers.MapBaseLayer;
import app.signal.Token;
import app.util.DebugLog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.worker.MapLoop;
import app.worker.WorkerExecutor;
import app.worker.WorkerTask;

public abstract class MapEngine implements MapLoop {
    public static final Logger LOG = LoggerFactory.getLogger(MapEngine.class);
    public static final Token POSITION_EVENT = new Token(1);
    public static final Token MOVE_EVENT = new Token(1);
    public static final Token SCALE_EVENT = new Token(1);
    public static final Token ROTATE_EVENT = new Token(1);
    public static final Token TILT_EVENT = new Token(1);
    public static final Token UPDATE_EVENT = new Token(1);
    public static final Token lockSeven = new Token(1);
    public static final Token ANIM_END = new Token(1);
    public static final Token ANIM_START = new Token(1);

    public final LayerList layers;
    public final MapController state;
    public final WorkerExecutor workerPool;
    public final MapTouchAnimator animator;

    public final MapPosition mapPosition;
    public final MapBaseLayer baseLayer;
    public final EventDispatcher mapEvents;
    public final EventDispatcher inputEvents;
    /**
     * Starts true; requestRedraw sets it again before calling updateMap(true).
     */
    public boolean updatePending = true;

    public MapEngine() {

        // getMapPosition and setMapPosition compare against this thread, so the engine must be built on the
        // main thread.
        DebugLog.mainThread = Thread.currentThread();

        state = new MapController();
        animator = new MapTouchAnimator(this);
        layers = new LayerList(this);

        // The payload is cast to GestureMotion and the listener to MapEventListener, so only such
        // listeners may be registered here; LayerList does so by instanceof.
        inputEvents = new EventDispatcher(1) {
            @Override
            public void deliver(EventListener m, Token token, Object motion) {
                ((MapEventListener) m).onEvent(token, (GestureMotion) motion);
            }
        };

        mapEvents = new EventDispatcher(1) {
            @Override
            public void deliver(EventListener l, Token t, Object p) {
                ((LayerEventListener) l).onMapEvent(t, (MapPosition) p);
            }
        };

        workerPool = new WorkerExecutor(4, this);

        mapPosition = new MapPosition();

        baseLayer = new MapBaseLayer(this);
        // Added last, after both dispatchers exist, because add may register the base layer with
        // them; at index 0 it is the bottom layer and the last entry in flatLayers.
        layers.add(0, baseLayer);

    }

    /**
     * Submit a Runnable to the thread pool. Tasks the pool rejects are dropped.
     *
     * @param task Runnable
     */
    public void execute(Runnable task) {
        WorkerExecutor pool = this.workerPool;
        // WorkerTask instances get the pool's loop reference before they are submitted; other
        // Runnables are submitted as they are.
        if (task instanceof WorkerTask) {
            ((WorkerTask) task).mapLoop = pool.mapLoop;
        }
        try {
            pool.executor.execute(task);
        } catch (RejectedExecutionException e) {
            // the pool no longer accepts tasks
        }
    }

    public abstract int getWidth();
    public abstract int getHeight();

    public abstract void updateMap(boolean redraw);

    public abstract void setRunning(boolean state);

    public abstract int getZoom();
    public abstract int getRotation();

    /**
     * Post a Runnable to the map thread.
     *
     * @return true on success
     */
    public abstract boolean post(Runnable action);

    public abstract boolean postDelayed(Runnable action, long delay);

    /**
     * Request a redraw.
     */
    public void requestRedraw() {
        updatePending = true;

        updateMap(true);
    }


    /**
     * Returns a fresh object on each call and always reads the controller, even off the main
     * thread, unlike the overload below, which uses the saved viewport there.
     */
    public MapPosition getMapPosition() {
        MapPosition pos = new MapPosition();

        state.copyPositionTo(pos);
        return pos;
    }

    /**
     * Fills mapPosition in place and returns what copyPositionTo reports.
     */
    public boolean getMapPosition(MapPosition mapPosition) {

        // on the main thread the controller can be read directly
        if (DebugLog.mainThread == Thread.currentThread()) {
            return this.state.copyPositionTo(mapPosition);
        }

        // other threads read the saved viewport under its lock
        synchronized (this.state.savedViewport) {
            // savedViewport is also the lock, so any writer must synchronize on it for this copy
            // to be consistent.
            return this.state.savedViewport.copyPositionTo(mapPosition);
        }
    }

    public abstract void onStart();

    public abstract void render();


    public boolean dispatchInput(GestureEvent event, GestureMotion motion) {
        // add, remove, set and updateLayerArrays synchronize on this same object, so flatLayers
        // cannot change during the walk.
        synchronized (layers) {
            if (layers.dirty)
                layers.updateLayerArrays();
            // flatLayers is top first, so the topmost layer sees the gesture first and the first
            // handler returning true ends delivery. Example: with [marker, base], a marker
            // returning true means base never gets the event.
            for (MapLayer layer : layers.flatLayers) {
                if (layer instanceof GestureListener) {
                    boolean handled = ((GestureListener) layer).onGesture(event, motion);
                    if (handled)
                        return true;
                }

                // A group gets the gesture itself first, then its direct children in their own
                // list order, which is not reversed as flatLayers is.
                if (layer instanceof GroupLayer) {

                    for (MapLayer childLayer : ((GroupLayer) layer).layers) {

                        if (childLayer instanceof GestureListener) {
                            boolean handled = ((GestureListener) childLayer).onGesture(event, motion);
                            if (handled)
                                return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Off the main thread the change is posted and applied later. mapPosition is read only then,
     * so changes made to it in between are applied too. Both paths end with updateMap(true).
     */
    public void setMapPosition(final MapPosition mapPosition) {
        if (DebugLog.mainThread != Thread.currentThread()) {
            // The return value of post is ignored; if posting fails the position is never applied.
            post(new Runnable() {
                @Override
                public void run() {
                    state.setViewport(mapPosition);
                    updateMap(true);
                }
            });
        } else {
            state.setViewport(mapPosition);
            updateMap(true);
        }
    }

    /**
     * LayerList registers a layer with inputEvents when it implements this, and the layer then
     * receives gesture motions with their token.
     */
    public interface MapEventListener extends EventListener {
        void onEvent(Token token, GestureMotion motion);
    }

    /**
     * LayerList registers a layer with mapEvents when it implements this, and the layer then
     * receives MapPosition payloads.
     */
    public interface LayerEventListener extends EventListener {
        void onMapEvent(Token token, MapPosition pos);
    }


}
