package app.util2;

import com.google.android.gms.internal.ads.kb;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The switch map of the curve enum.
 */
public final class j90 {
    public static final int[] $SwitchMap$com$google$android$gms$internal$ads$kb = new int[kb.values().length];

    static {
        $SwitchMap$com$google$android$gms$internal$ads$kb[kb.NIST_P256.ordinal()] = 1;
        $SwitchMap$com$google$android$gms$internal$ads$kb[kb.NIST_P384.ordinal()] = 2;
        $SwitchMap$com$google$android$gms$internal$ads$kb[kb.NIST_P521.ordinal()] = 3;
    }
}
