/*
 * Checks the memory reminder through the alarm shadow. Starting MainActivity schedules one daily
 * repeating alarm, and firing it posts notification 1, whose content intent opens the cleaner. The
 * settings checkbox and a boot broadcast remove or restore that alarm. The checkbox is toggled by
 * clicking its row in the settings list, as a user would, so the preference's own change handling
 * runs instead of a direct setChecked.
 */
package com.zalnono.applocker.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.activities.MemoryCleanerActivity;
import com.zalnono.applocker.core.ui.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** Reminders: daily alarms at the configured hour, following the setting and boot; the alarm posts the notification that opens the cleaner. */
@RunWith(RobolectricTestRunner.class)
public class MemoryReminderTest {

    private static SettingsFragment settingsOf(MainActivity main) {
        // Returns the first SettingsFragment MainActivity holds and throws an AssertionError when
        // there is none, so a missing page fails with a clear message.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SettingsFragment) return (SettingsFragment) f;
        throw new AssertionError("no settings page");
    }

    /**
     * Clicks the row whose adapter item is this exact preference instance, passing the position as
     * both the position and the id. If the preference is not listed, nothing is clicked. The
     * looper is idled so any work the click posts runs before the caller's assertions.
     */
    private static void click(SettingsFragment settings, CheckBoxPreference pref) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == pref) list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyAlarmPostsNotificationThatOpensCleaner() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Captured before the activity starts, so that the trigger time can be checked against it.
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();

        // default remote config "20": one daily alarm at the next 20:00
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // today's 20:00 if still ahead, else tomorrow's
        long ahead = alarm.getTriggerAtMs() - before;
        // The bounds allow 1 s of slack on each side of the range from now to one day ahead. For
        // example, a start at 21:00 puts the next 20:00 about 23 hours ahead, which passes.
        assertTrue(ahead > -1000 && ahead <= AlarmManager.INTERVAL_DAY + 1000);

        // Firing sends the alarm's pending intent, and idling the looper lets the receiver run and
        // post the notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(R.layout.memory_notification, notification.contentView.getLayoutId());
        // The pending intent's saved intent shows which component a tap would open.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MemoryCleanerActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void settingCancelsAndBootReschedules() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment settings = settingsOf(main);
        CheckBoxPreference pref = (CheckBoxPreference) settings.findPreference(app.getString(R.string.pref_memory_cleaner_key));
        // The reminder setting is on by default, and its alarm is already scheduled.
        assertTrue(pref.isChecked());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Unchecking must cancel the alarm at once.
        click(settings, pref);
        assertEquals(0, alarms.getScheduledAlarms().size());
        // at boot an off setting schedules nothing
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Checking it again must schedule exactly one alarm, not add a second one.
        click(settings, pref);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // a reboot drops the alarms; boot completed sets them again
        ShadowAlarmManager.reset();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
