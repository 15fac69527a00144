/*
 * Holds a shared Locale constant for German as used in Austria (de-AT).
 */
package com.tormevel.flexsummary.language;

import java.util.Locale;

public final class Locales {

    /**
     * Austrian german
     */
    public static final Locale LOCALE_AUSTRIAN_GERMAN = new Locale("de", "AT");

}
