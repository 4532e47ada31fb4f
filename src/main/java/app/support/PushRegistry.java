/*
 * Static checks and actions around push registration. Network state and the stored device UUID
 * decide readiness, while the push token and topic unsubscription go through Firebase Messaging.
 * The network check needs TopicManager.appContext to be set.
 */
package app.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Registration state of this device for push messages and crash reports.
 */
public class PushRegistry {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) TopicManager.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The device counts as registered once DeviceId has stored its UUID.
     */
    public static boolean isRegistered() {
        return !AppHelper.isEmpty(MiscUtils.getDeviceId());
    }

    /**
     * Unsubscribes a topic stored by an earlier version; an empty name (never stored) is skipped.
     */
    public static void unsubscribe(String topic) {
        if (AppHelper.isEmpty(topic)) return;
        // The result arrives asynchronously; a failure is logged at ERROR level and so shows even
        // with debug output off.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(task ->
                Logger.log("Unsubscribe " + topic + ": " + task.isSuccessful(),
                        task.isSuccessful() ? Logger.LogLevel.INFO : Logger.LogLevel.ERROR));
    }

    /**
     * The push token, or null while it is not known yet.
     */
    public static String getToken() {
        Task<String> task = FirebaseMessaging.getInstance().getToken();
        // The token task is not waited on: an unfinished or failed task gives null, and the caller
        // has to ask again later.
        return task.isComplete() && task.isSuccessful() ? task.getResult() : null;
    }
}
