package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;

/**
 * Stand-in for the Google Mobile Ads own mediation adapter (not served here).
 */
public class AdMobAdapter implements MediationBannerAdapter, MediationInterstitialAdapter, MediationNativeAdapter {
}
