/*
 * Holds one public, mutable static string array with a single entry.
 */
package com.tormevel.flexsummary.flexso.utils;

public class ConnectControl {

    public static String [] CONNECT_ENABLE = {"up_so_record"};
}
