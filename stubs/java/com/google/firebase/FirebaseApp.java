// Stand-in for Firebase's FirebaseApp (firebase-common).
// firebase-messaging 20.0.1 and firebase-analytics 17.0.0 are served, but the served client stops the app's start here:
// IllegalStateException "Default FirebaseApp is not initialized" from TopicManager in the Application's start.
// No manifest merge or FirebaseInitProvider runs under this build and Robolectric.
// FCM and Google Play services cannot be had here.
// It holds the one initialized app for the process; nothing leaves the device.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
