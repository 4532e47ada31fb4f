// Stand-in for the Tapsell SDK entry point (the SDK is not served): every request is answered on the
// main thread with a plain local ad; nothing is fetched.
package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tapsell {

    private static String appKey;

    public static void initialize(Application application, String key) {
        appKey = key;
    }

    /**
     * context, zoneId and options are ignored here; Tapsell itself requests an ad for the zone.
     */
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options,
                                 final TapsellAdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null) {
                    listener.onError("Tapsell is not initialized");
                    return;
                }
                listener.onAdAvailable(new TapsellAd());
            }
        });
    }
}
