/*
 * Checks Adivery native ads on MainActivity's screens. The apps page must fill adContainer and log
 * a loaded event. Pressing back must show an exit dialog holding the ad, which is offered only
 * while a loaded ad is available. A click on the ad uses it up, so showExitDialog then returns
 * false. The exit button closes the dialog and finishes the activity.
 */
package com.zalnono.applocker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Adivery native ads on the app's screens and in the exit dialog of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NativeScreenAdsTest {

    @Before
    public void setUp() {
        Ads.resetStatics();
    }

    @Test
    public void appsPageShowsNativeAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so the ad load completes and fills the container before it is
        // inspected.
        ShadowLooper.idleMainLooper();
        ViewGroup container = main.findViewById(R.id.adContainer);
        assertNotNull(container);
        assertEquals("تبلیغ نمونه", ((TextView) container.findViewById(R.id.tvText)).getText().toString());
        assertTrue(Ads.count("ad_adivery_na_main_loaded") > 0);
    }

    @Test
    public void exitDialogShowsOnlyWithLoadedAd() {
        // once the feedback question was answered, back offers the exit dialog
        LockSettings.setFeedbackShown(AppLockerApplication.appContext, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Searches every dialog shown so far for the one holding the Adivery view; if several
        // match, the last one wins. With no match, dialog stays null and the next line fails the
        // test.
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown.findViewById(R.id.adivery_native_ad) != null)
                dialog = shown;
        assertTrue(dialog.isShowing());
        TextView adTitle = dialog.findViewById(R.id.adivery_native_ad).findViewById(R.id.tvText);
        assertEquals("تبلیغ نمونه", adTitle.getText().toString());

        // a click on the ad spends it (no dialog without a loaded ad); exit closes the dialog and the app
        dialog.findViewById(R.id.tvCallToAction).performClick();
        // After the click the ad is spent, so the dialog can't be offered again until a new ad
        // loads.
        assertFalse(ExitDialogAds.showExitDialog());
        dialog.findViewById(R.id.tvExit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
