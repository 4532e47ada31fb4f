/*
 * Runs MainLockService's check loop with com.example.locked locked and brings Settings screens to
 * the foreground to see when the compare page is requested. While the app is not an active admin,
 * neither the device-admin list nor the main settings screen starts a lock page. Once
 * DevicePolicyManager reports AppLockerDeviceAdminReceiver as active, the DeviceAdminAdd screen
 * does, and the page targets the Settings package. tearDown stops the loop so it does not keep
 * running into the next test.
 */
package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static com.zalnono.applocker.locker.LockTestUtil.lockPageIntents;
import static com.zalnono.applocker.locker.LockTestUtil.moveToForeground;
import static com.zalnono.applocker.locker.LockTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.zalnono.applocker.locker.receivers.AppLockerDeviceAdminReceiver;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device admin: while the app is an active admin, the device-admin settings screens get the lock page. */
@RunWith(RobolectricTestRunner.class)
public class LockDeviceAdminTest {
    /**
     * Package of the system Settings app whose screens are brought to the foreground.
     */
    private static final String SETTINGS = "com.android.settings";
    /**
     * Set inside the test so tearDown can stop the check loop it started.
     */
    private MainLockService service;

    @Before
    public void setUp() {
        LockTestUtil.resetLockServiceStatics();
        LockTestUtil.grantLockPermissions();
        LockTestUtil.lockApps("com.example.locked");
    }

    @After
    public void tearDown() throws Exception {
        LockTestUtil.stopCheckLoop(service);
    }

    @Test
    public void adminScreensLockedOnlyWhileAdminActive() throws Exception {
        ComponentName admin = new ComponentName(app(), AppLockerDeviceAdminReceiver.class);
        ActivityInfo receiver = app().getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        // The receiver must be declared with BIND_DEVICE_ADMIN and carry device-admin metadata.
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, receiver.permission);
        assertNotNull(receiver.metaData.get("android.app.device_admin"));

        service = LockTestUtil.startLockService().get();
        moveToForeground(SETTINGS, "com.android.settings.DeviceAdminSettings");
        // Waiting until topClassName changes proves the loop has seen each screen before the
        // no-lock-page check runs.
        waitFor(() -> "com.android.settings.DeviceAdminSettings".equals(MainLockService.topClassName));
        moveToForeground(SETTINGS, "com.android.settings.Settings");
        waitFor(() -> "com.android.settings.Settings".equals(MainLockService.topClassName));
        assertTrue(lockPageIntents(LockPageService.ACTION_COMPARE).isEmpty());

        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Only from this point on does the shadow report the receiver as an active admin.
        shadowOf(dpm).setActiveAdmin(admin);
        moveToForeground(SETTINGS, "com.android.settings.DeviceAdminAdd");
        // Polls until exactly one compare intent has been started for the admin-add screen.
        waitFor(() -> lockPageIntents(LockPageService.ACTION_COMPARE).size() == 1);
        assertEquals(SETTINGS, lockPageIntents(LockPageService.ACTION_COMPARE).get(0).getStringExtra(LockPageService.EXTRA_TARGET_PACKAGE));
    }
}
