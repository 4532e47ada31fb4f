package com.zalnono.applocker.locker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnono.applocker.R;

import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the locker tests: permissions the lock page needs, and starting the lock page from the intent the app sent. */
final class LockTestUtil {
    private LockTestUtil() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Usage access and drawing over other apps, as the intro wizard asks the user for them. */
    static void grantLockPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The next LockPageService intent the app started, or null. */
    static Intent nextLockPageIntent() {
        return nextStartedService(LockPageService.class);
    }

    /** The next intent the app started for the given service, skipping others; null if none. */
    static Intent nextStartedService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The last intent the app started for the given service, or null. */
    static Intent lastStartedService(Class<?> service) {
        Intent last = null;
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        return last;
    }

    /** Text of the latest toast (AppUtils.showToast puts it in a custom view). */
    static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Starts the lock page with the intent and waits until its window is up. */
    static LockPageService startLockPage(Intent intent) throws InterruptedException {
        // The lock page binds to the running MainLockService (flag 0: only a running one answers).
        MainLockService main = Robolectric.buildService(MainLockService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MainLockService.class), main.onBind(null));
        ServiceController<LockPageService> controller = Robolectric.buildService(LockPageService.class, intent).create().startCommand(0, 1);
        LockPageService service = controller.get();
        waitForRoot(service);
        return service;
    }

    /** The lock view is built on the service's executor and posted to the main looper. */
    static void waitForRoot(LockPageService service) throws InterruptedException {
        View old = service.rootView;
        for (int i = 0; i < 400 && service.rootView == old; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    static void click(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
    }
}
