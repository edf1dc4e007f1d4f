package app.ads;

/**
 * Stand-in for the Google Mobile Ads full-page (interstitial) ad listener.
 */
public interface FullPageAdListener {
    void onClosed();

    void onLoaded();

    void onFailedToLoad(int errorCode);
}
