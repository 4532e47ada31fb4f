package com.zalnono.applocker.locker.receivers;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator (xml/device_admin). While it is active the app cannot be
 * uninstalled, and MainLockService covers the device-admin settings screens with the lock page.
 */
public class AppLockerDeviceAdminReceiver extends DeviceAdminReceiver {
}
