/*
 * Builds an exit dialog with an embedded Adivery native ad and shows it only after that ad has
 * loaded. createExitDialog stores the dialog in a static field and starts the ad load. The
 * listener sets the static adLoaded flag, which showExitDialog reads. createExitDialog must run
 * before showExitDialog, which otherwise returns false. Both fields are shared by all callers, so
 * a later createExitDialog replaces the earlier dialog and resets the flag.
 */
package com.zalnono.applocker.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryNativeAdView;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.misc.Logger;

public class ExitDialogAds {

    /**
     * Set true only by onAdLoaded. Cleared when a load starts, and on a click, an error, or a
     * configure or load exception.
     */
    private static boolean adLoaded;
    /**
     * Holds the dialog built against the calling Activity and keeps it between calls.
     */
    private static Dialog exitDialog;

    /**
     * Fixes the exit-dialog layout and the default placement. A missing view id makes the calls
     * below throw, and loadAdivery catches that.
     */
    private static void bindAdiveryLayout(final AdiveryNativeAdView adiveryNativeAdView) {
        Logger.logAlert("Adivery 7");
        // exit dialog native ad layout
        adiveryNativeAdView.setNativeAdLayout(2131492908);
        adiveryNativeAdView.setPlacementId("YOUR_ADIVERY_DEFAULT_PLACEMENT_ID");
        TextView tvMainText = adiveryNativeAdView.findViewById(R.id.tvText);
        TextView tvDescription = adiveryNativeAdView.findViewById(R.id.tvDescription);
        Button tvCallToAction = adiveryNativeAdView.findViewById(R.id.tvCallToAction);
        tvDescription.setVisibility(View.GONE);

        tvMainText.setTypeface(AppLockerApplication.primaryTypeface);
        tvDescription.setTypeface(AppLockerApplication.primaryTypeface);
        tvCallToAction.setTypeface(AppLockerApplication.secondaryTypeface);

        Logger.logAlert("Adivery 8");
    }

    public static void createExitDialog(final Activity activity) {
        exitDialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.setCancelable(true);
        exitDialog.setCanceledOnTouchOutside(true);
        // The ad load starts before the click and key listeners are set, so the load may already
        // be running while the dialog is being wired.
        loadAdivery(exitDialog, "exit_dialog");

        ViewGroup exit = exitDialog.findViewById(R.id.rlOutside);
        TextView tvExit = exitDialog.findViewById(R.id.tvExit);
        tvExit.setTypeface(AppLockerApplication.secondaryTypeface);
        // Exit dismisses the dialog and then finishes the activity that created it.
        tvExit.setOnClickListener(view -> {
            Logger.logAlert("dialog tv exit clicked");
            exitDialog.dismiss();
            activity.finish();
        });
        // Tapping the outer area only dismisses the dialog; the activity stays.
        exit.setOnClickListener(view -> exitDialog.dismiss());
        // A back key press dismisses the dialog, finishes the activity and returns false. Any
        // other key event, including the release of back, returns true and is consumed.
        exitDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exitDialog.dismiss();
                    activity.finish();
                    return false;
                }
            }
            return true;
        });
    }

    private static boolean isAdLoaded() {
        return adLoaded;
    }

    private static void logAdEvent(String event, String where) {

        String correctedEvent = "ad_adivery_na_" + where + event;
        Logger.logAlert("correctedEvent: " + correctedEvent);
        EventLogger.logEvent(correctedEvent);
    }

    public static void loadAdivery(Dialog dialog, final String place) {
        Logger.logAlert("Adivery 1");
        if (dialog != null) {

            adLoaded = false;
            Logger.logAlert("Adivery 2");

            // Expects the dialog content to contain this view. If it is missing, setListener
            // throws outside the try block and the exception reaches the caller.
            AdiveryNativeAdView nativeAd = dialog.findViewById(R.id.adivery_native_ad);
            nativeAd.setListener(new AdiveryAdListener() {
                @Override
                public void onAdClicked() {
                    // A click clears the flag, so after a click showExitDialog refuses until a new
                    // load completes.
                    adLoaded = false;
                    Logger.logAlert("Clicked");
                    logAdEvent("_clicked", place);
                }

                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                    Logger.logAlert("loaded: " + isAdLoaded());
                    logAdEvent("_loaded", place);
                }

                @Override
                public void onAdShown() {
                    Logger.logAlert("Shown");
                    logAdEvent("_displayed", place);
                }

                @Override
                public void onError(String reason) {
                    adLoaded = false;
                    Logger.logAlert("Load Failed: " + reason);
                    logAdEvent("_failed", place);
                }
            });
            try {
                bindAdiveryLayout(nativeAd);
                nativeAd.loadAd();
            } catch (Exception e) {
                adLoaded = false;
                Logger.logAlert("Error: " + e.getMessage());
                e.printStackTrace();
                logAdEvent("_displaying_error", place);
            }

            // Logged even when the try block failed, so a failure produces both
            // "_displaying_error" and "_rq_sent".
            logAdEvent("_rq_sent", place);


        }
    }

    /**
     * Returns true only when a dialog exists and its ad has loaded. Before onAdLoaded fires, or
     * after a click or an error, it logs and returns false.
     */
    public static boolean showExitDialog() {
        if (exitDialog != null) {
            if (isAdLoaded()) {
                Logger.logAlert("Dialog displayed");
                exitDialog.show();
                return true;
            } else {
                Logger.logAlert("Dialog cannot displayed 1");
            }
        }
        Logger.logAlert("Dialog cannot displayed 2");

        return false;
    }
}
