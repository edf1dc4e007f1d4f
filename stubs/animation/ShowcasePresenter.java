package animation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the tutorial-overlay library's record of how far a showcase sequence got: show
 * stores the step reached (-1 = finished) under the sequence id.
 */
public class ShowcasePresenter {
    public final SharedPreferences prefs;
    public final String id;

    public ShowcasePresenter(Activity activity, String id) {
        this.prefs = activity.getSharedPreferences("showcase", Context.MODE_PRIVATE);
        this.id = id;
    }

    public void show(int step) {
        prefs.edit().putInt(id, step).apply();
    }
}
