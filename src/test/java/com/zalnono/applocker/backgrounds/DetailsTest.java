/*
 * Walks the details screen opened from the online list through a full cycle: download, remove,
 * download again, set, then back. Each step is checked against the file on shared storage,
 * BackgroundDatabase and BackgroundPrefs. The result intent of the details screen is then handed
 * to the list, which must mark the item as selected. Download and removal run asynchronously, so
 * each is awaited through the buttons that appear when it ends.
 */
package com.zalnono.applocker.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.LockBackgroundsListActivity;
import com.zalnono.applocker.activities.LockDetailsBackgroundActivity;
import com.zalnono.applocker.background.BackgroundDatabase;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.locker.LockTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stubserver.BackgroundsServer;

/** D4: details opened from the online list: download, remove, download again, set; the result reaches the list. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Test
    public void downloadRemoveSetAndReturn() throws Exception {
        BackgroundsServer.start();
        // The download writes under the public Pictures folder, which needs this permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LockBackgroundsListActivity list = Robolectric.buildActivity(LockBackgroundsListActivity.class).setup().get();
        LockTestUtil.waitFor(() -> OnlineListTest.count(list) == 11);
        RecyclerView grid = list.findViewById(R.id.rvBackground);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The list opens details for a result, so the intent and request code can be read back
        // here and passed to receiveResult at the end.
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals(846, opened.requestCode);

        LockDetailsBackgroundActivity details = Robolectric.buildActivity(LockDetailsBackgroundActivity.class, opened.intent).setup().get();
        assertEquals("Amber", text(details, R.id.tvTitle));
        assertEquals("1 KB", text(details, R.id.tvSize));
        // The date is shown as the raw timestamp, so only a year-month-day-T prefix is checked.
        assertTrue(text(details, R.id.tvDate).matches("\\d{4}-\\d\\d-\\d\\dT.*"));
        assertTrue(text(details, R.id.tvDownloadNumber).matches("\\d+"));

        // The file is named from the background's id and lower-cased title, under
        // Applocker/Backgrounds.
        File file = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Applocker/Backgrounds/54-amber.png");
        details.findViewById(R.id.btnDownload).performClick();
        // The set button appears only once the download has finished.
        LockTestUtil.waitFor(() -> details.findViewById(R.id.btnSetBackground).getVisibility() == View.VISIBLE);
        assertTrue(file.isFile());
        assertEquals(54, BackgroundDatabase.companion.getAllBackgrounds(details).get(0).getId());

        details.findViewById(R.id.btnRemoveBackground).performClick();
        // Removal ends with the download button back in view, the file deleted and the database
        // row dropped.
        LockTestUtil.waitFor(() -> details.findViewById(R.id.btnDownload).getVisibility() == View.VISIBLE);
        assertFalse(file.exists());
        assertEquals(0, BackgroundDatabase.companion.getAllBackgrounds(details).size());

        details.findViewById(R.id.btnDownload).performClick();
        LockTestUtil.waitFor(() -> details.findViewById(R.id.btnSetBackground).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.btnSetBackground).performClick();
        // Setting the background stores the file's URI as the downloaded image.
        assertEquals(android.net.Uri.fromFile(file).toString(), BackgroundPrefs.create(details).getDownloadedImage());
        assertEquals(View.VISIBLE, details.findViewById(R.id.selectedContainer).getVisibility());

        details.findViewById(R.id.btnBack).performClick();
        assertTrue(details.isFinishing());
        Intent result = Shadows.shadowOf(details).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(details).getResultCode());
        // The result carries id 54 both as set and as removed, because the background was removed
        // and downloaded again during the same visit.
        assertEquals(54, result.getIntExtra("BackgroundId", -1));
        assertEquals(54, result.getIntExtra("BackgroundRemovedId", -1));

        Shadows.shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, result);
        // The list updates asynchronously after receiving the result, so the check mark on
        // position 1 is awaited.
        LockTestUtil.waitFor(() -> grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE);
    }

    /**
     * Shared with DownloadedListTest. A view that is not a TextView throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
