/*
 * Asks the server whether a newer build exists and, when one does, shows a styled update dialog.
 * checkForUpdate sends an asynchronous Retrofit request with the app and platform versions. Its
 * callback shows the dialog through showUpdateDialog and then notifies the listener. A static
 * in-progress flag, backed by a send time kept in Prefs, stops calls from overlapping, and each
 * outcome is logged as an analytics event.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;

import ir.elaan.elaanplus.ElaanPlus;
import ir.elaan.elaanplus.OnResultListener;
import ir.elaan.elaanplus.R;
import ir.elaan.elaanplus.UpdateDialogOption;
import ir.elaan.elaanplus.UpdateResponseModel;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateChecker {

    /**
     * Holds the most recent update call, replaced by each accepted checkForUpdate.
     */
    public static Call<UpdateResponseModel> pendingRequest = null;
    /**
     * Static and shared by every caller. It is set before sending and cleared in both callbacks,
     * so if no callback runs it stays set until the one-minute check in checkForUpdate clears it.
     */
    public static boolean requestInProgress = false;

    /**
     * A call made while the stored send time is less than one minute old, as measured by
     * MiscUtils.getTimeDifference, is dropped with a log line. An older entry resets the flag and
     * a new request is sent. The activity, option and listener may each be null.
     */
    public static void checkForUpdate(final Activity activity, final UpdateDialogOption option, final OnResultListener listener) {
        if (requestInProgress) {
            // Age is measured from the time stored when the running request was sent.
            long lastStatusResetTime = Prefs.getLong("sp_update_last_status_time", 0L);
            long different = MiscUtils.getTimeDifference(lastStatusResetTime, MiscUtils.getCurrentTime(), TimeUnit.MINUTES);

            // a request still marked as running for a minute or more is treated as stale
            boolean atLeastOneMinute = different >= 1;
            if (atLeastOneMinute) {
                Logger.log("Update request status time reset", Logger.LogLevel.INFO);
                requestInProgress = false;
            } else {
                Logger.log("Update request rejected because request in progress", Logger.LogLevel.INFO);
                return;
            }
        }

        requestInProgress = true;
        Prefs.putLong("sp_update_last_status_time", MiscUtils.getCurrentTime());
        UpdateService updateService = ApiClient.createService(UpdateService.class);
        // Arguments follow the UpdateService order: package name, SDK level, local version code,
        // the fixed value 10, market and language, all as strings.
        pendingRequest = updateService.checkUpdate(
                AppUtils.getPackageName(),
                Build.VERSION.SDK_INT + "",
                AppUtils.getVersionCode() + "",
                10 + "",
                ElaanPlus.getMarket(),
                ElaanPlus.getLanguage()
        );
        // enqueue runs the call asynchronously. The flag stays set until one of the two callbacks
        // below clears it.
        pendingRequest.enqueue(new Callback<UpdateResponseModel>() {
            @Override
            public void onResponse(Call<UpdateResponseModel> call, Response<UpdateResponseModel> response) {
                if (response.isSuccessful()) {
                    UpdateResponseModel model = response.body();
                    // A successful response with no body notifies no listener, though both
                    // analytics events below are still logged.
                    if (model != null) {
                        // The dialog is shown before the listener hears of success, and with a
                        // null or destroyed activity only the listener is told.
                        if (activity != null && !activity.isDestroyed())
                            showUpdateDialog(activity, model, option);
                        if (listener != null) {
                            listener.onSuccess(model, null);
                        }
                    } else {
                        AppHelper.logAnalyticsEvent("elaan_update_response_null");

                    }
                    AppHelper.logAnalyticsEvent("elaan_update_response_successfully");
                } else {
                    // On an HTTP error status the listener gets the Response itself as the failure
                    // source, while onFailure passes the Call.
                    Logger.log("Update response error. code: " + response.code(), Logger.LogLevel.ERROR);
                    Logger.log("message: " + response.message(), Logger.LogLevel.ERROR);
                    AppHelper.logAnalyticsEvent("elaan_update_response_error");

                    if (listener != null) {
                        listener.onFailed(response, response.message());
                    }
                }

                // Cleared last, after the dialog and listener have run, so an exception thrown by
                // either leaves the flag set.
                requestInProgress = false;

            }

            @Override
            public void onFailure(Call<UpdateResponseModel> call, Throwable t) {
                // Covers network or conversion failures, where no response exists. The flag is
                // cleared before the listener hears of it.
                Logger.log("Update request failed: " + t.getLocalizedMessage(), Logger.LogLevel.ERROR);
                requestInProgress = false;
                if (listener != null) {
                    listener.onFailed(call, t.getLocalizedMessage());
                }
                AppHelper.logAnalyticsEvent("elaan_update_request_failed");

            }
        });
        AppHelper.logAnalyticsEvent("elaan_update_request_sent");

    }

    /**
     * Does nothing unless the local version code is below the server's, and with the fallback code
     * 1 any server code above 1 qualifies. Option values of zero or less keep the layout's own
     * sizes, background, color and image. A null option skips styling entirely.
     */
    public static void showUpdateDialog(Activity activity, UpdateResponseModel response, UpdateDialogOption option) {
        if (AppUtils.getVersionCode() < response.getUpdateVersionCode()) {
            final Dialog dialog = new Dialog(activity, R.style.Theme_mTransparent);
            dialog.setContentView(R.layout.dialog_update);

            final CardView cvDialog = dialog.findViewById(R.id.dialogContainer);
            AppHelper.setDialogWidth(activity, cvDialog);

            ImageView ivUpdate = dialog.findViewById(R.id.ivUpdate);
            final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            final TextView tvDescription = dialog.findViewById(R.id.tvDescription);
            final Button btnUpdate = dialog.findViewById(R.id.btnUpdate);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);

            if (option != null) {
                tvTitle.setTypeface(option.boldTypeface);
                tvDescription.setTypeface(option.normalTypeface);
                btnUpdate.setTypeface(option.boldTypeface);
                btnCancel.setTypeface(option.boldTypeface);
                if (option.getTitleTextSize() > 0) tvTitle.setTextSize(option.getTitleTextSize());
                if (option.getDescriptionTextSize() > 0)
                    tvDescription.setTextSize(option.getDescriptionTextSize());
                if (option.getButtonTextSize() > 0) {
                    btnUpdate.setTextSize(option.getButtonTextSize());
                    btnCancel.setTextSize(option.getButtonTextSize());
                }
                if (option.getButtonBackground() > 0)
                    btnUpdate.setBackgroundResource(option.getButtonBackground());
                // setBackgroundTintList exists only from Lollipop on, so older devices keep the
                // plain background.
                if (option.getButtonColor() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btnUpdate.setBackgroundTintList(AppCompatResources.getColorStateList(activity, option.getButtonColor()));
                }
                if (option.getUpdateImageResource() > 0) {
                    ivUpdate.setImageResource(option.getUpdateImageResource());
                    ivUpdate.setVisibility(View.VISIBLE);
                } else {
                    ivUpdate.setVisibility(View.GONE);
                }
            }

            // Server text is rendered as HTML, and an empty title or description hides its view.
            if (!TextUtils.isEmpty(response.getTitle())) {
                tvTitle.setText(Html.fromHtml(response.getTitle()));
            } else tvTitle.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(response.getDescription())) {
                tvDescription.setText(Html.fromHtml(response.getDescription()));
            } else tvDescription.setVisibility(View.GONE);

            // With priority immediate the dialog cannot be cancelled, the update button keeps it
            // open, and back also finishes the activity. The cancel button still dismisses it in
            // every case.
            if (response.getPriority().equals("immediate")) {
                dialog.setCancelable(false);
            } else {
                dialog.setCancelable(true);
            }

            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the market page through rateApp, which checks the network and shows a
                    // toast when something goes wrong.
                    AppUtils.rateApp(activity);
                    AppHelper.logAnalyticsEvent("elaan_update_ok_btn_clicked");
                    if (!response.getPriority().equals("immediate")) {
                        dialog.dismiss();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // A back key press dismisses the dialog and returns false. Every other key event
            // returns true and is consumed, and that includes the back key's release.
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AppHelper.logAnalyticsEvent("elaan_update_back_pressed");
                    dialog.dismiss();
                    if (response.getPriority().equals("immediate")) {
                        activity.finish();
                    }
                    return false;
                }
                return true;
            });
            dialog.show();
            AppHelper.logAnalyticsEvent("elaan_update_dialog_shown");
        }
    }
}
