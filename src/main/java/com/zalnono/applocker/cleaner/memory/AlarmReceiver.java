/*
 * On each broadcast it receives, logs the current time and asks MemoryCleanerScheduler to show the
 * memory notification. Any exception is printed and logged, so it does not escape onReceive.
 */
package com.zalnono.applocker.cleaner.memory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnono.applocker.misc.Logger;

public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.logFiner("showNotification shown " + System.currentTimeMillis());
            MemoryCleanerScheduler.Companion.showMemoryNotification(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logFiner("onReceive: " + e.getLocalizedMessage());
        }
    }
}
