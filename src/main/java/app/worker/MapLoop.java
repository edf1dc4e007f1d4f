package app.worker;

/**
 * The map's main loop: runs posted work on the map thread.
 */
public interface MapLoop {

    /** Runs the action on the map thread; false when it could not be queued. */
    boolean post(Runnable action);

    boolean postDelayed(Runnable action, long delay);
}
