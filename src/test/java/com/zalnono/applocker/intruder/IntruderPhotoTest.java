/*
 * Checks that three wrong PINs on the lock page make the front camera take exactly one photo into
 * AppLockerApplication.cameraPath. Two fake cameras are registered, the back one as id 0 and the
 * front one as id 1. Robolectric never creates a real surface, so the page's SurfaceView callbacks
 * are fired by hand. The photo is written off the main thread, so the test polls the directory
 * before it counts the files.
 */
package com.zalnono.applocker.intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.locker.services.LockPageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

/** Intruder photo: with pref_lock_enable on, the lock page opens the front camera on its surface and the wrong PIN at the threshold writes a JPEG under cameraPath. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotoTest {

    @Test
    public void thirdWrongPinTakesFrontCameraPhoto() throws Exception {
        Application app = LockPageHost.device(false);
        // Enabled after device(), which has already emptied the photo directory, so each count
        // starts from 0.
        AppUtils.enableIntruderCapture();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        LockPageService page = LockPageHost.showCompare(app);
        SurfaceView surface = page.rootView.findViewById(R.id.camera_SurfaceView);
        // The fake holder never calls its callbacks itself, so surfaceCreated and a 1 x 1
        // surfaceChanged are sent to every registered callback to let the page open the camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 1, 1);
        // Id 1 is the CAMERA_FACING_FRONT entry, so the page must pick the front camera over id 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Each pass types 9999, which differs from the PIN 1234. The count must stay 0 until after
        // the third pass, so no photo may be taken below the threshold.
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertEquals(0, photos().length);
            for (int key = 0; key < 4; key++) {
                page.rootView.findViewById(R.id.numlock_b9).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Polls for at most 200 x 10 ms, about two seconds, and stops as soon as a photo appears.
        for (int i = 0; i < 200 && photos().length == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, photos().length);
        // The prefix is the locked app's label, Notes, set by LockTestUtil.install.
        assertTrue(photos()[0].getName().startsWith("Notes-"));
    }

    /**
     * Only .jpg files count. listFiles returns null when the directory is missing, and that is
     * turned into an empty array so callers can always read its length.
     */
    private static File[] photos() {
        File[] photos = new File(AppLockerApplication.cameraPath).listFiles((dir, name) -> name.endsWith(".jpg"));
        return photos == null ? new File[0] : photos;
    }
}
