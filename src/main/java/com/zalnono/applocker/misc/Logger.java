/*
 * Offers static logging calls for many levels, but every method body is empty, so a call only
 * evaluates its arguments and nothing is written anywhere.
 */
package com.zalnono.applocker.misc;

public class Logger {

    public static void logVerbose(String message) {
    }

    /**
     * Generic so any object type can be passed; the title and object are ignored like every other
     * argument.
     */
    public static <T> void logObject(String title, T object) {
    }

    public static void logInfo(String message) {
    }

    public static void logDebug(String message) {
    }

    public static void logError(String message) {
    }

    public static void logWarning(String message) {
    }

    public static void logTrace(String message) {
    }

    public static void logFatal(String message) {
    }

    public static void logNotice(String message) {
    }

    public static void logAlert(String message) {
    }

    public static void logEmergency(String message) {
    }

    public static void logSevere(String message) {
    }

    public static void logConfig(String message) {
    }

    public static void logFine(String message) {
    }

    public static void logFiner(String message) {
    }

    public static void logFinest(String message) {
    }

    public static void logPrint(String message) {
    }

    public static void logWrite(String message) {
    }

    public static void logTag(String message) {
    }

    public static void logLine(String message) {
    }

    public static void logEvent(String message) {
    }

    public static void logStatus(String message) {
    }

    public static void logReport(String message) {
    }

    public static void logDetail(String message) {
    }
}
