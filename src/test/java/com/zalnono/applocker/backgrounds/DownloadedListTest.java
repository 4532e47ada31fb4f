/*
 * Checks the downloaded list and how it reloads. The first test downloads one background from the
 * online list and then opens the downloaded list. That list shows the default colour item plus
 * this download, and opening the download there starts details already marked as downloaded.
 * Setting it there is sent back to the downloaded list, and from it on to the online list. The
 * second test fills BackgroundDatabase directly, then checks that a refresh updates the grid only
 * through work run on the main thread.
 */
package com.zalnono.applocker.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.LockBackgroundsListActivity;
import com.zalnono.applocker.activities.LockDetailsBackgroundActivity;
import com.zalnono.applocker.activities.LockDownloadedBackgroundsListActivity;
import com.zalnono.applocker.background.BackgroundDatabase;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.background.BackgroundsListItem;
import com.zalnono.applocker.locker.LockTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import stubserver.BackgroundsServer;

/** D5: the downloaded list shows the recorded downloads; one opened and set there goes back to the online list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedListTest {
    @Test
    public void downloadedListOpensAndSets() throws Exception {
        BackgroundsServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LockBackgroundsListActivity list = Robolectric.buildActivity(LockBackgroundsListActivity.class).setup().get();
        LockTestUtil.waitFor(() -> OnlineListTest.count(list) == 11);
        ((RecyclerView) list.findViewById(R.id.rvBackground)).findViewHolderForAdapterPosition(2).itemView.performClick();
        LockDetailsBackgroundActivity details = Robolectric.buildActivity(LockDetailsBackgroundActivity.class,
                Shadows.shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        details.findViewById(R.id.btnDownload).performClick();
        LockTestUtil.waitFor(() -> details.findViewById(R.id.btnSetBackground).getVisibility() == View.VISIBLE);
        // Back finishes the details screen. Its result is not passed to the online list here; only
        // the download it recorded matters.
        details.findViewById(R.id.btnBack).performClick();

        list.findViewById(R.id.btnDownloadedBackgrounds).performClick();
        ShadowActivity.IntentForResult openedList = Shadows.shadowOf(list).getNextStartedActivityForResult();
        LockDownloadedBackgroundsListActivity downloaded = Robolectric.buildActivity(LockDownloadedBackgroundsListActivity.class, openedList.intent).setup().get();
        RecyclerView grid = downloaded.findViewById(R.id.rvBackground);
        // The default colour item, then the one download.
        LockTestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult openedDetails = Shadows.shadowOf(downloaded).getNextStartedActivityForResult();
        // Marked as downloaded, the details screen offers Set at once, so no download is made on
        // this visit.
        assertTrue(openedDetails.intent.getBooleanExtra("BackgroundDownloaded", false));
        LockDetailsBackgroundActivity again = Robolectric.buildActivity(LockDetailsBackgroundActivity.class, openedDetails.intent).setup().get();
        assertEquals("Plum", DetailsTest.text(again, R.id.tvTitle));
        again.findViewById(R.id.btnSetBackground).performClick();
        again.findViewById(R.id.btnBack).performClick();
        assertEquals(53, BackgroundPrefs.create(again).getDownloadedId());

        // The set result is given to the downloaded list, which then marks that item as selected.
        Shadows.shadowOf(downloaded).receiveResult(openedDetails.intent, Activity.RESULT_OK, Shadows.shadowOf(again).getResultIntent());
        LockTestUtil.waitFor(() -> grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE);
        downloaded.findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(downloaded).getResultCode());
        // On back, the downloaded list passes the chosen id on to its own caller.
        assertEquals(53, Shadows.shadowOf(downloaded).getResultIntent().getIntExtra("BackgroundId", -1));
    }

    @Test
    public void refreshHandsTheStoredItemsToTheGridOnTheMainThread() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The tables must exist before a record can be saved into them.
        BackgroundDatabase.companion.createTables(app);
        BackgroundDatabase.companion.saveBackground(app, "53", BackgroundDatabase.companion.toJson(
                new BackgroundsListItem(53, null, "#8e4585", null, 0, null, "Plum", null, false, false)), true);
        LockDownloadedBackgroundsListActivity downloaded = Robolectric.buildActivity(LockDownloadedBackgroundsListActivity.class).setup().get();
        RecyclerView grid = downloaded.findViewById(R.id.rvBackground);
        // The stored record plus the default colour item make two items.
        LockTestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        downloaded.onRefresh();
        // While the database is read, the grid keeps only what the main thread has told it: the default item.
        long end = System.currentTimeMillis() + 2000;
        // Sleeping runs none of the work queued for the main thread. The count must therefore stay
        // 1 for the whole two seconds; any change here would mean the grid was updated from the
        // loading thread.
        while (System.currentTimeMillis() < end && grid.getAdapter().getItemCount() == 1) {
            Thread.sleep(10);
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        // Once the queued main-thread work runs, the stored item reaches the grid again.
        LockTestUtil.waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }
}
