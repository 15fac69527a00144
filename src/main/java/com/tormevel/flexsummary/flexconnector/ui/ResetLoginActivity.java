/*
 * Clears the signed-in state on the device. It first queues eight login-related sync entries and
 * broadcasts the doSync action to RequestSync. It then deletes the current employee's launch icon
 * rows, blanks and stores the session, reopens ConnectSplashActivity and finishes. The employee id
 * is read before the session is blanked, because the icon cleanup needs the old value.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Resets the login tables and the stored session, requests a sync and
 * returns to the splash screen.
 */
public class ResetLoginActivity extends BaseActivity {
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setTitle(getResources().getString(R.string.PX_resetting_permissions));
        setContentView(R.layout.sync_pending);

        // Passes 1 where ResetAllFailed passes an epoch-millisecond time, so these entries get a
        // time far in the past together with the true flag.
        Helper_Sync.bulkSetNext(context, new String[]{
                "projects",
                "permissions",
                "modules",
                "projectpermissions",
                "employee",
                "usergroups",
                "subprojectpermissions",
                "subemployees"
        },1,true);
        // Wrapping the intent in new Intent copies it; the copy targets RequestSync explicitly and
        // also carries the action string.
        Intent forceSync = new Intent(new Intent(this, RequestSync.class));
        forceSync.setAction("com.tormevel.flexconnect.doSync");
        this.sendBroadcast(forceSync);

        // delete the employee's launch icon rows
        Session sess = util_Persist.retrieveSession(context);
        try {
            // Must run before setSession_eid(-1) below; a failure here is printed and the session
            // is still cleared.
            Helper_LaunchIcon.deleteAllEmployeeRows(context,sess.getSession_eid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SetupActivity goes straight to the home screen only when the eid is above 0, so -1 rules
        // that route out on the next start.
        sess.setSession_eid(-1);
        sess.setSession_permissions(null);
        sess.setSession_projectsAvailable(new int[0]);
        sess.setSession_timeout(0L);
        sess.setSession_usergroup(0);
        sess.setSession_pid(0);
        util_Persist.storeSession(context, sess);

        Intent setup = new Intent(context, ConnectSplashActivity.class);
        // CLEAR_TOP with NEW_TASK drops any activities above an existing splash instance, and
        // finish() then closes this screen so Back cannot return to it.
        setup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(setup);
        ResetLoginActivity.this.finish();
    }
}
