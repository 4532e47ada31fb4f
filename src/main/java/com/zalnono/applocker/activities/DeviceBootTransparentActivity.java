/*
 * Shows no layout: on creation it records itself and the application context in
 * AppLockerApplication's static fields, schedules MainLockService's alarm, then finishes
 * immediately.
 */
package com.zalnono.applocker.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.locker.services.MainLockService;

public class DeviceBootTransparentActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLockerApplication.currentActivity = this;
        AppLockerApplication.appContext = getApplicationContext();
        MainLockService.scheduleAlarm(this);
        finish();
    }
}
