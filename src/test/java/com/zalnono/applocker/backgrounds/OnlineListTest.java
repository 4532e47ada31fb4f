/*
 * Tests the backgrounds list screen against BackgroundsServer, which is started before every test.
 * The tests cover the first full load through paging, refresh and retry after the server stops, a
 * retry after a later page fails, and the popup menu that switches to blur or a gallery image. The
 * item count is read from the grid's adapter through count(), and every asynchronous step is
 * awaited with LockTestUtil.waitFor rather than a fixed sleep.
 */
package com.zalnono.applocker.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.LockBackgroundsListActivity;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.locker.LockTestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackgroundsServer;

/** D1/D2: the online list against the replacement server: paging, refresh, error and retry, popup menu. */
@RunWith(RobolectricTestRunner.class)
public class OnlineListTest {
    @Before
    public void server() {
        BackgroundsServer.start();
    }

    static int count(Activity activity) {
        // Returns -1 while the grid has no adapter, so a wait for a real count cannot pass before
        // the adapter is attached. The method is package-private because LockPageBackgroundTest
        // also uses it.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.rvBackground)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Test
    public void listPagesRefreshesAndRetries() throws Exception {
        LockBackgroundsListActivity list = Robolectric.buildActivity(LockBackgroundsListActivity.class).setup().get();
        // The default colour item, then all 10 server backgrounds: 3 pages of 4 followed through "next"; no footer left.
        LockTestUtil.waitFor(() -> count(list) == 11);
        RecyclerView grid = list.findViewById(R.id.rvBackground);
        // Loading alone, with no user choice, must leave 54 as the stored background id.
        assertEquals(54, BackgroundPrefs.create(list).getBackgroundId());
        // Position 1 is the first server item, because position 0 is the default colour item.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvBadge).getVisibility());

        BackgroundsServer.stop();
        // With the server stopped, the refresh must fail. The list then shows the error container
        // and holds no items at all.
        list.onRefresh();
        LockTestUtil.waitFor(() -> list.findViewById(R.id.errorContainer).getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));

        BackgroundsServer.start();
        // Retry with the server back must restore all 11 items and hide the error view again.
        list.findViewById(R.id.retryButton).performClick();
        LockTestUtil.waitFor(() -> count(list) == 11);
        assertEquals(View.GONE, list.findViewById(R.id.errorContainer).getVisibility());
    }

    @Test
    public void retryAfterALaterPageFailsLoadsEachBackgroundOnce() throws Exception {
        // Not yet laid out, so only the first page loads; the server goes before the grid asks for the next.
        ActivityController<LockBackgroundsListActivity> controller = Robolectric.buildActivity(LockBackgroundsListActivity.class).create().start().resume();
        LockBackgroundsListActivity list = controller.get();
        // Only the first page is awaited, and the server is stopped right after it.
        LockTestUtil.waitFor(() -> count(list) > 0);
        BackgroundsServer.stop();
        // Making the activity visible lays out the grid, which then asks for the next page while
        // the server is down.
        controller.visible();
        LockTestUtil.waitFor(() -> list.findViewById(R.id.errorContainer).getVisibility() == View.VISIBLE);

        BackgroundsServer.start();
        list.findViewById(R.id.retryButton).performClick();
        // Waiting for at least 11, then asserting exactly 11, lets a page loaded twice after the
        // retry show up as a failed equality rather than a timeout.
        LockTestUtil.waitFor(() -> count(list) >= 11);
        assertEquals(11, count(list));
    }

    @Test
    public void popupMenuSetsBlurAndGallery() throws Exception {
        LockBackgroundsListActivity list = Robolectric.buildActivity(LockBackgroundsListActivity.class).setup().get();
        // The empty-text view is read as the banner that names the active background mode.
        TextView banner = list.findViewById(R.id.emptyTextView);

        // Row 1 of the popup is the blur entry.
        clickMenu(list, 1);
        assertTrue(BackgroundPrefs.create(list).isBlurEnabled());
        assertEquals(list.getString(R.string.blur), banner.getText().toString());

        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Pick";
        // An activity is registered for the image pick intent so that the gallery row's request
        // resolves.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        clickMenu(list, 0);
        Intent chooser = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        // A content URI comes back as the picked image, delivered to the intent the list started
        // for a result.
        Shadows.shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        assertEquals("content://media/external/images/7", BackgroundPrefs.create(list).getGalleryImage());
        // Choosing a gallery image must also turn blur off.
        assertEquals(false, BackgroundPrefs.create(list).isBlurEnabled());
        assertEquals(list.getString(R.string.gallery), banner.getText().toString());
    }

    /** Opens the list's popup menu and taps its row at position. */
    private static void clickMenu(LockBackgroundsListActivity list, int position) {
        list.findViewById(R.id.btnPopUpMenu).performClick();
        // The popup is taken from the application shadow, which records the latest PopupWindow
        // shown.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The rows ListView is searched for, because the popup's content view may wrap it in other
        // groups.
        ListView rows = (ListView) findList(popup.getContentView());
        // getChildAt(position) matches the adapter position only while the list is unscrolled,
        // which holds for a freshly opened popup.
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
    }

    /**
     * Depth-first search that checks the view itself first. It returns the first ListView found,
     * or null when the tree has none.
     */
    private static View findList(View view) {
        if (view instanceof ListView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
