package app.util2;

import com.google.android.gms.internal.ads.s0_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The start of the adapters: done, its start time, the states and the result.
 */
public class sv {
    public boolean b;
    public long c;
    public final Map<String, o4_2> m = new HashMap<>();
    public final s0_2 d = new s0_2();
}
