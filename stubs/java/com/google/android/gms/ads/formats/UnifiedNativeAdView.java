// Stand-in for play-services-ads UnifiedNativeAdView (the Google Mobile Ads SDK is not served):
// holds the asset views the app registers; setNativeAd records the impression and makes the
// registered views report clicks.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.performClick();
            }
        };
        for (View view : new View[]{headlineView, bodyView, callToActionView, iconView}) {
            if (view != null)
                view.setOnClickListener(click);
        }
        ad.recordImpression();
    }
}
