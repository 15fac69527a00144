/*
 * Offers a single static operation that empties the local inspection-certificate table through the
 * shared connection held by CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.Context;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_InspectionCertificates;
import com.tormevel.flexsummary.home.CGAApp;

/**
 * Local store of equipment inspection certificates (DATA_EQ_inspection_certificate).
 */
public class Helper_Equipment_InspectionCertificates {
    /**
     * Used as the log tag when the delete throws.
     */
    public static String TAG = Helper_Equipment_InspectionCertificates.class.getSimpleName();

    /**
     * Returns the number of rows removed, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context) {
        try {
            // A null where clause with null arguments makes the delete cover every row in the
            // table.
            return CGAApp.getInstance().getConnect().delete(Provider_Equipment_InspectionCertificates.Constants.TABLE, null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }
}
