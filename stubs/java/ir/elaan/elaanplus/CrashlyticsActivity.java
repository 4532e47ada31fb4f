// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the crash screen that
// CustomActivityOnCrash opens after a crash. It reports the crash (app.support.CrashReporter) and
// offers to close the app.
package ir.elaan.elaanplus;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.CrashReporter;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

public class CrashlyticsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        if (savedInstanceState == null) {
            CrashReporter.report(CustomActivityOnCrash.getStackTraceFromIntent(getIntent()),
                    CustomActivityOnCrash.getActivityLogFromIntent(getIntent()), null, "crash");
        }

        CrashlyticsDialogOption option = CrashReporter.dialogOption;
        Typeface normal = option != null ? option.normalTypeface : null;
        Typeface bold = option != null ? option.boldTypeface : null;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        if (config != null && config.getErrorDrawable() != null) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(config.getErrorDrawable());
            layout.addView(icon);
        }

        TextView message = new TextView(this);
        message.setId(android.R.id.message);
        message.setGravity(Gravity.CENTER);
        message.setTypeface(normal);
        message.setText(R.string.encountered_an_error);
        layout.addView(message);

        Button close = new Button(this);
        close.setId(android.R.id.button1);
        close.setTypeface(bold);
        close.setText(android.R.string.ok);
        close.setOnClickListener(v -> {
            if (config != null) CustomActivityOnCrash.closeApplication(this, config);
            else finish();
        });
        layout.addView(close);

        setContentView(layout);
    }
}
