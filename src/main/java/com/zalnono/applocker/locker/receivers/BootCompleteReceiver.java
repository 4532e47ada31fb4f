/*
 * Reacts to a device broadcast: when auto-lock on boot is set and the lock toggle is on, it opens
 * DeviceBootTransparentActivity, and in every case it hands the broadcast to
 * MemoryCleanerScheduler.
 */
package com.zalnono.applocker.locker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.DeviceBootTransparentActivity;
import com.zalnono.applocker.cleaner.memory.MemoryCleanerScheduler;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.misc.util.PreferencesHelper;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesHelper sharedPreferences = new PreferencesHelper(context);
        // Both the preference and the lock toggle must be on; either one alone starts nothing.
        boolean isAutoLockEnabled = sharedPreferences.getBoolean(R.string.key_autolock_on_boot, R.bool.default_autolock_on_boot) && LockStateHelper.isToggleEnabled(context);
        if (isAutoLockEnabled) {
            Intent bootIntent = new Intent(context, DeviceBootTransparentActivity.class);
            // A receiver has no activity task of its own, so starting an activity from its context
            // needs FLAG_ACTIVITY_NEW_TASK.
            bootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(bootIntent);
        }
        // Runs whether or not the lock screen was started.
        MemoryCleanerScheduler.Companion.onBootCompleted(context, intent);
    }
}
