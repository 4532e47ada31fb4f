// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the activity a push message opens
// (app.support.PushMessage.createIntent). It opens the message's url, or the target app, or this
// app, and finishes.
package ir.elaan.elaanplus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.support.AppHelper;
import app.support.Logger;

public class MessagingHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String url = extras.getString("url");
        String targetPackage = extras.getString("targetPackage");

        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!TextUtils.isEmpty(targetPackage)) intent.setPackage(targetPackage);
        } else if (!TextUtils.isEmpty(targetPackage)) {
            intent = getPackageManager().getLaunchIntentForPackage(targetPackage);
        }
        if (intent == null) {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The target app is not installed: open the url with any app instead.
                if (intent.getPackage() != null) {
                    try {
                        startActivity(intent.setPackage(null));
                    } catch (ActivityNotFoundException e2) {
                        Logger.log("No app for message: " + url, Logger.LogLevel.ERROR);
                    }
                }
            }
        }
        AppHelper.logAnalyticsEvent("elaan_messaging_opened");
        finish();
    }
}
