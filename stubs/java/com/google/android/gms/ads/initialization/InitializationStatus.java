// Stand-in for play-services-ads InitializationStatus (the Google Mobile Ads SDK is not served).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
