/*
 * Shared setup for the intruder tests: every test gets the same device. That device has
 * fingerprint and camera permissions granted, overlay and usage-stats access, a secure keyguard,
 * TARGET installed and locked, and a PIN lock in preferences. device must run first in each test,
 * because it also empties the photo directory and resets static fields of AppLockerApplication,
 * MainActivity and MainLockService that would otherwise carry over from an earlier test. The other
 * helpers create photo files, reach the fingerprint shadow and start the compare page for TARGET.
 */
package com.zalnono.applocker.intruder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Process;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/** The device a lock page runs on: permissions, a locked app, a saved PIN. */
final class LockPageHost {
    static final String TARGET = "com.example.notes";
    static final String PIN = "1234";

    private LockPageHost() {
    }

    /**
     * fingerprintEnrolled selects 1 or 0 default fingerprints, which decides whether the lock page
     * can offer the sensor. The stored lock mode "1" is the one LockCreateTest reads back after
     * saving a PIN.
     */
    static Application device(boolean fingerprintEnrolled) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        // Usage-stats access is granted through AppOpsManager for this app's own uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(fingerprintEnrolled ? 1 : 0);

        LockTestUtil.install(TARGET, "Notes", false);

        // listFiles returns null when the directory does not exist yet, and the loop condition
        // allows for that.
        File[] old = new File(AppLockerApplication.cameraPath).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // These statics survive from one test to the next, so they are cleared here.
        AppLockerApplication.currentActivity = null;
        MainActivity.isActive = false;

        // A PIN lock as the lock page reads it
        PreferencesHelper.getPreferences(app).edit()
                .putString(app.getString(R.string.pref_lockMode), "1")
                .putString(app.getString(R.string.pref_password), PIN)
                .commit();

        // MainLockService watches the locked app (LockTestUtil.startLockPage binds a running one)
        MainLockService.wrongAttemptCount = 0;
        // TARGET starts locked; a recognised finger must later set it to false.
        MainLockService.lockedApps = new HashMap<>();
        MainLockService.lockedApps.put(TARGET, true);
        return app;
    }

    /** A photo file as IntruderCamera names it. */
    static void photo(String name) throws IOException {
        // Makes sure the directory exists before the empty file is created in it.
        AppUtils.ensureCameraDirectory();
        new File(AppLockerApplication.cameraPath, name).createNewFile();
    }

    static ShadowFingerprintManager sensor(Application app) {
        // Returns the shadow of the same manager that device configured, so enrolment changes and
        // authentication events set through it reach the lock page.
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    /** Starts the compare page for TARGET the way MainLockService does and waits until it is on screen. */
    static LockPageService showCompare(Application app) throws InterruptedException {
        return LockTestUtil.startLockPage(LockPageService.getLockIntent(app, TARGET));
    }
}
