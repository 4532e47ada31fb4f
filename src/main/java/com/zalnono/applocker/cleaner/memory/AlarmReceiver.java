package com.zalnono.applocker.cleaner.memory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnono.applocker.misc.Logger;

import i.z.c.h_2;

public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        h_2.e(context, "context");
        h_2.e(intent, "intent");

        // Any failure is caught and logged, so an exception while showing the notification never
        // escapes onReceive.
        try {
            Logger.logFiner(h_2.k("showNotification shown ", System.currentTimeMillis()));
            MemoryCleanerScheduler.Companion.showNotification(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logFiner(h_2.k("onReceive: ", e.getLocalizedMessage()));
        }
    }
}
