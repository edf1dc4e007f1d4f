package app.dialogs;

import android.widget.Toast;

import org.oscim.app.App;

/**
 * Shows a Toast with the given text and duration.
 */
public final class ToastRunnable implements Runnable {
    public final String text;
    public final int duration;

    /**
     * duration is passed unchanged to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public ToastRunnable(String text, int duration) { this.text = text; this.duration = duration; }

    @Override
    public final void run() { Toast.makeText(App.appContext, text, duration).show(); }
}
