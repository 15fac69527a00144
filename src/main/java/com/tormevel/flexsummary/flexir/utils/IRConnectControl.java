/*
 * Holds two lists of table names as shared static arrays; this class has no methods and does not
 * read them itself.
 */
package com.tormevel.flexsummary.flexir.utils;

public class IRConnectControl {

    /**
     * Twenty-two names; it contains every entry of CONNECT_DISABLE in the same order, plus
     * employeetrainingrecord at the end.
     */
    public static String[] CONNECT_ENABLE = {
            "IR_SetupCorrectiveActions",
            "IR_SetupCustomListsJoined",
            "IR_SetupEnviromentalType",
            "IR_SetupPersonalFactors",
            "IR_Section",
            "IR_SetupBodyPart",
            "IR_SetupConfirmation",
            "IR_SetupExtraInformation",
            "IR_SetupIncidentType",
            "IR_SetupInjuryType",
            "IR_SetupPPE",
            "IR_SetupRoads",
            "IR_SetupSubstandardActions",
            "IR_SetupSubClassification",
            "IR_SetupSubstandardConditions",
            "IR_SetupVehicleImpact",
            "IR_SetupSystemFactors",
            "IR_Types",
            "IR_TypeSections",
            "IR_CostTypes",
            "IR_Incident",
            "employeetrainingrecord"};

    /**
     * Twenty-one names, identical to the first twenty-one of CONNECT_ENABLE. Neither array is
     * final and their elements are writable, so a change made through either field is seen by
     * every reader in the process.
     */
    public static String[] CONNECT_DISABLE = {
            "IR_SetupCorrectiveActions",
            "IR_SetupCustomListsJoined",
            "IR_SetupEnviromentalType",
            "IR_SetupPersonalFactors",
            "IR_Section",
            "IR_SetupBodyPart",
            "IR_SetupConfirmation",
            "IR_SetupExtraInformation",
            "IR_SetupIncidentType",
            "IR_SetupInjuryType",
            "IR_SetupPPE",
            "IR_SetupRoads",
            "IR_SetupSubstandardActions",
            "IR_SetupSubClassification",
            "IR_SetupSubstandardConditions",
            "IR_SetupVehicleImpact",
            "IR_SetupSystemFactors",
            "IR_Types",
            "IR_TypeSections",
            "IR_CostTypes",
            "IR_Incident"};

}
