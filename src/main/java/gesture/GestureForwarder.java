/*
 * Turns Android GestureDetector callbacks into MapEngine input. Down, single tap, double tap and
 * long press are each wrapped in the shared MotionEventAdapter and dispatched with a GestureEvent
 * type. Fling, scroll, tap-up and show-press are left unhandled. isDoubleTapDrag records whether
 * the finger moved during a double tap, so that a later long press can be suppressed.
 */
package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.maplayers.MapEngine;
import app.input.GestureEvent;

/**
 * Forwards Android gesture callbacks to the map engine.
 */
public class GestureForwarder implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public final MapEngine handler;
    public boolean isDoubleTapDrag;
    /**
     * One adapter is reused for every event, so a wrapped event is only valid until the next
     * callback wraps another.
     */
    public final MotionEventAdapter motionEvent = new MotionEventAdapter();

    public GestureForwarder(MapEngine handler) {
        this.handler = handler;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return handler.dispatchInput(GestureEvent.DOUBLE_TAP, this.motionEvent.wrap(motionEvent));
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        // Each event of the double-tap sequence overwrites the flag, so it reflects the latest
        // action. Returning false leaves the event unconsumed.
        isDoubleTapDrag = motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE;
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Reset on every new touch so that an earlier drag cannot block this gesture's long press.
        isDoubleTapDrag = false;
        return handler.dispatchInput(GestureEvent.DOWN, this.motionEvent.wrap(motionEvent));
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return handler.dispatchInput(GestureEvent.TAP, this.motionEvent.wrap(motionEvent));
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (isDoubleTapDrag) return; // no long press while dragging after a double tap
        handler.dispatchInput(GestureEvent.LONG_PRESS, this.motionEvent.wrap(motionEvent));
    }

    @Override public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY)
        { return false; }
    @Override public boolean onSingleTapUp(MotionEvent motionEvent) { return false; }
    @Override public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) { return false; }
    @Override public void onShowPress(MotionEvent motionEvent) {}
}
