/*
 * Pairs a string resource name with its English text; the class has only getters, so the
 * package-private fields are set outside these methods.
 */
package com.tormevel.flexsummary.utilities.lang;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * One string of flex_strings.xml: the resource name (keyword) and its English text.
 */
public class Lang extends Model_Base {
    String keyword;
    String english;

    public String getKeyword() {
        return keyword;
    }

    public String getEnglish() {
        return english;
    }
}
