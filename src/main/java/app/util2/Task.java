package app.util2;

/**
 * A piece of work with a run step.
 */
public interface Task {
    void run();
}
