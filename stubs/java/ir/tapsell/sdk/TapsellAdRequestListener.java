// Stand-in for the Tapsell SDK's ad request listener (the SDK is not served): request outcomes,
// each ignored unless overridden.
package ir.tapsell.sdk;

public abstract class TapsellAdRequestListener {

    public void onAdAvailable(TapsellAd ad) {
    }

    public void onNoAdAvailable() {
    }

    public void onError(String error) {
    }

    public void onExpiring(TapsellAd ad) {
    }

    public void onNoNetwork() {
    }
}
