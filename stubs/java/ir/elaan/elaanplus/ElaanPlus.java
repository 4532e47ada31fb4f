// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): its entry point. The builder
// keeps the app's settings; build() and the other members hand each job on to app.support, the
// SDK's working half (topics and push messages, crash reports, remote config, update check).
package ir.elaan.elaanplus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.support.AppHelper;
import app.support.AppUtils;
import app.support.CrashReporter;
import app.support.DeviceId;
import app.support.Logger;
import app.support.Prefs;
import app.support.PushMessage;
import app.support.TopicManager;
import app.support.UpdateChecker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

public class ElaanPlus {

    public static FirebaseAnalytics firebaseAnalytics;
    private static ElaanPlus instance;
    private static String market;
    private static String language;

    private final Application application;
    private boolean testModeEnabled;
    private boolean debugEnabled;
    private boolean remoteConfigEnabled;
    private String segment;
    private CrashlyticsDialogOption crashlyticsDialogOption;

    private ElaanPlus(Application application) {
        this.application = application;
    }

    public static ElaanPlus getInstance(Application application) {
        if (instance == null || instance.application != application) {
            instance = new ElaanPlus(application);
        }
        TopicManager.setContext(application);
        return instance;
    }

    public ElaanPlus setAnalytics(FirebaseAnalytics analytics) {
        firebaseAnalytics = analytics;
        return this;
    }

    public ElaanPlus setTestModeEnabled(boolean enabled) {
        testModeEnabled = enabled;
        return this;
    }

    public ElaanPlus setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        return this;
    }

    public ElaanPlus setRemoteConfigEnabled(boolean enabled) {
        remoteConfigEnabled = enabled;
        return this;
    }

    public ElaanPlus setSegment(String segment) {
        this.segment = segment;
        return this;
    }

    public ElaanPlus setLanguage(String language) {
        ElaanPlus.language = language;
        return this;
    }

    public ElaanPlus setMarket(String market) {
        ElaanPlus.market = market;
        return this;
    }

    public ElaanPlus setCrashlytics(CrashlyticsDialogOption option) {
        crashlyticsDialogOption = option;
        return this;
    }

    /**
     * Registers the device (its UUID), sets up crash reports, fetches the remote config, and
     * subscribes the push topics; received push messages go to app.support.PushMessage.
     */
    public void build() {
        Logger.debugEnabled = debugEnabled;
        TopicManager.setTestMode(testModeEnabled);
        if (segment != null) Prefs.putString("elaan_plus_segment", segment);
        DeviceId.getDeviceUuid();
        if (crashlyticsDialogOption != null) CrashReporter.init(application, crashlyticsDialogOption);
        if (remoteConfigEnabled) RemoteConfig.getData(null);
        FirebaseMessaging.getInstance().setMessageHandler(data -> new PushMessage(new JSONObject(data), application));
        TopicManager.initialize(application);
    }

    public static String getMarket() {
        return market;
    }

    public static String getLanguage() {
        return language;
    }

    public static void checkAppUpdate(Activity activity, UpdateDialogOption option) {
        UpdateChecker.checkForUpdate(activity, option, null);
    }

    /**
     * Reports a handled problem: message is the report body, issue its title.
     */
    public static void sendCrashlyticsEvent(String message, String issue, String activityLog, String event) {
        CrashReporter.report(message, activityLog, issue, event);
    }

    /**
     * Asks for feedback: the feedback button opens this app's comment page in the store.
     */
    public static void showFeedbackDialog(final Activity activity, final FeedbackDialogOption option) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        if (option.feedbackImageResource > 0) {
            ImageView image = new ImageView(activity);
            image.setImageResource(option.feedbackImageResource);
            layout.addView(image);
        }
        TextView title = new TextView(activity);
        title.setId(android.R.id.title);
        title.setTypeface(option.boldTypeface);
        title.setText(option.title);
        layout.addView(title);
        TextView description = new TextView(activity);
        description.setId(android.R.id.message);
        description.setTypeface(option.normalTypeface);
        description.setText(option.description);
        layout.addView(description);

        final Button feedback = new Button(activity);
        feedback.setId(android.R.id.button1);
        feedback.setTypeface(option.boldTypeface);
        feedback.setText(option.feedbackButtonText);
        if (option.feedbackButtonColor > 0) {
            feedback.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, option.feedbackButtonColor)));
        }
        feedback.setOnClickListener(v -> {
            dialog.dismiss();
            AppHelper.logAnalyticsEvent("elaan_feedback_ok_btn_clicked");
            try {
                AppUtils.openStorePage(activity);
            } catch (Exception e) {
                Logger.log("Store page not opened: " + e.getMessage(), Logger.LogLevel.ERROR);
            }
            if (option.listener != null) option.listener.onPositive(dialog, option.feedbackButtonText);
        });
        layout.addView(feedback);

        final Button cancel = new Button(activity);
        cancel.setId(android.R.id.button2);
        cancel.setTypeface(option.boldTypeface);
        cancel.setText(option.cancelButtonText);
        if (option.cancelButtonTextColor > 0) {
            cancel.setTextColor(ContextCompat.getColor(activity, option.cancelButtonTextColor));
        }
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (option.listener != null) option.listener.onNegative(dialog, option.cancelButtonText);
        });
        layout.addView(cancel);

        dialog.setContentView(layout);
        AppHelper.setDialogWidth(activity, layout);
        dialog.show();
        AppHelper.logAnalyticsEvent("elaan_feedback_dialog_shown");
    }
}
