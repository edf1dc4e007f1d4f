package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads mediation adapter type (not served here).
 */
public interface MediationNativeAdapter {
}
