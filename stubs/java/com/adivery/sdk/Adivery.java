// Stand-in for the Adivery SDK entry point (the SDK is not served): interstitials are plain local
// ads; preparing one loads it on the main thread, showing it reports shown and then closed. No
// screen is opened and nothing outside the app is reached.
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Adivery {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, List<AdiveryListener>> placementListeners = new HashMap<>();
    private static final Set<String> loadedPlacements = new HashSet<>();
    private static String appId;

    /**
     * Only the app id is kept and the application argument goes unused, whereas the SDK sets
     * itself up with that application; until this has run, each prepared placement just logs that
     * Adivery is not configured.
     */
    public static void configure(Application application, String appId) {
        Adivery.appId = appId;
    }

    public static void addPlacementListener(String placementId, AdiveryListener listener) {
        List<AdiveryListener> listeners = placementListeners.get(placementId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            placementListeners.put(placementId, listeners);
        }
        listeners.add(listener);
    }

    public static boolean isLoaded(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    public static void prepareInterstitialAd(Context context, final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    log(placementId, "Adivery is not configured");
                    return;
                }
                loadedPlacements.add(placementId);
                log(placementId, "Interstitial ad loaded");
                for (AdiveryListener listener : listenersOf(placementId))
                    listener.onInterstitialAdLoaded(placementId);
            }
        });
    }

    public static void showAd(final String placementId) {
        if (!loadedPlacements.remove(placementId)) {
            log(placementId, "No ad loaded for this placement");
            return;
        }
        for (AdiveryListener listener : listenersOf(placementId))
            listener.onInterstitialAdShown(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdiveryListener listener : listenersOf(placementId))
                    listener.onInterstitialAdClosed(placementId);
            }
        });
    }

    private static void log(String placementId, String message) {
        for (AdiveryListener listener : listenersOf(placementId))
            listener.log(placementId, message);
    }

    private static List<AdiveryListener> listenersOf(String placementId) {
        List<AdiveryListener> listeners = placementListeners.get(placementId);
        return listeners != null ? new ArrayList<>(listeners) : new ArrayList<AdiveryListener>();
    }
}
