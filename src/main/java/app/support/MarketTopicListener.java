/*
 * Logs the outcome of the market topic subscription and, when it succeeds, stores the topic name
 * under the market_ preference key.
 */
package app.support;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ir.elaan.elaanplus.R;

public class MarketTopicListener implements OnCompleteListener<Void> {

    public final String topic;

    public MarketTopicListener(String topic) {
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
            // The key holds the full topic, such as market_x, which TopicManager.initialize
            // unsubscribes once the app version code rises.
            Prefs.putString("market_", topic);
            text = AppHelper.getString(R.string.topic_subscription_successful);
            level = Logger.LogLevel.INFO;
        }
        Logger.log(text, level);
    }
}
