/*
 * Helpers that put the app into a known state for the ad tests. remoteConfig writes config values
 * into the preference that RemoteConfig reads. setLock stores a lock, and resetStatics clears
 * static ad flags left in the JVM by earlier test classes. events and count read back what was
 * logged through FirebaseAnalytics. remoteConfig must run before the code under test reads the
 * config.
 */
package com.zalnono.applocker.ads;

import app.support.Prefs;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.utils.misc.LockPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the ad tests: remote config values, a set lock, logged events. */
final class Ads {

    private Ads() {
    }

    /** Keeps remote config values where RemoteConfig reads them (the SDK's cached config). */
    static void remoteConfig(Object... keyValues) throws Exception {
        // Arguments are taken in pairs: a key at each even index, cast to String, followed by its
        // value. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
        // ClassCastException. A repeated key keeps its last value, because JSONObject.put
        // replaces.
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2)
            data.put((String) keyValues[i], keyValues[i + 1]);
        JSONObject cached = new JSONObject().put("data", data.toString()).put("time", 0);
        // Each call rewrites the whole cached entry, so keys from an earlier call are lost. Tests
        // that switch config in mid-test therefore repeat every key they still need.
        Prefs.putString("elaan_plus_remote_config", cached.toString());
    }

    /** A PIN lock is set up, as after the intro. */
    static void setLock() {
        // The lock mode and the password are saved together and then committed, so code that
        // checks for a set lock finds both values.
        LockPreferences preferences = new LockPreferences(AppLockerApplication.appContext);
        preferences.saveString(R.string.pref_lockMode, "1");
        preferences.saveString(R.string.pref_password, "hashed-pin");
        preferences.commit();
    }

    /** Static ad state of earlier tests in this JVM. */
    static void resetStatics() {
        AdsManager.adContainer = null;
        AdProviderHelper.setAdShowing(false);
        AdsHandlerActivity.setAdDisplayed(false);
    }

    /**
     * Returns every event name logged so far in this run, including events from earlier tests.
     * Callers therefore compare a count taken before the action with one taken after, never an
     * absolute total.
     */
    static List<String> events() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(AppLockerApplication.appContext).getLoggedEvents())
            names.add(event.name);
        return names;
    }

    /**
     * Returns 0 when the event was never logged. Matching is by exact, case-sensitive name.
     */
    static int count(String event) {
        int n = 0;
        for (String name : events())
            if (name.equals(event))
                n++;
        return n;
    }
}
