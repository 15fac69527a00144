/*
 * Integer codes shared by the incident process screens, in separate groups: negative report-type
 * codes, two corrective-action subtype codes, and A_ codes for the sections and steps of a report.
 * The analysis and corrective-action fragments send the subtype codes as the "caType" extra.
 * Values repeat across groups (IR_SUB_ANALYSIS equals A_QUESTIONS at 1001, IR_SUB_AREACA equals
 * A_WO at 1002), so a code must only be compared with codes of its own group.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

public class ActionConstants {
	
	/**
	 * Report-type codes are all negative, so none of them can equal a positive section code; OTHER
	 * takes -1 and the named types count down from -2.
	 */
	public static final int IR_TYPE_PATIENT = -2;
	public static final int IR_TYPE_RESIDENT = -3;
	public static final int IR_TYPE_VISITOR = -4;
	public static final int IR_TYPE_OTHER = -1;
	
	public static final int IR_SUB_ANALYSIS = 1001;
	public static final int IR_SUB_AREACA = 1002;

	/**
	 * Within the A_ group every value is distinct, but the declarations are not in numeric order,
	 * so do not assume neighbouring constants are consecutive.
	 */
	public static final int A_NATURE_OF_INJURY = 3;
	public static final int A_BODY_PART = 4;
	public static final int A_TYPE_OF_INCIDENT_OR_EVENT = 5;
	public static final int A_INCIDENT_DESCRIPTION = 6;
	public static final int A_MEDICAL_TREATMENT = 7;
	public static final int A_ROAD_LAYOUT = 16;
	public static final int A_VEHICLE_IMPACT = 17;
	public static final int A_ENVIROMENTAL_TYPE = 15;
	public static final int A_PPE = 20; 
	public static final int A_RISK_MATRIX = 19;
	public static final int A_WITTNESS = 21;
	public static final int A_IR_COST = 25;
	public static final int A_SUBCLASIFFICATION = 24;
	public static final int A_EXTRA_DETAILS = 22;
	public static final int A_EQUIPMENT_OR_PROPERTY_DAMAGE = 8; 
	public static final int A_BASIC_ROOT_CAUSES = 10;
	public static final int A_BASIC_ROOT_CAUSES_PERSONAL = 59;
	public static final int A_BASIC_ROOT_CAUSES_SYSTEM = 60;
	public static final int A_IMMEDIATEORDIRECT_CAUSES = 9;
	public static final int A_IMMEDIATEORDIRECT_CAUSES_ACTIONS = 57;
	public static final int A_IMMEDIATEORDIRECT_CAUSES_CONDITIONS = 58;
	public static final int A_CONFIRMATION_CHECKS = 33;
	public static final int A_NCCMERP = 23;
	public static final int A_SUPPORTING_DOCUMENTS = 14;
	public static final int A_AREAS_FOR_CORRECTIVE_ACTION = 12;
	public static final int A_ANALYSIS_OF_INCIDENT = 11;
	public static final int A_CUSTOM_SINGLE = 28;
	public static final int A_INCIDENT_DETAILS = 1;
	public static final int A_MULTI_RISK = 26;	
	public static final int A_INCIDENT_DETAILS_LOCATION = 55;	
	public static final int A_INCIDENT_DETAILS_DATE = 56;
	public static final int A_CUSTOM_DOUBLE = 41;
	public static final int A_PICTURE = 1005;
	public static final int A_WO = 1002;
	public static final int A_WO_EDIT = 1003;
	
	/**
	 * These step codes, together with A_WO, A_WO_EDIT and A_PICTURE, fill the contiguous range
	 * 1000 to 1007, clear of the low section codes.
	 */
	public static final int A_OVERVIEW = 1000;
	public static final int A_QUESTIONS = 1001;
	public static final int A_COMMENT = 1004;
	public static final int A_FINISH = 1006;
	public static final int A_SIGNATURE = 1007;
	public static final int A_WITTNESS_ITEM = 1111;
	public static final int A_PERSONALINFORMATION = 2;
	
	public static final int A_MEDICATION = 39;
	public static final int A_MEDICATION_NEW = 3999;
	
	public static final int A_MAXIMUM_DATA = 100;
	public static final int A_REQUIRED_DOCUMENTS = 27;

}
