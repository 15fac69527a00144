/*
 * Holds the reply's result code and string array; getLang hands back the array itself, not a copy.
 */
package com.tormevel.flexsummary.utilities.lang;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Server answer to createTranslation: result 1 and the strings to use.
 */
public class LangResponse extends Model_Base {
    int result;
    Lang[] lang;

    public int getResult() {
        return result;
    }

    public Lang[] getLang() {
        return lang;
    }
}
