package app.maplayers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.core.MapPosition;
import gesture.GestureForwarder;
import gesture.MotionEventAdapter;
import math.MathUtils;
import timing.FrameClock;

/**
 * The map engine of a view: runs the map's frames on the main thread. A frame sets the view size
 * and projection, advances the frame clock, steps the running animation, fires the map events
 * for what changed and saves the viewport for other threads. Touches go first to the layers'
 * input listeners as raw motions, then through a GestureDetector as taps, double taps and long
 * presses to the layers, top layer first.
 */
public class AndroidMapEngine extends MapEngine {
    /** Shortest time between two frames, in ms. */
    public static final long FRAME_INTERVAL = 16;

    public final View view;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final GestureForwarder gestureForwarder;
    public final GestureDetector gestureDetector;
    public final MotionEventAdapter motion = new MotionEventAdapter();

    /** Position at the end of the last frame, to tell which parts changed. */
    public final MapPosition prevPosition = new MapPosition();

    public boolean running = true;
    public boolean framePending;
    public long lastFrame;

    public final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            framePending = false;
            frame();
        }
    };

    public AndroidMapEngine(View view) {
        super();
        this.view = view;
        Context context = view.getContext();
        gestureForwarder = new GestureForwarder(this);
        gestureDetector = new GestureDetector(context, gestureForwarder);
        gestureDetector.setOnDoubleTapListener(gestureForwarder);
        state.copyPositionTo(prevPosition);
        state.copyPositionTo(mapPosition);
    }

    @Override
    public int getWidth() {
        return view.getWidth();
    }

    @Override
    public int getHeight() {
        return view.getHeight();
    }

    /**
     * Asks for a frame, in which the changed position is applied and announced; true also marks
     * that the map must be redrawn.
     */
    @Override
    public void updateMap(boolean redraw) {
        if (redraw)
            updatePending = true;
        scheduleFrame(false);
    }

    @Override
    public void setRunning(boolean running) {
        this.running = running;
        if (running)
            scheduleFrame(false);
    }

    @Override
    public int getZoom() {
        return MathUtils.zoomLevel((int) state.position.scale);
    }

    @Override
    public int getRotation() {
        return (int) state.position.bearing;
    }

    @Override
    public boolean post(Runnable action) {
        return handler.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delay) {
        return handler.postDelayed(action, delay);
    }

    @Override
    public void onStart() {
        setRunning(true);
    }

    /** Runs the next frame as soon as possible. */
    @Override
    public void render() {
        scheduleFrame(true);
    }

    public void scheduleFrame(boolean now) {
        if (!running)
            return;
        if (framePending) {
            if (!now)
                return;
            handler.removeCallbacks(frameTask);
        }
        framePending = true;
        long delay = now ? 0 : Math.max(0, lastFrame + FRAME_INTERVAL - SystemClock.uptimeMillis());
        handler.postDelayed(frameTask, delay);
    }

    /**
     * Sets the size of the map in pixels.
     */
    public void setViewSize(int width, int height) {
        if (width <= 0 || height <= 0)
            return;
        state.setViewSize(width, height);
        requestRedraw();
    }

    /**
     * One frame of the map.
     */
    public void frame() {
        if (!running)
            return;
        lastFrame = SystemClock.uptimeMillis();
        FrameClock.time = System.currentTimeMillis();

        int w = getWidth(), h = getHeight();
        if (w > 0 && h > 0 && (w != state.width || h != state.height))
            state.setViewSize(w, h);

        animator.update();

        MapPosition prev = prevPosition;
        boolean changed = state.copyPositionTo(mapPosition);
        if (changed) {
            mapEvents.fire(POSITION_EVENT, mapPosition);
            if (prev.x != mapPosition.x || prev.y != mapPosition.y)
                mapEvents.fire(MOVE_EVENT, mapPosition);
            if (prev.scale != mapPosition.scale)
                mapEvents.fire(SCALE_EVENT, mapPosition);
            if (prev.bearing != mapPosition.bearing)
                mapEvents.fire(ROTATE_EVENT, mapPosition);
            if (prev.tilt != mapPosition.tilt)
                mapEvents.fire(TILT_EVENT, mapPosition);
            prev.copyFrom(mapPosition);
        } else if (updatePending) {
            mapEvents.fire(UPDATE_EVENT, mapPosition);
        }

        synchronized (state.savedViewport) {
            state.savedViewport.copyStateFrom(state);
        }

        synchronized (layers) {
            if (layers.dirty)
                layers.updateLayerArrays();
        }

        if (updatePending || changed)
            view.postInvalidate();
        updatePending = false;

        if (animator.isAnimating())
            scheduleFrame(false);
    }

    /**
     * Feeds a touch event to the layers.
     */
    public boolean onTouchEvent(MotionEvent event) {
        inputEvents.fire(null, motion.wrap(event));
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
