/*
 * Stores a crash model as Gson JSON under the preference key that CrashReporter.init reads back
 * and resends.
 */
package app.support;

import ir.elaan.elaanplus.CrashlyticsModel;

public class CrashModelStore {

    public static void saveCrashModel(CrashlyticsModel crashlyticsModel){
        String data = new com.google.gson.Gson().toJson(crashlyticsModel);
        Prefs.putString("elaan_plus_crash_model", data);
    }

}
