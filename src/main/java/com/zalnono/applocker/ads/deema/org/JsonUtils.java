/*
 * Converts a JSONArray into a Java String array.
 */
package com.zalnono.applocker.ads.deema.org;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {

    /**
     * Copies each entry as a string, in array order.
     */
    public static String[] toStringArray(JSONArray array) throws JSONException {
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // getString turns numbers and booleans into their text, so [1, true] gives {"1",
            // "true"}.
            result[i] = array.getString(i);
        }
        return result;
    }
}
