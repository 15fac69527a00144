/*
 * Combines a stored work order with the persisted session into one yes-or-no check.
 */
package com.tormevel.flexsummary.flextask.utils;

import android.content.Context;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Tells whether a work order is new to the session user: assigned to them and not yet read.
 */
public class MessageRead {

    public static boolean checkWO(Context context, int woid) {
        WorkOrder order = Helper_WorkOrder.getOrder(context, woid);
        Session sess = util_Persist.retrieveSession(context);
        // A missing order or session gives false before any getter runs; otherwise the order
        // counts as new only with a read flag of 0, and with owner and company equal to the
        // session's employee and company.
        return order != null && sess != null && order.getRead_assigned() == 0
                && order.getOwner() == sess.getSession_eid() && order.getCompanyid() == sess.getCompany();
    }
}
