/*
 * Holds integer codes for the maintenance flow: screen and action codes in the 1001–1122 range,
 * two signature-override flag values, and two field keys in the 9000s. ActionCost passes M_COST to
 * its host's processAction after a cost is saved.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.slidingmenu;

public class MaintenanceConstants {
	public static final int M_HOME = 1001;
	public static final int M_PHOTOS = 1002;
	
	public static final int M_ADHOC = 1005;
	public static final int M_OPERATION = 1006;
	public static final int M_LOCATION = 1008;
	public static final int M_ENABLE_PRE = 1009;
	public static final int M_COST = 1010;
	public static final int M_STOCK = 1012;
	public static final int M_SIGNATURE = 1014;
	public static final int M_REASSIGN = 1018;
	public static final int M_FINISH_REASSIGN = 1119;
	public static final int M_FINISH = 1103;
	
	public static final int M_COMMENTS = 1033;
	public static final int M_ODO = 1044;
	
	public static final int M_TIME = 1120;
	public static final int M_PHOTO_EDIT = 1122;
	
	/* App Signature Overide */
	public static final int APP_SIGNATURE_OVVERRIDE_OFF = 10;
	public static final int APP_SIGNATURE_OVVERRIDE_ON = 20;
	
	/* Inspection Constants */
	public static final int EQM_COMMENTS = 9001;
	public static final int EQM_ODO = 9002;
}
