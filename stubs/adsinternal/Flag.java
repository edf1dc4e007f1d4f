package adsinternal;

/**
 * Stand-in for a Google Mobile Ads SDK flag: its name and default value.
 */
public class Flag<T> {
    public final String name;
    public final T defaultValue;

    public Flag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T get() {
        return defaultValue;
    }
}
