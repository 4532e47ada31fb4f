/*
 * Holds a native ad's click-through URL and its click tracker URLs, both read by NativeLoader from
 * the response's link object.
 */
package com.zalnono.applocker.ads.deema.org;

public class Link {
    private String[] clickTrackers;
    private String url;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getClickTrackers() {
        return this.clickTrackers;
    }

    public void setClickTrackers(String[] clickTrackers) {
        this.clickTrackers = clickTrackers;
    }
}
