package app.util2;

import android.content.Context;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. An in-app preview request.
 */
public class he {
    public Context a;
    public String c;
    public String d;
}
