/*
 * Holds mutable static store settings: a debug flag, a store name and a support email.
 */
package com.zalnono.applocker.config;

public class StoreConfig {
    public static boolean debugMode = false;
    public static String storeName = "bazaar";
    public static String supportEmail = "support@mail.example";
}
