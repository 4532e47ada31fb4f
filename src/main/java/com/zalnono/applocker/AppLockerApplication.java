/*
 * Application subclass that runs once per process and keeps process-wide state in static fields:
 * the application context, two typefaces, analytics, the current activity and view, a pending
 * position and an active flag. onCreate stores the context first, then loads fonts, calls the
 * AppUtils setup helpers, creates the notification channel, starts analytics and runs the
 * initializer, ads and ad-config steps. Static helpers such as getAnalytics and
 * createLockNotificationChannel read appContext, so they only work after onCreate has set it.
 */
package com.zalnono.applocker;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.zalnono.applocker.ads.AdsManager;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.zalnono.applocker.misc.AppInitializer;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AppLockerApplication extends MultiDexApplication {
    public static Typeface primaryTypeface;
    public static Typeface secondaryTypeface;
    public static Context appContext;
    public static Activity currentActivity = null;
    private static FirebaseAnalytics analytics;
    /**
     * Computed once when the class loads; the two paths below are built from it by plain string
     * concatenation.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    public static final String appDataPath = externalStoragePath + "/Android/data/com.zalnono.applocker";
    public static final String cameraPath = externalStoragePath + "/applocker/Camera";
    public static int pendingPosition = 0;

    private static View currentView;

    public static int getPendingPosition() {
        return pendingPosition;
    }

    /**
     * Lazily creates the analytics instance on first use, which relies on appContext already
     * having been set in onCreate.
     */
    public static FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            initAnalytics();
        }

        return analytics;
    }

    public static View getCurrentView() {
        return currentView;
    }

    private static void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(appContext);
    }

    public static boolean isActive() {
        return active;
    }

    public static void setPendingPosition(int position) {
        pendingPosition = position;
    }

    public static void setActive(boolean active) {
        AppLockerApplication.active = active;
    }

    public static void setCurrentView(View currentView) {
        AppLockerApplication.currentView = currentView;
    }

    /**
     * Shared flag read and written only through isActive and setActive in this class; it starts
     * false for each new process.
     */
    public static boolean active = false;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load
        // during the setup steps that follow.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because initAnalytics and createLockNotificationChannel below both read
        // this static.
        appContext = this.getApplicationContext();

        // The two typefaces are stored in statics so any screen can reuse them without loading the
        // font again.
        primaryTypeface = AppUtils.loadFont(getApplicationContext(), 1);
        secondaryTypeface = AppUtils.loadFont(getApplicationContext(), 2);

        AppUtils.fetchAdvertisingId(appContext);
        AppUtils.ensureAppDirectory();
        AppUtils.ensureCameraDirectory();

        createLockNotificationChannel();

        initAnalytics();


        AppInitializer.init(this);

        AdsManager.initAllAds(this);

        AdConfig.prefetchAdTypes();
    }

    /**
     * Channels exist only from API 26, so older devices skip this. IMPORTANCE_NONE keeps its
     * notifications out of the shade, and VISIBILITY_PRIVATE hides their content on the lock
     * screen. Creating a channel whose ID already exists does not replace it, so calling this
     * again is harmless.
     */
    public static void createLockNotificationChannel() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String CHANNEL_ID = "com.zalnono.applocker";
                String CHANNEL_NAME = "AppLockService";
                NotificationManager notificationManager =
                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // getSystemService can return null, in which case no channel is created.
                if (notificationManager != null) {
                    NotificationChannel notificationChannel =
                            new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                                    NotificationManager.IMPORTANCE_NONE);

                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
