// Stand-in for the PageIndicatorView library's animation types (the library is not served); read by
// com/rd/attrs/AttrsReader.
package com.rd.animation;

public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
