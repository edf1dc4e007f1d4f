package r2;

/**
 * Stand-in for the event reporter of the Google ads anti-abuse loader.
 */
public interface a_2 {
    void a(int event, long elapsedMillis, Exception e);
}
