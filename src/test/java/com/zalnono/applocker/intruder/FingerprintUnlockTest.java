/*
 * Drives the lock page for LockPageHost.TARGET through Robolectric's fingerprint shadow and checks
 * which unlock view the page builds. Each test first calls LockPageHost.device, which resets the
 * shared MainLockService statics, the saved PIN and the enrolment. It then turns the fingerprint
 * option on before showCompare, because the page chooses between the sensor view and the PIN pad
 * when it is built. Sensor events are raised on ShadowFingerprintManager and reach the page only
 * after the main looper is idled. The last test creates a PIN lock from MainActivity and accepts
 * the fingerprint offer that follows.
 */
package com.zalnono.applocker.intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.fingerprint.FingerprintHelper;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.locker.version.FingerPrinterView;
import com.zalnono.applocker.misc.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Fingerprint unlock on the lock page, its fall-backs to PIN, and the offer to use it after a lock is created. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockTest {

    @Test
    public void wrongFingerCountsThenRecognisedFingerUnlocks() throws Exception {
        // device(true) enrols one fingerprint; without one the page falls back to the PIN pad, as
        // changeTypeOrNoEnrolledFingerGivesPin shows.
        Application app = LockPageHost.device(true);
        PermissionUtils.setFingerprintEnabled(app, true);
        LockPageService page = LockPageHost.showCompare(app);

        // With fingerprint enabled and a finger enrolled, the page inflates the sensor view
        // instead of the PIN pad, so the keypad button must be absent.
        FingerPrinterView sensor = page.rootView.findViewById(R.id.finger_print_view);
        assertNotNull(sensor);
        assertNull(page.rootView.findViewById(R.id.numlock_b1));
        assertEquals(3, sensor.getState());

        // A failed match counts like a wrong PIN: one wrong attempt is recorded, the message is
        // shown and the app stays locked.
        LockPageHost.sensor(app).authenticationFails();
        // Idling runs the callback posted to the main looper, so the description and the counter
        // are updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView description = page.rootView.findViewById(R.id.description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("اثر انگشت شناسایی نشد.", description.getText().toString());
        assertEquals(1, MainLockService.wrongAttemptCount);
        assertTrue(MainLockService.lockedApps.get(LockPageHost.TARGET));

        // A recognised finger marks TARGET unlocked, resets the counter to 0 and removes the
        // page's root view from its parent.
        LockPageHost.sensor(app).authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainLockService.lockedApps.get(LockPageHost.TARGET));
        assertEquals(0, MainLockService.wrongAttemptCount);
        assertNull(page.rootView.getParent());
    }

    @Test
    public void changeTypeOrNoEnrolledFingerGivesPin() throws Exception {
        Application app = LockPageHost.device(true);
        PermissionUtils.setFingerprintEnabled(app, true);
        LockPageService page = LockPageHost.showCompare(app);
        // Switching to PIN by hand must also drop the pending fingerprint request, so the shadow
        // has no listener and throws IllegalStateException, which the try block expects.
        page.rootView.findViewById(R.id.change_type_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.rootView.findViewById(R.id.numlock_b1));
        try {
            LockPageHost.sensor(app).authenticationSucceeds();
            fail("the sensor still listens after the change to PIN");
        } catch (IllegalStateException expected) {
        }

        // Enrolment is removed before a second page is built, so that page goes straight to the
        // PIN pad with no sensor view at all.
        LockPageHost.sensor(app).setDefaultFingerprints(0);
        LockPageService second = LockPageHost.showCompare(app);
        assertNotNull(second.rootView.findViewById(R.id.numlock_b1));
        assertNull(second.rootView.findViewById(R.id.finger_print_view));
    }

    @Test
    public void noFingerprintServiceGivesPin() throws Exception {
        Application app = LockPageHost.device(true);
        PermissionUtils.setFingerprintEnabled(app, true);
        // Without the system fingerprint service, the page ignores the fingerprint option even
        // though it is enabled.
        shadowOf(app).removeSystemService(Context.FINGERPRINT_SERVICE);
        LockPageService page = LockPageHost.showCompare(app);
        assertNotNull(page.rootView.findViewById(R.id.numlock_b1));
    }

    @Test
    public void authenticateAgainAfterAnErrorDeliversTheFinger() {
        // No finger is enrolled at first, so the first authenticate call cannot succeed; its
        // result is never subscribed.
        Application app = LockPageHost.device(false);
        FingerprintHelper helper = new FingerprintHelper(app);
        helper.authenticate();
        LockPageHost.sensor(app).setDefaultFingerprints(1);
        List<Boolean> results = new ArrayList<>();
        // The error consumer adds null, so a failed second request would show up as a null entry,
        // not as a missing one.
        helper.authenticate().subscribe(results::add, error -> results.add(null));
        LockPageHost.sensor(app).authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one TRUE shows that the second request is delivered once and is not blocked by
        // the earlier failed one.
        assertEquals(1, results.size());
        assertEquals(Boolean.TRUE, results.get(0));
    }

    @Test
    public void newLockOffersFingerprint() throws Exception {
        Application app = LockPageHost.device(true);
        // ShowIntro is stored before MainActivity is built, and the activity must still be running
        // afterwards.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ShowIntro", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());

        LockPageService.showCreate(main, 1);
        // showCreate queues an ACTION_CREATE intent, and the first one is started as the create
        // page.
        View root = LockTestUtil.startLockPage(LockTestUtil.lockPageIntents(LockPageService.ACTION_CREATE).get(0)).rootView;
        // The same four digits are entered twice to confirm the PIN; the offer dialog is expected
        // only after the second, matching entry.
        LockTestUtil.click(root, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4, R.id.next_button);
        LockTestUtil.click(root, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4, R.id.next_button);
        shadowOf(Looper.getMainLooper()).idle();

        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        // Tapping the yes view must turn fingerprint unlock on and close the dialog.
        offer.getCustomView().findViewById(R.id.text_yes1).performClick();
        assertTrue(PermissionUtils.isFingerprintEnabled(app));
        assertFalse(offer.isShowing());
    }
}
