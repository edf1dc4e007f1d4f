package guard;

/**
 * Stand-in for the event listener of the Google ads anti-abuse loader.
 */
public interface ReportListener {
    void report(int event, long elapsedMillis, Exception e);

    void reportDetail(int event, long elapsedMillis, String detail, Object extra);
}
