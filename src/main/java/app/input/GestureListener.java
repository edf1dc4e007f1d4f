package app.input;

/**
 * A layer that handles gestures. Returning true stops the gesture from reaching lower layers.
 */
public interface GestureListener {
    boolean onGesture(GestureEvent event, GestureMotion motion);
}
