package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names.
 */
public class xf<T> {
    public final Object value;
    public final i2.v_2 source;

    public xf(Object value, i2.v_2 source) {
        this.value = value;
        this.source = source;
    }
}
