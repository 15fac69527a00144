/*
 * Holds two public arrays of names, one read when connecting is enabled and one when it is
 * disabled; callers read the arrays directly.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

public class EIRConnectControl {
    /**
     * The arrays are public, static and not final, so any caller can replace or edit them for
     * every other reader.
     */
    public static String[] CONNECT_ENABLE = {
            "EIR_SetupCorrectiveActions",
            "EIR_SetupCustomListsJoined",
            "EIR_Section",
            "EIR_SetupPPE",
            "EIR_SetupSubClassification",
            "EIR_SetupConfirmation",
            "EIR_Types",
            "EIR_TypeSections",
            "EIR_CostTypes",
            "EIR_Incident",
            "QIR_Incident",
            "employeetrainingrecord"
    };

    /**
     * Matches CONNECT_ENABLE except that EIR_SetupConfirmation and employeetrainingrecord are
     * absent, so code walking both lists reaches those two only on enable.
     */
    public static String[] CONNECT_DISABLE = {
            "EIR_SetupCorrectiveActions",
            "EIR_SetupCustomListsJoined",
            "EIR_Section",
            "EIR_SetupPPE",
            "EIR_SetupSubClassification",
            "EIR_Types",
            "EIR_TypeSections",
            "EIR_CostTypes",
            "EIR_Incident",
            "QIR_Incident"
    };

}
