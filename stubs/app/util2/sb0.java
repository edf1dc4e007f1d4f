package app.util2;

import java.io.IOException;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A protocol buffer parse failure.
 */
public class sb0 extends IOException {
    public sb0(String message) {
        super(message);
    }
}
