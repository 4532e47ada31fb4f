/*
 * Completion listener for the Android-version topic subscription: it logs the outcome and, on
 * success only, saves the topic name it was built with.
 */
package app.support;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ir.elaan.elaanplus.R;

public class AndroidVersionTopicListener implements OnCompleteListener<Void> {

    public final String topic;

    public AndroidVersionTopicListener(String topic) {
        this.topic = topic;
    }

    @Override
    public void onComplete(Task<Void> task) {
        String text;
        Logger.LogLevel level;
        if (!task.isSuccessful()) {
            text = AppHelper.getString(R.string.topic_subscription_failed);
            level = Logger.LogLevel.ERROR;
        } else {
            // TopicManager.initialize reads this key after an app update to unsubscribe the old
            // topic; a failed subscription keeps the earlier value.
            Prefs.putString("android_ver_", topic);
            text = AppHelper.getString(R.string.topic_subscription_successful);
            level = Logger.LogLevel.INFO;
        }
        Logger.log(text, level);
    }

}
