/*
 * Settings screen built from R.xml.settings over a private shared preferences file. It reacts to
 * edits in two ways. Change and click callbacks handle the PIN, background, lock page option,
 * locker and recovery entries, and a shared preferences listener runs after any stored value
 * changes and restarts the lock service. onCreate must look up every preference before
 * setupPreferences wires the listeners, and onDestroy removes the shared preferences listener.
 * updateNotificationPref and updateRecoveryCategory keep the notification checkbox and the
 * recovery and security categories in line with the service state and lock type.
 */
package com.zalnono.applocker.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.classes.PasswordHasher;
import com.zalnono.applocker.cleaner.memory.MemoryCleanerScheduler;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;

@SuppressLint("NewApi")
public class SettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * prefs is set in onCreate and replaced with the instance passed to onSharedPreferenceChanged;
     * prefsEditor is only used by the PIN branch of onPreferenceChange.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private CheckBoxPreference notificationPref;
    private PreferenceCategory generalCategory;
    private CheckBoxPreference overlayPref;
    private CheckBoxPreference serviceEnabledPref;
    private CheckBoxPreference memoryCleanerPref;
    private CheckBoxPreference pinEnabledPref;
    private EditTextPreference pinPref;
    private PreferenceScreen rootScreen;
    private ListPreference optionPref;
    private Preference openLockerPref;
    private PreferenceCategory recoveryCategory;
    private PreferenceCategory securityCategory;
    private Preference recoveryPref;
    /**
     * Needs to be set before updateRecoveryCategory runs, which is why onCreate creates it first.
     */
    private LockSettings lockSettings;
    private EditTextPreference customTextPref;

    /**
     * The notification option is usable only while the service is running and its checkbox is on.
     * In any other case it is disabled and unchecked, so it cannot show as on while the service is
     * off. The recovery categories are refreshed on each call.
     */
    private void updateNotificationPref() {
        boolean serviceEnabled = serviceEnabledPref.isChecked();
        if (MainLockService.isServiceRunning(AppLockerApplication.appContext)
                && serviceEnabled) {
            notificationPref.setEnabled(true);
        } else {
            notificationPref.setEnabled(false);
            notificationPref.setChecked(false);
        }
        updateRecoveryCategory();
    }

    /**
     * Lock type 1 shows the recovery category and hides the security category; every other lock
     * type does the reverse. The open locker summary follows the same choice.
     */
    private void updateRecoveryCategory() {
        try {
            if (lockSettings.getLockType() == 1) {
                openLockerPref.setSummary(R.string.pref_prng_lock_type_custom_summary);
                rootScreen.removePreference(securityCategory);
                rootScreen.addPreference(recoveryCategory);
            } else {
                openLockerPref.setSummary(R.string.pref_prng_lock_type_predefined_summary);
                rootScreen.removePreference(recoveryCategory);
                rootScreen.addPreference(securityCategory);

            }
        } catch (Exception e) {
            //Ignored
        }

    }

    /**
     * Opens the recovery editor only when the user has not skipped it (the flag LockDialogs sets
     * on skip) and no recovery question is stored.
     */
    private void showRecoveryDialogIfNeeded(final LockSettings lockSettings) {

        if (!AppUtils.getBooleanPreference(AppLockerApplication.appContext, "dont_show_recovery_dialog", false)
                && lockSettings.getStringSetting(R.string.recovery_question) == null)
            LockDialogs.showRecoveryDialog(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again here because the service running state is read live and may differ from when
        // onCreate ran.
        updateNotificationPref();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockSettings = new LockSettings(getActivity());
        final PreferenceManager pm = getPreferenceManager();
        // The file name and mode are set before addPreferencesFromResource, so the loaded
        // preferences read and write that file and not the default one.
        pm.setSharedPreferencesName("com.twinone.locker.prefs.default");
        pm.setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.settings);

        prefs = pm.getSharedPreferences();
        prefsEditor = pm.getSharedPreferences().edit();
        // Every preference is looked up here, before setupPreferences, which uses them without
        // null checks (except pinPref).
        serviceEnabledPref = (CheckBoxPreference) findPreference(getString(R.string.pref_service_enabled_key));
        pinPref = (EditTextPreference) findPreference(getString(R.string.pref_pin_key));
        pinEnabledPref = (CheckBoxPreference) findPreference(getString(R.string.pref_pin_enabled_key));
        memoryCleanerPref = (CheckBoxPreference) findPreference(getString(R.string.pref_memory_cleaner_key));
        generalCategory = (PreferenceCategory) findPreference(getString(R.string.pref_general_category_key));
        overlayPref = (CheckBoxPreference) findPreference(getString(R.string.pref_overlay_enabled_key));
        notificationPref = (CheckBoxPreference) findPreference(getString(R.string.pref_notification_enabled_key));
        openLockerPref = findPreference(getString(R.string.pref_open_locker_key));
        rootScreen = (PreferenceScreen) findPreference(getString(R.string.pref_root_screen));
        recoveryCategory = (PreferenceCategory) findPreference(getString(R.string.pref_recovery_category_key));
        securityCategory = (PreferenceCategory) findPreference(getString(R.string.pref_security_category_key));
        recoveryPref = findPreference(getString(R.string.recovery_answer_deprecated));
        optionPref = (ListPreference) findPreference(getString(R.string.pref_lock_page_options_key));
        customTextPref = (EditTextPreference) findPreference(getString(R.string.pref_custom_text_key));

        // setupPreferences needs prefs and every looked-up preference, so it has to come after the
        // lookups above.
        setupPreferences();
        showRecoveryDialogIfNeeded(new LockSettings(AppLockerApplication.appContext));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getActivity().getResources().getString(R.string.menu_settings));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in setupPreferences, so a destroyed fragment no longer gets
        // change callbacks.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Returning true lets the framework store newValue; returning false rejects it. The PIN
     * rewrite and the lock page options branch rely on the false result.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger.logDetail("Setting Pref key : " + preference.getKey());
        String key = preference.getKey();
        String pin = getString(R.string.pref_pin_key);
        String backgroundKey = getString(R.string.pref_backgrounds_key);
        String lockPageOptions = getString(R.string.pref_lock_page_options_key);
        if (key.equals(pin)) {
            String s = (String) newValue;
            // An empty PIN, a non-numeric PIN, or a number too large for a long all throw or
            // compare true here, so "", "12a" and "99999999999999999999" all switch the PIN off,
            // as "0" does.
            boolean isEmpty = s.length() == 0;
            boolean isZeroOrInvalid;
            try {
                isZeroOrInvalid = Long.parseLong(s) == 0;
            } catch (NumberFormatException e) {
                isZeroOrInvalid = true;
            }
            boolean disabled = isEmpty || isZeroOrInvalid;

            // A disabled PIN unchecks the PIN toggle, and the typed value is still accepted by the
            // return true below.
            if (disabled) {
                pinEnabledPref.setChecked(false);
                prefsEditor.putBoolean(getString(R.string.pref_pin_enabled_key),
                        false);
            } else {
                // Leading zeros are dropped, so "0042" becomes "42". A PIN that is already in that
                // form is accepted without writing anything here; any other is saved in that form
                // in place of the typed value.
                String numericOnly = String.valueOf(Long.parseLong(s));
                if (s.equals(numericOnly)) {
                    return true;
                }
                pinPref.setText(numericOnly);
                return false;
            }

            prefsEditor.commit();
        } else if (key.equals(backgroundKey)) {
            Logger.logDetail("Setting Pref background value : " + newValue);
            // Choosing the custom background opens the image picker, and the choice itself is
            // still stored.
            if (newValue.equals(getString(R.string.pref_backgrounds_custom))) {
                AppUtils.openImagePicker((getActivity()));
            }
        } else if (key.equals(lockPageOptions)) {

            int number;
            try {
                // A value that does not parse falls back to the lock_page_options_default
                // resource.
                number = Integer.parseInt((String) newValue);
            } catch (Exception e) {
                number = Integer.parseInt(getActivity().getString(R.string.lock_page_options_default));
            }
            LockPageService.showCreateWithOptions(getActivity(), 2,
                    number);
            // The new option value is only passed to the lock page preview and is not stored here.
            return false;
        }

        return true;

    }

    /**
     * Returning false lets the preference's own click handling run after this code.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        String key = preference.getKey();
        String open_locker = getString(R.string.pref_open_locker_key);
        String custom_text = getString(R.string.pref_custom_text_key);
        String recovery = getString(R.string.recovery_answer_deprecated);

        // The cast assumes this fragment is hosted by MainActivity.
        if (key.equals(open_locker)) {
            ((MainActivity) getActivity()).checkAndStartLock(true);
        } else if (key.equals(custom_text)) {
            customTextPref.setText(prefs.getString(custom_text, null));
        } else if (key.equals(recovery)) {
            LockDialogs.showRecoveryDialog(getActivity());
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 522:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;

            case 523:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
        }



    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors while refreshing the notification option are printed, so the recovery refresh
        // below still runs.
        try {
            updateNotificationPref();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String recoveryQuestion;
        String recoveryAnswer;

        try {

            // Same as the refresh in setupPreferences: the title shows the stored question and the
            // summary shows the decrypted answer, or, with no question, the older plain answer.
            // When there is no answer the entry is left as it is.
            recoveryQuestion = lockSettings.getStringSetting(R.string.recovery_question);
            if (recoveryQuestion != null && !recoveryQuestion.isEmpty()) {

                if (recoveryQuestion != null) {
                    recoveryPref.setTitle(recoveryQuestion);
                }
                recoveryAnswer = new PasswordHasher().decrypt((lockSettings.getStringSetting(R.string
                        .recovery_question_crypted)));

                if (recoveryAnswer != null) {
                    recoveryPref.setSummary(recoveryAnswer);
                } else {
                    return;
                }

            } else {
                recoveryAnswer = lockSettings.getStringSetting(R.string
                        .recovery_answer_deprecated);
                if (recoveryAnswer != null) {
                    recoveryPref.setSummary(recoveryAnswer);
                } else {
                    return;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for every key in the shared preferences file. Whatever the key, it ends by refreshing
     * the notification option and restarting the lock service.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        String notification = getString(R.string.pref_notification_enabled_key);
        String service = getString(R.string.pref_service_enabled_key);
        String memoryCleaner = getString(R.string.pref_memory_cleaner_key);

        // The listener keeps the instance it is handed, so later reads use the same preferences
        // object.
        prefs = sharedPreferences;


        if (key.equals(notification)) {
            boolean showNotification = notificationPref.isChecked();

            // The notification setting is copied from the checkbox into LockSettings.
            LockSettings.setNotificationEnabled(getActivity(),
                    showNotification);


        } else if (key.equals(customTextPref.getKey())) {
            customTextPref.setText(sharedPreferences.getString(key, null));
        } else if (key.equals(service)) {
            boolean serviceEnabled = serviceEnabledPref.isChecked();
            // Turning the service off also turns notifications off in LockSettings.
            if (!serviceEnabled) {
                LockSettings.setNotificationEnabled(getActivity(), false);
            }

        } else if (key.equals(memoryCleaner)) {
            boolean memoryCleanerEnabled = memoryCleanerPref.isChecked();
            // The memory cleaner checkbox schedules or cancels the recurring alarms to match its
            // new state.
            if (memoryCleanerEnabled) {
                MemoryCleanerScheduler.Companion.scheduleRecurringAlarms(getContext());
            } else {
                MemoryCleanerScheduler.Companion.cancelAlarms(getContext());
            }
        }
        updateNotificationPref();
        MainLockService.restartService((getActivity()));
    }

    /**
     * Wires the listeners and applies version-based limits. It then fills in the recovery entry.
     * It must run after prefs and every preference field are set, as onCreate does.
     */
    protected void setupPreferences() {

        updateRecoveryCategory();
        prefs.registerOnSharedPreferenceChangeListener(this);

        // pinPref is the only preference checked for null, so the settings XML may leave it out.
        if (pinPref != null)
            pinPref.setOnPreferenceChangeListener(this);

        notificationPref.setOnPreferenceChangeListener(this);

        optionPref.setOnPreferenceChangeListener(this);

        customTextPref.setOnPreferenceChangeListener(this);

        findPreference(getString(R.string.pref_backgrounds_key)).setOnPreferenceChangeListener(this);

        openLockerPref.setOnPreferenceClickListener(this);

        recoveryPref.setOnPreferenceClickListener(this);

        // Below Jelly Bean the overlay option is removed from the general category.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            generalCategory.removePreference(overlayPref);
        }

        // From Android O on, the service option is forced on and cannot be changed by the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceEnabledPref.setChecked(true);
            serviceEnabledPref.setEnabled(false);
        }

        try {

            String recoveryQuestion;
            String recoveryAnswer;

            recoveryQuestion = lockSettings.getStringSetting(R.string.recovery_question);
            if (recoveryQuestion != null && !recoveryQuestion.isEmpty()) {

                if (recoveryQuestion != null) {
                    recoveryPref.setTitle(recoveryQuestion);
                }
                recoveryAnswer = new PasswordHasher().decrypt((lockSettings.getStringSetting(R.string
                        .recovery_question_crypted)));

                if (recoveryAnswer != null) {
                    recoveryPref.setSummary(recoveryAnswer);
                } else {
                    return;
                }

            } else {
                recoveryAnswer = lockSettings.getStringSetting(R.string
                        .recovery_answer_deprecated);
                if (recoveryAnswer != null) {
                    recoveryPref.setSummary(recoveryAnswer);
                } else {
                    return;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
