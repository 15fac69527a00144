/*
 * Holds two arrays of SDS table names.
 */
package com.tormevel.flexsummary.flexssd.utils;

public class SDSConnectControl {

    /**
     * Both arrays list the same three names.
     */
    public static String[] CONNECT_ENABLE = new String[]{"SDS_projects", "SDS_documents", "SDS_category"};
    public static String[] CONNECT_DISABLE = new String[]{"SDS_projects", "SDS_documents", "SDS_category"};

}
