// Stand-in for the PageIndicatorView library's worm value (the library is not served): the start
// (d) and end (c) edges of the worm that com/rd/b/d/WormAnimation animates.
package com.rd.b.c.b;

public class h_2 {
    private int rectStart;
    private int rectEnd;

    public int getRectStart() {
        return rectStart;
    }

    public int getRectEnd() {
        return rectEnd;
    }

    public void c(int rectEnd) {
        this.rectEnd = rectEnd;
    }

    public void d(int rectStart) {
        this.rectStart = rectStart;
    }
}
