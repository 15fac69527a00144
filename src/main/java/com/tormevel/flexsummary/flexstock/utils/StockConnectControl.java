/*
 * Two public static arrays of name strings that other code chooses between; nothing in this class
 * reads them.
 */
package com.tormevel.flexsummary.flexstock.utils;

public class StockConnectControl {

	/**
	 * Twelve entries: the same eleven as CONNECT_DISABLE, in the same order, plus
	 * "up_profilePicture" in eighth place.
	 */
	public static String CONNECT_ENABLE[] = new String[]{
			"stockgroups",
			"stockitem",
			"stocklevels",
			"up_stk_assign",
			"STK_quickitems",
			"STK_quicklist",
			"SUB_stocksupplier",
			"up_profilePicture",
			"up_stk_transfer",
			"up_stk_add",
			"Stock_Takes",
			"up_stk_order"
	};

	/**
	 * Eleven entries; keeping it matched to CONNECT_ENABLE leaves "up_profilePicture" as the only
	 * difference between them.
	 */
	public static String CONNECT_DISABLE[] = new String[]{
			"stockgroups",
			"stockitem",
			"stocklevels",
			"up_stk_assign",
			"STK_quickitems",
			"STK_quicklist",
			"SUB_stocksupplier",
			"up_stk_transfer",
			"up_stk_add",
			"Stock_Takes",
			"up_stk_order"
	};

}
