// Stand-in for the Tapsell SDK's native banner manager (the SDK is not served): getAd answers on the
// main thread with the id of a plain local ad; bindAd fills the template - its first text view gets
// the title, the second the description, the first button the call to action and the first image
// view other than the clickable view the logo - and puts it into the parent view. Nothing outside
// the app is opened.
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ir.tapsell.sdk.AdRequestCallback;

public class TapsellNativeBannerManager {

    private static int adCount;

    /**
     * zoneId and context are ignored here; Tapsell requests native ads for the zone from its
     * servers.
     */
    public static void getAd(Context context, String zoneId, final AdRequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(new String[]{"native-" + (++adCount)});
            }
        });
    }

    /**
     * No click handling is set on the clickable view here; in Tapsell, tapping that view opens the
     * ad.
     */
    public static void bindAd(Context context, TapsellNativeBannerViewManager viewManager, String zoneId, String adId) {
        if (adId == null)
            throw new IllegalArgumentException("No ad id for zone " + zoneId);
        View content = viewManager.contentView;
        List<TextView> texts = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        List<ImageView> images = new ArrayList<>();
        collect(content, viewManager.clickableViewId, texts, buttons, images);
        if (texts.size() > 0)
            texts.get(0).setText("تبلیغ نمونه");
        if (texts.size() > 1)
            texts.get(1).setText("یک تبلیغ ساده از جایگزین محلی تبلیغات.");
        if (buttons.size() > 0)
            buttons.get(0).setText("باز کردن");
        if (images.size() > 0)
            images.get(0).setImageDrawable(new ColorDrawable(Color.rgb(76, 175, 80)));
        if (content.getParent() == null && viewManager.parentView != null)
            viewManager.parentView.addView(content);
    }

    private static void collect(View view, int skipId, List<TextView> texts, List<Button> buttons, List<ImageView> images) {
        if (view instanceof Button)
            buttons.add((Button) view);
        else if (view instanceof TextView)
            texts.add((TextView) view);
        else if (view instanceof ImageView) {
            if (view.getId() != skipId)
                images.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), skipId, texts, buttons, images);
        }
    }

    public static class Builder {
        private ViewGroup parentView;
        private int clickableViewId = View.NO_ID;
        private int contentViewTemplate;

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setClickableViewId(int clickableViewId) {
            this.clickableViewId = clickableViewId;
            return this;
        }

        public Builder setContentViewTemplate(int layoutId) {
            this.contentViewTemplate = layoutId;
            return this;
        }

        /**
         * Null when no template was set. The template is not attached until bindAd.
         */
        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            if (contentViewTemplate == 0)
                return null;
            View content = LayoutInflater.from(context).inflate(contentViewTemplate, parentView, false);
            return new TapsellNativeBannerViewManager(parentView, content, clickableViewId);
        }
    }
}
