package app.ads;

/**
 * Stand-in for the Google Mobile Ads ad request: it carries nothing.
 */
public final class AdRequestData {
    public static final class Builder {
        public AdRequestData build() {
            return new AdRequestData();
        }
    }
}
