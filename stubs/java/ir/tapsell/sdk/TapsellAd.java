// Stand-in for the Tapsell SDK's full-screen ad (the SDK is not served): a plain local ad; showing
// reports it opened and then closed, without opening any screen or anything outside the app.
package ir.tapsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapsellAd {

    TapsellAd() {
    }

    public void show(Context context, TapsellShowOptions options, final TapsellAdShowListener listener) {
        if (listener == null)
            return;
        listener.onOpened(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(TapsellAd.this);
            }
        });
    }
}
