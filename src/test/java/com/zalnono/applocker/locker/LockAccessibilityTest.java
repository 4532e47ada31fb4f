/*
 * Checks three things about WindowChangeDetectingService. It must be declared as an accessibility
 * service, PermissionUtils.isAccessibilityEnabled must find it in the secure-settings list, and a
 * window-state event it receives must update MainLockService's top package and class. Statics are
 * reset before each test, so values left by earlier tests cannot satisfy the asserts.
 */
package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.zalnono.applocker.locker.lock.WindowChangeDetectingService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Accessibility: WindowChangeDetectingService is the service PermissionUtils looks for among the enabled ones, and reports window changes. */
@RunWith(RobolectricTestRunner.class)
public class LockAccessibilityTest {

    @Before
    public void setUp() {
        LockTestUtil.resetLockServiceStatics();
    }

    @Test
    public void enabledServiceIsSeenAndReportsTheTopApp() throws Exception {
        ComponentName component = new ComponentName(app(), WindowChangeDetectingService.class);
        ServiceInfo info = app().getPackageManager().getServiceInfo(component, PackageManager.GET_META_DATA);
        // The service must be guarded by BIND_ACCESSIBILITY_SERVICE and carry accessibility
        // metadata; without them the system would not bind it as an accessibility service.
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission);
        assertNotNull(info.metaData.get("android.accessibilityservice"));

        // The secure setting starts empty, so the check is false.
        assertFalse(PermissionUtils.isAccessibilityEnabled(app()));
        // The system lists enabled services by their flattened component names.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/other.app.Service:" + component.flattenToString());
        // The list is colon-separated and this service's entry is second, so the check must look
        // past the first entry.
        assertTrue(PermissionUtils.isAccessibilityEnabled(app()));

        // The service is built by Robolectric and called directly, with no system binding
        // involved.
        WindowChangeDetectingService service = Robolectric.buildService(WindowChangeDetectingService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.locked");
        event.setClassName("com.example.locked.MainActivity");
        service.onAccessibilityEvent(event);
        // The event's package and class are copied into the static fields that LockDeviceAdminTest
        // also waits on.
        assertEquals("com.example.locked", MainLockService.topPackageName);
        assertEquals("com.example.locked.MainActivity", MainLockService.topClassName);
    }
}
