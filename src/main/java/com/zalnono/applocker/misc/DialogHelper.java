/*
 * Shows two Material dialogs on an Activity and reports the user's choice through an
 * ItemActionListener. The confirm dialog maps its negative button to onItemLongClick and its
 * positive button to onItemClick, each called with null and 0, and it resizes its texts once
 * shown. The battery dialog inflates a custom layout. Tapping its card sends the user to the
 * system screen that asks to exempt a package from battery optimization.
 */
package com.zalnono.applocker.misc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.classes.custom_widget.TextViewNormalTypeface;
import com.zalnono.applocker.listeners.ItemActionListener;

public class DialogHelper {

    /**
     * Sizes in sp, applied with TextView.setTextSize to the confirm dialog's views after it is
     * shown.
     */
    private static float titleTextSize = 14;
    private static float contentTextSize = 15;
    private static float positiveTextSize = 14;
    private static float negativeTextSize = 13;

    public static void showConfirmDialog(Activity activity, final ItemActionListener listener) {
        // With no activity there is nothing to attach the dialog to, so a toast is shown from the
        // application context and the listener is never called.
        if (activity == null) {
            AppUtils.showToast(AppLockerApplication.appContext, AppLockerApplication.appContext.getString(R.string.enable_un_install_activity_failed), Gravity.BOTTOM);
            return;
        }
        int greenColor = Color.GREEN;
        int grayColor = Color.GRAY;
        // Any failed lookup resets green to GREEN, and gray keeps GRAY unless its own lookup
        // already succeeded.
        try {
            greenColor = ContextCompat.getColor(activity, R.color.green);
            grayColor = ContextCompat.getColor(activity, R.color.gray);
        } catch (Exception ignored) {
            greenColor = Color.GREEN;
        }
        // Auto-dismiss is off, so each button callback notifies the listener first and then
        // dismisses the dialog itself.
        MaterialDialog confirmDialog = new MaterialDialog.Builder(activity)
                .content(activity.getString(R.string.lock_un_install))
                .buttonsGravity(GravityEnum.END)
                .contentGravity(GravityEnum.START)
                .typeface(
                        AppLockerApplication.secondaryTypeface,
                        AppLockerApplication.primaryTypeface)
                .autoDismiss(false)
                .positiveColor(greenColor)
                .negativeColor(grayColor)
                .negativeText("بازگشت")
                .positiveText("\u062a\u0627\u0626\u06cc\u062f")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The negative button is reported as a long click with no view and
                        // position 0, which lets the listener tell the two answers apart.
                        listener.onItemLongClick(null, 0);
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onItemClick(null, 0);
                        dialog.dismiss();
                    }
                })
                .show();

        // These views exist only once the dialog has been built and shown, which is why the size
        // changes come after show().
        TextView negativeButton = confirmDialog.getActionButton(DialogAction.NEGATIVE);
        TextView positiveButton = confirmDialog.getActionButton(DialogAction.POSITIVE);
        TextView titleTextView = confirmDialog.getTitleView();
        TextView contentTextView = confirmDialog.getContentView();

        negativeButton.setTextSize(negativeTextSize);
        positiveButton.setTextSize(positiveTextSize);
        titleTextView.setTextSize(titleTextSize);
        contentTextView.setTextSize(contentTextSize);

    }

    public static void showBatteryOptimizationDialog(Activity context, String packageName, final ItemActionListener listener) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.battery_optimization_layout, true)
                .typeface(AppLockerApplication.primaryTypeface, AppLockerApplication.secondaryTypeface)
                .cancelable(true)
                .show();
        View view = dialog.getCustomView();
        // If the dialog has no custom view, it stays on screen with no click listeners wired.
        if (view != null) {
            // A transparent window background leaves only the inflated layout visible instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            AppUtils.limitDialogWidth(context, dialog);

            CardView disableBatteryButton = view.findViewById(R.id.disable_battery_optimization_button);
            TextViewNormalTypeface okButton = view.findViewById(R.id.ok_button);
            TextViewNormalTypeface cancelButton = view.findViewById(R.id.cancel_button);
            TextViewNormalTypeface infoText = view.findViewById(R.id.info_text);
            infoText.setText(context.getString(R.string.disable_battery_optimization));
            infoText.setTypeface(AppLockerApplication.primaryTypeface);
            okButton.setText("غیرفعال کردن");
            // The whole card is the click target that opens the system screen; okButton only
            // receives its label here.
            disableBatteryButton.setOnClickListener((v) ->
            {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The URI names the app to exempt, e.g. a packageName of "com.example.app" gives
                // "package:com.example.app".
                intent.setData(Uri.parse("package:" + packageName));
                // The shared static flag is set to false before the settings activity starts, so
                // it already holds that value when MainActivity runs again.
                MainActivity.skipResumeCheck = false;
                context.startActivity(intent);
                dialog.dismiss();
            });
            cancelButton.setOnClickListener((v) -> {
                dialog.dismiss();
            });

        }
    }
}
