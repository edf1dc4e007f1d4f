/*
 * Adapts a Runnable to java.util.Observer: every notification runs the task on the notifying
 * thread and ignores the observable and the argument. Both mode branches do the same.
 */
package app.dialogs;

import java.util.Observable;
import java.util.Observer;

public final class RunnableObserver implements Observer {

    public final int mode;
    public final Runnable task;

    public RunnableObserver(Runnable runnable, int mode) {
        this.mode = mode;
        this.task = runnable;
    }

    @Override
    public final void update(Observable observable, Object o) {
        switch (mode) {
            case 0:
                this.task.run();
                break;
            default:
                this.task.run();
                break;
        }
    }
}
