/*
 * Subscribes the device to Firebase Cloud Messaging topics built from market, language, segment,
 * app version, Android version and test mode. initialize or setContext must run before other
 * helpers need the shared context. After a version-code increase, initialize unsubscribes the
 * names saved by the previous version, then starts the current subscriptions; these complete
 * asynchronously, and each listener saves its topic name only when its task succeeds. setTestMode
 * has to be called before initialize for the test topic to be included.
 */
package app.support;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.elaan.elaanplus.ElaanPlus;
import ir.elaan.elaanplus.R;

/**
 * This class uses the firebase messaging service to register, unregister and subscribe the
 * topics.
 */
public class TopicManager {

    /**
     * App's context used for resources and starting activities
     */
    public static Context appContext;
    public static String token;
    /**
     * Read only by subscribeTestMode, so it must be set before initialize calls that method.
     */
    public static boolean testMode;

    public static void subscribeLanguage() {
        if (!AppHelper.isEmpty(ElaanPlus.getLanguage())) {
            // Topic names are the prefix plus the value, so language en gives language_en.
            final String language = "language_" + ElaanPlus.getLanguage();
            FirebaseMessaging.getInstance().subscribeToTopic(language)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String text;
                            Logger.LogLevel level;
                            if (!task.isSuccessful()) {
                                text = AppHelper.getString(R.string.topic_subscription_failed);
                                level = Logger.LogLevel.ERROR;
                            } else {
                                // Saved under language_ so the next upgrade can unsubscribe it.
                                Prefs.putString("language_", language);
                                text = AppHelper.getString(R.string.topic_subscription_successful);
                                level = Logger.LogLevel.INFO;
                            }
                            Logger.log(text, level);
                        }
                    });
        } else {
            Logger.log(AppHelper.getString(R.string.topic_subscription_failed) + " : language", Logger.LogLevel.ERROR);
        }
    }

    /**
     * Subscribes to the topics that are necessary to receive push messages.
     *
     * @param context the context which can provide resources
     */
    public static void initialize(final Context context) {

        // Stored first so the listeners' AppHelper.getString calls, which run later, find a
        // context.
        appContext = context;

        // After an app update, drop the topics stored by the previous version
        if (AppUtils.getVersionCode() > Prefs.getInt("elaan_plus_app_latest_version_code", AppUtils.getVersionCode())) {
            // Stored names are dropped when the current version code is higher than the saved one,
            // e.g. 12 saved and 13 running; an empty string is passed for keys never written.
            PushRegistry.unsubscribe(Prefs.getString("market_", ""));
            PushRegistry.unsubscribe(Prefs.getString("language_", ""));
            PushRegistry.unsubscribe(Prefs.getString("android_ver_", ""));
            PushRegistry.unsubscribe(Prefs.getString("app_ver_", ""));
            PushRegistry.unsubscribe(Prefs.getString("segment_", ""));
            PushRegistry.unsubscribe(Prefs.getString("dev_test", ""));
        }

        // Because the getInt default is the current version, a first install compares equal and
        // unsubscribes nothing; this write sets the value the next launch compares against.
        Prefs.putInt("elaan_plus_app_latest_version_code", AppUtils.getVersionCode());

        Prefs.putInt("elaan_plus_latest_version_code", 10);

        //Push Messages
        FirebaseMessaging.getInstance().subscribeToTopic("all_devices")
                .addOnCompleteListener(new AllDevicesTopicListener());

        // Each optional topic is skipped with an error log when its source value is missing, and
        // the remaining topics are still attempted.
        if (!AppHelper.isEmpty(ElaanPlus.getMarket())) {
            final String market = "market_" + ElaanPlus.getMarket();
            FirebaseMessaging.getInstance().subscribeToTopic(market)
                    .addOnCompleteListener(new MarketTopicListener(market));
        } else {
            Logger.log(AppHelper.getString(R.string.topic_subscription_failed) + " : market", Logger.LogLevel.ERROR);
        }

        subscribeLanguage();

        // The segment is read from the elaan_plus_segment preference, unlike market and language.
        final String segment = Prefs.getString("elaan_plus_segment", "");
        if (!AppHelper.isEmpty(segment)) {
            final String segment_topic = "segment_" + segment;
            FirebaseMessaging.getInstance().subscribeToTopic(segment_topic)
                    .addOnCompleteListener(new SegmentTopicListener(segment_topic));
        } else {
            Logger.log(AppHelper.getString(R.string.topic_subscription_failed) + " : segment", Logger.LogLevel.ERROR);
        }

        int versionCode = AppUtils.getVersionCode();
        // A version code of 0 or less is treated as unavailable.
        if (versionCode > 0) {
            final String appVersion = "app_ver_" + versionCode;
            FirebaseMessaging.getInstance().subscribeToTopic(appVersion)
                    .addOnCompleteListener(new AppVersionTopicListener(appVersion));
        } else {
            Logger.log(AppHelper.getString(R.string.topic_subscription_failed) + " : version code", Logger.LogLevel.ERROR);
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 0) {
            final String androidVersionTopic = "android_ver_" + sdkVersion;
            FirebaseMessaging.getInstance().subscribeToTopic(androidVersionTopic)
                    .addOnCompleteListener(new AndroidVersionTopicListener(androidVersionTopic));
        } else {
            Logger.log(AppHelper.getString(R.string.topic_subscription_failed) + " : android version", Logger.LogLevel.ERROR);
        }

        // test subscribe
        subscribeTestMode();
        // Read after all subscriptions are started, not after they finish.
        TopicManager.token = PushRegistry.getToken();

    }

    /**
     * Completion handler for the test topic; on success it stores the topic under dev_test, the
     * key initialize unsubscribes after an update.
     */
    public static void onDevTestComplete(final String topic, Task<Void> task) {
        String text;
        Logger.LogLevel level;
        if (!task.isSuccessful()) {
            text = AppHelper.getString(R.string.topic_subscription_failed);
            level = Logger.LogLevel.ERROR;
        } else {
            Prefs.putString("dev_test", topic);
            text = AppHelper.getString(R.string.topic_subscription_successful);
            level = Logger.LogLevel.INFO;
        }
        Logger.log(text, level);
    }

    /**
     * Subscribes to the dev test topic when test mode is enabled
     */
    public static void subscribeTestMode() {
        // With test mode off this logs a failure text instead of subscribing.
        if (TopicManager.testMode) {
            FirebaseMessaging.getInstance().subscribeToTopic("dev_test")
                    .addOnCompleteListener(task -> onDevTestComplete("dev_test", task));
        } else {
            Logger.log(AppHelper.getString(R.string.topic_subscription_failed) + " : TestMode", Logger.LogLevel.ERROR);
        }
    }

    /**
     * Sets the shared context without subscribing to any topic.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    public static void setTestMode(boolean testMode) {
        TopicManager.testMode = testMode;
    }
}
