/*
 * Fixes int codes for inspection answers: fail 1, warn 2, positive 3, NA 10.
 */
package com.tormevel.flexsummary.flexwi.utils;

public class InspectionConstants {

    public static final int WI_ANSWER_FAIL = 1;
    public static final int WI_ANSWER_WARN = 2;
    public static final int WI_ANSWER_POSITIVE = 3;
    public static final int WI_ANSWER_NA= 10;

}
