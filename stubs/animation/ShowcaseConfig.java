package animation;

/**
 * Stand-in for the tutorial-overlay library's shared look of a sequence's showcase views.
 */
public class ShowcaseConfig {
    public int maskColor = 0xdd000000;
    public int contentTextColor = 0xffffffff;
}
