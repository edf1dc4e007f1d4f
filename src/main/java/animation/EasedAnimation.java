/*
 * Adds a start value, an end value and an easing code to a timed animation, and leaves applying
 * them to subclasses.
 */
package animation;

public abstract class EasedAnimation<AnimationObject> extends Animation<AnimationObject> {
    public int easing;
    public int startValue = 0;
    public int endValue = 0;

    public EasedAnimation(long duration, int startValue, int endValue, int easing) {
        super(duration);
        this.startValue = startValue;
        this.endValue = endValue;
        this.easing = easing;
    }
}
