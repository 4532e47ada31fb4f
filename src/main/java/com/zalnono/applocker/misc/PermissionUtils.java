/*
 * Answers permission and device checks for the locker, stores a few setup flags in the default
 * SharedPreferences, and shows the dialogs that send the user to system settings.
 * hasAllPermissions combines the usage-stats, accessibility, overlay and manufacturer checks into
 * one answer, and ignoreBatteryOptimization relies on it before offering the battery dialog.
 * Several checks read the static AppLockerApplication.appContext rather than a passed context, so
 * that field must be set before they run. Each preference flag is read and written through a
 * matching getter and setter pair that shares one key string.
 */
package com.zalnono.applocker.misc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.config.StoreConfig;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.locker.lock.WindowChangeDetectingService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.LockStateHelper;

public abstract class PermissionUtils {
    /**
     * The force parameter is not read. If the window-change service is found running, the system
     * accessibility screen opens in a new task from the application context; otherwise the in-app
     * accessibility dialog is shown instead.
     */
    public static void openAccessibilitySettings(final Activity activity, final boolean force) {
        boolean isServiceRunning = isServiceRunning(AppLockerApplication.appContext, WindowChangeDetectingService.class);
        if (isServiceRunning) {
            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Cleared before leaving the app, so MainActivity's resume handling is not skipped on
            // return.
            MainActivity.skipResumeCheck = false;
            AppLockerApplication.appContext.startActivity(intent);
            return;
        }
        AppUtils.showAccessibilityPermissionDialog(activity, false);
    }

    /**
     * The result is built by three branches: below API 23, API 23+ without the manufacturer
     * permission editor, and API 23+ with it. The last two apply the same test. Missing
     * usage-stats access fails only when the usage-access settings screen can be resolved, so a
     * device without that screen is not blocked by it. ignoreAccessibility lets callers skip the
     * accessibility check. Example on API 28 with usage access granted, accessibility off,
     * ignoreAccessibility true, overlay granted and a non-matching manufacturer: the result is
     * true.
     */
    public static boolean hasAllPermissions(Context context, boolean ignoreAccessibility) {
        boolean result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!hasUsageStatsPermission() && AppUtils.isIntentResolvable(context, new Intent("android.settings.USAGE_ACCESS_SETTINGS")))
                result = false;
            else if (isAccessibilityEnabled(context) || ignoreAccessibility) {
                // Below API 23 there is no overlay check, but the manufacturer check still applies
                // and defers to the stored protected-app flag.
                if (isHuawei()) {
                    result = isHuaweiProtected(context);
                } else result = true;
            } else result = false;
        } else if (!hasMiuiPermissionEditor(context)) {
            if (!hasUsageStatsPermission() && AppUtils.isIntentResolvable(context, new Intent("android.settings.USAGE_ACCESS_SETTINGS")))
                result = false;
            else if ((isAccessibilityEnabled(context) || ignoreAccessibility) && canDrawOverlay()) {
                if (isHuawei()) result = isHuaweiProtected(context);
                else result = true;
            } else result = false;
        } else if (!hasUsageStatsPermission() && AppUtils.isIntentResolvable(context, new Intent("android.settings.USAGE_ACCESS_SETTINGS")))
            result = false;
        else if ((isAccessibilityEnabled(context) || ignoreAccessibility) && canDrawOverlay()) {
            if (isHuawei()) result = isHuaweiProtected(context);
            else result = true;
        } else result = false;

        return result;
    }

    public static boolean canDrawOverlay() {
        // The overlay permission only exists from API 23 on
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppLockerApplication.appContext);
    }

    /**
     * Returns null for a null argument or an unknown package, so callers must check the result
     * before using it.
     */
    public static ApplicationInfo getAppInfo(String packageName, Context context) {
        if (null == packageName || null == context) {
            return null;
        }
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException pe) {
            return null;
        }
        return appInfo;
    }

    public static String getKey() {
        return "REPLACE_WITH_KEY";
    }

    /**
     * Defaults to false when the key is absent, and any exception while reading preferences also
     * yields false.
     */
    public static boolean isIntroShown(Context context) {
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return defaultSharedPreferences.getBoolean("ShowIntro", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a fresh View stands in so that getWindowToken is not called on
        // null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Looks for the entry "<package>/<fully qualified service class>" in the secure setting that
     * lists enabled accessibility services. A substring test is used, so the entry may sit
     * anywhere in the list. A null setting or any exception leaves the result false.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String prefString = null;
        boolean enabled = false;
        try {
            prefString = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            String service = context.getPackageName() + "/" + WindowChangeDetectingService.class.getName();
            if (prefString != null && prefString.contains(service)) {
                enabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Reads the "SHOWONCE" key, which setFingerprintEnabled writes; false until that key has been
     * set.
     */
    public static boolean isFingerprintEnabled(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getBoolean("SHOWONCE", false);
    }

    public static boolean isHuawei() {
        // Matches on a lowercase substring of Build.MANUFACTURER, so case and extra words in the
        // name do not matter.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    /**
     * This flag comes only from setHuaweiProtected and is false until that is called.
     */
    public static boolean isHuaweiProtected(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getBoolean("HuaweiProtectedService", false);
    }

    public static boolean isPlayStore() {
        return StoreConfig.storeName.equals("playstore");
    }

    /**
     * Compares fully qualified class names against the list from
     * ActivityManager.getRunningServices, which is deprecated from API 26 on.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app-op mode decides first. MODE_DEFAULT defers to the PACKAGE_USAGE_STATS manifest
     * permission, MODE_ALLOWED grants, and any other mode, such as ignored or errored, denies.
     */
    public static boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) AppLockerApplication.appContext.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), AppLockerApplication.appContext.getPackageName());
        boolean granted = false;
        // With the default mode the manifest permission decides
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = (AppLockerApplication.appContext.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED);
        } else if (mode == AppOpsManager.MODE_ALLOWED) granted = true;

        return granted;
    }

    /**
     * True only when the manufacturer contains one of four names and the named security-center
     * permission editor activity can also be resolved. A matching manufacturer without that
     * activity returns false.
     */
    public static boolean hasMiuiPermissionEditor(Context context) {
        return ((Build.MANUFACTURER != null)) &&
                ((Build.MANUFACTURER.toLowerCase().contains("huawei")) ||
                        (Build.MANUFACTURER.toLowerCase().contains("xiaomi")) ||
                        (Build.MANUFACTURER.toLowerCase().contains("redmi")) ||
                        (Build.MANUFACTURER.toLowerCase().contains("honor"))) &&
                AppUtils.isIntentResolvable(context,
                        new Intent("miui.intent.action.APP_PERM_EDITOR").setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")));
    }

    @SuppressLint("NewApi")
    public static void setViewBackground(View v, Drawable d) {
        if (v == null)
            return;
        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }

    /**
     * A null context is ignored here, unlike the other setters, which would fail on it.
     */
    public static void setFingerprintEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean("SHOWONCE", enabled);
        edit.apply();
    }

    public static void setHuaweiProtected(Context context, boolean isProtected) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean("HuaweiProtectedService", isProtected);
        edit.apply();
    }

    public static void setShowIntro(Context context, boolean showIntro) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean("ShowIntro", showIntro);
        edit.apply();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so it closes only through its two
     * buttons. Views are looked up after show(), once the custom layout has been inflated.
     */
    public static void showPermissionDialog(final Activity activity) {

        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title("مجوز")
                .customView(R.layout.dialog_limit_permission, true)
                .typeface(AppLockerApplication.primaryTypeface, AppLockerApplication.secondaryTypeface)
                .cancelable(false)
                .build();
        dialog.show();

        View view = dialog.getCustomView();
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        TextView btnAgree = view.findViewById(R.id.btnAgree);
        TextView btnLater = view.findViewById(R.id.btnLater);
        TextView txtGuide = view.findViewById(R.id.txtGuide);
        ImageView imgInfo = view.findViewById(R.id.imgInfo);

        txtTitle.setTypeface(AppLockerApplication.primaryTypeface);
        btnAgree.setTypeface(AppLockerApplication.primaryTypeface);
        txtGuide.setTypeface(AppLockerApplication.primaryTypeface);
        btnLater.setTypeface(AppLockerApplication.primaryTypeface);
        btnAgree.setText("فعالسازی");

        // Agreeing schedules the lock service alarm, enables the lock toggle, and opens
        // usage-access settings for a result with request code 20010, which the calling activity's
        // onActivityResult can match.
        btnAgree.setOnClickListener(v -> {
            dialog.dismiss();
            MainLockService.scheduleAlarm(activity);
            LockStateHelper.enableToggle(activity);
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            MainActivity.skipResumeCheck = false;
            activity.startActivityForResult(intent, 20010);
        });

        btnLater.setOnClickListener(v -> {
            // Counts each deferral by adding one to the stored value; the first press stores 1,
            // because the value starts at 0 when unset.
            AppUtils.saveIntPreference(activity, "ISDISABLEACCESSDESCRIPTION", AppUtils.getIntPreference(activity, "ISDISABLEACCESSDESCRIPTION", 0) + 1);
            dialog.dismiss();
            LockStateHelper.disableToggle(activity);
        });

        txtGuide.setOnClickListener(v -> showGuideDialog(activity));
        imgInfo.setOnClickListener(v -> showGuideDialog(activity));
    }

    public static void showGuideDialog(Activity activity) {
        new MaterialDialog.Builder(activity)
                .title("راهنمای فعالسازی")
                .customView(R.layout.activation_guide_dialog, true)
                .typeface(AppLockerApplication.primaryTypeface, AppLockerApplication.secondaryTypeface)
                .positiveText("بستن")
                .cancelable(true)
                .show();

    }

    /**
     * Does nothing for the Play Store build. Otherwise it runs only on API 23+ once every
     * permission, including accessibility, is held, and shows the battery dialog only if the app
     * is not yet exempt. Any exception is printed and swallowed.
     */
    public static void ignoreBatteryOptimization(Activity activity) {
        if (isPlayStore()) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasAllPermissions(activity, false)) {
                String packageName = activity.getPackageName();
                PowerManager pm = (PowerManager) activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);

                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    DialogHelper.showBatteryOptimizationDialog(activity, packageName, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
