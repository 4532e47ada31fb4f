/*
 * Shows the about screen, appending the installed version name to the layout's text, and closes
 * when the back button is tapped. On creation it stores itself in the application's shared static
 * fields, and setupViews then reads one of them for the version lookup. From the second onResume
 * onward it asks LockPageService to show the lock page, unless LockSettings reports locked or the
 * intent carries the unlocked extra. After that check it resets the extra.
 */
package com.zalnono.applocker.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.misc.LockSettings;

public class AboutActivity extends AppCompatActivity {

    /**
     * Stays false until the first onResume, so the lock check skips the initial launch.
     */
    private boolean hasResumed = false;


    private String getVersionName(Context context) {
        // Stays empty if the package lookup fails, so the label then ends without a version.
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private void setupViews() {
        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvAbout = findViewById(R.id.tvAbout);
        // Trimmed so exactly the two spaces given here separate the layout text from the added
        // label.
        String oldText = tvAbout.getText().toString().trim();
        String newText = oldText + "  \u0646\u0633\u062e\u0647  "
                + getVersionName(AppLockerApplication.appContext);
        tvAbout.setText(newText);
    }

    private void updateLockState(boolean publishLockPage) {
        boolean unlocked = getIntent().getBooleanExtra("com.twinone.locker.unlocked", false);
        if (!new LockSettings(this).isLocked() && !unlocked) {
            LockPageService.showCompare(this, getPackageName());
        }
        // Written after the check for the next resume to read. onResume passes true, so
        // false is stored.
        getIntent().putExtra("com.twinone.locker.unlocked", !publishLockPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        AppLockerApplication.currentActivity = this;
        AppLockerApplication.appContext = this;
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only on resume, not on first launch
        if (hasResumed)
            updateLockState(true);
        hasResumed = true;
    }

}
