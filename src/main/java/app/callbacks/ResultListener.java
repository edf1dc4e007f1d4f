package app.callbacks;

/**
 * Receives the result of an asynchronous request (a location, a fetched photo).
 */
public interface ResultListener {
    void onResult(Object result);
}
