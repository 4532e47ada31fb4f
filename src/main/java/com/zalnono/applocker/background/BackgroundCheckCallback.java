/*
 * Handles the reply to BackgroundApi.checkBackground. A non-null integer body is saved as the
 * new-background count, the badge view is redrawn from prefs, and only then is the last request
 * time stamped. A failed or empty reply therefore leaves the time unchanged, and the next
 * checkNewBackgrounds asks again. Failures are only logged.
 */
package com.zalnono.applocker.background;

import android.content.Context;
import android.widget.TextView;

import com.zalnono.applocker.misc.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BackgroundCheckCallback implements Callback<Integer> {
    final Context context;
    final TextView view;

    BackgroundCheckCallback(Context context, TextView textView) {
        this.context = context;
        this.view = textView;
    }

    @Override
    public void onResponse(Call<Integer> call, Response<Integer> response) {
        Integer num;
        Logger.logWrite("background 2");
        if (response == null) {
            num = null;
        } else {
            num = response.body();
        }
        Logger.logWrite("======= responseeeeeeeeeeee: " + num);
        // Retrofit gives a null body for a non-2xx response, so such a reply is treated like a
        // failure.
        if (num != null) {
            int newBackgroundCount = num.intValue();
            BackgroundPrefs prefs = BackgroundPrefs.create(context);
            prefs.saveNewBackgroundCount(newBackgroundCount);
            BackgroundFiles.companion.refreshBadge(view);
            prefs.updateLastRequestTime();
        }
    }

    @Override
    public void onFailure(Call<Integer> call, Throwable t) {
        Logger.logWrite("background 3");
        Logger.logWrite("BackgroundList onFailure: " + (t == null ? null : t.getMessage()));
    }
}
