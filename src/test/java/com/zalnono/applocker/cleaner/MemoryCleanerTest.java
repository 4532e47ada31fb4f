/*
 * Covers the memory cleaner in two scenes. In the first, the cleaner is left at once. In the
 * second, it is opened from the lock page's camera animation and runs to its end. Robolectric's
 * paused main looper is advanced with idleFor, while short real sleeps give work on other threads
 * time to finish. The ActivityManager shadow records the package last passed to a
 * background-process kill, and the assertions read that value. One app is installed with the flag
 * false and one with true, and the kill expected at the end is of the false one.
 */
package com.zalnono.applocker.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MemoryCleanerActivity;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.services.LockPageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** Clean now: a cleaner left early kills nothing; the lock page's camera animation opens the cleaner, which kills user apps and ends on its done state. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCleanerTest {

    @Test
    public void cameraAnimationOpensCleanerThatKillsUserApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockTestUtil.install("com.example.notes", "Notes", false);
        LockTestUtil.install("zz.example.system", "System", true);

        // a cleaner left before its 2 s delay kills nothing
        ActivityController<MemoryCleanerActivity> left = Robolectric.buildActivity(MemoryCleanerActivity.class).setup();
        // Back is pressed and the activity is taken through its full teardown before the looper is
        // advanced.
        left.get().findViewById(R.id.back).performClick();
        left.pause().stop().destroy();
        // Three seconds of looper time passes the 2 s delay, so any kill still scheduled would run
        // now. The sleep gives off-thread work time to report.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Thread.sleep(500);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A null background package means no kill happened after the early exit.
        assertNull(shadowOf(am).getBackgroundPackage());

        // The usage-stats grant and the overlay flag are only needed from here on, once the lock
        // page is started.
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        ShadowSettings.setCanDrawOverlays(true);

        // the lock page binds the running main lock service
        View camera = LockTestUtil.startLockPage(LockPageService.getLockIntent(app, "com.example.notes"))
                .rootView.findViewById(R.id.camera_animation);
        camera.performClick();

        // The camera click starts the cleaner through startActivity. Robolectric only records that
        // start, so the recorded intent is built into a real activity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MemoryCleanerActivity.class.getName(), open.getComponent().getClassName());
        MemoryCleanerActivity cleaner = Robolectric.buildActivity(MemoryCleanerActivity.class, open).setup().get();
        ImageView icons = cleaner.findViewById(R.id.ivAppIcons);
        TextView text = cleaner.findViewById(R.id.tvOptimizing);
        boolean iconShown = false;
        // Steps the looper by 100 ms at most 200 times, about 20 s of looper time, and stops early
        // once the cleaner finishes.
        for (int i = 0; i < 200 && !cleaner.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // The flag is ORed in because the app icons may show only for part of the run, so a
            // single check at the end could miss them.
            iconShown |= icons.getVisibility() == View.VISIBLE && icons.getDrawable() != null;
            Thread.sleep(20);
        }
        assertTrue(iconShown);
        assertEquals(app.getString(R.string.done_optimizing), text.getText().toString());
        assertEquals(View.VISIBLE, cleaner.findViewById(R.id.ivDone).getVisibility());
        assertTrue(cleaner.isFinishing());
        // The user app must be the one passed to the kill.
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
        // the "ram_cleaner" interstitial was loaded and shown, so its step moved on
        assertEquals(2, AppUtils.getIntPreferenceOrDefault(app, "interstitial_current_step_boost", 1));
    }
}
