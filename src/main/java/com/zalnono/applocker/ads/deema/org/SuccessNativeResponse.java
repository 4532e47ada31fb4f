/*
 * Plain holder for four strings of a successful native ad response: adm, instl, placementId and
 * pricing_cpm. Each is kept as text with a getter and setter, so a caller that needs pricing_cpm
 * as a number must parse it.
 */
package com.zalnono.applocker.ads.deema.org;

public class SuccessNativeResponse {
    private String adm;
    private String instl;
    private String placementId;
    private String pricing_cpm;

    public String getAdm() {
        return this.adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public String getInstl() {
        return this.instl;
    }

    public void setInstl(String instl) {
        this.instl = instl;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPricing_cpm() {
        return this.pricing_cpm;
    }

    public void setPricing_cpm(String pricing_cpm) {
        this.pricing_cpm = pricing_cpm;
    }
}
