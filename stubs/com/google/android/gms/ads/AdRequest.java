/*
 * Stand-in for the ad service's AdRequest: the ads library is not served here. It shows no ad and
 * reaches no network; see InterstitialAd.
 */
package com.google.android.gms.ads;

/** What one ad load asks for. The stand-in serves no ad, so it keeps none of it. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Drops the id, which the real builder records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
