/*
 * Checks that MainLockService's check loop opens a compare lock page only for a locked app in
 * front, and sends a hide intent when a free app comes forward. It also covers the re-lock delay
 * and the screen-off relock. The tests drive the loop by adding foreground events, then poll the
 * started-service intents, whose count only grows, to see each new compare page. For the delay,
 * the test finds the service's own re-lock looper and advances its clock instead of waiting in
 * real time.
 */
package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static com.zalnono.applocker.locker.LockTestUtil.lockPageIntents;
import static com.zalnono.applocker.locker.LockTestUtil.moveToForeground;
import static com.zalnono.applocker.locker.LockTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Watch apps: MainLockService's check loop opens the lock page over a locked app coming to the front. */
@RunWith(RobolectricTestRunner.class)
public class LockWatchTest {
    private static final String LOCKED = "com.example.locked";
    /**
     * Never installed or locked, so it stands for any app the loop should leave alone.
     */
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
        // Null when the test failed before starting the service.
        if (service != null) {
            LockTestUtil.stopCheckLoop(service);
        }
    }

    /**
     * Counts every compare intent since the start; nothing consumes them, so each new lock page
     * raises the count by one.
     */
    private static int compares() {
        return lockPageIntents(LockPageService.ACTION_COMPARE).size();
    }

    @Test
    public void lockedAppOpensLockPageUnlockedAppDoesNot() throws Exception {
        service = LockTestUtil.startLockService().get();
        moveToForeground(LOCKED);
        waitFor(() -> compares() == 1);
        Intent compare = lockPageIntents(LockPageService.ACTION_COMPARE).get(0);
        assertEquals(LOCKED, compare.getStringExtra(LockPageService.EXTRA_TARGET_PACKAGE));

        moveToForeground(FREE);
        // Waits until the loop has seen the free app in front and sent a hide intent; the count
        // below then shows no second compare was sent.
        waitFor(() -> FREE.equals(MainLockService.topPackageName) && !lockPageIntents("com.zalnono.applocker.locker.services.LockPageService.action.hide").isEmpty());
        assertEquals(1, compares());
    }

    @Test
    public void relockDelayAndScreenOff() throws Exception {
        // Re-lock after a delay of 60, which the 61 s advanced below is set just past.
        PreferencesHelper.getPreferences(app()).edit().putBoolean("key_use_delay", true).putString("key_delay", "60").commit();
        // Loopers from earlier tests stay registered, so a snapshot taken here lets the test keep
        // only the ones this service creates.
        Set<Looper> earlier = new HashSet<>(ShadowLooper.getAllLoopers());
        ServiceController<MainLockService> controller = LockTestUtil.startLockService();
        service = controller.get();
        moveToForeground(LOCKED);
        waitFor(() -> compares() == 1);
        service.unlockApp(LOCKED);
        // The service's own re-lock threads (set up before the first check); earlier tests' are left alone.
        List<Looper> relockLoopers = new ArrayList<>();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (!earlier.contains(looper) && "MyHandlerThread".equals(looper.getThread().getName())) {
                relockLoopers.add(looper);
            }
        }
        // Exactly one new re-lock thread is expected; with more, the pending checks could match
        // work from another source.
        assertEquals(1, relockLoopers.size());

        // Left and reopened within the delay: still unlocked. The check loop posts a delayed
        // re-lock on leaving and removes it on reopening; waiting for each keeps the test in step.
        moveToForeground(FREE);
        waitFor(() -> relockPending(relockLoopers));
        moveToForeground(LOCKED);
        waitFor(() -> !relockPending(relockLoopers));
        moveToForeground(FREE);
        waitFor(() -> relockPending(relockLoopers));
        assertEquals(1, compares());

        // The delay passes: locked again.
        for (Looper looper : relockLoopers) {
            // Moves the looper's clock past the 60 s delay, so the posted re-lock runs at once.
            shadowOf(looper).idleFor(Duration.ofSeconds(61));
        }
        assertFalse(relockPending(relockLoopers));
        moveToForeground(LOCKED);
        waitFor(() -> compares() == 2);

        // Screen off locks every app again, even one unlocked a moment before. The check loop is
        // stopped while the screen is off (as shutdown leaves it), so the screen-on reset is not
        // overwritten by a pass still under way; screen on starts the service again.
        LockTestUtil.stopCheckLoop(service);
        // The statics must show no loop running, so the restart below begins a new one.
        MainLockService.running = false;
        service.unlockApp(LOCKED);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the screen off and screen on receivers on the main looper.
        ShadowLooper.idleMainLooper();
        // Restarts with the intent the screen-on handling sent; start id 2 because this controller
        // has started once already.
        controller.withIntent(LockTestUtil.lastStartedService(MainLockService.class)).startCommand(0, 2);
        waitFor(() -> compares() == 3);
    }

    /** True while a delayed re-lock waits on one of the loopers. */
    private static boolean relockPending(List<Looper> loopers) {
        for (Looper looper : loopers) {
            // A zero next-task time means nothing is queued, so any other value is a waiting
            // re-lock.
            if (!shadowOf(looper).getNextScheduledTaskTime().isZero()) {
                return true;
            }
        }
        return false;
    }
}
