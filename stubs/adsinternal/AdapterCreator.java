package adsinternal;

/**
 * Stand-in for the Google Mobile Ads SDK's mediation adapter creator; no adapters here.
 */
public class AdapterCreator {
}
