/*
 * Runnable, posted to the UI thread, that logs and then refreshes the tracks dialog's views from
 * the activity's recorder state.
 */
package app.track;

import android.util.Log;

import org.oscim.app.MapActivity;

public class FilterUpdateTask implements Runnable {
    public final TracksDialog dialog;
    public final MapActivity activity;

    public FilterUpdateTask(final TracksDialog dialog, final MapActivity activity) {
        this.dialog= dialog;
        this.activity= activity;
    }

    @Override
    public void run() {
        Log.d("TracksDialog", "filter results updated");
        dialog.refreshViews(activity);
    }
}
