package app.util2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. An ad loader: its listener, its ad and its view.
 */
public class nm {
    public Listeners k = new Listeners();
    public final AtomicReference<Object> m = new AtomicReference<>();
    public Object g;

    public static class Listeners {
        public c2_2 d;
    }
}
