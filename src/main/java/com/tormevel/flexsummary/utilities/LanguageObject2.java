/*
 * Pairs a string resource name with its English text; only getters exist, so the package-private
 * fields are filled outside these methods.
 */
package com.tormevel.flexsummary.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * One entry of lang1.json: the string resource name and its English text.
 */
public class LanguageObject2 extends Model_Base {
    String keyword;
    String english;

    public String getKeyword() {
        return keyword;
    }

    public String getEnglish() {
        return english;
    }
}
