/*
 * Holds a fixed array of package names listed as blocked apps.
 */
package app.support;

public class BlockedApps {
    public static final String[] blockedPackages = {
            "com.zalnono.applocker"
    };
}
