/*
 * Groups a native ad's title, data and image assets. NativeLoader always sets both arrays, using
 * zero-length arrays when no entries are found, while title stays null when no title asset is
 * present.
 */
package com.zalnono.applocker.ads.deema.org;

public class NativeAssets {
    private DataAsset[] dataAssets;
    private ImageAsset[] images;
    private String logTag = "DeemaSDKLog:Assets";
    private TitleAsset title;

    public TitleAsset getTitle() {
        return this.title;
    }

    public void setTitle(TitleAsset title) {
        this.title = title;
    }

    public DataAsset[] getData() {
        return this.dataAssets;
    }

    public void setDataAssets(DataAsset[] dataAssets) {
        this.dataAssets = dataAssets;
    }

    public ImageAsset[] getImages() {
        // Logs through DeemaLog on every read, which at the default error level writes nothing.
        DeemaLog.logInfo(this.logTag, "getImage -> Image");
        return this.images;
    }

    public void setImages(ImageAsset[] images) {
        this.images = images;
    }
}
