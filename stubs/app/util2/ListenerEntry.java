package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A listener.
 */
public class ListenerEntry<T> {
    public T listener;
}
