/*
 * Keeps a single first-launch flag in a private SharedPreferences file, read through prefs and
 * written through one editor created in the constructor.
 */
package com.zalnono.applocker.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePrefs {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;

    public WelcomePrefs(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("androidhive-welcome", mode);
        this.editor = prefs.edit();
    }

    public boolean isFirstTimeLaunch() {
        // Returns true when the key has never been written, so a fresh install counts as a first
        // launch.
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
