package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static com.zalnono.applocker.locker.LockTestUtil.lockPageIntents;
import static com.zalnono.applocker.locker.LockTestUtil.moveToForeground;
import static com.zalnono.applocker.locker.LockTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Watch apps: MainLockService's check loop opens the lock page over a locked app coming to the front. */
@RunWith(RobolectricTestRunner.class)
public class LockWatchTest {
    private static final String LOCKED = "com.example.locked";
    private static final String FREE = "com.example.free";
    private MainLockService service;

    @Before
    public void setUp() {
        LockTestUtil.resetLockServiceStatics();
        LockTestUtil.grantLockPermissions();
        LockTestUtil.lockApps(LOCKED);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            LockTestUtil.stopCheckLoop(service);
        }
    }

    private static int compares() {
        return lockPageIntents(LockPageService.ACTION_COMPARE).size();
    }

    @Test
    public void lockedAppOpensLockPageUnlockedAppDoesNot() throws Exception {
        service = LockTestUtil.startLockService().get();
        moveToForeground(LOCKED);
        assertTrue(waitFor(() -> compares() == 1));
        Intent compare = lockPageIntents(LockPageService.ACTION_COMPARE).get(0);
        assertEquals(LOCKED, compare.getStringExtra(LockPageService.EXTRA_TARGET_PACKAGE));

        moveToForeground(FREE);
        assertTrue(waitFor(() -> FREE.equals(MainLockService.topPackageName) && !lockPageIntents("com.zalnono.applocker.locker.services.LockPageService.action.hide").isEmpty()));
        assertEquals(1, compares());
    }

    @Test
    public void relockDelayAndScreenOff() throws Exception {
        PreferencesHelper.getPreferences(app()).edit().putBoolean("key_use_delay", true).putString("key_delay", "60").commit();
        service = LockTestUtil.startLockService().get();
        moveToForeground(LOCKED);
        assertTrue(waitFor(() -> compares() == 1));
        service.unlockApp(LOCKED);

        // Left and reopened within the delay: still unlocked.
        moveToForeground(FREE);
        assertTrue(waitFor(() -> FREE.equals(MainLockService.topPackageName)));
        moveToForeground(LOCKED);
        assertTrue(waitFor(() -> LOCKED.equals(MainLockService.topPackageName)));
        moveToForeground(FREE);
        assertTrue(waitFor(() -> FREE.equals(MainLockService.topPackageName)));
        assertEquals(1, compares());

        // The delay passes: locked again.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("MyHandlerThread".equals(looper.getThread().getName())) {
                org.robolectric.Shadows.shadowOf(looper).idleFor(Duration.ofSeconds(61));
            }
        }
        moveToForeground(LOCKED);
        assertTrue(waitFor(() -> compares() == 2));

        // Screen off locks every app again, even one unlocked a moment before.
        service.unlockApp(LOCKED);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(waitFor(() -> compares() == 3));
    }
}
