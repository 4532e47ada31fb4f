/*
 * Lists explicit intents, each naming one activity by package and class, built once when the class
 * is loaded and kept in a fixed order.
 */
package com.zalnono.applocker.config;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Device makers' own screens that keep an app running in the background ("protected apps",
 * auto-start managers). AppUtils.openDeviceSettings opens the first one the device resolves.
 */
public class SettingsIntents {

    /**
     * A caller walking the array front to back tries entries in this order; several entries share
     * a package and offer another activity on the same device. The array and its Intent objects
     * are shared, so flags or extras added by one caller stay for every later use.
     */
    public static final Intent[] intents = {
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            screen("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            screen("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            screen("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            screen("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            screen("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            screen("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"),
            screen("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity")
    };

    /**
     * setComponent returns the same Intent, so it is built and returned in one expression; no
     * action is set, so only the component decides what opens.
     */
    private static Intent screen(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }
}
