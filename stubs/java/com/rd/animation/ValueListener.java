// Stand-in for the PageIndicatorView library's animation listener (the library is not served);
// com/rd/animation/WormAnimation reports each animated value through it.
package com.rd.animation;

public interface ValueListener {
    void onValueUpdated(WormValue value);
}
