/*
 * Holds the value string parsed from one data asset of a native ad response.
 */
package com.zalnono.applocker.ads.deema.org;

public class DataAsset {
    private String value;

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setId(String id) {
    }
}
