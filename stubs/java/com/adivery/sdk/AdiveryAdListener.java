// Stand-in for the Adivery SDK's native ad listener (the SDK is not served): native ad events,
// each ignored unless overridden.
package com.adivery.sdk;

public abstract class AdiveryAdListener {

    public void onAdLoaded() {
    }

    public void onAdShown() {
    }

    public void onAdClicked() {
    }

    public void onError(String reason) {
    }
}
