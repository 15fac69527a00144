/*
 * Turns id strings into Integer arrays, trimming each entry and dropping anything Integer.valueOf
 * rejects.
 */
package com.tormevel.flexsummary.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions of id lists kept as strings into the Integer[] that Realm's in() takes.
 * Entries that are not numbers are skipped.
 */
public class util_Array {

    public static Integer[] convertStringArraytoIntArray(String[] values) {
        ArrayList<Integer> out = new ArrayList<>();
        if (values != null) {
            for (String v : values) {
                try {
                    // e.g. {"3", " 7", "x", null} gives [3, 7]; a null entry or a value beyond int
                    // range throws and is skipped.
                    out.add(Integer.valueOf(v.trim()));
                } catch (Exception e) {
                    // not a number
                }
            }
        }
        return out.toArray(new Integer[0]);
    }

    public static Integer[] convertStringArrayListtoIntArray(List<String> values) {
        // A null list becomes an empty array through the null check in
        // convertStringArraytoIntArray.
        return convertStringArraytoIntArray(values == null ? null : values.toArray(new String[0]));
    }

    public static String[] toArray(List<String> values) {
        // Needs a non-null list.
        return values.toArray(new String[0]);
    }
}
