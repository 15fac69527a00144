/*
 * Prepares the sync tables after an upgrade in two independent steps. When no employees are
 * stored, it seeds the sync master list if that list is empty, passes 0 to bulkSetNext for the
 * employee and subemployees syncs, and opens UpgradeActivity. Separately, when the upgrade flag in
 * the Upgrade207 preferences is set, it resets the workorders, equipmentlist and
 * eqm_maintenancehistory records. It then clears that flag and sends doSync to RequestSync.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexconnector.ui.UpgradeActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;

import java.util.ArrayList;

public class UpgradeReceiver extends BroadcastReceiver {

    int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.count = Helper_Employee.totalCount(context);
        // Only a zero employee count runs this block; with any employees, the receiver goes
        // straight to the preferences check.
        if (this.count == 0) {
            try {
                ArrayList<SyncMaster> syncList = Helper_Sync.getSyncMaster(context);

                // The sync master list is seeded only when it is null or empty, so existing
                // records are kept.
                if (syncList == null || syncList.size() == 0) {
                    SyncUtils.InitSyncMaster(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] type = new String[2];
            type[0] = "employee";
            type[1] = "subemployees";
            Helper_Sync.bulkSetNext(context, type, 0L, true);

            Intent i = new Intent(context, UpgradeActivity.class);
            // NEW_TASK is required to start an activity from a receiver context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        SharedPreferences sharedPref = context.getSharedPreferences("Upgrade207", Context.MODE_PRIVATE);
        boolean upgrade = true;
        // The key defaults to false, so this block runs only when "upgrade" was stored as true;
        // upgrade stays true only if the preferences object is null.
        if (sharedPref != null) {
            upgrade = sharedPref.getBoolean("upgrade", false);
        }

        if (upgrade) {

            try {

                SyncMaster mWO = Helper_Sync.getSyncAPI(context, "workorders");
                if (mWO != null) {
                    mWO.setLastsync(0L);
                    // lastsync becomes 0, and nextsync is set 300000 ms (five minutes) before now,
                    // so the stored next time is already in the past.
                    mWO.setNextsync(System.currentTimeMillis() - 300000L);
                    Helper_Sync.saveSync(context, mWO);
                }

                SyncMaster mEQ = Helper_Sync.getSyncAPI(context, "equipmentlist");
                if (mEQ != null) {
                    mEQ.setLastsync(0L);
                    mEQ.setNextsync(System.currentTimeMillis() - 300000L);
                    Helper_Sync.saveSync(context, mEQ);
                }

                SyncMaster mMH = Helper_Sync.getSyncAPI(context, "eqm_maintenancehistory");
                if (mMH != null) {
                    mMH.setLastsync(0L);
                    mMH.setNextsync(System.currentTimeMillis() - 300000L);
                    Helper_Sync.saveSync(context, mMH);
                }

                // The flag is cleared only after all three records are saved; an exception earlier
                // leaves it set, and the next broadcast repeats the reset.
                SharedPreferences.Editor ed = context.getSharedPreferences("Upgrade207", Context.MODE_PRIVATE).edit();
                ed.putBoolean("upgrade", false);
                ed.apply();


                Intent x = new Intent(new Intent(context, RequestSync.class));
                x.setAction("com.tormevel.flexconnect.doSync");
                context.sendBroadcast(x);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
