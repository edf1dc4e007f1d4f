package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Hears the events of an ad.
 */
public interface AdEventListener {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdOpened();
}
