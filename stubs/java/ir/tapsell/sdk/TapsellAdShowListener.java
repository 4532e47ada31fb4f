// Stand-in for the Tapsell SDK's ad show listener (the SDK is not served).
package ir.tapsell.sdk;

public abstract class TapsellAdShowListener {

    public void onOpened(TapsellAd ad) {
    }

    public void onClosed(TapsellAd ad) {
    }
}
