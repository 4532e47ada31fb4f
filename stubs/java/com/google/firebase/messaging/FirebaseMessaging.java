// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging).
// firebase-messaging 20.0.1 and firebase-analytics 17.0.0 are served, but the served client stops the app's start here:
// IllegalStateException "Default FirebaseApp is not initialized" from TopicManager in the Application's start.
// No manifest merge or FirebaseInitProvider runs under this build and Robolectric.
// FCM and Google Play services cannot be had here.
// A plain local push service: it keeps the subscribed topics and a local token, and hands a message that
// arrives for a subscribed topic (deliver) to the handler the app set. Nothing leaves the device.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    /** Receives the data of a delivered message. */
    public interface MessageHandler {
        void onMessageReceived(Map<String, String> data);
    }

    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();
    private final String token = UUID.randomUUID().toString();
    private MessageHandler handler;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (topic == null || topic.isEmpty()) {
            source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
        } else {
            synchronized (topics) {
                topics.add(topic);
            }
            source.setResult(null);
        }
        return source.getTask();
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (topics) {
            topics.remove(topic);
        }
        source.setResult(null);
        return source.getTask();
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token);
        return source.getTask();
    }

    /** The topics subscribed so far. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new HashSet<>(topics));
        }
    }

    public void setMessageHandler(MessageHandler handler) {
        this.handler = handler;
    }

    /**
     * A message sent to a topic: handed on when this device is subscribed to it and a handler is
     * set. Returns whether it was handed on.
     */
    public boolean deliver(String topic, Map<String, String> data) {
        boolean subscribed;
        synchronized (topics) {
            subscribed = topics.contains(topic);
        }
        if (!subscribed || handler == null) return false;
        handler.onMessageReceived(data);
        return true;
    }
}
