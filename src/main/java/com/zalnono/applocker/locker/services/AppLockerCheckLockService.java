/*
 * Restarts lock detection when it has stopped: on each intent it schedules the MainLockService
 * alarm if the lock toggle is on, a password is set, and that service is not in the running list.
 */
package com.zalnono.applocker.locker.services;

import android.app.IntentService;
import android.content.Intent;

import com.zalnono.applocker.misc.util.LockStateHelper;

public class AppLockerCheckLockService extends IntentService {

    public AppLockerCheckLockService() {
        super(AppLockerCheckLockService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the IntentService's worker thread. scheduleAlarm also starts the
        // service when the toggle is on and no loop is running.
        if (LockStateHelper.isToggleEnabled(getApplicationContext()) && !MainLockService.isServiceRunning(getApplicationContext()) && LockStateHelper.isPasswordEnabled(getApplicationContext())) {
            MainLockService.scheduleAlarm(getApplicationContext());
        }
    }
}
