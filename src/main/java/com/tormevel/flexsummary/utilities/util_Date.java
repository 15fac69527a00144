/*
 * Formats epoch timestamps as text with SimpleDateFormat in the default time zone and locale,
 * taking milliseconds in getDate and getTime and seconds in the PHP variants, which multiply by
 * 1000 first.
 */
package com.tormevel.flexsummary.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

public class util_Date {
    public static String getDate(Long d, String f, Boolean showTime) {
        if (f==null || f.isEmpty()) f = "dd MMM yyyy";
        String dateFormat    = f;
        if (showTime) {
            dateFormat       = f + " ( HH:mm ) ";
        }
        return new SimpleDateFormat(dateFormat).format(new Date(d));
    }
    public static String getTime(Long d) {
        return new SimpleDateFormat("HH:mm").format(new Date(d));
    }
    // PHP timestamps are in seconds.
    public static String getTimePHP(Long d) {
        // d * 1000 is long arithmetic after unboxing, so 1700000000 s becomes 1700000000000 ms
        // without overflow; a null d throws NullPointerException.
        return new SimpleDateFormat("HH:mm").format(new Date(d * 1000));
    }
    public static String getDatePHP(Long d, String f, Boolean showTime) {
        if (f==null || f.isEmpty()) f = "dd MMM yyyy";
        String dateFormat    = f;
        if (showTime) {
            // Unlike getDate, this appends no trailing space after the closing bracket.
            dateFormat       = f + " ( HH:mm )";
        }
        return new SimpleDateFormat(dateFormat).format(new Date(d * 1000));
    }
}
