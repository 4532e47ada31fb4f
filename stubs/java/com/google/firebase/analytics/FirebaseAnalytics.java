// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics).
// firebase-messaging 20.0.1 and firebase-analytics 17.0.0 are served, but the served client stops the app's start here:
// IllegalStateException "Default FirebaseApp is not initialized" from TopicManager in the Application's start.
// No manifest merge or FirebaseInitProvider runs under this build and Robolectric.
// FCM and Google Play services cannot be had here.
// A plain local analytics service: events are kept in memory (and written to the log) instead of being uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<Event> events = new ArrayList<>();

    /** One logged event: its name and a copy of its parameters. */
    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params != null ? new Bundle(params) : new Bundle();
        synchronized (events) {
            events.add(new Event(name, copy));
        }
        Log.i(TAG, "event " + name + " " + copy);
    }

    /** The events logged so far, oldest first. */
    public List<Event> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
