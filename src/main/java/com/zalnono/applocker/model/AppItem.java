/*
 * Holds one app row; the constructor takes the package and the system flag from ApplicationInfo,
 * so both stay unset (null, false) when it is null.
 */
package com.zalnono.applocker.model;

import android.content.pm.ApplicationInfo;

/**
 * One installed app as the apps list and the memory cleaner show it: its label, its package and
 * whether the user locked it.
 */
public class AppItem {
    /**
     * Type of a row that stands for an installed app.
     */
    public static final int TYPE_APP = 1;

    public String label;
    public String packageName;
    public ApplicationInfo applicationInfo;
    public int type;
    public boolean locked;
    public boolean system;

    public AppItem(String label, ApplicationInfo applicationInfo, int type) {
        this.label = label;
        this.applicationInfo = applicationInfo;
        this.type = type;
        if (applicationInfo != null) {
            this.packageName = applicationInfo.packageName;
            // FLAG_SYSTEM marks apps installed in the system image.
            this.system = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
    }

    /**
     * Only an app row that has a package can be locked or unlocked.
     */
    public boolean canToggle() {
        // E.g. a row of another type, or one built with a null ApplicationInfo, cannot be toggled.
        return type == TYPE_APP && packageName != null;
    }
}
