/*
 * Builds the intruder settings page and keeps its three controls in step with LockSettings. The
 * attempts spinner writes on each selection, the siren switch writes on each check change, and the
 * photo switch goes through onCaptureClicked and setCaptureEnabled, which also deal with the
 * camera permission. onResume reloads both switches from storage.
 */
package com.zalnono.applocker.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.core.ui.SpinnerItemAdapter;
import com.zalnono.applocker.misc.LockSettings;

import java.util.ArrayList;

/**
 * Tab 4, opened from the intruder photos page: whether a photo is taken of whoever fails to
 * unlock (pref_lock_enable, needs the camera permission), whether the siren sounds
 * (pref_intruder_settings_voice_enabled) and after how many failed attempts (pref_failedAttemps),
 * the settings the lock page reads.
 */
public class LockSettingsFragment extends Fragment {
    private View rootView;
    private SwitchButton captureSwitch;
    private SwitchButton sirenSwitch;
    private Spinner attemptsSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_intruder_settings, container, false);
        captureSwitch = rootView.findViewById(R.id.intruder_capture_sw);
        sirenSwitch = rootView.findViewById(R.id.intruder_siren_sw);
        attemptsSpinner = rootView.findViewById(R.id.intruder_attempts_spinner);

        // This LockSettings serves the spinner; the siren switch creates its own on each use.
        final LockSettings lockSettings = new LockSettings(AppLockerApplication.appContext);
        ArrayList<String> attempts = new ArrayList<>();
        // The choices are the strings "1" to "10", matched as text against the stored value.
        for (int i = 1; i <= 10; i++) {
            attempts.add(String.valueOf(i));
        }
        attemptsSpinner.setAdapter(new SpinnerItemAdapter(AppLockerApplication.appContext, android.R.layout.simple_dropdown_item_1line, attempts));
        String saved = lockSettings.getStringSetting(R.string.pref_failedAttemps);
        // A stored value outside "1" to "10" gives index -1, and max turns it into the first
        // choice, "1".
        int index = attempts.indexOf(saved != null ? saved : getString(R.string.pref_noFailed_defaultValue));
        attemptsSpinner.setSelection(Math.max(index, 0));
        attemptsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes attempts, so position 2 stores "3".
                lockSettings.putString(R.string.pref_failedAttemps, attempts.get(position));
                lockSettings.save();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The row and the switch both go through onCaptureClicked, so the permission check runs
        // whichever one is tapped.
        rootView.findViewById(R.id.intruder_capture).setOnClickListener(v -> onCaptureClicked());
        captureSwitch.setOnClickListener(v -> onCaptureClicked());
        // Tapping the siren row toggles the switch, and the switch's listener below saves the
        // value.
        rootView.findViewById(R.id.intruder_siren).setOnClickListener(v -> sirenSwitch.toggle());
        sirenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sirenSwitch.setBackColorRes(isChecked ? R.color.switch_back_checked : R.color.switch_back_unchecked);
            // Each check change writes the siren setting at once through a fresh LockSettings.
            new LockSettings(AppLockerApplication.appContext)
                    .putBoolean(R.string.pref_intruder_settings_voice_enabled, isChecked).apply();
        });
        // This listener only recolours the switch; the capture setting is saved through
        // setCaptureEnabled.
        captureSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                captureSwitch.setBackColorRes(isChecked ? R.color.switch_back_checked : R.color.switch_back_unchecked));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            // Both switches are reloaded from storage, so a change made elsewhere shows when the
            // page comes back.
            captureSwitch.setChecked(AppUtils.isIntruderCaptureEnabled());
            sirenSwitch.setChecked(new LockSettings(AppLockerApplication.appContext)
                    .getBoolean(R.string.pref_intruder_settings_voice_enabled, R.bool.default_intruder_settings_voice_enabled));
        }
    }

    /**
     * Turning photos on first asks for the camera permission; MainActivity passes the answer to
     * setCaptureEnabled.
     */
    private void onCaptureClicked() {
        // When capture is on, a tap turns it off. Otherwise, requestCameraPermission returning
        // false enables capture now, and returning true leaves it off until MainActivity reports
        // the answer.
        if (AppUtils.isIntruderCaptureEnabled()) {
            setCaptureEnabled(false);
        } else if (!AppUtils.requestCameraPermission(getActivity())) {
            setCaptureEnabled(true);
        } else {
            // The switch shows off while the permission request is open.
            captureSwitch.setChecked(false);
        }
    }

    /**
     * Saves whether intruder photos are taken and shows it.
     */
    public void setCaptureEnabled(boolean enabled) {
        if (enabled) {
            AppUtils.enableIntruderCapture();
        } else {
            AppUtils.disableIntruderCapture();
        }
        // captureSwitch is null before onCreateView; the setting is saved either way.
        if (captureSwitch != null) {
            captureSwitch.setChecked(enabled);
        }
    }
}
