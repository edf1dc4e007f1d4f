package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Its flags.
 */
public final class ps0 {
    public static final is0<String> R1 = new is0<>("");
    public static final is0<Boolean> g2 = new is0<>(false);
}
