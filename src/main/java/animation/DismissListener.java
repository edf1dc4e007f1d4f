package animation;

/**
 * An item of the AnimationQueue: onDismissed is called when it may run (its turn came or the
 * item before it was dismissed).
 */
public interface DismissListener {
    void onDismissed();
}
