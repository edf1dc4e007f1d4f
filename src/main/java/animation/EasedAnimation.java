package animation;

/**
 * Eases an int from startValue to endValue, with easing selecting the curve.
 */
public abstract class EasedAnimation<AnimationObject> extends Animation<AnimationObject> {
    public int easing;
    public int startValue = 0;
    public int endValue = 0;

    public EasedAnimation(long j, int i, int i2, int i3) {
        super(j);
        this.startValue = i;
        this.endValue = i2;
        this.easing = i3;
    }
}
