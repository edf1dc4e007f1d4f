package animation;

/**
 * A value moving under friction: each step moves position by the distance covered at the
 * current velocity (units per second) while the velocity decays exponentially by damping. Once
 * the speed falls below threshold the velocity becomes 0 and the motion has stopped.
 */
public class Spring {
    /** Decay per second of the velocity at damping 1, as a rate of e. */
    public static final float DECAY_RATE = 3f;

    public float position;
    public float velocity;
    public float damping = 1f;
    public float threshold = 0.001f;

    public void setDamping(float damping) {
        this.damping = damping;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /**
     * Advances the motion by the elapsed milliseconds.
     *
     * @return the distance moved in this step
     */
    public float step(float elapsedMs) {
        if (velocity == 0 || elapsedMs <= 0)
            return 0;
        float k = DECAY_RATE * damping;
        float dt = elapsedMs / 1000f;
        float decay = (float) Math.exp(-k * dt);
        // distance is the integral of velocity * e^(-k t) over the step
        float moved = velocity * (1 - decay) / k;
        velocity *= decay;
        position += moved;
        if (Math.abs(velocity) < threshold)
            velocity = 0;
        return moved;
    }
}
