// Stand-in for the Adivery SDK's placement listener (the SDK is not served): interstitial events
// of one placement, each ignored unless overridden.
package com.adivery.sdk;

public abstract class AdiveryListener {

    public void log(String placementId, String message) {
    }

    public void onInterstitialAdLoaded(String placementId) {
    }

    public void onInterstitialAdShown(String placementId) {
    }

    public void onInterstitialAdClicked(String placementId) {
    }

    public void onInterstitialAdClosed(String placementId) {
    }
}
