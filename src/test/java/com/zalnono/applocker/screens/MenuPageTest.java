/*
 * Robolectric test that taps each row of the main screen's menu and checks the effect through
 * Robolectric's shadows. Preferences, the service state and the fingerprint shadow are prepared
 * before the screen starts. Most rows start an intent rather than change a view, so the helper
 * click reads back the started activity, and shown looks for an open dialog.
 */
package com.zalnono.applocker.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Checkable;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.AboutActivity;
import com.zalnono.applocker.activities.ApplockerPrivacyPolicyActivity;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.misc.PermissionUtils;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuPageTest {

    /**
     * Taps a view, runs the posted work and returns the next started activity, or null. Each call
     * takes one intent off the queue, so leftovers from earlier steps would be returned first,
     * which is why the test clears the queue beforehand. When the activity's queue gives null, the
     * application's queue is tried.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(main.getApplication()).getNextStartedActivity();
        }
        return started;
    }

    /**
     * True if a dialog that is still showing contains a view with this id. A dialog that is no
     * longer showing is skipped even if it is still in the shown list.
     */
    private static boolean shown(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void menuRowsDoWhatTheirHandlersSay() {
        Application app = LockTestUtil.afterIntro();
        Host.serviceRunning(true);
        // a PIN is set and the device has an enrolled fingerprint
        PreferencesHelper.getPreferences(app).edit().putString("pref_lockMode", "1").putString("pref_password", "1234").commit();
        // The shadow is set before the screen starts, because the fingerprint row's visibility is
        // checked below without any refresh.
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager fingerprintShadow = Shadow.extract(fingerprints);
        fingerprintShadow.setIsHardwareDetected(true);
        fingerprintShadow.setDefaultFingerprints(1);
        MainActivity main = Host.startMain().get();
        shadowOf(main).clearNextStartedActivities();
        // Each getNextStartedService call removes one intent, so the loop empties the queue and
        // the stop intent checked below is the first one left.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the start sent
        }

        // lock switch: with the service on, a tap stops it
        assertTrue(((Checkable) main.findViewById(R.id.service_status_sw)).isChecked());
        main.findViewById(R.id.service_status_container).performClick();
        // The stop is sent as a started-service intent that carries an action, so it is read from
        // the started-service queue.
        assertEquals("com.twinone.locker.intent.action.stop_lock_service", shadowOf(app).getNextStartedService().getAction());

        // device admin: confirm dialog, then the system's add-admin screen
        main.findViewById(R.id.admin_status_sw).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The latest dialog is the confirm dialog. Its positive button leads to the add-admin
        // request, which is read from the started-for-result queue.
        assertEquals("android.app.action.ADD_DEVICE_ADMIN", shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // fingerprint: hardware, an enrolled finger and accessibility are there, so it turns on
        assertEquals(View.VISIBLE, main.findViewById(R.id.fingerprint_lock).getVisibility());
        main.findViewById(R.id.fingerprint_sw).performClick();
        assertTrue(PermissionUtils.isFingerprintEnabled(app));
        assertTrue(((Checkable) main.findViewById(R.id.fingerprint_sw)).isChecked());

        assertEquals(AboutActivity.class.getName(), click(main, R.id.about_us).getComponent().getClassName());
        assertEquals(ApplockerPrivacyPolicyActivity.class.getName(), click(main, R.id.privacy_policy).getComponent().getClassName());
        // The rate intent's URI must carry the package name as its second path segment. For
        // example, a path /x/<package> splits into [x, <package>], and index 1 is the package.
        assertEquals(app.getPackageName(), click(main, R.id.rate_app).getData().getPathSegments().get(1));
        // Share and contact start a wrapping intent whose EXTRA_INTENT holds the real one, which
        // is the shape Intent.createChooser gives.
        Intent share = click(main, R.id.share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Intent mail = click(main, R.id.contact_us).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The settings row starts no activity. Its effect is the pager turning to page 3.
        click(main, R.id.setting);
        assertEquals(3, main.getPager().getCurrentItem());
        // The lock-type row opens a dialog, which is found through a view of its layout.
        click(main, R.id.lock_type);
        assertTrue(shown(R.id.layout_option_one));
    }
}
