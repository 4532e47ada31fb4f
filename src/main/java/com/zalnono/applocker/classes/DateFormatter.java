/*
 * Converts a Gregorian year, month and day into a Solar Hijri date string of the form yyyy/MM/dd,
 * with month and day zero-padded to two digits and the year unpadded. It first picks the Solar
 * year by subtracting 622 or 621, depending on whether the date falls before the new year near
 * March 20. It then maps each Gregorian month onto one of two Solar months with fixed day offsets,
 * corrected by a Gregorian leap flag and a Solar leap flag. Inputs are not range-checked.
 */
package com.zalnono.applocker.classes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public DateFormatter() {
    }

    public String toPersianDate(int y, int m, int d) {
        // Years below 100 are treated as years in the 2000s, so 24 becomes 2024 and 0 becomes
        // 2000.
        if(y < 100)
            y += 2000;

        // The Gregorian leap test is plain divisibility by 4, with no century rule.
        boolean isLeap1 = false;
        if (y % 4 == 0)
            isLeap1 = true;

        // For the year 2000 with a month after February, the given date is replaced by today's
        // date. It is taken from the system clock as yyyyMMdd, sliced into year, month and day,
        // and the leap flag is recomputed for that year.
        if (y == 2000 && m > 2) {
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);
            String day = date.substring(6, 8);
            y = Integer.valueOf(year);
            m = Integer.valueOf(month);
            d = Integer.valueOf(day);
            isLeap1 = y % 4 == 0;
        }
        // Adjust year
        if (m < 3 || (m == 3 && d < 20) || (m == 3 && d == 20 && !isLeap1)) {
            y = y - 622;
        } else {
            y = y - 621;
        }
        boolean isLeap2 = false;
        // A Solar year counts as leap here when it leaves remainder 3 modulo 4, so 1403 is leap
        // and 1401 is not.
        if (y % 4 == 3)
            isLeap2 = true;
        // Compute Solar Hijri date
        switch (m) {
            case 1:
                if (d < 21 && !isLeap2 || d < 20 && isLeap2) {
                    d = d + 10;
                    d += (isLeap2) ? 1 : 0;
                    m = 10;
                } else {
                    d -= 20;
                    d += (isLeap2) ? 1 : 0;
                    m = 11;
                }
                break;

            case 2:
                if (d < 20 && !isLeap2 || d < 19 && isLeap2) {
                    d = d + 11;
                    d += (isLeap2) ? 1 : 0;
                    m = 11;
                } else {
                    d -= 19;
                    d += (isLeap2) ? 1 : 0;
                    m = 12;
                }
                break;

            case 3:
                // March and April split on the Gregorian leap flag rather than the Solar one,
                // because the new-year boundary moves with it. March 21, 2023 gives d = 21 - 20 =
                // 1 and m = 1, the first day of Solar year 1402.
                if (d < 21 && !isLeap1 || d < 20 && isLeap1) {
                    d = d + 9;
                    d += (isLeap1) ? 1 : 0;
                    d += isLeap2 ? 1 : 0;
                    m = 12;
                } else {
                    d -= 20;
                    d += (isLeap2) ? 1 : 0;
                    m = 1;
                }
                break;

            case 4:
                if (d < 21 && !isLeap1 || d < 20 && isLeap1) {
                    d = d + 11;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 20;
                    d += (isLeap2) ? 1 : 0;
                    m = 2;
                }
                break;

            case 5:
                if (d < 22 && !isLeap1 || d < 21 && isLeap1) {
                    d = d + 10;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 21;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 2;
                }
                break;

            case 6:
                if (d < 22 && !isLeap1 || d < 21 && isLeap1) {
                    d = d + 10;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 21;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 2;
                }
                break;

            case 7:
                if (d < 23 && !isLeap1 || d < 22 && isLeap1) {
                    d = d + 9;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 22;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 2;
                }
                break;

            case 8:
                if (d < 23 && !isLeap1 || d < 22 && isLeap1) {
                    d = d + 9;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 22;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 2;
                }
                break;

            case 9:
                if (d < 23 && !isLeap1 || d < 22 && isLeap1) {
                    d = d + 9;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 22;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 2;
                }
                break;

            case 10:
                if (d < 23 && !isLeap1 || d < 22 && isLeap1) {
                    d = d + 8;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 22;
                    d += (isLeap2) ? 1 : 0;
                    m = 8;
                }
                break;

            case 11:
                if (d < 22 && !isLeap1 || d < 21 && isLeap1) {
                    d = d + 9;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 21;
                    d += (isLeap2) ? 1 : 0;
                    m = 9;
                }
                break;

            case 12:
                if (d < 22 && !isLeap1 || d < 21 && isLeap1) {
                    d = d + 9;
                    d += (isLeap2) ? 1 : 0;
                    m = m - 3;
                } else {
                    d -= 21;
                    d += (isLeap2) ? 1 : 0;
                    m = 10;
                }
                break;

            // A month outside 1 to 12 leaves day and month unchanged, even though the year has
            // already been shifted.
            default:
                break;
        }

        d = Integer.valueOf(d);

        String month = m < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
        String day = d < 10 ? "0" + Integer.toString(d) : String.valueOf(d);
        return String.valueOf(y) + '/' +
                month + '/' +
                day;
    }
}
