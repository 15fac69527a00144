/*
 * Both arrays hold one sync item name; WlogActivity enables CONNECT_ENABLE on create.
 */
package com.tormevel.flexsummary.flexwlog;

public class WlogConnectControl {
    public static String[] CONNECT_ENABLE = {"WLOG_quickitems"};
    public static String[] CONNECT_DISABLE = {"WLOG_quickitems"};
}
