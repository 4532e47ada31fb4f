/*
 * Builds crash reports and posts them through Retrofit, storing a report in preferences when it
 * cannot be sent now. init installs the crash-screen configuration and resends any stored report;
 * report assembles a model from a stack trace and device details; sendCrash performs the
 * asynchronous request. A static in-progress flag plus a timestamp in preferences allow one
 * request at a time, and the response callbacks either clear the stored report or save the current
 * one.
 */
package app.support;

import android.app.Application;
import android.os.Build;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import ir.elaan.elaanplus.CrashlyticsActivity;
import ir.elaan.elaanplus.CrashlyticsDialogOption;
import ir.elaan.elaanplus.CrashlyticsEventListener;
import ir.elaan.elaanplus.CrashlyticsModel;
import ir.elaan.elaanplus.CrashlyticsResponseModel;
import ir.elaan.elaanplus.ElaanPlus;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrashReporter {

    public static CrashlyticsDialogOption dialogOption;
    /**
     * True from the moment a request is enqueued until its callback runs or the one-minute
     * staleness check clears it.
     */
    public static boolean crashRequestInProgress;
    public static Call<CrashlyticsResponseModel> pendingCall;

    public static void sendCrash(final CrashlyticsModel model) {

        // A request still marked in progress after a minute is treated as stale
        boolean requestPending;
        if (crashRequestInProgress) {
            long last = Prefs.getLong("sp_crash_last_status_time", 0);
            long different = MiscUtils.getTimeDifference(last, MiscUtils.getCurrentTime(), TimeUnit.MINUTES);
            // A difference of 0 minutes rejects the new report; 1 or more clears the flag and lets
            // it through, so a request whose callback never ran cannot block reporting forever.
            requestPending = !(different >= 1);
            if(!requestPending) {
                crashRequestInProgress = false;
                Logger.log("Crashlytics request status time reset", Logger.LogLevel.INFO);
            }
        }else {
            requestPending = false;
        }

        if (requestPending) {
            Logger.log("Crashlytics request rejected because request in progress", Logger.LogLevel.INFO);
            return;
        }

        crashRequestInProgress = true;

        // The timestamp is written before enqueueing so the staleness check above measures from
        // the latest send.
        Prefs.putLong("sp_crash_last_status_time", MiscUtils.getCurrentTime());

        CrashApi crashlyticsApi = ApiClient.createService(CrashApi.class);
        pendingCall = crashlyticsApi.postCrash(AppUtils.getPackageName(), model);
        Logger.log("Crashlytics request sending: " + AppUtils.getPackageName(), Logger.LogLevel.INFO);
        pendingCall.enqueue(new Callback<CrashlyticsResponseModel>() {
            @Override
            public void onResponse(Call<CrashlyticsResponseModel> call, Response<CrashlyticsResponseModel> response) {
                // A successful response blanks the stored report so init will not resend it; an
                // error response saves this model instead for the next init.
                if (response.isSuccessful()) {
                    Prefs.putString("elaan_plus_crash_model", "");
                    AppHelper.logAnalyticsEvent("elaan_crash_response_successfully");
                    Logger.log("Crashlytics request sent successfully", Logger.LogLevel.INFO);
                } else {
                    Logger.log("Crashlytics response error. code: "+response.code(), Logger.LogLevel.ERROR);
                    Logger.log("message: "+response.message(), Logger.LogLevel.ERROR);
                    CrashModelStore.saveCrashModel(model);
                    AppHelper.logAnalyticsEvent("elaan_crash_response_error");
                }
                crashRequestInProgress = false;
            }

            @Override
            public void onFailure(Call<CrashlyticsResponseModel> call, Throwable t) {
                // A failed call is treated like an error response: the flag is cleared and the
                // model saved for a retry.
                Logger.log("Crashlytics request failed: " + t.getLocalizedMessage(), Logger.LogLevel.ERROR);
                crashRequestInProgress = false;
                CrashModelStore.saveCrashModel(model);
                AppHelper.logAnalyticsEvent("elaan_crash_request_failed");
            }
        });
        // Logged right after enqueueing, before any callback, so it counts attempts rather than
        // deliveries.
        AppHelper.logAnalyticsEvent("elaan_crash_request_sent");

    }

    public static void report(String stacktrace, String activityLog, String issue, String event) {

        CrashlyticsModel model = new CrashlyticsModel();
        model.setUuid(UUID.randomUUID().toString());
        model.setBrand(Build.BRAND);
        model.setModel(Build.MODEL);
        model.setAndroidVersion(Build.VERSION.SDK_INT + "");
        model.setAppVersionCode(AppUtils.getVersionCode() + "");
        model.setAppVersionName(AppUtils.getVersionName() + "");
        model.setEvent(event);

        // With no issue given, a short title is cut from the stack trace. The cut is the first
        // newline if it lies within 10..100; otherwise the end of the first "Exception" (its index
        // plus 9 letters); otherwise 30. Example: no newline and "Exception" at index 20 gives the
        // first 29 characters. The else branch below pairs with the inner if, so an empty stack
        // trace becomes the issue itself.
        if (AppHelper.isEmpty(issue))
            if (!AppHelper.isEmpty(stacktrace)) {
                int splitterPosition = stacktrace.indexOf("\n");
                if (splitterPosition < 10 || splitterPosition > 100) {
                    if (stacktrace.contains("Exception"))
                        splitterPosition = stacktrace.indexOf("Exception") + 9;
                }
                if (splitterPosition < 10 || splitterPosition > 100) {
                    splitterPosition = 30;
                }
                if (splitterPosition < stacktrace.length())
                    issue = stacktrace.substring(0, splitterPosition);
                else
                    issue = stacktrace;
            } else {
                issue = stacktrace;
            }

        model.setIssue(issue);
        // The activity log is appended after the issue was cut, so it only ever goes into the
        // body.
        if (!AppHelper.isEmpty(activityLog))
            stacktrace += "\nActivity Log:\n" + activityLog;
        model.setBody(stacktrace);

        model.setMarket(ElaanPlus.getMarket());
        model.setLanguage(ElaanPlus.getLanguage());

        // Unregistered devices keep the model in preferences; init sends it once PushRegistry
        // reports registration.
        if (PushRegistry.isRegistered()) {
            sendCrash(model);
        } else {
            CrashModelStore.saveCrashModel(model);
        }
    }

    public static void init(Application application, CrashlyticsDialogOption dialogOption) {

        // The configuration shows CrashlyticsActivity on a crash even from the background, tracks
        // activity history, sets no restart activity and a 3 second minimum gap between handled
        // crashes.
        CrashReporter.dialogOption = dialogOption;
        // Customize Activity On Crash
        CaocConfig.Builder crashBuilder = CaocConfig.Builder.create();
        crashBuilder.backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM);
        crashBuilder.trackActivities(true);
        crashBuilder.minTimeBetweenCrashesMs(3000);
        crashBuilder.errorDrawable(android.R.drawable.ic_dialog_alert);
        crashBuilder.restartActivity(null);
        crashBuilder.errorActivity(CrashlyticsActivity.class);
        crashBuilder.eventListener(new CrashlyticsEventListener());
        crashBuilder.apply();

        // A report saved by an earlier failed or unregistered attempt is decoded from its JSON and
        // resent; an empty string means nothing is pending.
        if (PushRegistry.isRegistered()) {
            String data = Prefs.getString("elaan_plus_crash_model", "");
            CrashlyticsModel pendingCrashlyticsModel = null;
            if (data != null && !data.equals("")) {
                pendingCrashlyticsModel = new com.google.gson.Gson().fromJson(data, CrashlyticsModel.class);
            }
            if (pendingCrashlyticsModel != null) {
                Logger.log("Pending crash request sent: ", Logger.LogLevel.INFO);
                sendCrash(pendingCrashlyticsModel);
            }
        }

    }

}
