// Stand-in for the PageIndicatorView library's density helper (the library is not served).
package com.rd.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtils {
    /** Converts dp to pixels with the system display metrics. */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
