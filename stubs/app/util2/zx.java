package app.util2;

import java.util.concurrent.Future;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The provider of an ad loader.
 */
public class zx {
    public Loader a;

    public interface Loader {
        Pending a(wk request, xf source);
    }

    public static class Pending {
        public Future<bn> l;
    }
}
