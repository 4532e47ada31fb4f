/*
 * Holds the text of a native ad's title asset, which NativeLoader reads from title.text.
 */
package com.zalnono.applocker.ads.deema.org;

public class TitleAsset {
    private String text;

    public String getText() {
        return this.text;
    }

    public void setId(String id) {
    }

    public void setText(String text) {
        this.text = text;
    }
}
