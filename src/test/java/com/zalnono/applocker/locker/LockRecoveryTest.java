/*
 * Checks the recovery path from start to finish. The recovery dialog, shown over a plain activity,
 * saves the answer "Tehran" for a question. MainLockService, started with a saved PIN, then sees
 * the locked app come to the front and asks for a compare lock page. Three wrong PINs there bring
 * the forgot prompt, and its OK opens a window that shows the saved question. A wrong answer is
 * refused with no create intent; the right one sends exactly one create intent, closes the window
 * and clears the wrong-attempt count.
 */
package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static com.zalnono.applocker.locker.LockTestUtil.click;
import static com.zalnono.applocker.locker.LockTestUtil.lockPageIntents;
import static com.zalnono.applocker.locker.LockTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.core.ui.LockDialogs;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Recovery: the question and answer saved by the recovery dialog let the lock page's forgot path start a new lock. */
@RunWith(RobolectricTestRunner.class)
public class LockRecoveryTest {
    /**
     * Locked in setUp and reported by moveToForeground, so this is the package the check loop
     * raises the lock page for.
     */
    private static final String LOCKED = "com.example.locked";
    /**
     * Kept in a field so tearDown can end its check loop even when an assertion fails midway; it
     * stays null if the test fails before starting the service, which stopCheckLoop accepts.
     */
    private MainLockService service;

    @Before
    public void setUp() {
        // The service keeps its state in statics, so each test starts from a reset copy rather
        // than whatever the previous test left.
        LockTestUtil.resetLockServiceStatics();
        LockTestUtil.grantLockPermissions();
        LockTestUtil.lockApps(LOCKED);
    }

    @After
    public void tearDown() throws Exception {
        // Without this, the worker thread could keep polling and send lock page intents into the
        // next test.
        LockTestUtil.stopCheckLoop(service);
    }

    @Test
    public void rightAnswerCreatesNewLockWrongRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppBaseTheme);
        LockDialogs.showRecoveryDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_answer)).setText("Tehran");
        dialog.findViewById(R.id.confirm_button).performClick();
        // Runs whatever the confirm click posted to the main looper, so the question and answer
        // are saved before the service is started.
        ShadowLooper.idleMainLooper();
        // No other question was picked in the dialog, so the recovery window is expected to show
        // the first entry of predefined_questions.
        String question = app().getResources().getStringArray(R.array.predefined_questions)[0];

        // commit writes synchronously, so the PIN is in place before the check loop reads it.
        PreferencesHelper.getPreferences(app()).edit().putString("pref_password", "2580").putString("pref_lockMode", "1").commit();
        service = LockTestUtil.startLockService().get();
        LockTestUtil.moveToForeground(LOCKED);
        // The compare intent comes from the service's worker thread, so the test polls the started
        // services until one appears.
        waitFor(() -> !lockPageIntents(LockPageService.ACTION_COMPARE).isEmpty());
        LockPageService page = LockTestUtil.startLockPage(lockPageIntents(LockPageService.ACTION_COMPARE).get(0), service);
        View root = page.rootView;
        // Three entries of 1111 against the saved 2580 reach the third wrong attempt, which brings
        // up the forgot prompt as a separate window.
        for (int i = 0; i < 3; i++) {
            click(root, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1);
        }
        // Found by text_ok in a window other than the page's root, because the prompt is added as
        // its own window.
        View forgot = LockUnlockTest.findWindowWith(R.id.text_ok, root);
        forgot.findViewById(R.id.text_ok).performClick();
        View recovery = LockUnlockTest.findWindowWith(R.id.edit_text_answer, root);
        assertNotNull(recovery);
        assertEquals(question, ((TextView) recovery.findViewById(R.id.text_answer_description)).getText().toString());

        EditText answer = recovery.findViewById(R.id.edit_text_answer);
        answer.setText("Paris");
        recovery.findViewById(R.id.text_ok).performClick();
        // A wrong answer only sets an error on the field; the create intent list stays empty.
        assertNotNull(answer.getError());
        assertTrue(lockPageIntents(LockPageService.ACTION_CREATE).isEmpty());

        answer.setText("Tehran");
        recovery.findViewById(R.id.text_ok).performClick();
        // Exactly one create intent proves the right answer started a new lock once, and the
        // assertions below show the window closed and the counter reset.
        assertEquals(1, lockPageIntents(LockPageService.ACTION_CREATE).size());
        assertFalse(recovery.isAttachedToWindow());
        assertEquals(0, MainLockService.wrongAttemptCount);
    }
}
