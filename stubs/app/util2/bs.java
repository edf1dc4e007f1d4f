package app.util2;

import com.google.android.gms.internal.ads.x0_2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A native ad and its state.
 */
public class bs {
    public x0_2 i;
    public fs h;
}
