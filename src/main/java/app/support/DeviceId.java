/*
 * Returns the device UUID stored in preferences, creating and saving a random one when none exists
 * yet, and logs it on each call.
 */
package app.support;

import java.util.UUID;

public class DeviceId {

    public static String getDeviceUuid() {
        String uuid = Prefs.getString("elaan_plus_uuid", "");
        if(AppHelper.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Prefs.putString("elaan_plus_uuid", uuid);
        }
        Logger.log("Device UUID: "+uuid, Logger.LogLevel.INFO);
        return uuid;
    }

}
