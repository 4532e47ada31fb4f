/*
 * Takes a photo, through the device camera, each time a caller asks for one, and writes it as a
 * JPEG under the application's camera path. The SurfaceView's holder drives the camera:
 * surfaceCreated opens the first front-facing camera or the default one, surfaceChanged sets the
 * rotation and starts the preview, and surfaceDestroyed releases it. capture runs takePicture on a
 * new thread, and onPictureTaken writes the file. The camera field and the ready flag are shared
 * between these callbacks and that thread.
 */
package com.zalnono.applocker.locker.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.classes.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IntruderCamera implements SurfaceHolder.Callback,
        Camera.PictureCallback {
    /**
     * True only while a camera is open with its preview started and no shot is in flight.
     * surfaceChanged and onPictureTaken set it, and capture clears it before starting a shot, so a
     * second call during a shot is ignored.
     */
    private boolean ready = false;
    private String filePrefix;

    @SuppressLint("NewApi")
    public IntruderCamera(final Context context,
                          final SurfaceView surfaceView, final String filePrefix) {

        // Stored before the enabled check, so buildFileName has a prefix even when the holder
        // callback is never registered.
        this.filePrefix = filePrefix;

        // When capture is disabled the holder gets no callback, so no camera is ever opened and
        // ready stays false.
        if (!AppUtils.isIntruderCaptureEnabled()) {
            return;
        }

        try {
            final SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private String toFileName(final String timestamp) {
        // The default format "yyyy-MM-dd HH:mm:ss" has a space and colons; a time part of 12:30:05
        // becomes 12.30.05 and the space becomes an underscore.
        return timestamp.replace(":", ".").replace(" ", "_") + ".jpg";
    }

    private String buildFileName() {
        final String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()).format(new Date());
        // A null prefix gives names that start with "unknown-".
        String prefix = filePrefix != null ? filePrefix + "-" : "unknown-";
        return prefix + toFileName(timeStamp);
    }

    private Camera camera;

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Runs off the caller's thread. On any failure the camera is released and ready stays false,
     * so later captures return at once until a new surface opens a camera again.
     */
    private final Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (camera != null) {
                    camera.startPreview();
                    camera.takePicture(null, null, IntruderCamera.this);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                releaseCamera();
            }
        }

    };

    public void capture(final String filePrefix) {
        // The prefix is not stored when the camera isn't ready, so the file name keeps the last
        // prefix that was accepted.
        if (!ready) {
            return;
        }
        this.filePrefix = filePrefix;

        if (!AppUtils.isIntruderCaptureEnabled()) {
            return;
        }
        ready = false;
        new Thread(captureTask).start();
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {

        // Called by the camera with the JPEG bytes. ready is set again even when the write fails,
        // so one failed shot does not block later ones.
        AppUtils.ensureCameraDirectory();

        final String fileName = buildFileName();
        final String filePath = AppLockerApplication.cameraPath + File.separator
                + fileName;
        final File file = new File(filePath);

        try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(data);

        } catch (final Exception e) {
            e.printStackTrace();
            ready = true; // ignore error
        }

        ready = true;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format,
                               final int width, final int height) {
        // With no open camera, for example after surfaceCreated failed, nothing is started and
        // ready stays false.
        if (camera != null) {
            try {
                final Camera.Parameters params = camera.getParameters();
                if (params != null) {
                    params.setRotation(270);
                    camera.setParameters(params);
                }
            } catch (final RuntimeException e) {
                e.printStackTrace(); // ignore error
            }
            try {
                camera.startPreview();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            ready = true;
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        if (!AppUtils.isIntruderCaptureEnabled()) {
            return;
        }

        try {
            // Choose front or (by failing) back camera
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                // The loop visits every camera, but the null check keeps the first front-facing
                // one it opens.
                final Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (camera == null) {
                        camera = Camera.open(i);
                    }
                }
            }
            // Finally, whatever camera is available
            if (camera == null) {
                camera = Camera.open();
            }

            // Rotate the preview by 90 degrees
            camera.setDisplayOrientation(90);

            camera.setPreviewDisplay(holder);
        } catch (final Exception e) {
            // Releasing and clearing the field means surfaceChanged and captureTask find no camera
            // and do nothing.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // stopPreview comes before release, and the field is cleared so releaseCamera and
        // captureTask skip the released object.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
