/*
 * Checks MainActivity's tab navigation and exit paths. assertPage checks the pager index and the
 * current fragment's type together. back() sends a full back key press. The first test follows the
 * bar, the toolbar back arrow and the back key: back goes to the apps tab from menu and intruders,
 * and to menu from settings. From the apps tab, back offers a feedback dialog. The second test
 * marks feedback as shown and walks the exit dialog, then the two-press exit.
 */
package com.zalnono.applocker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chaychan.library.BottomBarLayout;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.apps.AppsFragment;
import com.zalnono.applocker.apps.IntruderPhotosFragment;
import com.zalnono.applocker.apps.MenuFragment;
import com.zalnono.applocker.core.ui.SettingsFragment;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.misc.LockSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen's bottom bar, back arrow, back key and exit dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Before
    public void setUp() {
        LockTestUtil.afterIntro();
    }

    @Test
    public void tabsShowTheirPagesAndBackWalksBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        BottomBarLayout bar = main.getBottomBar();
        // The activity opens on the apps tab, index 2.
        assertPage(main, 2, AppsFragment.class);

        bar.getChildAt(0).performClick();
        assertPage(main, 0, MenuFragment.class);
        bar.getChildAt(1).performClick();
        assertPage(main, 1, IntruderPhotosFragment.class);
        bar.getChildAt(3).performClick();
        assertPage(main, 3, SettingsFragment.class);
        // The app bar is visible on settings and gone on the menu page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.appbar).getVisibility());

        main.findViewById(R.id.back_arrow).performClick(); // settings -> menu
        assertPage(main, 0, MenuFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.appbar).getVisibility());
        back(main); // menu -> apps
        assertPage(main, 2, AppsFragment.class);
        bar.getChildAt(3).performClick();
        back(main); // settings -> menu
        assertPage(main, 0, MenuFragment.class);
        bar.getChildAt(1).performClick();
        back(main); // intruders -> apps
        assertPage(main, 2, AppsFragment.class);

        // From the apps page, back first offers the feedback dialog; "not now" leaves.
        back(main);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        // button2 is the dialog's negative button, "not now"; choosing it must finish the
        // activity.
        feedback.findViewById(android.R.id.button2).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAnExitAdBackTwiceLeaves() {
        // With feedback already shown, back goes to the exit dialog instead of the feedback one.
        LockSettings.setFeedbackShown(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        back(main);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tvCallToAction).performClick(); // the clicked ad is used up
        exit.findViewById(R.id.rlOutside).performClick();
        assertFalse(exit.isShowing());

        // With no ad to show, the first back only asks for a second one within two seconds.
        ShadowDialog.reset();
        back(main);
        assertFalse(main.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(ShadowToast.shownToastCount() > 0);
        // One second after the first press falls within the two-second window, so the second back
        // leaves.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // Down and up share the current uptime so they read as one press; the key repeat count is
        // 0.
        long now = SystemClock.uptimeMillis();
        main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /**
     * A matching index alone is not enough; the fragment the activity reports as current must also
     * be of the expected class.
     */
    private static void assertPage(MainActivity main, int index, Class<? extends Fragment> page) {
        assertEquals(index, main.getPager().getCurrentItem());
        assertTrue(page.isInstance(main.getCurrentFragment()));
    }
}
