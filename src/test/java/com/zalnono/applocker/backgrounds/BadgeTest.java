/*
 * Starts MainActivity against BackgroundsServer and waits for the badge to show the number of new
 * backgrounds. The badge shows "9+" for counts above nine, while BackgroundPrefs keeps the exact
 * count and the time of the request. Tapping the icon hides the badge and opens
 * LockBackgroundsListActivity.
 */
package com.zalnono.applocker.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.LockBackgroundsListActivity;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.locker.LockTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.BackgroundsServer;

/** D3: the apps page asks the server how many backgrounds are newer than the last seen one and shows it on its badge. */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
    @Test
    public void appsPageShowsNewBackgroundCount() throws Exception {
        BackgroundsServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.textView_ads_show_interstitial_text);
        // Nothing seen yet (id 44): all 10 server backgrounds are newer.
        LockTestUtil.waitFor(() -> badge.getVisibility() == View.VISIBLE && "9+".contentEquals(badge.getText()));
        // The stored count stays exact at 10, even though the badge is capped.
        assertEquals(10, BackgroundPrefs.create(main).getNewBackgroundCount());
        assertTrue(BackgroundPrefs.create(main).getLastRequestTime() > 0);

        // The tap must hide the badge at once, before the list is opened.
        main.findViewById(R.id.imageView_ads_show_interstitial_gif).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        Intent next;
        // Takes started intents off the queue until the list's intent appears, skipping any other
        // activity started first. If none matches, next is null and the check below fails.
        do {
            next = Shadows.shadowOf(main).getNextStartedActivity();
        } while (next != null && !LockBackgroundsListActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(LockBackgroundsListActivity.class.getName(), next.getComponent().getClassName());
    }
}
