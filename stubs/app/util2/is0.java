package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A flag and its default value.
 */
public class is0<T> {
    public final T defaultValue;

    public is0(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
