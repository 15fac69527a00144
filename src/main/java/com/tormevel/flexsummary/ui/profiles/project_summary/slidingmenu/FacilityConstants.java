/*
 * Int codes that identify the entries of the sliding menu, grouped into location entries (313 to
 * 324), two A_ actions (2001, 2002), profile entries and facility entries (3001 to 3021). Each is
 * a public static final int with a constant value, so code that uses one gets the number compiled
 * in, and changing a value here only reaches callers once they are recompiled.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.slidingmenu;

/**
 * Class that contains Sliding Menu constants.
 * 
  * This may be restructured as needed
 * Adding or removing from these fields should be deliberate
 */
public class FacilityConstants {
	
	/*
	 * Menu Section Locations
	 */
	public static final int T_SUBLOCATION = 313;
	public static final int T_MANDATORY = 314;
	
	public static final int T_DOCUMENTS = 315;
	public static final int T_LOCATION = 316;	
	public static final int T_CURRENT_ON_PROJECT = 317;	
	public static final int T_UPDATE_DATA = 318;	
	public static final int T_TAKE_LOGO_PICTURE = 319;	
	public static final int T_UPLOAD_LOGO_PICTURE = 320;	
	public static final int T_TAKE_MASTER_PICTURE = 321;	
	public static final int T_UPLOAD_MASTER_PICTURE = 322;	

	public static final int T_ORIENTATION = 323;	
	public static final int T_TOOLBOX = 324;	
	

	public static final int A_NFC = 2002;	
	public static final int A_PICTURE = 2001;	

	/*
	 * Menu Sections Profile
	 */
	public static final int T_WORKPLACEINSPECTIONS = 307;
	/**
	 * Has the same value, 323, as T_ORIENTATION, so a switch on these ints cannot give the two
	 * separate case labels.
	 */
	public static final int T_SDS_DOCUMENTS = 323;
	public static final int T_INSPECTION_HISTORY = 2004;
	public static final int T_MAINTENANCE_HISTORY = 2005;


	/* 
	 *  Menu Sections Facility 
	 */

	public static final int T_HOME = 3001;	
	public static final int T_FACILITYSUPERVISORS = 3002;	
	public static final int T_FACILITYUSERS = 3003;	
	public static final int T_FACILITYEMPLOYEES = 3004;	
	public static final int T_FACILITYQUALIFICATIONS = 3005;	
	public static final int T_AUDITS = 3006;	
	public static final int T_ENVIRONMENTAL_AUDITS = 3007;	
	public static final int T_INCIDENTREPORTS = 3008;	
	public static final int T_ACTIVEORDERS = 3009;	
	public static final int T_CLOSEDORDERS = 3010;	
	public static final int T_COMPLETEEQUIPMENTLIST = 3011;	
	public static final int T_SUBCONTRACTORS = 3012;	
	public static final int T_EXTRA_DETAILS = 3013;	

	/**
	 * The facility numbers are not contiguous: 3015 and 3017 to 3019 are not assigned here.
	 */
	public static final int T_Q_AUDITS = 3014;

	public static final int T_AUDITS_DETAILS = 3016;	
	public static final int T_EINCIDENTREPORTS = 3020;
	public static final int T_QINCIDENTREPORTS = 3021;

}
