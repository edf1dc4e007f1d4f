package com.google.android.gms.internal.ads;

import app.util2.la0;
import app.util2.sb0;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A parsed protocol buffer message.
 */
public class md {
    public final nd header = new nd();
    public final nb body = new nb();

    /** Parses the message from the input; this stand-in knows no fields, so it is empty. */
    public static md w(la0 input, nb registry) throws sb0 {
        return new md();
    }

    public nd x() {
        return header;
    }

    public nb z() {
        return body;
    }
}
