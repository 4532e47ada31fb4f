/*
 * Builds a notification that opens MainActivity with the extra "notificationclicked" set to 1 when
 * tapped. On Android 8.0 and above it first registers a quiet channel, then marks the notification
 * ongoing and not clearable. Below that it builds a minimum-priority notification without a
 * channel. Either builder returns an empty Notification if anything throws, and a null context
 * falls back to the application's stored context.
 */
package com.zalnono.applocker.classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.activities.MainActivity;

public class NotificationHelper {
    public static int getNotificationId() {
        // The same id is returned on every call.
        return 466108;
    }

    private static PendingIntent createContentIntent(Context context) {
        Intent notificationTap = new Intent(context, MainActivity.class);
        notificationTap.putExtra("notificationclicked", 1);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one pending intent and
        // replaces its extras instead of creating another.
        return PendingIntent.getActivity(context, 0, notificationTap, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Notification buildLegacyNotification(Context context) {
        try {
            // Below API 17 no content is set at all, and a bare Notification is returned.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return new Notification();
            }

            NotificationCompat.Builder builder = createChannelBuilder(context);

            builder.setContentTitle(context.getString(2131821056));
            builder.setContentIntent(createContentIntent(context));

            builder.setSmallIcon(2131230915);
            // This path runs only below Android 8.0, where priority rather than a channel decides
            // how prominently the notification shows.
            builder.setPriority(Notification.PRIORITY_MIN);
            return builder.build();
        } catch (Exception e) {
            return new Notification();
        }
    }

    private static Notification buildOreoNotification(Context context) {
        try {
            NotificationCompat.Builder builder = createChannelBuilder(context);

            builder.setContentTitle(context.getString(2131821056));
            builder.setContentIntent(createContentIntent(context));
            builder.setAutoCancel(false);
            // Ongoing together with FLAG_NO_CLEAR keeps the user from swiping the notification
            // away or removing it with clear-all.
            builder.setOngoing(true);
            builder.setSmallIcon(2131230915);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return new Notification();
        }
    }

    private static NotificationCompat.Builder createChannelBuilder(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context);
        }

        // Creating a channel whose id already exists does not change its importance or sound
        // settings. Later edits to these values do not reach installs that already created the
        // channel.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "com.zalnono.applocker";
        NotificationChannel channel = new NotificationChannel(
                channelId,
                "AppLockService",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("");
        channel.enableVibration(false);
        channel.setSound(null, null);
        channel.setShowBadge(false);
        // If the manager is unavailable the channel is not registered, but the builder still
        // refers to the channel id.
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, channelId);
    }

    public static Notification getNotification(Context context) {
        Context appContext = context;
        if(appContext == null) {
            appContext = AppLockerApplication.appContext;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                buildOreoNotification(appContext) :
                buildLegacyNotification(appContext);
    }
}
