package app.dialogs;

import android.content.DialogInterface;

/**
 * Dialog button that runs the given task on click (the export after its warning).
 */
public final class RunnableClickListener implements DialogInterface.OnClickListener {

    public final Runnable task;

    public RunnableClickListener(Runnable task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.run();
    }
}
