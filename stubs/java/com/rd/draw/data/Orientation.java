// Stand-in for the PageIndicatorView library's orientation (the library is not served).
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
