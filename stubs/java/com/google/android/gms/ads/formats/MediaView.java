// Stand-in for play-services-ads MediaView (the Google Mobile Ads SDK is not served): the area for
// the ad's main media; the plain local ads carry none.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
