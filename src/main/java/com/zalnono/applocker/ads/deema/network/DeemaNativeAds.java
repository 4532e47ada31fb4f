/*
 * Requests a native ad from a REST endpoint through Retrofit, parses the returned adm JSON into a
 * NativeAd, and inflates either a top or a bottom layout. It then binds the ad's assets into that
 * layout and adds it to the caller's container. On most failure paths (transport error, HTTP
 * error, missing adm, parse failure, an exception while binding) the container is handed to
 * NativeAdsUtils.loadTapsellAd instead. Impression trackers fire once the view is added. Click
 * trackers fire on a tap of the click area, and the ad link is then opened, pinned where possible
 * to an installed store app or browser.
 */
package com.zalnono.applocker.ads.deema.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.ads.NativeAdsUtils;
import com.zalnono.applocker.ads.deema.org.DeviceInfo;
import com.zalnono.applocker.ads.deema.org.Link;
import com.zalnono.applocker.ads.deema.org.NativeAd;
import com.zalnono.applocker.ads.deema.org.NativeLoader;
import com.zalnono.applocker.ads.deema.org.SuccessNativeResponse;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.misc.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeemaNativeAds {


    /**
     * Holds only the latest ad request; each loadAd call overwrites it.
     */
    private static Call<SuccessNativeResponse> adCall;

    /**
     * Click trackers are sent before the link is opened, and they are sent even when the URL is
     * null. The click event is logged after the first attempt or the retry starts an activity, but
     * not when the retry finds no handler.
     */
    private static void handleAdClick(NativeAd nativeAd) {
        Link link = nativeAd.getLink();
        if (link != null) {
            sendTrackers(link.getClickTrackers());
            String url = link.getUrl();
            if (url != null) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from an activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The lowercased copy is used only for host matching, and the intent data
                    // keeps the URL's original case. If the pinned package cannot take the intent,
                    // startActivity throws and the catch below retries.
                    choosePreferredBrowser(intent, url.toLowerCase());
                    AppLockerApplication.appContext.startActivity(intent);
                } catch (Exception ignored) {
                    // This retry has no package set, so the system resolver chooses the handler.
                    // If no app handles the URL either, nothing is opened.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        AppLockerApplication.appContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        return;
                    }
                }
                EventLogger.logEvent("ad_deema_native_clicked");
            }
        }
    }

    /**
     * Returns null when the adm string is not valid JSON. The caller then logs a display error and
     * falls back to the other loader.
     */
    private static NativeAd parseAdResponse(Context context, SuccessNativeResponse successNativeResponse) {
        // A JSONException from building the JSONObject is printed and becomes a null return.
        // Errors that NativeLoader reports through its listener are only logged.
        try {
            NativeLoader nativeLoader = new NativeLoader(context);
            nativeLoader.setErrorListener(message -> Logger.logInfo("deema parse error: " + message));
            return nativeLoader.parseNativeAd(new JSONObject(successNativeResponse.getAdm()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the bottom layout. Binding requires a non-null ad and a set primaryTypeface; otherwise
     * it returns before binding anything, so no click listener is set and no display event is
     * logged, yet loadAd still adds the inflated layout. If the ad's assets object is null, the
     * call throws here, and loadAd's catch then hands the container to the fallback loader before
     * the view is added.
     */
    private static void bindBottomAdView(ViewGroup adView, final NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        if (AppLockerApplication.primaryTypeface == null) {
            return;
        }

        View clickArea = adView.findViewById(R.id.clickable_content_area_ads);
        final TextView headline = adView.findViewById(R.id.ad_headline);
        final TextView body = adView.findViewById(R.id.ad_body);
        ImageView image = adView.findViewById(R.id.ad_image);
        Button button = adView.findViewById(R.id.ad_button);
        // Data assets are positional: index 1 is the button text and index 0 (below) is the body.
        // Example: with a single data entry, the body is set and the button keeps the fixed
        // Persian label.
        button.setText(nativeAd.getAssets().getData() != null
                && nativeAd.getAssets().getData().length > 1 ? nativeAd.getAssets().getData()[1].getValue() :
                "مشاهده کنید" // "view" in Persian
        );

        if (nativeAd.getAssets().getTitle() != null) {
            headline.setText(nativeAd.getAssets().getTitle().getText());
        }
        // When there are no data entries, the body keeps whatever text the layout defines.
        if (nativeAd.getAssets().getData() != null
                && nativeAd.getAssets().getData().length > 0) {
            body.setText(nativeAd.getAssets().getData()[0].getValue());
        }

        // Only the first image is loaded. With no images the bottom layout hides the image view,
        // whereas the top layout leaves it visible.
        if (nativeAd.getAssets().getImages() != null
                && nativeAd.getAssets().getImages().length > 0) {
            String imageUrl = nativeAd.getAssets().getImages()[0].getUrl();
            AppUtils.loadUrlImageWithListener(adView.getContext(), imageUrl, 0, image, false, null);
        } else {
            image.setVisibility(View.GONE);
        }

        // These are read back from the views, so they reflect layout defaults wherever an asset
        // was missing.
        CharSequence headlineText = headline.getText();
        CharSequence bodyText = body.getText();
        CharSequence buttonText = button.getText();

        // Example: a 35-character headline drops to 13sp. After layout, the posted check hides the
        // body if the headline still wrapped to two or more lines. The post is required because
        // getLineCount is only meaningful after a layout pass. A headline of 30 characters or
        // fewer stays at 14sp, and the body's visibility is left unchanged.
        if (!TextUtils.isEmpty(headlineText) && headlineText.length() > 30) {
            headline.setTextSize(13);
            headline.post(() -> {
                if (headline.getLineCount() > 1) {
                    body.setVisibility(View.GONE);
                } else {
                    body.setVisibility(View.VISIBLE);
                }
            });
        } else {
            headline.setTextSize(14);
        }

        // A body of 31 or more characters is shrunk to 11sp on one line; a shorter body gets 12sp
        // with up to two lines.
        if (!TextUtils.isEmpty(bodyText) && bodyText.length() > 30) {
            body.setTextSize(11);
            body.setMaxLines(1);
        } else {
            body.setTextSize(12);
            body.setMaxLines(2);
        }

        // The button uses a tighter threshold. Example: "Install now!" (12 characters) becomes
        // 11sp on one line.
        if (!TextUtils.isEmpty(buttonText) && buttonText.length() > 10) {
            button.setTextSize(11);
            button.setMaxLines(1);
        } else {
            button.setTextSize(12);
            button.setMaxLines(2);
        }
        // In this bottom variant, the headline uses the secondary typeface and the body and button
        // use the primary one.
        if (AppLockerApplication.primaryTypeface != null) {
            headline.setTypeface(AppLockerApplication.secondaryTypeface);
            body.setTypeface(AppLockerApplication.primaryTypeface);
            button.setTypeface(AppLockerApplication.primaryTypeface);
        }

        // Only this area responds to taps, not the whole inflated view.
        clickArea.setOnClickListener(v -> {
            handleAdClick(nativeAd);
        });
        EventLogger.logEvent("ad_deema_native_displayed");
    }

    /**
     * Same binding as the bottom variant with these differences: there is no typeface
     * precondition, the headline shrinks above 28 characters instead of 30, the image view stays
     * visible when there is no image, and the button uses the secondary typeface.
     */
    private static void bindTopAdView(ViewGroup adView, final NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }

        View clickArea = adView.findViewById(R.id.clickable_content_area_ads);
        final TextView headline = adView.findViewById(R.id.ad_headline);
        final TextView body = adView.findViewById(R.id.ad_body);
        ImageView image = adView.findViewById(R.id.ad_image);
        Button button = adView.findViewById(R.id.ad_button);
        button.setText(nativeAd.getAssets().getData() != null
                && nativeAd.getAssets().getData().length > 1 ? nativeAd.getAssets().getData()[1].getValue() :
                "مشاهده کنید" // "view" in Persian
        );

        if (nativeAd.getAssets().getTitle() != null) {
            headline.setText(nativeAd.getAssets().getTitle().getText());
        }
        if (nativeAd.getAssets().getData() != null
                && nativeAd.getAssets().getData().length > 0) {
            body.setText(nativeAd.getAssets().getData()[0].getValue());
        }

        if (nativeAd.getAssets().getImages() != null
                && nativeAd.getAssets().getImages().length > 0) {
            String imageUrl = nativeAd.getAssets().getImages()[0].getUrl();
            AppUtils.loadUrlImageWithListener(adView.getContext(), imageUrl, 0, image, false, null);
        }

        CharSequence headlineText = headline.getText();
        CharSequence bodyText = body.getText();
        CharSequence buttonText = button.getText();

        // Example: a 29-character headline shrinks to 13sp here but would stay at 14sp in the
        // bottom layout.
        if (!TextUtils.isEmpty(headlineText) && headlineText.length() > 28) {
            headline.setTextSize(13);
            headline.post(() -> {
                if (headline.getLineCount() > 1) {
                    body.setVisibility(View.GONE);
                } else {
                    body.setVisibility(View.VISIBLE);
                }
            });
        } else {
            headline.setTextSize(14);
        }

        if (!TextUtils.isEmpty(bodyText) && bodyText.length() > 30) {
            body.setTextSize(11);
            body.setMaxLines(1);
        } else {
            body.setTextSize(12);
            body.setMaxLines(2);
        }

        if (!TextUtils.isEmpty(buttonText) && buttonText.length() > 10) {
            button.setTextSize(11);
            button.setMaxLines(1);
        } else {
            button.setTextSize(12);
            button.setMaxLines(2);
        }

        if (AppLockerApplication.primaryTypeface != null) {
            headline.setTypeface(AppLockerApplication.secondaryTypeface);
            body.setTypeface(AppLockerApplication.primaryTypeface);
            button.setTypeface(AppLockerApplication.secondaryTypeface);
        }
        clickArea.setOnClickListener(v -> {
            handleAdClick(nativeAd);
        });
        EventLogger.logEvent("ad_deema_native_displayed");
    }

    /**
     * zoneId must be a decimal integer, optionally padded with whitespace. Otherwise
     * Integer.parseInt throws synchronously, before any request is sent or any fallback runs.
     */
    public static void loadAd(Context context, String placementId, String zoneId, ViewGroup currentAdLayout, String position) {
        EventLogger.logEvent("ad_deema_native_rq_sent");

        Logger.logInfo("sending request 1");
        // The arguments are positional and must match the parameter order of the
        // getDeemaAdResponse declaration.
        adCall = RetrofitClient.create(DmaRestApiInterface.class).getDeemaAdResponse(placementId, "json", "api",
                Integer.parseInt(zoneId.trim()), "", DeviceInfo.getUserAgent(context), 1, DeviceInfo.getDeviceName(),
                DeviceInfo.getPackageName(context), "android", DeviceInfo.getManufacturer(), DeviceInfo.getModel(),
                DeviceInfo.getScreenWidth(context), DeviceInfo.getScreenHeight(context),
                AppUtils.getAdvertisingId(context), DeviceInfo.getSdkVersion(),
                DeviceInfo.getOsVersion(), "okhttp", 0,
                DeviceInfo.getCarrier(context), 0, DeviceInfo.getAppVersion(context),
                DeviceInfo.getLanguage(), 3, "", 0.0, 0.0, DeviceInfo.getTimeZone(),
                DeviceInfo.getConnectionType(context), 0, "ALL");

        // Every outcome is resolved inside this callback, so the container stays untouched until
        // the response arrives.
        adCall.enqueue(new Callback<SuccessNativeResponse>() {
            @Override
            public void onFailure(Call<SuccessNativeResponse> call, Throwable t) {
                // A transport failure hands the container to the fallback loader.
                NativeAdsUtils.loadTapsellAd(currentAdLayout, position);
                Logger.logInfo("failed");
            }

            @Override
            public void onResponse(Call<SuccessNativeResponse> call, Response<SuccessNativeResponse> response) {
                Logger.logInfo("data: " + (response.body()));
                if (response.isSuccessful()) {
                    SuccessNativeResponse result = response.body();
                    // A successful response with an empty body returns with no fallback and no
                    // event, leaving the container as it was.
                    if (result == null) {
                        return;
                    }
                    Logger.logInfo("result: " + result);
                    Logger.logInfo("adm: " + result.getAdm());
                    Logger.logInfo("getPlacementId: " + result.getPlacementId());
                    Logger.logInfo("getPricing_cpm: " + result.getPricing_cpm());
                    Logger.logInfo("getInstl: " + result.getInstl());

                    // A missing adm is treated as no fill and logged as not available, separately
                    // from the display errors below.
                    if (result.getAdm() == null) {
                        NativeAdsUtils.loadTapsellAd(currentAdLayout, position);
                        EventLogger.logEvent("ad_deema_native_not_available");
                        return;
                    }
                    try {
                        // The try covers parsing, inflation, binding and addView, so an exception
                        // in any of them triggers the fallback.
                        NativeAd nativeAd = parseAdResponse(context, result);
                        if (nativeAd != null) {
                            EventLogger.logEvent("ad_deema_native_loaded");

                            LayoutInflater inflater = LayoutInflater.from(AppLockerApplication.appContext);
                            ViewGroup adView;
                            // Any position other than exactly "top" selects the bottom layout,
                            // including "Top". A null position throws here and falls back through
                            // the catch.
                            if (position.equals("top")) {
                                adView = (ViewGroup) inflater.inflate(R.layout.ad_unified_top, null);
                                bindTopAdView(adView, nativeAd);
                            } else {
                                adView = (ViewGroup) inflater.inflate(R.layout.ad_unified_bottom, null);
                                bindBottomAdView(adView, nativeAd);
                            }
                            currentAdLayout.addView(adView);
                            // Impression trackers are sent only after addView succeeds, so a
                            // failed display never counts an impression.
                            sendTrackers(nativeAd.getImpTrackers());
                        } else {
                            // Parsing returned null, so the container goes to the fallback loader.
                            NativeAdsUtils.loadTapsellAd(currentAdLayout, position);
                            EventLogger.logEvent("ad_deema_native_displaying_error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        NativeAdsUtils.loadTapsellAd(currentAdLayout, position);
                        EventLogger.logEvent("ad_deema_native_displaying_error");
                    }
                } else {
                    NativeAdsUtils.loadTapsellAd(currentAdLayout, position);
                    Logger.logInfo("errored");
                    EventLogger.logEvent("ad_deema_native_failed");
                }
            }
        });
    }

    /**
     * This field is overwritten for every tracker. Each call is enqueued on its own, so replacing
     * the reference does not stop earlier requests.
     */
    private static Call<Void> trackerCall;

    public static void sendTrackerRequest(String trackerUrl) {
        Logger.logInfo("sending tracker request 1: " + trackerUrl);
        // Each tracker goes through RetrofitClient.createFresh, whereas the ad request uses
        // create. The outcome is only logged and is never retried.
        trackerCall = RetrofitClient.createFresh(DmaRestApiInterface.class).getDeemaTrackerResponse(trackerUrl);
        trackerCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.logInfo("tarcker failed: " + trackerUrl);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logger.logInfo("tracker data: " + (response.body()));
                if (response.isSuccessful()) {
                    Logger.logInfo("tracker successful");
                } else {
                    Logger.logInfo("tracker errored");
                }
            }
        });
    }

    /**
     * A null or empty array sends nothing. Each element, including a null one, is passed to
     * sendTrackerRequest as it is.
     */
    private static void sendTrackers(String[] trackers) {
        if (trackers != null && trackers.length > 0) {
            for (String url : trackers) {
                sendTrackerRequest(url);
            }
        }
    }

    /**
     * Store links are pinned to the matching store app when it is installed. If that app is
     * missing, or for any other URL, the first installed of three browsers is used. If none is
     * installed, the intent stays unpinned and the system picks a handler. Matching is a substring
     * test anywhere in the URL, so a link whose query string contains "myket.ir" also goes to that
     * store.
     */
    private static void choosePreferredBrowser(Intent intent, String parsedUrl) {
        if (!TextUtils.isEmpty(parsedUrl)) {
            if (parsedUrl.contains("cafebazaar.ir")) {
                if (setPackageIfInstalled(intent, "com.farsitel.bazaar")) return;
            } else if (parsedUrl.contains("play.google.com")) {
                if (setPackageIfInstalled(intent, "com.android.vending")) return;
            } else if (parsedUrl.contains("myket.ir")) {
                if (setPackageIfInstalled(intent, "ir.mservices.market")) return;
            }
            if (setPackageIfInstalled(intent, "com.android.chrome")) return;
            if (setPackageIfInstalled(intent, "com.sec.android.app.sbrowser")) return;
            if (setPackageIfInstalled(intent, "com.mi.globalbrowser")) return;
        }
    }

    /**
     * Any exception from the install check is swallowed and treated as not installed, so the
     * caller moves on to its next candidate.
     */
    private static boolean setPackageIfInstalled(Intent intent, String packageName) {
        try {
            if (AppUtils.isPackageInstalled(AppLockerApplication.appContext, packageName)) {
                intent.setPackage(packageName);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


}
