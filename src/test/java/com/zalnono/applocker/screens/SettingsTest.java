/*
 * Robolectric test that opens the settings page of the main screen and drives its preference rows.
 * Each change is checked in SharedPreferences and, where the service must react, in the intent
 * sent to it. clickRow finds a row by preference key and clicks it, enterText fills and confirms
 * an open text dialog, and lastService drains the started-service queue. The steps share one
 * preferences file and build on each other, so their order matters; for example, the PIN option's
 * state carries over from one entry to the next.
 */
package com.zalnono.applocker.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.core.ui.SettingsFragment;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.lock.LockSettings;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The settings ListView of the running test. It is static so the helpers can reach it, and it
     * is null until the test sets it.
     */
    private static ListView list;

    /**
     * Returns the last intent sent with startService, or null if nothing was sent, and empties the
     * queue. After a call, only services started later are seen.
     */
    private static Intent lastService(Application app) {
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            last = next;
        }
        return last;
    }

    /**
     * Clicks the row whose preference has this key, and fails the test if there is no such row.
     * Measuring and laying out the list at 480 by 3000 pixels turns its rows into real child
     * views. getChildAt(i) then matches adapter position i, as long as all rows fit and the list
     * is not scrolled.
     */
    private static void clickRow(String key) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * Fills an EditTextPreference's dialog and presses OK; the dialog exists only after clickRow
     * has opened it. OK runs the preference's save path, so a change listener can still alter or
     * refuse the value, as the PIN steps show.
     */
    private static void enterText(EditTextPreference preference, String text) {
        preference.getEditText().setText(text);
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void preferencesShowSaveAndRestartTheService() {
        Application app = LockTestUtil.afterIntro();
        Host.serviceRunning(true);
        SharedPreferences prefs = PreferencesHelper.getPreferences(app);
        MainActivity main = Host.startMain().get();
        main.findViewById(R.id.setting).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, main.getPager().getCurrentItem());
        SettingsFragment settings = null;
        // Picks the SettingsFragment from the attached fragments, taking the last match if there
        // are several. If none is attached, the next line fails on null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) settings = (SettingsFragment) f;
        }
        list = settings.getView().findViewById(android.R.id.list);
        // Drops the services started while the screen was built.
        lastService(app);

        // notification switch: saved, read by the lock service as key_hide_lock_notification, service restarted
        boolean shown = prefs.getBoolean("pref_notification_enabled_key", true);
        clickRow("pref_notification_enabled_key");
        assertEquals(!shown, prefs.getBoolean("pref_notification_enabled_key", true));
        // The hide key holds the inverse. If shown was true, the switch turns notifications off
        // and key_hide_lock_notification becomes true. The default !shown makes a missing key fail
        // the check.
        assertEquals(shown, prefs.getBoolean("key_hide_lock_notification", !shown));
        // Only the last started service counts, so other intents sent along the way do not matter.
        assertEquals("com.twinone.locker.intent.action.restart_lock_service", lastService(app).getAction());

        // PIN check: a zero PIN turns the PIN option off, a real one is kept without leading zeros
        clickRow("pref_pin_enabled_key");
        // Trace of the steps: the option is turned on, and '0' turns it off again. '4321' is then
        // stored even though the option is off. The option is turned on again, and '0042' is
        // stored as '42' while the option stays on.
        assertTrue(prefs.getBoolean("pref_pin_enabled_key", false));
        clickRow("pref_pin_key");
        enterText((EditTextPreference) settings.findPreference("pref_pin_key"), "0");
        assertFalse(prefs.getBoolean("pref_pin_enabled_key", true));
        clickRow("pref_pin_key");
        enterText((EditTextPreference) settings.findPreference("pref_pin_key"), "4321");
        assertEquals("4321", prefs.getString("pref_pin_key", null));
        clickRow("pref_pin_enabled_key");
        clickRow("pref_pin_key");
        enterText((EditTextPreference) settings.findPreference("pref_pin_key"), "0042");
        assertEquals("42", prefs.getString("pref_pin_key", null));
        assertTrue(prefs.getBoolean("pref_pin_enabled_key", false));

        // custom lock-page text is saved as typed
        clickRow("pref_custom_text_key");
        // Non-Latin text must come back unchanged.
        enterText((EditTextPreference) settings.findPreference("pref_custom_text_key"), "قفل من");
        assertEquals("قفل من", prefs.getString("pref_custom_text_key", null));

        // lock page options: a chosen pattern size opens lock creation with it and is not stored
        clickRow("pref_lock_page_options_key");
        ShadowAlertDialog.getLatestAlertDialog();
        // Picks the list item at index 1, which is the second choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        Intent create = lastService(app);
        assertEquals(LockPageService.ACTION_CREATE, create.getAction());
        // The options travel as a Serializable extra, keyed by the service's class name plus
        // .extra.options.
        LockSettings options = (LockSettings) create.getExtras().getSerializable(LockPageService.class.getName() + ".extra.options");

        assertEquals(4, options.patternSize);
        // Index 1 gives pattern size 4 in the request, while the stored value reads '3', so the
        // choice is passed on but not saved.
        assertEquals("3", prefs.getString("pref_lock_page_options_key", null));

        // open locker: the lock-type dialog
        clickRow("pref_open_locker_key");
        // A dialog counts only if it is showing and holds the lock-type layout, the same check as
        // MenuPageTest's shown helper.
        boolean lockType = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            lockType |= dialog.isShowing() && dialog.findViewById(R.id.layout_option_one) != null;
        }
        assertTrue(lockType);

        // with a PIN lock the recovery entry shows; it opens the recovery-question dialog
        prefs.edit().putString("pref_lockMode", "1").putString("pref_password", "1234").commit();
        // onResume is called by hand so the fragment picks up the PIN lock just written. Idling
        // then runs what it posts before the row is searched.
        settings.onResume();
        ShadowLooper.idleMainLooper();
        clickRow("recovery_answer_deprecated");
        // spinner_questions belongs to the recovery-question dialog, which must be the latest
        // dialog shown.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.spinner_questions));
    }
}
