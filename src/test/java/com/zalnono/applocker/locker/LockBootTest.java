/*
 * Sends ACTION_BOOT_COMPLETED and checks what the boot receiver does with it. With apps locked and
 * key_autolock_on_boot left unset, the receiver starts DeviceBootTransparentActivity, which
 * schedules the lock service alarm and finishes at once. With that key set to false, no activity
 * starts. In both cases an alarm for the memory cleaner's AlarmReceiver must be scheduled.
 */
package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.zalnono.applocker.activities.DeviceBootTransparentActivity;
import com.zalnono.applocker.cleaner.memory.AlarmReceiver;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Boot: BootCompleteReceiver starts DeviceBootTransparentActivity, which schedules the lock service alarm; the memory cleaner is told too. */
@RunWith(RobolectricTestRunner.class)
public class LockBootTest {

    @Before
    public void setUp() {
        LockTestUtil.resetLockServiceStatics();
    }

    /**
     * Scans every scheduled alarm for a PendingIntent whose saved intent names AlarmReceiver by
     * class name. Intents without a component are skipped before their class name is read.
     */
    private static boolean memoryAlarmScheduled() {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (target.getComponent() != null && AlarmReceiver.class.getName().equals(target.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootWithAutolockStartsLockAndMemoryAlarms() {
        LockTestUtil.lockApps("com.example.locked");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the receiver runs only after idling.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(DeviceBootTransparentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(memoryAlarmScheduled());

        // The activity is built from the exact intent the receiver started, so any extras it
        // carries are seen.
        DeviceBootTransparentActivity activity = Robolectric.buildActivity(DeviceBootTransparentActivity.class, next).setup().get();
        assertTrue(activity.isFinishing());
        // Reuses LockKeepAliveTest's search for the alarm that starts MainLockService.
        assertNotNull(LockKeepAliveTest.lockServiceAlarm());
    }

    @Test
    public void bootWithoutAutolockOnlyForwardsToMemoryCleaner() {
        LockTestUtil.lockApps("com.example.locked");
        PreferencesHelper.getPreferences(app()).edit().putBoolean("key_autolock_on_boot", false).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // No activity is started at all, so the lock service alarm is not scheduled along this
        // path.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(memoryAlarmScheduled());
    }
}
