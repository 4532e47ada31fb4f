package com.zalnono.applocker.classes;

public interface ViewTypes {
    LayoutSpanHelper Instance = LayoutSpanHelper.instance;
    final class LayoutSpanHelper {
        final static LayoutSpanHelper instance = new LayoutSpanHelper();

         private static int firstCode = 101, secondCode = 102;
        public final int getSecondCode() {
            return secondCode;
        }
        public final int getFirstCode() {
            return firstCode;
        }
        private LayoutSpanHelper() {

        }
    }
}
