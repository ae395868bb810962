/*
 * Stand-in for the ad service's AdListener: the ads library is not served here. It shows no ad and
 * reaches no network; see InterstitialAd.
 */
package com.google.android.gms.ads;

/** Told of an interstitial's events; the app overrides the ones it needs. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
