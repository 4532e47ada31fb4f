// Stand-in for play-services-ads AdRequest (the Google Mobile Ads SDK is not served): a request
// carries nothing; the stand-in loaders answer every request with a plain local ad.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
