/*
 * Holds integer codes: action kinds numbered 1001 to 1006 and two T_ codes at 2001 and 2002, all
 * distinct values.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.slidingmenu;

public class StockConstants {

    //Kind of action
    public static final int A_NFC = 1001;
    public static final int A_PICTURE = 1002;
    public static final int A_COMMENTS = 1003;
    public static final int A_SIGNATURE = 1004;
    public static final int A_FINISH = 1005;


    public static final int A_GALLERY_PICTURE = 1006;

    public static final int T_HOME = 2001;
    public static final int T_LEVELS = 2002;

}
