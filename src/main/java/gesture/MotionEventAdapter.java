/*
 * Exposes an Android MotionEvent through the GestureMotion interface by keeping its own copy of
 * the latest event and delegating every getter to it.
 */
package gesture;

import android.view.MotionEvent;

import app.input.GestureMotion;

public class MotionEventAdapter extends GestureMotion {
    public MotionEvent event;

    public GestureMotion wrap(MotionEvent e) {
        // the copy made by the previous wrap goes back to the pool
        if (event != null) event.recycle();
        // obtain makes a copy, so the data stays readable after the caller's callback returns. The
        // getters throw NullPointerException until wrap has been called once.
        event = MotionEvent.obtain(e);
        return this;
    }

    @Override
    public int getAction() {
        return event.getAction();
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public long getEventTime() {
        return event.getEventTime();
    }

    @Override
    public float getX() {
        return event.getX();
    }

    @Override
    public float getX(int i) {
        return event.getX(i);
    }

    @Override
    public float getY() {
        return event.getY();
    }

    @Override
    public float getY(int i) {
        return event.getY(i);
    }
}
