package adapters;

/**
 * Stand-in for a Google Mobile Ads mediation callback type; it names no methods.
 */
public interface InterstitialAdCallbacks {
}
