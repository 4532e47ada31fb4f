package com.zalnono.applocker.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.zalnono.applocker.locker.lock.WindowChangeDetectingService;
import com.zalnono.applocker.misc.PermissionUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Test set-up shared by the main screen tests: the state a user leaves after the intro wizard. */
final class MainScreen {
    private MainScreen() {
    }

    /** Usage access, overlay and accessibility granted, and the intro marked as shown. */
    static void afterIntro() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + WindowChangeDetectingService.class.getName());
        PermissionUtils.setShowIntro(app, true);
    }
}
