/*
 * Two public string arrays, CONNECT_ENABLE and CONNECT_DISABLE, that currently hold the same two
 * names.
 */
package com.tormevel.flexsummary.flexflratwo.utils;

public class FLRA2ConnectControl {

    public static String[] CONNECT_ENABLE =  {
            "FLRA_Category",
            "FLRAV2"
    };
    public static String[] CONNECT_DISABLE =  {
            "FLRA_Category",
            "FLRAV2"
    };
}
