// Stand-in for the Tapsell SDK's native banner view holder (the SDK is not served): the inflated
// template, the view it goes into and the id of its clickable view.
package ir.tapsell.sdk.nativeads;

import android.view.View;
import android.view.ViewGroup;

public class TapsellNativeBannerViewManager {

    final ViewGroup parentView;
    final View contentView;
    final int clickableViewId;

    TapsellNativeBannerViewManager(ViewGroup parentView, View contentView, int clickableViewId) {
        this.parentView = parentView;
        this.contentView = contentView;
        this.clickableViewId = clickableViewId;
    }
}
