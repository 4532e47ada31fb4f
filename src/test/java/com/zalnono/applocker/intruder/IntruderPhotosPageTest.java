/*
 * Opens MainActivity's second tab with one intruder photo on disk and camera permission denied,
 * then grants the permission through the tab's dialog. The list must show one row per JPEG in
 * cameraPath, with the app label and time taken from the file name. It must reload when the
 * permission result arrives, even while the activity is paused. The state text follows
 * AppUtils.isIntruderCaptureEnabled: off before the grant and on after it.
 */
package com.zalnono.applocker.intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chaychan.library.BottomBarLayout;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Intruder photos page (tab 1 of MainActivity): lists the photos of cameraPath and reloads them on refreshLockState. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotosPageTest {

    @Test
    public void tabListsPhotosAndRefreshesWhenCameraIsAllowed() throws Exception {
        Application app = LockPageHost.device(true);
        // device() grants CAMERA, so the permission is taken back here to make the tab ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ShowIntro", true).commit();
        // The part before the first dash becomes the title, and the time after the underscore,
        // written with dots, is shown with colons at the end of the details text.
        LockPageHost.photo("Notes-2026-01-02_10.20.30.jpg");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(1).performClick();
        // Idling lets the click on bottom-bar item 1, the intruder tab, move the pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getPager().getCurrentItem());

        ListView list = main.findViewById(R.id.intruder_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
        // The title puts the app label from the file name in quotes.
        assertEquals("تلاش برای باز کردن 'Notes'", title.getText().toString());
        TextView time = list.getAdapter().getView(0, null, list).findViewById(R.id.details);
        assertTrue(time.getText().toString().endsWith(" 10:20:30"));
        TextView state = main.findViewById(R.id.intruder_state);
        // Before the grant, capture is reported as off.
        assertEquals(main.getString(R.string.intruder_capture_off), state.getText().toString());

        // The tab asks for the camera; the user allows it while a new photo has been taken
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button of the latest dialog sends a CAMERA request to the system.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The second photo is added while the activity is paused, and the result arrives before
        // resume. A second row therefore proves the reload comes from onRequestPermissionsResult,
        // not from onResume.
        controller.pause();
        LockPageHost.photo("Mail-2026-01-03_11.00.00.jpg");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The count changes at once, without idling the looper.
        assertEquals(2, list.getAdapter().getCount());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Granting the camera also turns intruder capture on, which the state text then reports.
        assertTrue(AppUtils.isIntruderCaptureEnabled());
        assertEquals(main.getString(R.string.intruder_capture_on), state.getText().toString());
        assertFalse(main.isFinishing());
    }
}
