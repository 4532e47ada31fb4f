/*
 * Reads advertising settings from the remote-config library and turns them into the values the ad
 * code uses. Most getters pick a key by the build's StoreConfig.storeName, with one key for each
 * of three named stores and a general key for the rest, then read it with a fixed default and log
 * it. Network type getters normalise their result: unsupported networks are mapped to a fallback
 * network name, and the admob type is turned into "none" while the admob token is still at its
 * default. Nothing is cached, so each call reads the remote value again.
 */
package com.zalnono.applocker.remoteconfig;

import com.zalnono.applocker.ads.AdsManager;
import com.zalnono.applocker.config.StoreConfig;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.misc.Logger;

import ir.elaan.elaanplus.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

  /**
   * The store name "others" selects the IranApps keys below.
   */
  private static boolean isMyketMarket() {
   return StoreConfig.storeName.equals("myket");
  }

  private static boolean isIranAppsMarket() {
    return StoreConfig.storeName.equals("others");
  }

  /**
   * Defaults to false when the chosen key has no remote value.
   */
  public static boolean isLimitAdEnabled() {
        String configName;
        if (isBazaarMarket()) configName = "showLimitAdBazaar";
        else if (isMyketMarket()) configName = "showLimitAdMyket";
        else if (isIranAppsMarket()) configName = "showLimitAdIranApps";
        else configName = "showLimitAd";

        boolean result = RemoteConfig.getBoolean(configName, false);
        Logger.logStatus("RemoteConfig display on limited days: " + result);
        return result;
    }

    public static void empty() {
    }

    /**
     * Results are discarded, so the only effects shown are the remote reads and their log lines.
     */
    public static void prefetchAdTypes() {
        getPrivacyUrl();
        getBannerType();
        getInterstitialType();
    }

    public static int getAdMaxVersion() {
        int result = RemoteConfig.getInt("adMaxVer", 500);
        Logger.logStatus("RemoteConfig ads min ver: " + result);
        return result;
    }

    public static int getAdMinVersion() {
        int result = RemoteConfig.getInt("adMinVer", 0);
        Logger.logStatus("RemoteConfig ads min ver: " + result);
        return result;
    }

    public static String getAdPlace() {
        String result = RemoteConfig.getString("adPlace87", "top");
        Logger.logStatus("adPlace: " + result);
        return result;
    }

    public static int getAdmobMaxVersion() {
        int result = RemoteConfig.getInt("admobMaxVer", 500);
        Logger.logStatus("RemoteConfig admob min ver: " + result);
        return result;
    }

    public static int getAdmobMinVersion() {
        int result = RemoteConfig.getInt("admobMinVer", 0);
        Logger.logStatus("RemoteConfig admob min ver: " + result);
        return result;
    }

    public static String getAdmobInterstitialId() {
        String result = RemoteConfig.getString("admobInId", "ca-app-pub-3940256099942544/1033173712");
        Logger.logStatus("admob interstitialId: " + result);
        return result;
    }

    /**
     * Clicks, displays and the two delays below are logged through logConfig rather than
     * logStatus.
     */
    public static int getAdmobMaxClicks() {
        int result = RemoteConfig.getInt("admobNumOfClick", 5);
        Logger.logConfig("admob max number of click: " + result);
        return result;
    }

    public static int getAdmobMaxDisplays() {
        int result = RemoteConfig.getInt("admobNumOfDisplay", 0);
        Logger.logConfig("+++ admob max number of display: " + result);
        return result;
    }

    public static int getAdmobClickDelay() {
        int result = RemoteConfig.getInt("admobTimeOfClick", 30);
        Logger.logConfig("admob min display time after click: " + result);
        return result;
    }

    public static int getAdmobDisplayDelay() {
        int result = RemoteConfig.getInt("admobTimeOfDisplay", 0);
        Logger.logConfig("+++ admob min display time view: " + result);
        return result;
    }

    public static String getAdmobNativeId() {
        String result = RemoteConfig.getString("admobNaId", "ca-app-pub-3940256099942544/2247696110");
        Logger.logConfig("admob nativeId: " + result);
        return result;
    }

    public static int getNativeLimitTime() {
        int result = RemoteConfig.getInt("admobNaRqLimitTime", 1);
        Logger.logStatus("RemoteConfig native limited time: " + result);
        return result;
    }

    public static String getAdmobToken() {
        return RemoteConfig.getString("admobToken", "ca-app-pub-3940256099942544~3347511713");
    }

    /**
     * Defaults to 0 days when the chosen key is unset.
     */
    public static int getLimitedDays() {
        String configName;
        if (isBazaarMarket()) configName = "limitAdBazaar";
        else if (isMyketMarket()) configName = "limitAdMyket";
        else if (isIranAppsMarket()) configName = "limitAdIranApps";
        else configName = "limitAd";

        int result = RemoteConfig.getInt(configName, 0);
        Logger.logStatus("RemoteConfig limited day: " + result);
        return result;
    }

    /**
     * Returns "none" when the alternative is admob or when it matches the primary banner type.
     * Both types are normalised first, so if both keys name unsupported networks, each becomes the
     * fallback name, they compare equal, and the result is "none".
     */
    public static String getAlternativeBannerType() {
        String defaultType = getBannerType();
        String configName;
        if (isBazaarMarket()) configName = "naAdBazaarAn83";
        else if (isMyketMarket()) configName = "naAdMyketAn83";
        else if (isIranAppsMarket()) configName = "naAdIranAppsAn83";
        else configName = "naAdAn83";

        String result = RemoteConfig.getString(configName, "none");
        Logger.logStatus("Alternative banner type: " + result);
        if (result.equals("admob"))
            return "none";
        if (AdsManager.isUnsupportedNetwork(result))
            result = "tapsell";

        return defaultType.equals(result) ? "none" : result;
    }

    public static String getBannerType() {
        String configName;
        if (isBazaarMarket()) configName = "naTypeBazaar83";
        else if (isMyketMarket()) configName = "naTypeMyket83";
        else if (isIranAppsMarket()) configName = "naTypeIranApps83";
        else configName = "naType83";

        // A missing key yields "none", which is then checked like any other value.
        String result = RemoteConfig.getString(configName, "none");
        Logger.logStatus("Banner type: " + result);
        if (result.equals("admob")) {
            // While the token is still the built-in default, admob banners are suppressed.
            if (getAdmobToken().equals("ca-app-pub-3940256099942544~3347511713")) {
                Logger.logStatus("test token cannot shown");
                return "none";
            }
        }
        return AdsManager.isUnsupportedNetwork(result) ? "tapsell" : result;
    }

    /**
     * Reparses the remote string on every call instead of reusing an earlier list.
     */
    public static int getBoostNotifyCount() {
        return getBoostNotifyTimes().size();
    }

    /**
     * Returns the hours at which boost notifications fire. The string is stripped of spaces and
     * split on the listed punctuation, and only numeric parts from 1 to 23 are kept, in their
     * given order. Example: "8-12/25" gives parts 8, 12 and 25, and the result is [8, 12]. The
     * default "20" gives [20].
     */
    public static List<Integer> getBoostNotifyTimes() {
        List<Integer> result = new ArrayList<>();
        String times = RemoteConfig.getString("boostNotifyTimes91", "20");

        Logger.logStatus("+++ Times of notification for boost: " + times);
        // Guards the empty string, which would otherwise split into a single empty part.
        if (times.length() > 0) {
            String[] parts = times.replaceAll(" ", "").split("[!@#$%^&*\\-+=_|/\\\\:]");
            for (String part : parts) {
                // A part that passes the numeric check but fails to parse is printed and skipped,
                // without dropping the other parts.
                try {
                    if (AppUtils.isNumeric(part)) {
                        int time = Integer.parseInt(part);
                        // Zero, 24 and above are dropped, so only valid hours of the day remain.
                        if (time > 0 && time < 24) {
                            result.add(time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String getDeemaNativeId() {
        String result = RemoteConfig.getString("deemaNaId", "2052");
        Logger.logConfig("deema nativeId: " + result);
        return result;
    }

    public static String getInterstitialType() {
        String configName;
        if (isBazaarMarket()) configName = "inAdBazaar";
        else if (isMyketMarket()) configName = "inAdMyket";
        else if (isIranAppsMarket()) configName = "inAdIranApps";
        else configName = "inAd";

        // Like getBannerType, this turns admob into "none" while the token is still the default,
        // and maps unsupported networks to the fallback name.
        String type = RemoteConfig.getString(configName, "none");
        Logger.logStatus("Interstitial type: " + type);
        if (type.equals("admob")) {
            if (getAdmobToken().equals("ca-app-pub-3940256099942544~3347511713")) {
                Logger.logStatus("test token cannot shown");
                return "none";
            }
        }
        return AdsManager.isUnsupportedNetwork(type) ? "tapsell" : type;
    }

    /**
     * The empty default means no banner id is returned until the key is set remotely.
     */
    public static String getIronBannerId() {
        String bannerId = RemoteConfig.getString("ironBaId", "");
        Logger.logConfig("ironSource bannerId: " + bannerId);
        return bannerId;
    }

    /**
     * adPlace must not be null. "theme" reads inStep90, "ram_cleaner" reads inStepBoost91, and
     * every other place reads inStepInApp90, with a default of 3.
     */
    public static int getInStep(String adPlace) {
        // Returns early without the log line that the other places produce.
        if (adPlace.equals("theme")) {
            return RemoteConfig.getInt("inStep90", 3);
        }
        boolean isBoost = adPlace.equals("ram_cleaner");
        String parameter = isBoost ? "inStepBoost91" : "inStepInApp90";
        int frequency = RemoteConfig.getInt(parameter, 3);
        Logger.logVerbose("+++ adivery in max step: " + adPlace + " : " + frequency);
        return frequency;
    }

    public static String getDisplayType() {
        String type = RemoteConfig.getString("naDisplayType", "type2");
        Logger.logStatus("Display type: " + type);
        return type;
    }

    public static String getPrivacyUrl() {
        return "http://privacy-policy.example/privacy/";
    }

    private static boolean isBazaarMarket() {
        return StoreConfig.storeName.equals("bazaar");
    }

}
