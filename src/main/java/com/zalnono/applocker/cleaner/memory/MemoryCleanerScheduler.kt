/*
 * Schedules up to three daily repeating wake-up alarms that broadcast to AlarmReceiver, and shows
 * a notification with the used RAM that opens MemoryCleanerActivity. scheduleRecurringAlarms reads
 * a count and a list of hours from AdConfig, caps the count at the number of request codes, and
 * cancels unused slots. It then sets each remaining alarm at the next occurrence of its hour. If
 * the count is zero or less, or the feature setting is off, every slot is cancelled instead. A
 * slot is identified by its request code, so cancelling and rescheduling must rebuild the
 * PendingIntent with that same code.
 */
package com.zalnono.applocker.cleaner.memory

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.zalnono.applocker.R
import com.zalnono.applocker.activities.MainActivity
import com.zalnono.applocker.activities.MemoryCleanerActivity
import com.zalnono.applocker.classes.AppUtils
import com.zalnono.applocker.remoteconfig.AdConfig
import com.zalnono.applocker.misc.LockSettings
import com.zalnono.applocker.misc.Logger
import java.util.Calendar
import java.util.TimeZone

class MemoryCleanerScheduler {

    companion object {
        /**
         * There is one request code per alarm slot, so the list size is the maximum number of
         * daily alarms.
         */
        private val alarmRequestCodes = listOf(
                523421,
                523422,
                523423
        )

        /**
         * Channels exist only on API 26 and later. Creating the same id again does not add a
         * second channel, so this runs before every notify.
         */
        private fun createNotificationChannel(mNotificationManager: NotificationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mChannel = NotificationChannel("com.zalnono.applocker.cleaner.channelId", "MemoryCleanerReminder", NotificationManager.IMPORTANCE_DEFAULT)
                mChannel.description = ""
                mNotificationManager.createNotificationChannel(mChannel)
            }
        }

        /**
         * FLAG_UPDATE_CURRENT makes this return the PendingIntent matching this request code, so
         * the scheduling and cancelling calls refer to the same alarm.
         */
        private fun getAlarmPendingIntent(context: Context, requestCode: Int): PendingIntent {
            val alarmIntent = Intent(context, AlarmReceiver::class.java)
            return PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Returns the next moment the clock reads hour:00:00 in the default time zone. For
         * example, hour 9 checked at 10:30 gives tomorrow at 09:00, while checked at 08:00 it
         * gives today at 09:00. Milliseconds keep their current value.
         */
        private fun computeAlarmTime(hour: Int, index: Int): Calendar {
            val calendarAlarm = Calendar.getInstance()
            calendarAlarm.timeZone = TimeZone.getDefault()
            Logger.logFiner("hour: $hour - minutes: 0")
            calendarAlarm.set(Calendar.HOUR_OF_DAY, hour)
            calendarAlarm.set(Calendar.MINUTE, 0)
            calendarAlarm.set(Calendar.SECOND, 0)

            // if today's time has already passed, schedule for tomorrow
            if (Calendar.getInstance().after(calendarAlarm)) {
                // Adding a day rolls over month and year boundaries by itself.
                calendarAlarm.add(Calendar.DAY_OF_MONTH, 1)
            }
            return calendarAlarm
        }

        /**
         * Used memory is total minus available, divided by 1048576 (1024 × 1024) with integer
         * truncation. For example, 4294967296 total and 1073741824 available give 3072.
         */
        private fun getUsedMemoryMb(context: Context): Long {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            val availableBytes = mi.availMem
            return (mi.totalMem - availableBytes) / 1048576L
        }

        /**
         * When this reads false, scheduleRecurringAlarms cancels every slot and returns.
         */
        private fun isFeatureEnabled(context: Context): Boolean {
            // string resource of the key, bool resource of the default value
            return LockSettings(context).getBoolean(2131820943, 2131034126)
        }

        fun onBootCompleted(context: Context, intent: Intent) {
            // after boot the recurring alarms are scheduled again
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                // Any other action is ignored, so callers can pass whatever intent they received.
                scheduleRecurringAlarms(context)
            }
        }


        fun cancelAlarms(context: Context) {
            Logger.logFiner("Alarm canceled")
            // Cancels every slot; if AlarmManager is null, the cancel is simply skipped.
            for (reqCode in alarmRequestCodes) {
                val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                val pendingIntent = getAlarmPendingIntent(context, reqCode)
                am?.cancel(pendingIntent)
            }
        }

        /**
         * Keeps the first offset slots and cancels the rest. For example, offset 1 cancels the
         * codes at indexes 1 and 2. An offset of zero or less, or one at least the list size,
         * cancels nothing, so clearing every slot needs cancelAlarms.
         */
        fun cancelExtraAlarms(context: Context, offset: Int) {
            Logger.logFiner("Extra Alarm canceled")
            if (offset <= 0 || offset >= alarmRequestCodes.size) return
            for (i in offset until alarmRequestCodes.size) {
                val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                val pendingIntent = getAlarmPendingIntent(context, alarmRequestCodes[i])
                am?.cancel(pendingIntent)
            }
        }

        fun scheduleRecurringAlarms(context: Context) {
            var alarmCount = AdConfig.getBoostNotifyCount()

            if (alarmCount <= 0 || !isFeatureEnabled(context)) { // if feature or the alarm count is disabled
                Logger.logFiner("setRecurringAlarm canceled")
                // the feature is disabled, so we cancel the schedules
                cancelAlarms(context)
                return
            }
            // alarmTimes[i] is the hour of slot i, so the list needs at least alarmCount entries.
            val alarmTimes = AdConfig.getBoostNotifyTimes()

            Logger.logFiner("setRecurringAlarm: $alarmCount")

            // For example, a configured count of 5 is clamped to 3. A count of 2 keeps slots 0 and
            // 1 and cancels slot 2, which may remain from an earlier, larger count.
            if (alarmCount > alarmRequestCodes.size) alarmCount = alarmRequestCodes.size
            else if (alarmCount < alarmRequestCodes.size) cancelExtraAlarms(context, alarmCount)

            for (index in 0 until alarmCount) {
                Logger.logFiner("Time "+ index+": "+ alarmTimes[index])
                val calendar = computeAlarmTime(alarmTimes[index], index)

                Logger.logFiner("Setting alarm...")

                val pendingIntent = getAlarmPendingIntent(context, alarmRequestCodes[index])

                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // Cancelling first replaces this slot's previous schedule.
                if (pendingIntent != null) alarmManager.cancel(pendingIntent)

                // Inexact repetition lets the system batch the wake-up, so delivery may drift from
                // the exact hour.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
            }
        }

        /**
         * Reads used memory at the moment of the call. The notification auto-cancels when tapped
         * and opens MemoryCleanerActivity.
         */
        fun showMemoryNotification(context: Context) {
            val usedMemory = getUsedMemoryMb(context)

            val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            createNotificationChannel(mNotificationManager)

            val remoteViews = RemoteViews(context.packageName, R.layout.memory_notification)
            // The font tag is markup, passed through AppUtils.parseHtml before being set on the
            // title view.
            val text = context.getString(R.string.app_running) + " <font color=\"red\">$usedMemory" + "MB</font>"

            remoteViews.setTextViewText(R.id.notification_title, AppUtils.parseHtml(text))

            // This channel id must match the one created in createNotificationChannel for the
            // notification to post on API 26 and later.
            val mBuilder = NotificationCompat.Builder(context, "com.zalnono.applocker.cleaner.channelId")
                    .setSmallIcon(R.drawable.icon) // notification icon
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setAutoCancel(true)
                    .setCustomContentView(remoteViews)
            mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, MemoryCleanerActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))

            // The fixed id 1 makes each call replace the previous memory notification instead of
            // stacking a new one.
            mNotificationManager.notify(1, mBuilder.build())
        }

        /**
         * From recents, the intent gets NEW_TASK, which allows starting from a non-Activity
         * context, and no animation. Otherwise MainActivity.skipResumeCheck is reset to false.
         * SINGLE_TOP reuses an instance already on top.
         */
        fun openMemoryCleaner(context: Context, isFromRecent: Boolean) {
            Logger.logEmergency("Interstitial initializeAdiveryUi 2")
            val i = Intent(context, MemoryCleanerActivity::class.java)
            if (isFromRecent) {
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                MainActivity.skipResumeCheck = false
            }
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(i)
        }
    }
}
