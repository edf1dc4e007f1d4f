package adsinternal;

/**
 * Stand-in for the Google Mobile Ads SDK's client factory.
 */
public class ClientFactory {
}
