// Stand-in for the PageIndicatorView library's right-to-left mode (the library is not served).
package com.rd.draw.data;

public enum RtlMode {
    On, Off, Auto
}
