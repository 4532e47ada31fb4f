package com.zalnono.applocker.locker.services;

import android.app.IntentService;
import android.content.Intent;

import com.zalnono.applocker.misc.LockSettings2;

public class AppLockerCheckLockService extends IntentService {

    public AppLockerCheckLockService() {
        super(AppLockerCheckLockService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Re-arms the alarm, which also starts the main service. This happens only when the toggle
        // and password are both on and the main service is not already listed as running.
        if (LockSettings2.isToggleEnabled(getApplicationContext()) && !MainLockService.isServiceRunning(getApplicationContext()) && LockSettings2.isPasswordEnabled(getApplicationContext())) {
            MainLockService.scheduleAlarm(getApplicationContext());
        }
    }
}
