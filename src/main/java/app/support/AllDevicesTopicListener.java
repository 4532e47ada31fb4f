/*
 * Logs, at error or info level, whether the all-devices topic subscription succeeded; it saves no
 * topic name, so this topic is not among those TopicManager unsubscribes after an app update.
 */
package app.support;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ir.elaan.elaanplus.R;

public class AllDevicesTopicListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        String text;
        Logger.LogLevel level;
        if (!task.isSuccessful()) {
            text = AppHelper.getString(R.string.topic_subscription_failed);
            level = Logger.LogLevel.ERROR;
        } else {
            text = AppHelper.getString(R.string.topic_subscription_successful);
            level = Logger.LogLevel.INFO;
        }
        Logger.log(text, level);
    }
}
