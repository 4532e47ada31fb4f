/*
 * Runs as a started service whose only work is to enter the foreground with the app's shared
 * notification, so that notification stays posted while the service lives.
 */
package com.zalnono.applocker.locker.lock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalnono.applocker.classes.NotificationHelper;

/**
 * Keeps the lock service's notification on screen from a service of its own (MainLockService
 * starts it up to API 23 when it does not run in the foreground itself).
 */
public class NotificationHelperService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, NotificationHelperService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NotificationHelper.getNotificationId(), NotificationHelper.getNotification(this));
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs with a null intent, which is never read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; returning null turns away every client.
        return null;
    }
}
