/*
 * Gates logging by a static level: logInfo writes a banner at debug priority and then the message
 * at info priority, but only when the level is info or lower.
 */
package com.zalnono.applocker.ads.deema.org;

import android.util.Log;

public class DeemaLog {
    /**
     * With this default of error (5), logInfo's check 5 <= 3 fails, so logInfo writes nothing.
     */
    private static LogLevel level = LogLevel.error;

    public enum LogLevel {
        verbose(1),
        debug(2),
        info(3),
        warning(4),
        error(5),
        none(6);
        
        private int value;

        private LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static void logInfo(String tag, String message) {
        if (level.getValue() <= LogLevel.info.getValue()) {
            logBanner();
            if (tag != null && message != null) {
                Log.i(tag, message);
            }
        }
    }

    private static void logBanner() {
        Log.d("Start Log", "---------**DeemaSDK**----------");
    }
}
