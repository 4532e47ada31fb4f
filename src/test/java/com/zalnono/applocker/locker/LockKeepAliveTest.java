/*
 * Checks the pieces that keep MainLockService alive. AppLockerCheckLockService schedules a
 * repeating alarm that starts the lock service. The lock service runs in the foreground with the
 * shared notification id. Its start and stop broadcasts reach a running MainActivity, which turns
 * the lock toggle on and off. LockBootTest also uses lockServiceAlarm to find the same alarm.
 */
package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static com.zalnono.applocker.locker.LockTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.NotificationHelper;
import com.zalnono.applocker.locker.lock.NotificationHelperService;
import com.zalnono.applocker.locker.services.AppLockerCheckLockService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.LockStateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Keep alive: the alarm restarts the lock service, which runs in the foreground with its notification and tells MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LockKeepAliveTest {

    @Before
    public void setUp() {
        LockTestUtil.resetLockServiceStatics();
        LockTestUtil.grantLockPermissions();
    }

    /**
     * Returns the first alarm whose PendingIntent starts MainLockService as a service with the
     * start_lock_service action, or null if there is none. isServiceIntent is tested first, so the
     * component of an activity or broadcast intent is never read.
     */
    static ShadowAlarmManager.ScheduledAlarm lockServiceAlarm() {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (shadowOf(alarm.operation).isServiceIntent()
                    && MainLockService.class.getName().equals(target.getComponent().getClassName())
                    && "com.twinone.locker.intent.action.start_lock_service".equals(target.getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void checkServiceSchedulesAlarmAndStartsLockService() throws Exception {
        LockTestUtil.lockApps("com.example.locked");
        LockStateHelper.setPasswordEnabled(app(), true);
        // startCommand with flags 0 and start id 1 delivers the intent the way the system would on
        // a first start.
        Robolectric.buildService(AppLockerCheckLockService.class, new Intent(app(), AppLockerCheckLockService.class)).create().startCommand(0, 1);
        // waitFor polls because the alarm may be set only after startCommand returns.
        waitFor(() -> lockServiceAlarm() != null);
        // The alarm repeats every 250 ms.
        assertEquals(250, lockServiceAlarm().getIntervalMs());
        Intent start = LockTestUtil.lastStartedService(MainLockService.class);
        assertEquals("com.twinone.locker.intent.action.start_lock_service", start.getAction());
    }

    @Test
    public void foregroundNotificationAndStartStopBroadcastsSeenByMainActivity() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("ShowIntro", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The toggle is off before the service starts, so when it turns on later, the change can
        // only come from the service_started broadcast.
        assertFalse(LockStateHelper.isToggleEnabled(app()));

        // ActivityManager is made to list MainLockService as running before the service is
        // started.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), MainLockService.class);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(info));
        ServiceController<MainLockService> controller = LockTestUtil.startLockService();
        ShadowLooper.idleMainLooper();
        // MainActivity's receiver saw service_started and turned the lock on.
        assertTrue(LockStateHelper.isToggleEnabled(app()));
        // The foreground notification must use NotificationHelper's id and have the title given by
        // that string resource.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(NotificationHelper.getNotificationId(), shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(app().getString(2131821056), notification.extras.getString(Notification.EXTRA_TITLE));

        // Stopped: service_stopped reaches MainActivity's receiver, which turns the lock off.
        MainLockService.stopLockService(app());
        // The check loop is stopped, and then the last intent sent to MainLockService, the stop
        // request, is delivered as start id 2 so the service handles it.
        LockTestUtil.stopCheckLoop(controller.get());
        controller.withIntent(LockTestUtil.lastStartedService(MainLockService.class)).startCommand(0, 2);
        // The running-services list is emptied and the toggle turned back on, so only the
        // service_stopped broadcast sent on destroy can turn it off again.
        shadowOf(am).setServices(Collections.emptyList());
        LockStateHelper.enableToggle(app());
        // Destroying the service and then idling lets service_stopped reach MainActivity's
        // receiver.
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(LockStateHelper.isToggleEnabled(app()));
    }

    @Test
    public void notificationHelperServiceShowsTheLockNotification() {
        // Started on its own, NotificationHelperService also goes to the foreground with the same
        // notification id that MainLockService uses.
        NotificationHelperService service = Robolectric.buildService(NotificationHelperService.class).create().startCommand(0, 1).get();
        assertEquals(NotificationHelper.getNotificationId(), shadowOf(service).getLastForegroundNotificationId());
    }
}
