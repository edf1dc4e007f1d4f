package app.dialogs;

import android.content.DialogInterface;

/**
 * Dialog button that runs the given task on click (the export after its warning).
 */
public final class RunnableClickListener implements DialogInterface.OnClickListener {

    public final Runnable task;
    public final int mode;

    public RunnableClickListener(Runnable task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.run();
    }
}
