package app.util2;

import adsinternal.Flag;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Its debug flags.
 */
public final class DebugFlags {
    public static final Flag<Boolean> verboseLogging = new Flag<>("gads:verbose_logging", false);
}
