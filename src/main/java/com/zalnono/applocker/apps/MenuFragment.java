/*
 * Builds the app's menu screen, a column of rows and switches whose taps all go to one onClick.
 * Taps start or stop the lock service, add or remove device admin, turn the fingerprint option on
 * or off, or open other screens. setupViews reads the live lock service, device admin and
 * fingerprint state into the switches on create and again on each resume, so choices made in
 * system settings show up on return. A device admin change passes through a confirm dialog, then
 * authCallback, then toggleDeviceAdmin, which picks requestDeviceAdmin or removeDeviceAdmin.
 * hostActivity is held only between onAttach and onDetach.
 */
package com.zalnono.applocker.apps;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.AboutActivity;
import com.zalnono.applocker.activities.ApplockerPrivacyPolicyActivity;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.ads.AdiveryNativeLoader;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.listeners.ItemActionListener;
import com.zalnono.applocker.core.ui.LockDialogs;
import com.zalnono.applocker.misc.DialogHelper;
import com.zalnono.applocker.misc.DialogQueue;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.misc.PermissionUtils;
import com.zalnono.applocker.locker.receivers.AppLockerDeviceAdminReceiver;
import com.zalnono.applocker.locker.services.MainLockService;
import com.kyleduo.switchbutton.SwitchButton;

public class MenuFragment extends Fragment implements View.OnClickListener {
    /**
     * These three fields are static, so every instance of this fragment shares them.
     * setAdminChecked reaches whichever adminSwitch was bound last, and each onCreateView replaces
     * dialogQueue.
     */
    private static DialogQueue dialogQueue;
    private static SwitchButton adminSwitch;
    private static DevicePolicyManager devicePolicyManager;
    /**
     * Guards loadMenuAd so it loads at most once per instance; it is never reset.
     */
    private boolean adsShown = false;
    private Activity hostActivity;
    /**
     * This stays null until toggleDeviceAdmin runs. requestDeviceAdmin puts it in the intent, so
     * reach that method only through toggleDeviceAdmin.
     */
    private ComponentName adminComponent;
    /**
     * Snapshot of whether MainLockService was running at the last setupViews; it only feeds
     * lockSwitch's checked state.
     */
    private boolean lockEnabled = false;
    private View rootView;
    private SwitchButton lockSwitch;
    private SwitchButton fingerprintSwitch;
    /**
     * This runs after the confirm dialog shown for the admin row or switch. It adds or removes
     * device admin depending on the current state.
     */
    ItemActionListener authCallback = new ItemActionListener() {
        @Override
        public void onItemClick(Object item, int position) {
            toggleDeviceAdmin();
        }

        @Override
        public void onItemLongClick(Object item, int position) {
        }
    };

    /**
     * The result arrives under MainActivity.requestCodeBase. The switch itself is refreshed by
     * setupViews on resume.
     */
    private void requestDeviceAdmin() {
        // The action and both extra keys are the literal values of
        // DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, EXTRA_DEVICE_ADMIN and
        // EXTRA_ADD_EXPLANATION; the explanation text appears on the system prompt.
        Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
        intent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent);
        intent.putExtra("android.app.extra.ADD_EXPLANATION", "افزودن قفل برنامه ها به برنامه های مدیریتی اندروید ");
        // Every launch of another screen in this class first sets MainActivity.skipResumeCheck to
        // false; new launches should do the same.
        MainActivity.skipResumeCheck = false;
        startActivityForResult(intent, MainActivity.requestCodeBase);
    }

    /**
     * If the platform refuses removal, this falls back to the system device admin list. If that
     * screen cannot be opened either, a toast names the manual path.
     */
    private void removeDeviceAdmin(DevicePolicyManager dpm, ComponentName name) {
        try {
            // Any exception thrown here, not only a refusal, sends control to the fallback below.
            dpm.removeActiveAdmin(name);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The settings activity is named explicitly; if the device has no such component,
                // startActivity throws and the inner catch shows the second toast instead.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
                MainActivity.skipResumeCheck = false;
                startActivity(intent);
                AppUtils.showToast(getContext(), "برای غیرفعال شدن، روی برنامه ی قفل برنامه ها کلیک کنید.", 2);
            } catch (Exception e2) {
                AppUtils.showToast(getContext(), "برای غیرفعال کردن، وارد Security> Device Administrator در تنظیمات تلفن همراه خود شوید.", 2);
            }
        }
    }

    /**
     * This runs on create and on every resume. Each time it re-reads the lock service, device
     * admin and fingerprint state, copies the service state into the LockStateHelper toggle flag and
     * rebinds the listeners.
     */
    private void setupViews() {
        // "device_policy" is the value of Context.DEVICE_POLICY_SERVICE; the manager is stored in
        // the shared static field that toggleDeviceAdmin also writes.
        devicePolicyManager = (DevicePolicyManager) AppLockerApplication.appContext.getSystemService("device_policy");
        // comp names this app's admin receiver and is used only for the isAdminActive check
        // further down.
        ComponentName comp = new ComponentName(AppLockerApplication.appContext, AppLockerDeviceAdminReceiver.class);
        // Each row and each switch is bound to this fragment's onClick, which routes by view id; a
        // row and its switch have separate ids.
        rootView.findViewById(2131296816).setOnClickListener(this);
        rootView.findViewById(2131296362).setOnClickListener(this);
        LinearLayout fingerprintLayout = rootView.findViewById(2131296537);
        fingerprintLayout.setOnClickListener(this);
        rootView.findViewById(2131296270).setOnClickListener(this);
        rootView.findViewById(2131296759).setOnClickListener(this);
        rootView.findViewById(2131296820).setOnClickListener(this);
        rootView.findViewById(2131296774).setOnClickListener(this);
        rootView.findViewById(2131296473).setOnClickListener(this);
        rootView.findViewById(2131296818).setOnClickListener(this);
        rootView.findViewById(2131296636).setOnClickListener(this);
        lockSwitch = rootView.findViewById(2131296817);
        lockSwitch.setOnClickListener(this);
        // The checked-change listeners only recolour the switches; changing the lock or admin
        // state happens only through onClick.
        lockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateLockSwitchColor(buttonView, isChecked));
        adminSwitch = rootView.findViewById(2131296363);
        adminSwitch.setOnClickListener(this);
        adminSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            adminSwitch.setBackColorRes(isChecked ? 2131099949 : 2131099950);
        });
        fingerprintSwitch = rootView.findViewById(2131296538);

        fingerprintSwitch.setOnClickListener(this);
        fingerprintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateFingerprintSwitchColor(buttonView, isChecked));
        // The running state is queried twice, once for lockEnabled and once to copy it into the
        // LockStateHelper toggle flag, which onClick reads later.
        lockEnabled = MainLockService.isServiceRunning(AppLockerApplication.appContext);
        if (MainLockService.isServiceRunning(AppLockerApplication.appContext)) {
            LockStateHelper.enableToggle(getContext());
        } else {
            LockStateHelper.disableToggle(getContext());
        }
        // The colour listeners are attached above, before these setChecked calls, so the switch
        // colour matches the state it is given.
        lockSwitch.setChecked(lockEnabled);
        // The admin switch always shows the platform's current answer, so a change made in system
        // settings appears here on resume.
        adminSwitch.setChecked(devicePolicyManager.isAdminActive(comp));
        // The fingerprint row is shown only on devices with fingerprint hardware
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FingerprintManager needs API 23, which the check above guarantees.
            FingerprintManager fingerprintManager = (FingerprintManager) AppLockerApplication.appContext.getSystemService("fingerprint");
            // A null manager or missing hardware hides the whole row, and onClick is then
            // unreachable for it.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() ) {
                fingerprintLayout.setVisibility(View.GONE);
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                // With hardware but no enrolled fingerprint, the stored flag is cleared, so the
                // switch and the flag both read off.
                fingerprintSwitch.setChecked(false);
                 PermissionUtils.setFingerprintEnabled(AppLockerApplication.appContext, false);
                fingerprintLayout.setVisibility(View.VISIBLE);
            } else {
                // The flag was set while accessibility is off, so it is cleared and accessibility
                // settings are opened. The switch below then shows off until the user enables it.
                if (PermissionUtils.isFingerprintEnabled(AppLockerApplication.appContext) && !PermissionUtils.isAccessibilityEnabled(getContext())) {
                    PermissionUtils.setFingerprintEnabled(AppLockerApplication.appContext, false);
                    PermissionUtils.openAccessibilitySettings(getActivity(), true);
                }
            // The switch mirrors the shown-once flag, which onClick and the setup dialog also
            // write.
            fingerprintSwitch.setChecked(PermissionUtils.isFingerprintEnabled(AppLockerApplication.appContext));
                fingerprintLayout.setVisibility(View.VISIBLE);
                fingerprintLayout.setOnClickListener(this);
            }
        } else {
            fingerprintLayout.setVisibility(View.GONE);
        }
    }

    private void updateLockSwitchColor(CompoundButton buttonView, boolean isChecked) {
        // Reads the lockSwitch field rather than buttonView; from its own listener both are the
        // same view.
        lockSwitch.setBackColorRes(isChecked ? 2131099949 : 2131099950);
    }

    private void updateFingerprintSwitchColor(CompoundButton buttonView, boolean isChecked) {
        // Picks the same two colour resources as the other switches, chosen by the checked state.
        this.fingerprintSwitch.setBackColorRes(isChecked? 2131099949: 2131099950);
    }

    /**
     * Opened from onClick when hardware exists but no fingerprint is enrolled. Cancel clears the
     * fingerprint flag, and confirm hands off to openSecuritySettings.
     */
    public void showFingerprintSetupDialog(Activity ctx) {
        // The dialog is not cancelable, so it closes only through its two text views.
        final MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .title("اثر انگشت")
                .customView(2131492959, true)
                .typeface(AppLockerApplication.primaryTypeface, AppLockerApplication.secondaryTypeface)
                .cancelable(false)
                .show();
        // The three text views are looked up in the inflated custom layout, not in rootView.
        View customDialogView = dialog.getCustomView();
        final TextView textDescription = customDialogView.findViewById(2131296908);
        TextView textCancel = customDialogView.findViewById(2131296900);
        TextView textDefenition = customDialogView.findViewById(2131296905);
        textCancel.setTypeface(AppLockerApplication.primaryTypeface);
        textDefenition.setTypeface(AppLockerApplication.secondaryTypeface);
        textDescription.setTypeface(AppLockerApplication.primaryTypeface);

        textDefenition.setText("تعریف می کنم");
        textDescription.setText(Html.fromHtml("<font color=#000000> شما می توانید با تعریف </font> <font color=#cc0029>اثر  انگشت   </font> <font color=#000000>از این نوع قفل استفاده کنید .</font>"));
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the fingerprint option off.
                PermissionUtils.setFingerprintEnabled(AppLockerApplication.appContext, false);
                dialog.dismiss();
            }
        });
        // The dialog is passed along so openSecuritySettings can dismiss it before leaving.
        textDefenition.setOnClickListener(v -> this.openSecuritySettings(dialog, v));
    }

    private void openSecuritySettings(MaterialDialog dialog, View v) {
        // The flag is set before leaving for security settings. On return, setupViews clears it
        // again if no fingerprint was enrolled.
        PermissionUtils.setFingerprintEnabled(AppLockerApplication.appContext, true);
        dialog.dismiss();
        MainActivity.skipResumeCheck = false;
        // The action string is the value of Settings.ACTION_SECURITY_SETTINGS.
        startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
    }

    /**
     * Returns false only when the recovery prompt was shown instead of changing the lock; callers
     * here ignore the result.
     */
    private boolean toggleLockService() {
        // hostActivity is null after onDetach, so this works only while the fragment is attached.
        if (MainLockService.isServiceRunningFrom(this.hostActivity)) {
            MainLockService.stopLockService(this.hostActivity);
            return true;
        }
        // A true result means prompts were queued; they are started and the lock state is left as
        // it was.
        if (LockDialogs.showInitialDialogs(this.hostActivity, dialogQueue)) {
            dialogQueue.start();
            return false;
        }
        // Reached only when the service is not running and no prompt was needed.
        MainLockService.toggleLock(this.hostActivity);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity already returns the host here because the fragment is attached by now.
        this.hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(2131492967, container, false);
        // A fresh queue replaces the shared static one each time a view is created, so older
        // instances now use this one.
        dialogQueue = new DialogQueue();
        // setupViews looks up every view in rootView, so rootView must be assigned first.
        setupViews();
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Can be called before any view exists; the null check skips that case. A real change also
     * fires the colour listener.
     */
    public void setAdminChecked(boolean value) {
        try {
            if (adminSwitch != null) {
                adminSwitch.setChecked(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleDeviceAdmin() {
        // Both values are rebuilt on every call, so the branch below always uses the current admin
        // state and requestDeviceAdmin never sees a stale component.
        devicePolicyManager = (DevicePolicyManager) AppLockerApplication.appContext.getSystemService("device_policy");
        adminComponent = new ComponentName(AppLockerApplication.appContext.getApplicationContext(), AppLockerDeviceAdminReceiver.class);
        // Inactive admin leads to the system add prompt; active admin leads to removal, or to the
        // settings fallback when removal throws.
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            requestDeviceAdmin();
        } else {
            removeDeviceAdmin(devicePolicyManager, adminComponent);
        }
    }

    /**
     * The casts to MainActivity assume this fragment is hosted by MainActivity; any other host
     * throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row and its switch share one case, so tapping either does the same thing.
        switch (v.getId()) {
            case 2131296270:
                intent = new Intent(getActivity(), AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.skipResumeCheck = false;
                startActivity(intent);
                return;
            case 2131296362:
            case 2131296363:
                // Nothing changes here; only the confirm dialog's callback, authCallback, goes on
                // to toggleDeviceAdmin.
                DialogHelper.showConfirmDialog(getActivity(), authCallback);
                return;
            case 2131296473:
                AppUtils.sendFeedbackEmail(getActivity(), getString(2131820583));
                return;
            case 2131296537:
            case 2131296538:
                // Order matters here. The recovery prompt comes first, and an option that is
                // already on is simply turned off. Turning it on needs hardware, then an enrolled
                // fingerprint, then accessibility; each missing step ends the click after sending
                // the user to supply it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (LockDialogs.showInitialDialogs(getActivity(), dialogQueue)) {
                        dialogQueue.start();
                        return;
                    }
                    // An option that is already on is turned off without checking hardware or
                    // accessibility.
                    if (PermissionUtils.isFingerprintEnabled(getContext())) {
                        PermissionUtils.setFingerprintEnabled(getContext(), false);
                        this.fingerprintSwitch.setChecked(false);
                        return;
                    }
                    FingerprintManager fingerprintManager = (FingerprintManager) AppLockerApplication.appContext.getSystemService("fingerprint");
                    // On a device without hardware the click does nothing, and the switch keeps
                    // its state.
                    if (fingerprintManager.isHardwareDetected()) {
                        if (!fingerprintManager.hasEnrolledFingerprints()) {
                            showFingerprintSetupDialog(getActivity());
                            return;
                        } else if (!PermissionUtils.isAccessibilityEnabled(getContext())) {
                            PermissionUtils.openAccessibilitySettings(getActivity(), false);
                            return;
                        } else {
                            // Hardware, enrolled fingerprint and accessibility are all present, so
                            // the flag and switch are turned on together.
                            PermissionUtils.setFingerprintEnabled(getContext(), true);
                            this.fingerprintSwitch.setChecked(true);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // Below API 23 the fingerprint case does nothing.
                return;
            case 2131296636:
                // This is the same reset as the lock toggle below, but it passes true to
                // checkAndStartLock where the toggle passes false.
                AppLockerApplication.setActive(false);
                AppLockerApplication.setPendingPosition(-1);
                ((MainActivity) getActivity()).checkAndStartLock(true);
                return;
            case 2131296759:
                intent = new Intent(getActivity(), ApplockerPrivacyPolicyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.skipResumeCheck = false;
                startActivity(intent);
                return;
            case 2131296774:
                // Only this case checks getActivity for null before launching.
                if (getActivity() != null) {
                    MainActivity.skipResumeCheck = false;
                    getActivity().startActivity(AppUtils.buildMarketIntent(AppLockerApplication.appContext));
                    return;
                }
                return;
            case 2131296816:
            case 2131296817:
                AppLockerApplication.setActive(false);
                AppLockerApplication.setPendingPosition(-1);
                // With the toggle flag set, the service is started or stopped here; otherwise
                // MainActivity decides.
                if (LockStateHelper.isToggleEnabled(getContext())) {
                    // The boolean result is not used; the switch is corrected on the next resume
                    // through setupViews.
                    toggleLockService();
                    return;
                } else {
                    ((MainActivity) getActivity()).checkAndStartLock(false);
                    return;
                }
            case 2131296818:
                ((MainActivity) getActivity()).getPager().setCurrentItem(3);
                ((MainActivity) getActivity()).animateCurrentFragment(false);
                return;
            case 2131296820:
                AppUtils.shareApp(getContext());
                return;
            default:
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LockSettings.onFragmentPause(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.hostActivity = null;
    }

    @Override
    public void onResume() {
        // State is rebuilt on every resume so the switches reflect changes made in device admin,
        // security or accessibility settings. An exception here is only logged, so super.onResume
        // still runs.
        try {
            // rootView is null until onCreateView has run, so a resume before that skips the
            // refresh.
            if (this.rootView != null) {
                setupViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    public void loadMenuAd() {
        // The ad loads at most once per fragment instance and only while the fragment is visible.
        // adsShown is set before loading, so a failed load is not retried.
        if(!adsShown && this.isVisible()) {
            // loadNativeAd looks up the ad container inside rootView, so the view must already
            // exist.
            adsShown = true;
            AdiveryNativeLoader.loadNativeAd((ViewGroup) rootView.findViewById(R.id.adLayout), "menu");
        }

    }
}
