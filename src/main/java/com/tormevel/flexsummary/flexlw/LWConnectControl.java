/*
 * Two lists of sync type names, one for enabling and one for disabling; both hold the same three
 * names.
 */
package com.tormevel.flexsummary.flexlw;

public class LWConnectControl {

    static public String[] CONNECT_ENABLE = {
            "UP_LoneWorker",
            "UP_LoneWorkerAlarm",
            "LW_ProjectSettings",
    };

    static public String[] CONNECT_DISABLE = {
            "UP_LoneWorker",
            "UP_LoneWorkerAlarm",
            "LW_ProjectSettings",
    };


}
