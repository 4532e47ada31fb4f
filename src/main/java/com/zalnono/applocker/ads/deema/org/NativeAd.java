/*
 * Holds a parsed native ad: its link, impression tracker URLs and assets.
 * NativeLoader.parseNativeAd fills the link and trackers first and attaches the assets last, so
 * getAssets returns null when asset parsing stops early.
 */
package com.zalnono.applocker.ads.deema.org;

public class NativeAd {
    private NativeAssets assets;
    private String[] impTrackers;
    private Link link;

    void setVersion(String version) {
    }

    public Link getLink() {
        return this.link;
    }

    public void setJsTracker(String jsTracker) {
    }

    public String[] getImpTrackers() {
        return this.impTrackers;
    }

    public void setImpTrackers(String[] impTrackers) {
        this.impTrackers = impTrackers;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public NativeAssets getAssets() {
        return this.assets;
    }

    public void setAssets(NativeAssets assets) {
        this.assets = assets;
    }
}
