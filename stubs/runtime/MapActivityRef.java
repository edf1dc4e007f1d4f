package runtime;

import com.google.android.gms.internal.ads.l0_2;

/**
 * Stand-in for the Google Mobile Ads SDK's singleton of its utilities.
 */
public final class MapActivityRef {
    public static final MapActivityRef instance = new MapActivityRef();

    public final l0_2 utils = new l0_2();
}
