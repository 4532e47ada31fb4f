/*
 * Runs the create-lock flow. LockDialogs.showLockTypeDialog is shown on a plain activity, an
 * option is tapped, and the resulting ACTION_CREATE intent is started as a LockPageService page. A
 * lock is entered twice and saved only when both entries match. Saving stores the secret and the
 * lock mode, turns the lock toggle on and sends MainLockService a forced restart intent, after
 * which the page leaves the window.
 */
package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static com.zalnono.applocker.locker.LockTestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalnono.applocker.R;
import com.zalnono.applocker.core.ui.LockDialogs;
import com.zalnono.applocker.locker.lock.PatternView;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Create a lock: lock-type dialog, then the two-step PIN or pattern page of LockPageService. */
@RunWith(RobolectricTestRunner.class)
public class LockCreateTest {

    @Before
    public void setUp() {
        LockTestUtil.grantLockPermissions();
    }

    /**
     * option is the id of a row in the type dialog: layout_option_one leads to the PIN page and
     * layout_option_two to the pattern page.
     */
    private LockPageService openCreatePage(int option) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is shown in this activity, so the activity gets the app theme first.
        activity.setTheme(R.style.AppBaseTheme);
        LockDialogs.showLockTypeDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        Intent intent = LockTestUtil.nextLockPageIntent();
        assertEquals(LockPageService.ACTION_CREATE, intent.getAction());
        return LockTestUtil.startLockPage(intent);
    }

    @Test
    public void pinMismatchRefusedThenMatchSaved() throws Exception {
        LockPageService page = openCreatePage(R.id.layout_option_one);
        View root = page.rootView;
        assertEquals(View.VISIBLE, root.findViewById(R.id.create_layout).getVisibility());
        assertTrue(root.isAttachedToWindow());

        // 1234 and then 1235: the second entry differs, so nothing is saved, the toggle stays off
        // and the mismatch toast is shown.
        click(root, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4, R.id.next_button);
        click(root, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b5, R.id.next_button);
        SharedPreferences prefs = PreferencesHelper.getPreferences(app());
        assertNull(prefs.getString("pref_password", null));
        assertFalse(LockStateHelper.isToggleEnabled(app()));
        assertEquals(app().getString(R.string.locker_match_wrong), LockTestUtil.latestToastText());

        // After the mismatch the page accepts a fresh first entry, so two more matching entries
        // are needed before 1234 is saved.
        click(root, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4, R.id.next_button);
        click(root, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4, R.id.next_button);
        assertEquals("1234", prefs.getString("pref_password", null));
        // Mode 1 is stored for a PIN lock.
        assertEquals(1, new PreferencesHelper(app()).getLockMode());
        assertTrue(LockStateHelper.isToggleEnabled(app()));
        assertTrue(LockStateHelper.isPasswordEnabled(app()));
        assertRestartRequested();
        ShadowLooper.idleMainLooper();
        assertFalse(root.isAttachedToWindow());
    }

    @Test
    public void patternMatchSaved() throws Exception {
        LockPageService page = openCreatePage(R.id.layout_option_two);
        View root = page.rootView;
        PatternView pattern = root.findViewById(R.id.lockPatternView);
        assertNotNull(pattern);

        // Cells 0, 1 and 2 are the top row, and cell 5 is the right cell of the middle row.
        draw(pattern, 0, 1, 2, 5);
        click(root, R.id.next_button);
        draw(pattern, 0, 1, 2, 5);
        click(root, R.id.next_button);

        SharedPreferences prefs = PreferencesHelper.getPreferences(app());
        // The stored pattern's length equals the four cells drawn.
        assertEquals(4, prefs.getString("pref_pattern", "").length());
        assertEquals(2, new PreferencesHelper(app()).getLockMode());
        // Saving a pattern also writes pref_timeout as "3".
        assertEquals("3", prefs.getString("pref_timeout", null));
        assertTrue(LockStateHelper.isToggleEnabled(app()));
        assertRestartRequested();
    }

    /**
     * Both create flows must end by starting MainLockService with the restart action and
     * force_restart set to true.
     */
    private static void assertRestartRequested() {
        Intent restart = LockTestUtil.lastStartedService(MainLockService.class);
        assertEquals("com.twinone.locker.intent.action.restart_lock_service", restart.getAction());
        assertTrue(restart.getBooleanExtra("com.twinone.locker.intent.extra.force_restart", false));
    }

    /** Drags a finger over the given cells of the 3 x 3 grid. */
    static void draw(PatternView view, int... cells) {
        // Each cell is a third of the view's width and height. Cell c sits in column c % 3 and row
        // c / 3, and the touch goes to its centre, so cell 5 is touched at (2.5w, 1.5h).
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            // All events share one timestamp. The first event is DOWN and the rest are MOVE; the
            // final UP at (0, 0) ends the gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
