/*
 * Holds the URL of one image asset that NativeLoader reads from the img object of a native ad
 * response.
 */
package com.zalnono.applocker.ads.deema.org;

public class ImageAsset {
    private String url;

    public String getUrl() {
        return this.url;
    }

    public void setId(String id) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeight(int height) {
    }

    public void setWidth(int width) {
    }
}
