package app.input;

/**
 * Marker of a listener that an EventDispatcher delivers to.
 */
public interface EventListener {
}
