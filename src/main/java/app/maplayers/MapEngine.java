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

/**
 * Owns the layer list, controller, worker pool and the two event dispatchers. The thread that
 * constructs it is recorded as the main thread.
 */
public abstract class MapEngine implements MapLoop {
    public static final Logger LOG = LoggerFactory.getLogger(MapEngine.class);
    public static final Token lockOne = new Token(1);
    public static final Token lockTwo = new Token(1);
    public static final Token lockThree = new Token(1);
    public static final Token lockFour = new Token(1);
    public static final Token lockFive = new Token(1);
    public static final Token lockSix = new Token(1);
    public static final Token lockSeven = new Token(1);
    public static final Token lockEight = new Token(1);
    public static final Token lockNine = new Token(1);

    public final LayerList layers;
    public final MapController state;
    public final WorkerExecutor workerPool;
    public final MapTouchAnimator dispatcher;

    public final MapPosition tileSet;
    public final MapBaseLayer baseLayer;
    public final EventDispatcher layerEvents;
    public final EventDispatcher renderEvents;
    public boolean updatePending = true;

    public MapEngine() {

        // addTiles and removeTiles compare against this thread, so the engine must be built on the
        // main thread.
        DebugLog.mainThread = Thread.currentThread();

        state = new MapController();
        dispatcher = new MapTouchAnimator(this);
        // Created before the dispatchers exist. layers.add registers listeners on them, so the
        // base layer can only be added once both are built.
        layers = new LayerList(this);

        renderEvents = new EventDispatcher(1) {
            @Override
            public void deliver(EventListener m, Token token, Object motion) {
                ((MapEventListener) m).onEvent(token, (GestureMotion) motion);
            }
        };

        layerEvents = new EventDispatcher(1) {
            @Override
            public void deliver(EventListener l, Token t, Object p) {
                ((LayerEventListener) l).onTileEvent(t, (MapPosition) p);
            }
        };

        workerPool = new WorkerExecutor(4, this);

        tileSet = new MapPosition();

        baseLayer = new MapBaseLayer(this);
        // The base layer sits at index 0, below every layer added later at higher indices.
        layers.add(0, baseLayer);

    }

    /**
     * Submit a Runnable to the thread pool. Tasks the pool rejects are dropped.
     *
     * @param task Runnable
     */
    public void execute(Runnable task) {
        WorkerExecutor pool = this.workerPool;
        // WorkerTask instances receive the pool's loop before they are queued.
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

    public abstract void setPaused(boolean paused);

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

        setPaused(true);
    }


    /**
     * Returns a new MapPosition filled from the controller.
     */
    public MapPosition collectTiles() {
        MapPosition mapPosition = new MapPosition();

        state.copyPositionTo(mapPosition);
        return mapPosition;
    }

    /**
     * Fills seedPosition in place and returns what copyPositionTo reports.
     */
    public boolean addTiles(MapPosition seedPosition) {

        // on the main thread the controller can be read directly
        if (DebugLog.mainThread == Thread.currentThread()) {
            return this.state.copyPositionTo(seedPosition);
        }

        // other threads read the saved viewport under its lock
        synchronized (this.state.savedViewport) {
            return this.state.savedViewport.copyPositionTo(seedPosition);
        }
    }

    public abstract void onStart();

    public abstract void onStop();


    /**
     * Layers are asked top first. A group's own listener runs before its direct children, in child
     * order. The first listener returning true stops dispatch and the method returns true. False
     * means no layer took the event.
     */
    public boolean dispatchInput(GestureEvent event, GestureMotion motion) {
        // Same lock as the LayerList synchronized methods, so layers cannot change while the
        // arrays are rebuilt and walked.
        synchronized (layers) {
            if (layers.dirty)
                layers.updateLayerArrays();
            MapLayer[] lle = layers.flatLayers;
            for (MapLayer permittingLayer : lle) {
                if (permittingLayer instanceof GestureListener) {
                    boolean vetoedAction = ((GestureListener) permittingLayer).onGesture(event, motion);
                    if (vetoedAction)
                        return true;
                }

                if (permittingLayer instanceof GroupLayer) {

                    for (MapLayer childLayer : ((GroupLayer) permittingLayer).layers) {

                        if (childLayer instanceof GestureListener) {
                            boolean vetoedAction = ((GestureListener) childLayer).onGesture(event, motion);
                            if (vetoedAction)
                                return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Off the main thread the change is posted and applied later. seedPosition is read only then,
     * so changes made to it in between are applied too. Both paths end with setPaused(true).
     */
    public void removeTiles(final MapPosition seedPosition) {
        if (DebugLog.mainThread != Thread.currentThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    state.setViewport(seedPosition);
                    setPaused(true);
                }
            });
        } else {
            state.setViewport(seedPosition);
            setPaused(true);
        }
    }

    public interface MapEventListener extends EventListener {
        void onEvent(Token token, GestureMotion motion);
    }

    public interface LayerEventListener extends EventListener {
        void onTileEvent(Token token, MapPosition pos);
    }


}
