/*
 * Checks toPersianDate at the Solar Hijri new year and on the day before it.
 */
package com.zalnono.applocker.classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Dates of downloaded backgrounds are shown in the Solar Hijri calendar. */
public class DateFormatterTest {
    @Test
    public void convertsNowruzAndTwoDigitYears() {
        DateFormatter f = new DateFormatter();
        assertEquals("1400/01/01", f.toPersianDate(2021, 3, 21));
        // Year 21 must be read as 2021, which gives the last day before 1400/01/01.
        assertEquals("1399/12/30", f.toPersianDate(21, 3, 20));
    }
}
