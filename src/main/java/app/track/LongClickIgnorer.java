/*
 * Shared, stateless long-click listener that returns false, so the long click is never consumed.
 */
package app.track;

import android.view.View;

public final class LongClickIgnorer implements View.OnLongClickListener {
    public static final LongClickIgnorer INSTANCE;

    @Override
    public final boolean onLongClick(final View view) {
        return false;
    }

    static {INSTANCE = new LongClickIgnorer();}
}
