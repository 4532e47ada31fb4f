// Stand-in for the Tapsell SDK's native ad request callback (the SDK is not served).
package ir.tapsell.sdk;

public interface AdRequestCallback {
    void onResponse(String[] adIds);

    void onFailed(String message);
}
