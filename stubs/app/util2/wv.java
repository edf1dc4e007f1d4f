package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. An ad error: its code.
 */
public class wv {
    public final int code;

    public wv(int code) {
        this.code = code;
    }
}
