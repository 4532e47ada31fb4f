// Stand-in for play-services-ads NativeAdOptions (the Google Mobile Ads SDK is not served).
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
