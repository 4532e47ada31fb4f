// Stand-in for the IronSource SDK's banner sizes (the SDK is not served); banner heights in dp.
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize(50);
    public static final ISBannerSize LARGE = new ISBannerSize(90);

    final int height;

    public ISBannerSize(int height) {
        this.height = height;
    }
}
