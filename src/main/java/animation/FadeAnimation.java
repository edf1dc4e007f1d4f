/*
 * Fades a view out by setting its alpha to one minus progress, and forces alpha to 0 once no time
 * remains.
 */
package animation;

import android.view.View;

public class FadeAnimation extends Animation<View> {
    public FadeAnimation(long duration, float f, float view) {
        super(duration);
    }

    @Override
    public void applyTo(View view) {
        view.setAlpha(getRemainingTime() > 0 ? 1.0f - getProgress() : 0.0f);
    }
}
