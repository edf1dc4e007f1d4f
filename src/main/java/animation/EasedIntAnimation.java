/*
 * Sets a point marker's radius by interpolating from startValue to endValue along a cubic curve
 * chosen by the easing code.
 */
package animation;

import easing.EasingTypes;

public class EasedIntAnimation extends EasedAnimation<PointMarker> {
    public EasedIntAnimation(long duration, int startValue, int endValue, int easing) {
        super(duration, startValue, endValue, easing);
    }

    @Override
    public void applyTo(PointMarker pointMarker) {
        int radius;
        // Once no time remains, the exact end value is used instead of a truncated or unclamped
        // interpolation.
        if (getRemainingTime() <= 0) {
            radius = this.endValue;
        } else {
            // The easing code is mapped to a position: 0 is ease-in, 1 is ease-out, 2 is
            // ease-in-out, and any other position gives radius 0.
            int easingIndex = EasingTypes.indexOf(this.easing);
            if (easingIndex == 0) {
                // cubic ease-in
                float start = this.startValue;
                float progress = getProgress();
                radius = (int) ((this.endValue - start) * progress * progress * progress + start);
            } else if (easingIndex == 1) {
                // cubic ease-out
                float start = this.startValue;
                float delta = this.endValue - start;
                // Ease-out computes (p-1)^3+1. For example, start 0, end 100 and p 0.5 give
                // 0.875*100, truncated to 87.
                float shifted = getProgress() - 1.0f;
                radius = (int) ((shifted * shifted * shifted + 1.0f) * delta + start);
            } else if (easingIndex == 2) {
                // cubic ease-in-out
                float start = this.startValue;
                float delta = this.endValue - start;
                // Doubling progress lets each half of the curve run over 0..2. For example, p 0.25
                // becomes 0.5, so start 0 and end 100 give 50*0.125, truncated to 6.
                float progress = getProgress() * 2.0f;
                float value;
                if (progress < 1.0f) {
                    value = delta / 2.0f * progress * progress * progress + start;
                } else {
                    float shifted = progress - 2.0f;
                    value = (shifted * shifted * shifted + 2.0f) * (delta / 2.0f) + start;
                }
                radius = (int) value;
            } else {
                radius = 0;
            }
        }
        pointMarker.radius = radius;
    }
}
