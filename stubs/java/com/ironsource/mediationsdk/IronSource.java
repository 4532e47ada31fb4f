// Stand-in for the IronSource SDK entry point (the SDK is not served): banners are plain local ads,
// loaded on the main thread; nothing is fetched and nothing outside the app is opened.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IronSource {

    private static String appKey;

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * Answers through the banner's listener: a load before init fails.
     */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                banner.load(appKey != null);
            }
        });
    }

    /**
     * A null banner is ignored.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null)
            banner.destroy();
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
