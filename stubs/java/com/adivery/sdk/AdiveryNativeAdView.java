// Stand-in for the Adivery SDK's native ad view (the SDK is not served): loadAd fills the layout set
// by setNativeAdLayout with a plain local ad - its first text view gets the title, the second the
// description, the first button the call to action and the first image view the icon - on the main
// thread. Clicks are only reported to the listener; nothing outside the app is opened.
package com.adivery.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdiveryNativeAdView extends FrameLayout {

    private AdiveryAdListener listener;
    private String placementId;
    private View adLayout;
    private boolean loaded;
    private boolean shown;

    public AdiveryNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdiveryAdListener listener) {
        this.listener = listener;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Inflates the ad layout into this view at once, so its views can be looked up right after.
     */
    public void setNativeAdLayout(int layoutId) {
        removeAllViews();
        adLayout = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(adLayout);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adLayout == null || placementId == null) {
                    if (listener != null)
                        listener.onError("Native ad layout or placement id not set");
                    return;
                }
                bindPlainAd();
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded();
                reportShown();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        if (loaded && !shown && isAttachedToWindow()) {
            shown = true;
            if (listener != null)
                listener.onAdShown();
        }
    }

    private void bindPlainAd() {
        List<TextView> texts = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        List<ImageView> images = new ArrayList<>();
        collect(adLayout, texts, buttons, images);
        if (texts.size() > 0)
            texts.get(0).setText("تبلیغ نمونه");
        if (texts.size() > 1)
            texts.get(1).setText("یک تبلیغ ساده از جایگزین محلی تبلیغات.");
        if (buttons.size() > 0)
            buttons.get(0).setText("باز کردن");
        if (images.size() > 0)
            images.get(0).setImageDrawable(new ColorDrawable(Color.rgb(255, 152, 0)));

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdClicked();
            }
        };
        adLayout.setOnClickListener(click);
        for (Button button : buttons)
            button.setOnClickListener(click);
    }

    private static void collect(View view, List<TextView> texts, List<Button> buttons, List<ImageView> images) {
        if (view instanceof Button)
            buttons.add((Button) view);
        else if (view instanceof TextView)
            texts.add((TextView) view);
        else if (view instanceof ImageView)
            images.add((ImageView) view);
        else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), texts, buttons, images);
        }
    }
}
