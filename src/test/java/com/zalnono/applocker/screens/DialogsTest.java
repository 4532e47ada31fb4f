/*
 * Runs one scenario through MainActivity's dialogs after the intro. It covers the
 * battery-optimisation prompt at start, the device-admin confirmation, and the lock-type and
 * recovery-question pair from the lock switch. It ends by reopening the recovery question from the
 * apps page. showing() finds a live dialog by a view it contains. click() clicks, then drains the
 * main looper so posted dialog changes are visible to the next assertion. The recovery question is
 * queued in front of the lock-type dialog, which stays open until the question is confirmed.
 */
package com.zalnono.applocker.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.classes.PasswordHasher;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.lock.LockSettings;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Scans every dialog shown so far and returns the last one still showing that holds viewId, or
     * null if none does.
     */
    private static Dialog showing(int viewId) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dialogsShowOneAfterAnotherAndSave() throws Exception {
        Application app = LockTestUtil.afterIntro();
        SharedPreferences prefs = PreferencesHelper.getPreferences(app);
        MainActivity main = Host.startMain().get();

        // battery optimisation, shown at start once every permission is there: "disable" asks the system
        Dialog battery = showing(R.id.disable_battery_optimization_button);
        click(battery.findViewById(R.id.disable_battery_optimization_button));
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request names this app through a "package:" data URI.
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        assertFalse(battery.isShowing());

        // device admin confirm: "back" only closes it
        shadowOf(main).clearNextStartedActivities();
        click(main.findViewById(R.id.admin_status));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        click(confirm.getActionButton(DialogAction.NEGATIVE));
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // lock switch with no lock set: the lock-type dialog, then the recovery question queued after it
        click(main.findViewById(R.id.service_status_container));
        Dialog lockType = showing(R.id.layout_option_one);
        Dialog recovery = showing(R.id.spinner_questions);
        assertNotNull(lockType);
        // Both are showing, but the recovery question is the latest, so it sits in front.
        assertSame(recovery, ShadowDialog.getLatestDialog());
        // the recovery question: five entries, the fifth a question of one's own
        Spinner spinner = recovery.findViewById(R.id.spinner_questions);
        assertEquals(5, spinner.getAdapter().getCount());
        // Position 4, the fifth entry, is the own-question choice; selecting it reveals the custom
        // field.
        spinner.setSelection(4);
        ShadowLooper.idleMainLooper();
        EditText custom = recovery.findViewById(R.id.et_custom_question);
        assertEquals(View.VISIBLE, custom.getVisibility());
        custom.setText("Favourite teacher?");
        click(recovery.findViewById(R.id.confirm_button));
        // With an empty answer, confirm sets an error on the answer field and saves nothing.
        assertNotNull(((EditText) recovery.findViewById(R.id.et_answer)).getError());
        assertNull(prefs.getString("recovery_question", null));
        ((EditText) recovery.findViewById(R.id.et_answer)).setText("Smith ");
        click(recovery.findViewById(R.id.confirm_button));
        assertFalse(recovery.isShowing());
        assertEquals("Favourite teacher?", prefs.getString("recovery_question", null));
        // The question is stored as plain text and the answer only in encrypted form, read back
        // with PasswordHasher.decrypt.
        assertEquals("Smith", new PasswordHasher().decrypt(prefs.getString("recovery_question_crypted", null)).trim());
        assertTrue(lockType.isShowing());

        // the lock type: PIN starts lock creation in mode 1
        click(lockType.findViewById(R.id.layout_option_one));
        assertFalse(lockType.isShowing());
        Intent create = null;
        // Drains every started service and keeps the last ACTION_CREATE, since other services may
        // start in between.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (LockPageService.ACTION_CREATE.equals(next.getAction())) create = next;
        }
        // The options travel as a serializable extra keyed by LockPageService's class name plus
        // ".extra.options"; option one gives lockMode 1.
        assertEquals(1, ((LockSettings) create.getSerializableExtra(LockPageService.class.getName() + ".extra.options")).lockMode);

        // reopened from the apps page it is filled with what was saved; skip stores "don't show again"
        click(main.findViewById(R.id.imgInfo));
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(4, ((Spinner) again.findViewById(R.id.spinner_questions)).getSelectedItemPosition());
        assertEquals("Favourite teacher?", ((EditText) again.findViewById(R.id.et_custom_question)).getText().toString());
        assertEquals("Smith", ((EditText) again.findViewById(R.id.et_answer)).getText().toString());
        click(again.findViewById(R.id.skip_btn));
        assertFalse(again.isShowing());
        // "Skip" stores dont_show_recovery_dialog as true.
        assertTrue(AppUtils.getBooleanPreference(app, "dont_show_recovery_dialog", false));
    }
}
