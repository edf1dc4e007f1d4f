package w1;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. An ad overlay.
 */
public class b_2 {
    public ViewGroup m;
    public View g;
    public boolean closed;

    public void Q5(boolean closed) {
        this.closed = closed;
    }
}
