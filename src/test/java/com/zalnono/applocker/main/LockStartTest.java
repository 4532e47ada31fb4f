/*
 * Tests the lock switch on MainActivity's menu tab. While permissions are missing, each tap must
 * raise its dialogs in a fixed order; once a lock is configured, a tap enables the toggle and
 * starts MainLockService. startOnMenu opens the first bottom-bar tab and keeps the switch
 * container. tap() clicks it and returns only the dialogs that click showed. Each section of the
 * dialog test grants the item it just exercised, so the next tap reaches the next check.
 */
package com.zalnono.applocker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.utils.misc.LockPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** The menu page's lock switch: MainActivity.checkAndStartLock asks for each permission, then starts the lock. */
@RunWith(RobolectricTestRunner.class)
public class LockStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are set by startOnMenu, which must run before tap().
     */
    private MainActivity main;
    private View lockSwitch;

    @Before
    public void setUp() {
        LockTestUtil.afterIntro();
    }

    private void startOnMenu() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 0 is the menu page; the switch is looked up in the fragment current after the tab
        // change.
        main.getBottomBar().getChildAt(0).performClick();
        lockSwitch = main.getCurrentFragment().getView().findViewById(R.id.service_status_container);
    }

    @Test
    public void permissionDialogsInOrder() {
        // An empty enabled-services list turns accessibility off; together with denied storage and
        // ignored usage access, every check fails on the first tap.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        usageMode(AppOpsManager.MODE_IGNORED);
        startOnMenu();
        ShadowActivity shadow = shadowOf(main);

        // Accessibility off and storage missing: the accessibility dialog, then the storage one.
        List<Dialog> shown = tap();
        // One tap queues both dialogs: accessibility first, then storage.
        assertEquals(2, shown.size());
        ((MaterialDialog) shown.get(0)).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadow.getNextStartedActivity().getAction());
        ((MaterialDialog) shown.get(1)).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Restoring the post-intro state and then ignoring usage access again leaves usage access
        // as the only missing item, as the single dialog asserted next shows.
        LockTestUtil.afterIntro();
        usageMode(AppOpsManager.MODE_IGNORED);

        // Usage access missing: its dialog; "later" keeps the lock off.
        shown = tap();
        assertEquals(1, shown.size());
        shown.get(0).findViewById(R.id.btnLater).performClick();
        // "Later" closes the dialog with the toggle still off; the next tap shows the same dialog
        // again.
        assertFalse(LockStateHelper.isToggleEnabled(main));
        shown = tap();
        shown.get(0).findViewById(R.id.btnAgree).performClick();
        ShadowActivity.IntentForResult usage = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.getAction());
        assertEquals(20010, usage.requestCode);
        usageMode(AppOpsManager.MODE_ALLOWED);
        // The toggle is switched off so the overlay section starts from the same state as the
        // others.
        LockStateHelper.disableToggle(main);

        // Overlay missing: its dialog opens the overlay screen.
        ShadowSettings.setCanDrawOverlays(false);
        shown = tap();
        assertEquals(1, shown.size());
        ((MaterialDialog) shown.get(0)).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void withALockSetTheSwitchStartsTheLockService() {
        // A PIN password, a PIN lock mode and a recovery question make the lock count as set, so
        // the tap asserted below shows no dialogs.
        LockPreferences lock = new LockPreferences(app);
        lock.saveString(R.string.pref_password, "1234");
        lock.saveSetting(R.string.pref_lockMode, R.string.value_lock_mode_pin);
        lock.commit();
        new LockSettings(app).put(R.string.recovery_question, "q").apply();
        startOnMenu();
        // Services started while the activity opened are cleared, so the next started service is
        // the one from the tap.
        shadowOf(app).clearStartedServices();

        assertEquals(0, tap().size());
        assertTrue(LockStateHelper.isToggleEnabled(main));
        assertEquals(MainLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private List<Dialog> tap() {
        // The dialog count is taken before the click so only newly shown dialogs are returned. The
        // LinkedHashSet drops repeats while keeping first-shown order. Example: 3 dialogs before,
        // 6 after, with one repeated, gives 2.
        int before = ShadowDialog.getShownDialogs().size();
        lockSwitch.performClick();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        return new ArrayList<>(new LinkedHashSet<>(all.subList(before, all.size()))); // a queued dialog is shown twice
    }

    private void usageMode(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }
}
