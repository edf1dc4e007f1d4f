package app.input;

/**
 * A touch event as the map engine reads it. getAction() holds the values of
 * android.view.MotionEvent.getAction().
 */
public abstract class GestureMotion {

    public abstract int getAction();

    public abstract int getPointerCount();

    public abstract long getEventTime();

    public abstract float getX();

    public abstract float getX(int pointer);

    public abstract float getY();

    public abstract float getY(int pointer);
}
