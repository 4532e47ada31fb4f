/*
 * Loads the privacy policy page in a WebView, hiding the progress bar once a load starts and
 * showing the error description when loading fails. Tapping the back image finishes the activity.
 * From the second onResume on, updateUnlockState may ask LockPageService to lock this app's own
 * package, and the unlocked extra on the activity's intent carries state between those resumes.
 */
package com.zalnono.applocker.activities;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.locker.services.LockPageService;

public class ApplockerPrivacyPolicyActivity extends AppCompatActivity {
    private WebView webView;

    private ProgressBar progressBar;

    private TextView errorText;

    /**
     * Skips the first onResume, which follows onCreate directly, so the unlock check runs only
     * when the activity comes back to the foreground.
     */
    private boolean hasResumed = false;

    /**
     * With true the stored extra becomes false, so every later resume repeats the check.
     * The lock screen for this package only appears when LockSettings is not enabled and the extra
     * was not set.
     */
    private void updateUnlockState(boolean publishLockPage) {
        // Read from this activity's own intent, so a value written below persists across resumes
        // of the same instance.
        boolean unlocked = getIntent().getBooleanExtra("com.twinone.locker.unlocked", false);

        LockSettings lockSettings = new LockSettings(this);

        if (!lockSettings.isEnabled() && !unlocked) {
            LockPageService.showCompare(this, getPackageName());
        }

        getIntent().putExtra("com.twinone.locker.unlocked", !publishLockPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);
        AppLockerApplication.currentActivity = this;


        // The activity itself, not the application context, is stored here.
        AppLockerApplication.appContext = this;

        webView=findViewById(R.id.webView);

        progressBar=findViewById(R.id.progressBar);

        errorText=findViewById(R.id.txt_error);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden when a load starts rather than when it finishes; any earlier error text
                // is cleared as well.
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                progressBar.setVisibility(View.GONE);
                errorText.setText(description);
                errorText.setVisibility(View.VISIBLE);

            }

            // From M the framework calls this overload; forwarding its code, description and URL
            // lets both paths share one error display.
            @TargetApi(android.os.Build.VERSION_CODES.M)

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
        webView.loadUrl("http://policy.example/privacy/");


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (hasResumed) {
            updateUnlockState(true);
        }
        hasResumed = true;
    }
}
