/*
 * Drives the background choice through the whole app. The backgrounds server fills the list
 * screen, and a grid item opens its details activity through the intent the list started. A button
 * on that screen stores the choice. A fresh lock page service is then started to read what its
 * background view carries. Each check starts a new LockPageService, so what is asserted is what a
 * newly started lock page paints from the stored choice. Native graphics mode gives decoded
 * bitmaps real pixels for near() to compare.
 */
package com.zalnono.applocker.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.LockBackgroundsListActivity;
import com.zalnono.applocker.activities.LockDetailsBackgroundActivity;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.locker.LockTestUtil;
import com.zalnono.applocker.locker.services.LockPageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import stubserver.BackgroundsServer;

/** D6: the lock page paints the background chosen on the details screens: a colour, then a downloaded image, then blur. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockPageBackgroundTest {
    @Test
    public void lockPageShowsChosenBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server must be up before the list activity is built, because the list starts loading
        // during setup.
        BackgroundsServer.start();
        // The grants and the overlay flag are set before any screen starts, since the download and
        // the lock page are reached later with no grant step in between.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.PACKAGE_USAGE_STATS);
        ShadowSettings.setCanDrawOverlays(true);
        LockBackgroundsListActivity list = Robolectric.buildActivity(LockBackgroundsListActivity.class).setup().get();
        // Eleven means the default colour item plus all server backgrounds. count returns -1 until
        // an adapter is set, so this never passes early.
        LockTestUtil.waitFor(() -> OnlineListTest.count(list) == 11);
        RecyclerView grid = list.findViewById(R.id.rvBackground);

        // The default colour item (position 0) set from its details screen.
        LockDetailsBackgroundActivity colour = open(list, grid, 0);
        // The click stores the colour choice. The lock page started on the next line has to pick
        // it up from there.
        colour.findViewById(R.id.btnSetBackgroundColor).performClick();
        Drawable painted = lockPageBackground(app).getBackground();
        // The cast fails the test if anything other than a ColorDrawable is painted, and the ARGB
        // value must match exactly.
        assertEquals(0xFF263238, ((ColorDrawable) painted).getColor());

        // A downloaded image set from its details screen.
        LockDetailsBackgroundActivity image = open(list, grid, 3);
        // The download runs asynchronously, and the set button is only clicked after it turns
        // visible below.
        image.findViewById(R.id.btnDownload).performClick();
        LockTestUtil.waitFor(() -> image.findViewById(R.id.btnSetBackground).getVisibility() == View.VISIBLE);
        image.findViewById(R.id.btnSetBackground).performClick();
        // The view is captured once and its drawable is polled, because the image replaces the
        // first drawable only after it loads.
        ImageView view = lockPageBackground(app);
        // The placeholder first, then the downloaded mint (#69F0AE) image, decoded as RGB 565.
        LockTestUtil.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0), 0x69F0AE));

        // Blur is switched on directly in the preferences, and a new lock page is started to read
        // it back.
        BackgroundPrefs.create(app).enableBlur();
        // The delta of 0 requires a scale of exactly 2 on the blurred background.
        assertEquals(2f, lockPageBackground(app).getScaleX(), 0f);
    }

    /**
     * Compares only red, green and blue and ignores alpha, with each channel allowed to differ by
     * less than 8. RGB 565 keeps 5 bits of red and blue, so red 0x69 (105) keeps 105>>3 = 13 and
     * reads back only near 105, not equal to it.
     */
    private static boolean near(int pixel, int rgb) {
        return Math.abs(((pixel >> 16) & 0xff) - ((rgb >> 16) & 0xff)) < 8
                && Math.abs(((pixel >> 8) & 0xff) - ((rgb >> 8) & 0xff)) < 8
                && Math.abs((pixel & 0xff) - (rgb & 0xff)) < 8;
    }

    private static LockDetailsBackgroundActivity open(LockBackgroundsListActivity list, RecyclerView grid, int position) {
        // The holder exists only for a laid-out position; an unbound position returns null here
        // and the test fails with a NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The list starts the details screen for a result. Robolectric only records that start, so
        // the recorded intent is replayed into a real activity.
        Intent intent = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LockDetailsBackgroundActivity.class, intent).setup().get();
    }

    /**
     * Starts the lock page (for this app itself, which needs no bound locker service) as the locker
     * does and returns the view its background is painted on.
     */
    private static ImageView lockPageBackground(Application app) throws Exception {
        // showCompare only starts the service by intent, and Robolectric does not run it on its
        // own.
        LockPageService.showCompare(app, app.getPackageName());
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        // The service is built from the recorded intent and given one start command, with flags 0
        // and start id 1.
        LockPageService service = Robolectric.buildService(LockPageService.class, started).create().startCommand(0, 1).get();
        // rootView is filled asynchronously after the start command, so it is awaited before the
        // lookup.
        LockTestUtil.waitFor(() -> service.rootView != null);
        return service.rootView.findViewById(R.id.background_view);
    }
}
