// Stand-in for play-services-ads AdLoader (the Google Mobile Ads SDK is not served): each request
// loads one plain local native ad (headline, body, button, icon) on the main thread; nothing is
// fetched and nothing outside the app is opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request is ignored here, and so are the options from withNativeAdOptions, whereas the
     * SDK uses both for the ads it fetches.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null)
                        adListener.onAdFailedToLoad(new LoadAdError(1, "Missing ad unit id"));
                    return;
                }
                UnifiedNativeAd ad = new UnifiedNativeAd("تبلیغ نمونه", "یک تبلیغ ساده از جایگزین محلی تبلیغات.",
                        "باز کردن", new ColorDrawable(Color.rgb(66, 133, 244)), adListener);
                if (nativeListener != null)
                    nativeListener.onUnifiedNativeAdLoaded(ad);
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
