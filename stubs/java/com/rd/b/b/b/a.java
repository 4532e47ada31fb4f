// Stand-in for the PageIndicatorView library's animation listener (the library is not served);
// com/rd/b/d/WormAnimation reports each animated value through it.
package com.rd.b.b.b;

public interface a {
    void a(com.rd.b.c.b.h_2 value);
}
