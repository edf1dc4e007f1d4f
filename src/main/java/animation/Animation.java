/*
 * Base for time-driven animations. Each advance call reads the clock, starting it on the first
 * call, and lets the subclass apply the current state to the target. It latches ended once the
 * remaining time reaches zero.
 */
package animation;

public abstract class Animation<AnimationObject> {
    public long startTime = 0;
    public long duration = -1;
    public boolean ended = false;
    public long currentTime = 0;

    public abstract void applyTo(AnimationObject object);

    public Animation(long duration) {
        this.duration = duration;
    }

    /**
     * Elapsed fraction of the duration, not clamped. For example, start 1000, now 1250 and
     * duration 500 give 0.5.
     */
    public float getProgress() {
        return ((float) (this.currentTime - this.startTime)) / ((float) this.duration);
    }

    public long getRemainingTime() {
        return Math.max((this.startTime + this.duration) - this.currentTime, 0L);
    }

    public final boolean advance(AnimationObject object) {
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        this.currentTime = System.currentTimeMillis();
        applyTo(object);
        if (!this.ended && this.startTime != 0 && getRemainingTime() == 0) {
            this.ended = true;
        }
        return this.ended;
    }
}
