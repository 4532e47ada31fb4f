/*
 * Gson model for a cached remote config: the data string and its time value.
 */
package app.support;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CachedConfig {
    @SerializedName("data")
    @Expose
    public String data;
    @SerializedName("time")
    @Expose
    public int time;
}
