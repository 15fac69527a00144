/*
 * Holds integer codes shared by the inspection screens; ActionCost, for one, passes I_ADD_COST to
 * its host's processAction after a save.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.slidingmenu;

public class InspectionConstants
{

	/**
	 * The three signature-override values are 0, 10 and 20, apart from the item codes below, which
	 * fall in 1001–1133 and 9001–9002.
	 */
	public static final int	APP_SIGNATURE_OVVERRIDE_DEFAULT	= 0;

	public static final int	APP_SIGNATURE_OVVERRIDE_OFF	= 10;

	public static final int	APP_SIGNATURE_OVVERRIDE_ON	= 20;

	/**
	 * Values do not follow declaration order (I_ODO is 1044 but I_WO_COMPLETED is 1022), so no
	 * ordering among the codes should be assumed.
	 */
	public static final int	I_HOME					= 1001;

	public static final int	I_PHOTOS				= 1002;

	public static final int	I_WO					= 1009;

	public static final int	I_SIGNATURE				= 1014;

	public static final int	I_ODO					= 1044;

	public static final int	I_WO_COMPLETED			= 1022;

	public static final int	I_PHOTO_EDIT			= 1122;

	public static final int	I_ASSESSMENT			= 1005;

	public static final int	I_COMMENTS				= 1033;

	public static final int	I_REASSIGN				= 1104;

	public static final int	I_DELETE				= 1105;

	public static final int	I_EXIT					= 1106;

	public static final int	I_LOCATION				= 1107;

	public static final int	I_FINISH				= 1103;

	public static final int	I_POSTPONE				= 1133;

	public static final int	I_ADD_COST				= 1108;

	public static final int	A_ADD_COST				= 1109;

	public static final int	EQI_COMMENTS			= 9001;

	public static final int	EQI_ODO					= 9002;

}
