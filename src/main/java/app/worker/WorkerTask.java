package app.worker;

/**
 * A piece of map work run as a Runnable, on the worker pool or posted to the map loop. run()
 * calls onFrame; mapLoop is set when the task is handed to the pool.
 */
public abstract class WorkerTask implements Runnable {
    public static final int DONE = 2;

    public MapLoop mapLoop;

    /**
     * Does the work; canceled tells that the task was cancelled before it ran.
     *
     * @return DONE when finished
     */
    public abstract int onFrame(boolean canceled);

    @Override
    public void run() {
        onFrame(false);
    }
}
