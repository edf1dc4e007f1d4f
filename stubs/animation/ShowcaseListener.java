package animation;

/**
 * Stand-in for the tutorial-overlay library's listener that a showcase view calls once it has
 * been dismissed and removed.
 */
public interface ShowcaseListener {
    void onDismissed();
}
