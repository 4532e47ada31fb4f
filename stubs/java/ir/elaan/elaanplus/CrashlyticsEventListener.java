// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the crash-screen events handed to
// CustomActivityOnCrash (app.support.CrashReporter.init); each is logged as an analytics event.
package ir.elaan.elaanplus;

import app.support.AppHelper;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

public class CrashlyticsEventListener implements CustomActivityOnCrash.EventListener {

    @Override
    public void onLaunchErrorActivity() {
        AppHelper.logAnalyticsEvent("elaan_crash_activity_launched");
    }

    @Override
    public void onRestartAppFromErrorActivity() {
        AppHelper.logAnalyticsEvent("elaan_crash_app_restarted");
    }

    @Override
    public void onCloseAppFromErrorActivity() {
        AppHelper.logAnalyticsEvent("elaan_crash_app_closed");
    }
}
