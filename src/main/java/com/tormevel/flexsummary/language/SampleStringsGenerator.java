/*
 * Copies each complete keyword-to-English pair of the array into a new HashMap, so every call
 * returns a separate map.
 */
package com.tormevel.flexsummary.language;

import com.tormevel.flexsummary.utilities.lang.Lang;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns server strings into the resource-name to text map that Restring takes for a locale.
 */
public class SampleStringsGenerator {

    /**
     * Entries without a keyword or text are skipped. Lang carries English text only, so the locale
     * does not change what is returned.
     */
    public Map<String, CharSequence> getStrings(Locale locale, Lang[] langs) {
        Map<String, CharSequence> strings = new HashMap<>();
        for (Lang l : langs) {
            if (l != null && l.getKeyword() != null && l.getEnglish() != null) {
                // Duplicate keywords keep the last entry: "a"→"x" followed by "a"→"y" leaves
                // "a"→"y".
                strings.put(l.getKeyword(), l.getEnglish());
            }
        }
        return strings;
    }
}
