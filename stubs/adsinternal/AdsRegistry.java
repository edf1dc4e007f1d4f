package adsinternal;

/**
 * Stand-in for the Google Mobile Ads SDK's registry of its parts.
 */
public final class AdsRegistry {
    public static final AdsRegistry instance = new AdsRegistry();

    public final ClientFactory clientFactory = new ClientFactory();
    public final Flags flags = new Flags();

    /** The flag values: no server sets any, so each flag keeps its default. */
    public static final class Flags {
        public <T> T get(Flag<T> flag) {
            return flag.get();
        }
    }
}
