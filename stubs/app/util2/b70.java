package app.util2;

import java.util.concurrent.Future;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A future.
 */
public interface b70<T> extends Future<T> {
}
