/*
 * Loads an interstitial ad into a static slot that outlives this activity, then closes at once;
 * other code shows the ad later through mInterstitialAd.
 */
package com.valnerel.vlasis.youtubeminimizer;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Invisible activity with no content view. It keeps one interstitial ad, shared through the
 * static mInterstitialAd, loading for the overlay services, and finishes at once.
 */
public class AdManager extends Activity {
    /**
     * Null until the first onCreate; every later create reuses the same instance.
     */
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, since the ad outlives this activity.
        if (mInterstitialAd == null) mInterstitialAd = new InterstitialAd(getApplicationContext());
        // Every create sends a new load request, even when the kept ad is already loaded.
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.adsTestDevice)).build());
        finish();
    }
}
