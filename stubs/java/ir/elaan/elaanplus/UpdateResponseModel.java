// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the update offer the server answers to
// app.support.UpdateService.checkUpdate.
package ir.elaan.elaanplus;

import com.google.gson.annotations.SerializedName;

public class UpdateResponseModel {
    @SerializedName("display_type")
    private String displayType;
    @SerializedName("priority")
    private String priority;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("version_name")
    private String updateVersionName;
    @SerializedName("version_code")
    private int updateVersionCode;

    public String getDisplayType() {
        return displayType;
    }

    public String getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdateVersionName() {
        return updateVersionName;
    }

    public int getUpdateVersionCode() {
        return updateVersionCode;
    }
}
