// Stand-in for play-services-ads UnifiedNativeAd (the Google Mobile Ads SDK is not served): a plain
// local ad; clicks and impressions are reported to the loader's AdListener and open nothing.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private AdListener adListener;
    private boolean impressionRecorded;

    public UnifiedNativeAd(String headline, String body, String callToAction, Drawable icon, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon != null ? new Image(icon) : null;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    /**
     * After destroy the ad reports no more events.
     */
    public void destroy() {
        adListener = null;
    }

    void recordImpression() {
        if (!impressionRecorded && adListener != null) {
            impressionRecorded = true;
            adListener.onAdImpression();
        }
    }

    void performClick() {
        if (adListener != null)
            adListener.onAdClicked();
    }
}
