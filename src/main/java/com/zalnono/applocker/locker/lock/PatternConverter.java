/*
 * Turns a stored pattern string into grid cells, one cell per UTF-8 byte, for a grid three columns
 * wide; for example, byte 5 gives row 1, column 2.
 */
package com.zalnono.applocker.locker.lock;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class PatternConverter {

    public static List<PatternView.Cell> toCells(String outline) {
        final List<PatternView.Cell> cells = new ArrayList<>();

        try {
            // outline must not be null. UTF-8 support is required on every Java platform, so the
            // catch is not expected to run; if it did, the cells built so far would be returned.
            for (byte b : outline.getBytes("UTF-8")) {
                // Each byte is a cell index: row = b / 3, column = b % 3
                cells.add(PatternView.Cell.of(b / 3, b % 3));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cells;
    }
}
