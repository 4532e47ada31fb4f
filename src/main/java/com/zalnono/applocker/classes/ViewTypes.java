/*
 * Exposes one shared helper holding two fixed view type numbers, 101 for items and 102 for the
 * footer.
 */
package com.zalnono.applocker.classes;

public interface ViewTypes {
    LayoutSpanHelper Instance = LayoutSpanHelper.instance;
    final class LayoutSpanHelper {
        final static LayoutSpanHelper instance = new LayoutSpanHelper();

         /**
          * The two values must stay different, or items and footers could not be told apart.
          */
         private static int itemType = 101, footerType = 102;
        public final int getFooterType() {
            return footerType;
        }
        public final int getItemType() {
            return itemType;
        }
        private LayoutSpanHelper() {

        }
    }
}
