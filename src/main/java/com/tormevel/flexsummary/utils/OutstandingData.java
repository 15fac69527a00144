/*
 * Counts records still waiting to be uploaded. setAllOutstandingData gets a list of sync entries
 * from Helper_Sync, loads each entry's helper class by name through reflection, and adds up what
 * each helper's totalCountPush(Context) returns. getOutstandingForEquipment instead calls a fixed
 * set of upload helpers directly and adds up their counts.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_LocationTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EquipmentTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQ_Inventory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class OutstandingData {

    /**
     * Reset at the start of each setAllOutstandingData call and returned at its end, so it holds
     * the most recently computed total.
     */
    static int totalOutstanding;

    public static int setAllOutstandingData(Context context) {
        totalOutstanding = 0;

        ArrayList<SyncMaster> syncMasterList = Helper_Sync.getSyncUploadList(context);

        // A null or empty list skips the loop and returns 0.
        if(syncMasterList!=null && syncMasterList.size()>0){

            for (SyncMaster syncMaster : syncMasterList) {
                try {

                    // getHelper must give a fully qualified class name. An unknown name raises
                    // ClassNotFoundException, which is logged, and that entry adds nothing to the
                    // total.
                    Class c = Class.forName(syncMaster.getHelper());

                    Log.i("OutstandingData",syncMaster.getHelper());
                    Object x = null;
                    try {
                        // If instantiation fails, x stays null. Method.invoke ignores the target
                        // for a static method, so a static totalCountPush still runs.
                        x = c.newInstance();

                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                    Method method = c.getMethod("totalCountPush", Context.class);

                    int count = 0;
                    // The result is cast to int, so totalCountPush must return int or Integer. An
                    // exception thrown inside it arrives as InvocationTargetException. For
                    // example, helpers that return 3, 0 and 5 give a total of 8.
                    count = (int) method.invoke(x, context);
                    totalOutstanding += count;
                    Log.i("OutstandingData"," "+count);
                } catch (Fragment.InstantiationException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();

                } catch (IllegalAccessException e) {
                    e.printStackTrace();

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            }
        }

        return totalOutstanding;
    }

    /**
     * Does not use the sync list or totalOutstanding; it always queries these seven helpers,
     * including the event and profile picture uploads.
     */
    public static int getOutstandingForEquipment(Context context) {
        int outstanding = 0;
        outstanding += Helper_EquipmentTransfer.totalCountPush(context);
        outstanding += Helper_EQ_LocationTransfer.totalCountPush(context);
        outstanding += Helper_EQ_CheckOut.totalCountPush(context);
        outstanding += Helper_EQ_CheckIn.totalCountPush(context);
        outstanding += Helper_UP_EQ_Inventory.totalCountPush(context);
        outstanding += Helper_Events.totalCountPush(context);
        outstanding += Helper_ProfilePicture.totalCountPush(context);

        return outstanding;
    }
}
