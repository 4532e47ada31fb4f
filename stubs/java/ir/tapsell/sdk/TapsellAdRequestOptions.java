// Stand-in for the Tapsell SDK's request options (the SDK is not served).
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {

    public static final int CACHE_TYPE_CACHED = 2;

    /**
     * cacheType is ignored here, while Tapsell uses it to choose between caching the ad's media
     * ahead and streaming it.
     */
    public TapsellAdRequestOptions(int cacheType) {
    }
}
