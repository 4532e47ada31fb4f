/*
 * Walks the first-start permission wizard from MainActivity to the main screen, then checks that a
 * later MainActivity start no longer redirects to it. The first test leaves usage access ungranted
 * so MainActivity hands off to AppLockerIntroActivity. On each permission page it taps "enable"
 * through enable(), grants the permission in the shadow system state, and runs a pause/resume
 * cycle to imitate the return from settings. It then idles the main looper so the wizard can
 * notice the grant and advance. The second test adds a fifth, manufacturer-specific page by
 * setting the build manufacturer and registering the activity that page opens.
 */
package com.zalnono.applocker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.AppLockerIntroActivity;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.activities.PermissionGuideActivity;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.lock.WindowChangeDetectingService;
import com.zalnono.applocker.misc.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The permission wizard from a first start to the main screen, and a later start straight to it. */
@RunWith(RobolectricTestRunner.class)
public class IntroWizardTest {
    /**
     * Shared by usageMode and the accessibility settings write, so both change the same
     * application's state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void wizardGrantsEachPermissionThenLandsOnMain() {
        // MODE_DEFAULT counts as no usage access, so the first MainActivity start launches the
        // intro; that captured intent then builds the intro, which gets the same extras.
        usageMode(AppOpsManager.MODE_DEFAULT);
        Intent first = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<AppLockerIntroActivity> controller = Robolectric.buildActivity(AppLockerIntroActivity.class, first).setup();
        AppLockerIntroActivity intro = controller.get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        ShadowActivity shadow = shadowOf(intro);

        // The first click moves from the welcome page (0) to the usage page (1); the second must
        // not advance without the permission.
        intro.findViewById(R.id.btnNext).performClick(); // welcome -> usage access
        intro.findViewById(R.id.btnNext).performClick();
        assertEquals(1, pager.getCurrentItem()); // no usage access yet: "next" keeps to its page, hidden
        assertEquals(View.GONE, intro.findViewById(R.id.btnNext).getVisibility());
        enable(intro, R.layout.fragment_permission_usageaccess, Settings.ACTION_USAGE_ACCESS_SETTINGS, "USAGE_ACCESS");
        usageMode(AppOpsManager.MODE_ALLOWED);
        // The pause/resume stands in for coming back from the settings screen; the page change is
        // only expected after 600 ms of looper time.
        controller.pause().resume();
        idle(600);
        assertEquals(2, pager.getCurrentItem()); // back from settings, the wizard moves on to the overlay page
        enable(intro, R.layout.fragment_permission_overlay, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "OVERLAY");
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        idle(600);
        assertEquals(3, pager.getCurrentItem());
        enable(intro, R.layout.fragment_permission_accessibility, Settings.ACTION_ACCESSIBILITY_SETTINGS, "ACCESSIBILITY");
        // The enabled-services entry is "package/class" of WindowChangeDetectingService, which
        // marks this app's accessibility service as on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + WindowChangeDetectingService.class.getName());
        // Unlike the earlier pages, no idling is needed here: the resume alone is expected to
        // finish the wizard and start MainActivity.
        controller.pause().resume();

        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // With the intro recorded as shown, the next MainActivity start is expected not to
        // redirect.
        assertTrue(PermissionUtils.isIntroShown(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Passes if nothing was started, or if what was started has no component or is not the
        // intro.
        assertTrue(next == null || !AppLockerIntroActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
    }

    @Test
    public void huaweiAddsTheProtectedAppsPage() {
        // The manufacturer plus the resolvable protect activity make the wizard add a fifth page;
        // the first test's flow uses four (indexes 0 to 3).
        ShadowBuild.setManufacturer("HUAWEI");
        LockTestUtil.afterIntro();
        ComponentName protect = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(protect);
        ActivityController<AppLockerIntroActivity> controller = Robolectric.buildActivity(AppLockerIntroActivity.class).setup();
        AppLockerIntroActivity intro = controller.get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Here four "next" clicks reach index 4, so "next" advances on every page, unlike the
        // first test, where it stalls without usage access.
        for (int i = 0; i < 4; i++) {
            intro.findViewById(R.id.btnNext).performClick();
        }
        assertEquals(4, pager.getCurrentItem());
        // Skip stays hidden on this page until its "enable" has been tapped.
        assertEquals(View.GONE, intro.findViewById(R.id.skipFrameLayout).getVisibility());

        ShadowActivity shadow = shadowOf(intro);
        pageView(pager, R.layout.fragment_permission_huawei).findViewById(R.id.txt_permission_enable).performClick();
        // This page's "enable" opens the registered component directly rather than a settings
        // action; the guide follows 300 ms later with the type "HUAWEI".
        assertEquals(protect, shadow.getNextStartedActivity().getComponent());
        idle(300);
        assertEquals("HUAWEI", shadow.getNextStartedActivity().getStringExtra("permissionType"));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.skipFrameLayout).getVisibility());
        // On this last page a resume alone finishes the wizard.
        controller.pause().resume();
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the page's "enable": its system screen opens, then the guide for it 300 ms later. */
    private void enable(AppLockerIntroActivity intro, int page, String settingsAction, String guideType) {
        // Exactly one activity is expected at the moment of the tap: the system screen. The
        // assertNull proves the guide is not started yet.
        ShadowActivity shadow = shadowOf(intro);
        pageView(intro.findViewById(R.id.viewPager), page).findViewById(R.id.txt_permission_enable).performClick();
        assertEquals(settingsAction, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        // After 300 ms of looper time, the delayed guide start has run.
        idle(300);
        Intent guide = shadow.getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(guideType, guide.getStringExtra("permissionType"));
        // The guide is built from the captured intent; its action button must reopen the same
        // settings screen and finish the guide.
        PermissionGuideActivity guideActivity = Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.tvAction).performClick();
        assertEquals(settingsAction, shadowOf(guideActivity).getNextStartedActivity().getAction());
        assertTrue(guideActivity.isFinishing());
    }

    /**
     * ViewPager keeps only some pages as children, and not by index. The page's layout is inflated
     * fresh to read its title, and each attached child is matched by its txt_permission_main text.
     * If the page is not attached, the test fails with an AssertionError naming the title.
     */
    private static View pageView(ViewPager pager, int page) {
        String title = ((TextView) View.inflate(pager.getContext(), page, null).findViewById(R.id.txt_permission_main)).getText().toString();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            TextView main = child.findViewById(R.id.txt_permission_main);
            if (main != null && title.contentEquals(main.getText())) {
                return child;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /**
     * Sets the GET_USAGE_STATS app-op for this app's uid in the shadow AppOpsManager. MODE_ALLOWED
     * is what lets the wizard leave the usage page.
     */
    private void usageMode(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Advances the main looper's clock by ms and runs every task due in that window, such as the
     * 300 ms guide start.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
