package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The holder of its flag values.
 */
public final class lp0 {
    public static final lp0 j = new lp0();

    public final Values f = new Values();

    /** No server sets a flag here, so each keeps its default. */
    public static final class Values {
        public <T> T a(is0<T> flag) {
            return flag.defaultValue;
        }
    }
}
