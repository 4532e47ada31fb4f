/*
 * Runs the app's startup setup. It first records the first-open time used by the ads helper. It
 * then configures the ElaanPlus library instance with the app's typefaces, analytics, store name
 * as both segment and market, and the "fa" language. Every setter is applied before the final
 * build call.
 */
package com.zalnono.applocker.misc;

import android.app.Application;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.ads.AdsStateHelper;
import com.zalnono.applocker.config.StoreConfig;

import ir.elaan.elaanplus.CrashlyticsDialogOption;
import ir.elaan.elaanplus.ElaanPlus;

public class AppInitializer {

    public static void init(Application context) {

        AdsStateHelper.saveFirstOpenTime();

        CrashlyticsDialogOption crashlyticsDialogOption = CrashlyticsDialogOption.getInstance().setNormalTypeface(AppLockerApplication.primaryTypeface)
                .setBoldTypeface(AppLockerApplication.secondaryTypeface);

        ElaanPlus builder = ElaanPlus.getInstance(context);
        try {
            // Any exception from attaching analytics is swallowed, so the rest of the setup still
            // runs and build is still reached.
            builder.setAnalytics(AppLockerApplication.getAnalytics());
        }
        catch (Exception ignored){}
        if (StoreConfig.debugMode) {
            builder.setTestModeEnabled(true).setDebugEnabled(true);
        }
        builder.setRemoteConfigEnabled(true)
                .setSegment(StoreConfig.storeName)
                .setLanguage("fa")
                .setMarket(StoreConfig.storeName)
                .setCrashlytics(crashlyticsDialogOption)
                .build();

    }
}
