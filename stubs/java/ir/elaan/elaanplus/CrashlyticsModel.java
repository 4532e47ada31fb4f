// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): one crash report, posted by
// app.support.CrashReporter and stored as JSON while it waits to be sent.
package ir.elaan.elaanplus;

import com.google.gson.annotations.SerializedName;

public class CrashlyticsModel {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("brand")
    private String brand;
    @SerializedName("model")
    private String model;
    @SerializedName("android_version")
    private String androidVersion;
    @SerializedName("app_version_code")
    private String appVersionCode;
    @SerializedName("app_version_name")
    private String appVersionName;
    @SerializedName("event")
    private String event;
    @SerializedName("issue")
    private String issue;
    @SerializedName("body")
    private String body;
    @SerializedName("market")
    private String market;
    @SerializedName("language")
    private String language;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
