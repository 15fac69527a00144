/*
 * Shared integer constants for the stock screens: two image sizes, a set of negative A_ codes and
 * a set of positive A_SOURCE_ codes.
 */
package com.tormevel.flexsummary.flexstock.utils;

public class StockConstants {

	public static final int THUMBNAIL_SIZE = 250;
	public static final int FULL_SIZE = 1280;

	/**
	 * The A_ values are all negative and distinct, so they can never equal any of the positive
	 * A_SOURCE_ values below.
	 */
	public static final int A_DETAILS = -1111;
	public static final int A_COMMENT = -1002;
	public static final int A_PICTURE = -1003;
	public static final int A_FINISH = -1004;
	public static final int A_SIG = -1006;

	/**
	 * Source codes run from 1 to 6 with no gaps.
	 */
	public static final int A_SOURCE_STOCK_TAKE = 1;
	public static final int A_SOURCE_STOCK_ADD = 2;
	public static final int A_SOURCE_STOCK_TRANSFER = 3;
	public static final int A_SOURCE_STOCK_ASSIGN_TO_EMPLOYEE = 4;
	public static final int A_SOURCE_STOCK_ASSIGN_TO_ASSET = 5;
	public static final int A_SOURCE_STOCK_ASSIGN_TO_MAINTENANCE = 6;
}
