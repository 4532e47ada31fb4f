/*
 * Robolectric helpers for the screens tests. serviceRunning fills the shadow ActivityManager's
 * list of running services, and startMain takes MainActivity through set-up and then drains the
 * main looper. The tests call serviceRunning first, so the service state is already in place when
 * the screen is built.
 */
package com.zalnono.applocker.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.locker.services.MainLockService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Test set-up shared by the screens tests: the lock service shown as running, the main screen started. */
final class Host {
    private Host() {
    }

    /** Makes ActivityManager list MainLockService as running (or nothing). */
    static void serviceRunning(boolean running) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MainLockService.class);
        // The entry names MainLockService in the app's package. Passing false leaves the list
        // empty, so the service looks stopped.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() runs create through resume, and idling then runs the work those steps posted, so
        // the views are settled when the controller is returned.
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
