/*
 * Shows an illustrated guide for one permission, chosen case-insensitively by the "permissionType"
 * extra; the action tap or the back key opens the matching system settings screen and closes with
 * a fade. Without extras it just closes. Without a type, on Android 6.0 and later it opens the
 * overlay settings when drawing over other apps is not yet allowed, then closes. An unrecognized
 * type shows no guide image and closes without opening settings.
 */
package com.zalnono.applocker.activities;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.classes.AppUtils;

public class PermissionGuideActivity extends AppCompatActivity {
    private String permissionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide_permission);
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle closes the screen before any view is filled in.
        if (bundle == null) {
            finish();
            return;
        }
        this.permissionType = bundle.getString("permissionType");
        if (this.permissionType != null) {
            if (this.permissionType.equalsIgnoreCase("USAGE_ACCESS")) {
                showPermissionIcon(R.drawable.guide_with_usage_access);
            }
            else if (this.permissionType.equalsIgnoreCase("ACCESSIBILITY")) {
                showPermissionIcon(R.drawable.guide_with_accessibility);
            }
            else if (this.permissionType.equalsIgnoreCase("OVERLAY")) {
                showPermissionIcon(R.drawable.guide_with_overlay);
            }
            else if (this.permissionType.equalsIgnoreCase("HUAWEI")) {
                showPermissionIcon(R.drawable.guide_with_huawei);
            }
            // The action label is wired for every non-null type, including unknown ones, and its
            // tap goes through finishGuide.
            TextView tvAction = (TextView) findViewById(R.id.tvAction);
            tvAction.setTypeface(AppLockerApplication.secondaryTypeface);
            tvAction.setOnClickListener(view -> onActionClicked(view));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(AppLockerApplication.appContext);
            if (!canDrawOverlays) {
                // A failure to open the settings screen is caught and reported with a toast, and
                // the screen still closes.
                try {
                    AppUtils.openOverlaySettings(this);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(AppLockerApplication.appContext, AppLockerApplication.appContext.getString(R.string.can_not_open_permission), Gravity.BOTTOM);
                }
            }
            finish();
        }
        else {
            finish();
        }
    }

    private void showPermissionIcon(int id) {
        ImageView ivPermissionIcon = (ImageView) findViewById(R.id.ivPermissionIcon);
        AppUtils.loadResourceImage(this, id, id, ivPermissionIcon, true, null);
    }


    private void onActionClicked(View view) {
        finishGuide();
    }

    /**
     * The settings screen is opened before finish, so the guide closes behind it; the fade
     * transition replaces the default closing animation.
     */
    private void finishGuide() {
        if (this.permissionType != null) {
            if (this.permissionType.equalsIgnoreCase("USAGE_ACCESS")) {
                AppUtils.openUsageAccessSettings(this);
            }
            else if (this.permissionType.equalsIgnoreCase("ACCESSIBILITY")) {
                AppUtils.openAccessibilitySettings(this);
            }
            else if (this.permissionType.equalsIgnoreCase("OVERLAY")) {
                AppUtils.openOverlaySettings(this);
            }
            else if (this.permissionType.equalsIgnoreCase("HUAWEI")) {
                AppUtils.openDeviceSettings(this);
            }
        }
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Back behaves like the action tap, opening the settings screen instead of only closing.
     */
    @Override
    public void onBackPressed() {
         finishGuide();
    }
}
