package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names.
 */
public class wk {
    public final e40 request;
    public final y30 config;
    public final Object extra;

    public wk(e40 request, y30 config, Object extra) {
        this.request = request;
        this.config = config;
        this.extra = extra;
    }
}
