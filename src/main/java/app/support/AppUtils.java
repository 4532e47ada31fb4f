/*
 * Static helpers built on the app context: the package name, the version code and version name
 * from the package manager, the debuggable flag, title-casing of words, and opening a store page
 * chosen by the market string from ElaanPlus.getMarket(). The methods that take no Context read
 * TopicManager.appContext, so it must be set before they are called. The store methods use the
 * caller's Context instead. Lookup failures are logged and replaced by fixed defaults rather than
 * thrown.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import ir.elaan.elaanplus.ElaanPlus;
import ir.elaan.elaanplus.R;

public class AppUtils {
    /**
     * Returns null until TopicManager.appContext is set, and the version lookups below pass that
     * result straight on to the package manager.
     */
    public static String getPackageName() {
        if (TopicManager.appContext != null) {
            return TopicManager.appContext.getPackageName();
        } else {
            return null;
        }
    }

    /**
     * Uppercases the first letter at the start or after whitespace, and every other character
     * keeps its case. Digits and punctuation do not end a word. Example: "1abc  x-yz" becomes
     * "1Abc  X-yz", because the digit leaves the flag set and the hyphen is not whitespace. Null
     * or empty input is returned unchanged.
     */
    public static String capitalizeWords(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        char[] array = string.toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : array) {
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) capitalizeNext = true;
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Reads versionCode of this app's own package. A missing package, null info or a null manager
     * is logged, and the method then returns 1.
     */
    public static int getVersionCode() {
        PackageManager packageManager = TopicManager.appContext.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(AppUtils.getPackageName(), 0);
                if (packageInfo != null) {
                    return packageInfo.versionCode;
                } else {
                    Logger.log("PackageInfo is null!", Logger.LogLevel.ERROR);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.log("Error on getting app versionCode!", Logger.LogLevel.ERROR);
            }
        } else {
            Logger.log("packageManager is null!", Logger.LogLevel.ERROR);
        }

        //default version code
        return 1;
    }

    /**
     * Same lookup as getVersionCode but returns versionName, with an empty string as the fallback.
     */
    public static String getVersionName() {
        PackageManager packageManager = TopicManager.appContext.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(AppUtils.getPackageName(), 0);
                if (packageInfo != null) {
                    return packageInfo.versionName;
                } else {
                    Logger.log("PackageInfo is null!", Logger.LogLevel.ERROR);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.log("Error on getting app versionName!", Logger.LogLevel.ERROR);
            }
        } else {
            Logger.log("packageManager is null!", Logger.LogLevel.ERROR);
        }

        //default version name
        return "";
    }

    /**
     * Tests FLAG_DEBUGGABLE in the application flags. Any exception, such as one from a null
     * appContext, is printed and reported as false.
     */
    public static boolean isDebuggable() {
        try {
            return (0 != (TopicManager.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        Intent intent;
        try {

            String market = ElaanPlus.getMarket();
            switch (market) {
                case "bazaar":
                    intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                    intent.setPackage("com.farsitel.bazaar");
                    break;

                case "myket":
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("myket://comment/#Intent;scheme=comment;package=" + packageName + ";end"));
                    intent.setPackage("ir.mservices.market");
                    break;

                case "playstore":
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    break;

                default:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    break;
            }

        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }

        // Started outside the try, so a failure here reaches the caller, for example when no
        // activity can handle the intent.
        context.startActivity(intent);
    }

    /**
     * Works like openStorePage but checks the network first and reports problems with toasts
     * instead of throwing. No network shows one message, and any exception, including one from
     * startActivity, shows the generic error message.
     */
    public static void rateApp(Context context) {
        try {
            if (PushRegistry.isNetworkAvailable()) {
                String url;
                String packageName = context.getPackageName();
                String preferredPackageName = null;
                String market = ElaanPlus.getMarket();
                switch (market) {
                    case "bazaar":
                        url = "bazaar://details?id=" + packageName;
                        preferredPackageName = "com.farsitel.bazaar";
                        break;

                    case "myket":
                        url = "http://myket.ir/app/" + packageName;
                        preferredPackageName = "ir.mservices.market";
                        break;

                    case "playstore":
                        url = "https://play.google.com/store/apps/details?id=" + packageName;
                        preferredPackageName = "com.android.vending";
                        break;

                    default:
                        url = "market://details?id=" + packageName;
                        break;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (preferredPackageName != null) {
                    intent.setPackage(preferredPackageName);
                }

                context.startActivity(intent);
            } else {
                Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.encountered_an_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
