/*
 * Two one-entry string arrays, both naming the same upload record table.
 */
package com.tormevel.flexsummary.flexflra.utils;

public class FLRAConnectControl {

    public static String[] CONNECT_ENABLE = {
            "up_flra_record"
    };

    public static String[] CONNECT_DISABLE = {
            "up_flra_record"
    };

}
