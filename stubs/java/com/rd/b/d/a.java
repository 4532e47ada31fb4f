// Stand-in for the PageIndicatorView library's animation types (the library is not served); read by
// com/rd/c/b/AttrsReader.
package com.rd.b.d;

public enum a {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
