package app.input;

/**
 * A recognised gesture. The four kinds are single instances of nested classes, so a listener may
 * compare by identity or test with instanceof.
 */
public abstract class GestureEvent {

    public static final class Press extends GestureEvent {
    }

    public static final class Tap extends GestureEvent {
    }

    public static final class DoubleTap extends GestureEvent {
    }

    public static final class LongPress extends GestureEvent {
    }

    public static final GestureEvent DOWN = new Press();
    public static final GestureEvent TAP = new Tap();
    public static final GestureEvent DOUBLE_TAP = new DoubleTap();
    public static final GestureEvent LONG_PRESS = new LongPress();
}
