/*
 * Static helpers for formatting byte counts and rounding doubles to a fixed number of decimals.
 */
package com.tormevel.flexsummary.utilities;

public class util_Math {

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // For example, 1536 with si false gives unit 1024 and exp 1, hence "1.5 KiB". Formatting
        // uses the default locale.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static double round(double value, int decimals) {
        if (decimals < 0) throw new IllegalArgumentException();

        // For example, round(3.14159, 2) scales by 100, giving 314.159, rounds that to 314 and
        // returns 3.14.
        long factor = (long) Math.pow(10, decimals);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
