/*
 * Checks the About and privacy policy pages reached from the menu page of MainActivity.
 * openFromMenu sets the post-intro state, taps the first bottom-bar tab and then a menu item, and
 * returns the intent MainActivity started. Each test builds the target activity from that intent.
 * The About page must show the app name followed by the version name, and its back button must
 * finish it. The privacy page must load its policy page and show progress until onPageStarted. A
 * load error must hide the progress bar and show the error text.
 */
package com.zalnono.applocker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.AboutActivity;
import com.zalnono.applocker.activities.ApplockerPrivacyPolicyActivity;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.locker.LockTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** About and privacy policy, opened from the menu page. */
@RunWith(RobolectricTestRunner.class)
public class AboutPrivacyTest {

    /**
     * afterIntro is called first so MainActivity opens its main content rather than the intro; the
     * first bottom-bar child leads to the menu page.
     */
    private static Intent openFromMenu(int itemId) {
        LockTestUtil.afterIntro();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getBottomBar().getChildAt(0).performClick();
        main.getCurrentFragment().getView().findViewById(itemId).performClick();
        // Returns the intent the item started, so the target activity is built exactly as that tap
        // would launch it.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, openFromMenu(R.id.about_us)).setup().get();
        // The version name comes from the package info for the app itself.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        String text = ((TextView) about.findViewById(R.id.tvAbout)).getText().toString();
        assertEquals("1.0", version);
        // The text is passed as the failure message; it must begin with app_name and end with a
        // space and the version.
        assertTrue(text, text.startsWith(about.getString(R.string.app_name)) && text.endsWith(" " + version));
        about.findViewById(R.id.ibBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyPolicyLoadsWithProgressAndError() {
        ApplockerPrivacyPolicyActivity privacy = Robolectric.buildActivity(ApplockerPrivacyPolicyActivity.class,
                openFromMenu(R.id.privacy_policy)).setup().get();
        WebView webView = privacy.findViewById(R.id.webView);
        // The page is loaded in onCreate, so the URL is already recorded right after setup.
        assertEquals("http://policy.example/privacy/", shadowOf(webView).getLastLoadedUrl());
        View progress = privacy.findViewById(R.id.progressBar);
        TextView error = privacy.findViewById(R.id.txt_error);
        // Before any page event, progress shows while the loading is under way.
        assertEquals(View.VISIBLE, progress.getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "http://policy.example/privacy/", null);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        // A host-lookup failure, as when the device has no network.
        client.onReceivedError(webView, request(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error view shows the WebResourceError's description verbatim.
        assertEquals("net::ERR_NAME_NOT_RESOLVED", error.getText().toString());

        privacy.findViewById(R.id.img_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    /**
     * A minimal main-frame GET request with no headers, enough for onReceivedError's arguments.
     */
    private static WebResourceRequest request() {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://policy.example/privacy/");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
