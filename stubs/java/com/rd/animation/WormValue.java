// Stand-in for the PageIndicatorView library's worm value (the library is not served): the start
// and end edges of the worm that com/rd/animation/WormAnimation animates.
package com.rd.animation;

public class WormValue {
    private int rectStart;
    private int rectEnd;

    public int getRectStart() {
        return rectStart;
    }

    public int getRectEnd() {
        return rectEnd;
    }

    public void setRectEnd(int rectEnd) {
        this.rectEnd = rectEnd;
    }

    public void setRectStart(int rectStart) {
        this.rectStart = rectStart;
    }
}
