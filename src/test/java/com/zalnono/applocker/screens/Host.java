package com.zalnono.applocker.screens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;

import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.PermissionUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** Test set-up shared by the screens tests: the intro gate passed, apps installed, the lock service shown as running. */
final class Host {
    private Host() {
    }

    /** The state that MainActivity.onResume lets through: ShowIntro set, usage access and overlay granted. */
    static Application passIntroGate() {
        // the backgrounds check on start goes to a closed loopback port, never to an outside host
        System.setProperty("applocker.backgrounds.url", "http://127.0.0.1:9/");
        Application app = RuntimeEnvironment.getApplication();
        PermissionUtils.setShowIntro(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        return app;
    }

    /** Installs an app with a launcher activity. */
    static void install(String packageName, String label, boolean system) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Makes ActivityManager list MainLockService as running (or nothing). */
    static void serviceRunning(boolean running) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MainLockService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
