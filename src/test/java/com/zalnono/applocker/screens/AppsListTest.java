/*
 * Tests the apps list on the main screen: which installed apps appear, search filtering, lock and
 * unlock taps, and a first tap made before any lock exists. Apps come from LockTestUtil.install.
 * Dialer, installed with true as its last argument, is expected to stay out of the list.
 * Host.serviceRunning sets whether the lock service counts as running, which changes what a tap
 * does. names() forces a layout so the RecyclerView has row children, then reads each row's name
 * in screen order.
 */
package com.zalnono.applocker.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsListTest {

    private static List<String> names(RecyclerView list) {
        // Without an exact measure and layout the RecyclerView attaches no rows and the count is
        // 0. Only rows fitting in 480x2000 px are read, which is enough for the few apps here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(((TextView) list.getChildAt(i).findViewById(R.id.tvAppName)).getText().toString());
        }
        return result;
    }

    @Test
    public void listsSearchesTogglesAndLocks() {
        LockTestUtil.afterIntro();
        LockTestUtil.install("org.example.mail", "Mail", false);
        LockTestUtil.install("org.example.camera", "Camera", false);
        LockTestUtil.install("org.example.dialer", "Dialer", true);
        Host.serviceRunning(true);

        MainActivity main = Host.startMain().get();
        RecyclerView list = main.findViewById(android.R.id.list);
        // Rows are expected in name order, Camera before Mail, without Dialer.
        assertEquals("[Camera, Mail]", names(list).toString());
        assertNotNull(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.imgAppIcon)).getDrawable());

        // search box filters; while it holds text the clear icon shows and empties it
        main.findViewById(R.id.imgSearch).performClick();
        EditText searchBox = main.findViewById(R.id.searchBox);
        searchBox.setText("mai");
        // Idling lets the posted filter result reach the list before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("[Mail]", names(list).toString());
        View clear = main.findViewById(R.id.imgClear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", searchBox.getText().toString());
        assertEquals("[Camera, Mail]", names(list).toString());
        assertEquals(View.GONE, clear.getVisibility());

        // with the lock service on, a tap locks Mail: flip animation, toast, saved set
        View mailRow = list.getChildAt(1);
        mailRow.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[org.example.mail]", PreferencesHelper.getLockedApps(main).toString());
        // getCreatedFromResId tells which drawable the lock icon's background was built from, here
        // the locked one.
        assertEquals(R.drawable.lock, shadowOf(mailRow.findViewById(R.id.imgLockPop).getBackground()).getCreatedFromResId());
        // The toast's text view shows the package just locked.
        assertEquals("org.example.mail", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        // a restart with the service off shows Mail locked; a tap on it unlocks it at once
        Host.serviceRunning(false);
        // A fresh activity reads the saved locked set; with the service off, a tap on a locked app
        // unlocks it at once.
        MainActivity again = Host.startMain().get();
        list = again.findViewById(android.R.id.list);
        assertEquals("[Camera, Mail]", names(list).toString());
        assertEquals(R.drawable.lock, shadowOf(list.getChildAt(1).findViewById(R.id.imgLockPop).getBackground()).getCreatedFromResId());
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PreferencesHelper.getLockedApps(main).contains("org.example.mail"));
        assertEquals(R.drawable.unlockpop, shadowOf(list.getChildAt(1).findViewById(R.id.imgLockPop).getBackground()).getCreatedFromResId());
    }

    @Test
    public void firstAppTappedBeforeAnyLockIsLockedOnceThePinIsCreated() throws Exception {
        Application app = LockTestUtil.afterIntro();
        LockTestUtil.install("org.example.mail", "Mail", false);
        Host.serviceRunning(false);
        RecyclerView list = Host.startMain().get().findViewById(android.R.id.list);
        // Called only for its layout, so row 0 exists to be tapped.
        names(list);

        // no lock yet: the tap waits for the lock-type dialog; PIN opens the create page
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Position 0, the tapped row, is kept pending and nothing is locked until a lock is
        // created.
        assertEquals(0, AppLockerApplication.getPendingPosition());
        assertTrue(PreferencesHelper.getLockedApps(app).isEmpty());
        Dialog lockType = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last still-showing dialog that has the PIN option, not the first such
            // dialog.
            lockType = dialog.isShowing() && dialog.findViewById(R.id.layout_option_one) != null ? dialog : lockType;
        }
        lockType.findViewById(R.id.layout_option_one).performClick();
        // The create page is started from the first ACTION_CREATE intent that was recorded.
        View root = LockTestUtil.startLockPage(LockTestUtil.lockPageIntents(LockPageService.ACTION_CREATE).get(0)).rootView;

        // the same PIN twice: the lock is saved and the tapped app is locked
        LockTestUtil.click(root, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4, R.id.next_button);
        // The second identical entry confirms the PIN; the pending app is then locked after the
        // looper idles.
        LockTestUtil.click(root, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4, R.id.next_button);
        ShadowLooper.idleMainLooper();
        assertEquals("[org.example.mail]", PreferencesHelper.getLockedApps(app).toString());
    }
}
