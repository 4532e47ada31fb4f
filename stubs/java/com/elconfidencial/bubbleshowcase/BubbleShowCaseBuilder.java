// Stand-in for the BubbleShowCase library (com.elconfidencial.bubbleshowcase, not served): builds a
// bubble with an image, a title and a description and shows it over the activity next to a target
// view, at most once per showOnce id. A tap anywhere closes it.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BubbleShowCaseBuilder {
    /** Tag of the overlay view while a bubble is on screen. */
    public static final String OVERLAY_TAG = "BubbleShowCase";
    private static final String PREFS = "BubbleShowCasePrefs";

    private final Activity activity;
    private String title;
    private String description;
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private int titleTextSize = 16;
    private int descriptionTextSize = 14;
    private Drawable image;
    private String showOnceId;
    private View targetView;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public BubbleShowCaseBuilder textColor(int color) {
        this.textColor = color;
        return this;
    }

    /** In sp. */
    public BubbleShowCaseBuilder titleTextSize(int sp) {
        this.titleTextSize = sp;
        return this;
    }

    /** In sp. */
    public BubbleShowCaseBuilder descriptionTextSize(int sp) {
        this.descriptionTextSize = sp;
        return this;
    }

    public BubbleShowCaseBuilder image(Drawable image) {
        this.image = image;
        return this;
    }

    /** The bubble is shown only the first time show() is called with this id. */
    public BubbleShowCaseBuilder showOnce(String id) {
        this.showOnceId = id;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Returns false when nothing was shown (already shown for this id, or no live activity). */
    public boolean show() {
        // This returns true or false, unlike the library's show(), which returns the
        // BubbleShowCase it puts on screen.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (showOnceId != null && prefs.getBoolean(showOnceId, false)) {
            return false;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag(OVERLAY_TAG);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> root.removeView(overlay));

        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.HORIZONTAL);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        bubble.setPadding(pad, pad, pad, pad);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(dp(8));
        bubble.setBackground(shape);

        if (image != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageDrawable(image);
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(dp(40), dp(40));
            ilp.setMarginEnd(pad);
            bubble.addView(imageView, ilp);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(textColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            texts.addView(titleView);
        }
        if (description != null) {
            TextView descriptionView = new TextView(activity);
            descriptionView.setText(description);
            descriptionView.setTextColor(textColor);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionTextSize);
            texts.addView(descriptionView);
        }
        bubble.addView(texts);

        // Below the target when it sits in the upper half of the window, above it otherwise.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = dp(16);
        // The bubble is placed above or below the target only through margins and carries no
        // arrow, unlike the library, which draws an arrow from the bubble toward the target view.
        if (targetView != null && targetView.isAttachedToWindow() && root.getHeight() > 0) {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            int top = location[1];
            int bottom = top + targetView.getHeight();
            if (top + targetView.getHeight() / 2 < root.getHeight() / 2) {
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp.topMargin = bottom + dp(8);
            } else {
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.bottomMargin = root.getHeight() - top + dp(8);
            }
        } else {
            lp.gravity = Gravity.CENTER;
        }
        overlay.addView(bubble, lp);
        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (showOnceId != null) {
            prefs.edit().putBoolean(showOnceId, true).apply();
        }
        return true;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
