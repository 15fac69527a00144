/*
 * Runs a login check off the main thread. It first makes sure seven sync channels have each
 * completed at least once, sending a sync broadcast and polling every three seconds while online.
 * It then looks the entered name up as an employee and as a subcontractor employee, by username or
 * by email. The matching record's stored password is checked with bcrypt or with util_String.md5,
 * depending on its ptype, and its status decides whether it may log in. On success the session
 * gets id, name, usergroup and company, Helper_Project.setProjectSession is called and a
 * device-login event is saved; the resulting string, or an ERR-prefixed error text, reaches the
 * launching context through Interface_LoginComplete.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;

import org.mindrot.jbcrypt.BCrypt;
import java.util.ArrayList;

public class util_Login extends AsyncTask<Void, Void, String> {
    /**
     * Set in the constructor by casting the context, so the context passed in must implement
     * Interface_LoginComplete or construction throws a ClassCastException.
     */
    private Interface_LoginComplete callback;
    Context mContext;
    ConnectionState cState = null;
    String username;
    String password;
    /**
     * Both this and subemployee are looked up in doInBackground, so both may be non-null; when
     * both are, the employee branch is the one taken.
     */
    Employee_m employee;
    SubEmployee_m subemployee;
    /**
     * The persisted session loaded in the constructor; when none is stored it stays null until
     * doInBackground creates a fresh Session to fill.
     */
    Session sess = null;

    /**
     * The saved connection state and session are read here on the calling thread, so they reflect
     * what was stored when the task was created, not when it runs.
     */
    public util_Login(Context mContext, String username, String password){
        this.mContext = mContext;
        this.username = username;
        this.password = password;
        this.cState = util_Persist.retrieveConnectionState(this.mContext);
        this.sess = util_Persist.retrieveSession(this.mContext);
        this.callback = (Interface_LoginComplete) mContext;
    }

    @Override
    public String doInBackground(Void... params) {

        try {

            // Each SyncMaster carries its channel's last sync time, and 0 means that channel has
            // not yet completed a sync; login waits until all seven have data.
            SyncMaster employees = Helper_Sync.getSyncName(this.mContext, "employee");
            SyncMaster usergroups = Helper_Sync.getSyncName(this.mContext, "usergroups");
            SyncMaster projects = Helper_Sync.getSyncName(this.mContext, "projects");
            SyncMaster permissions = Helper_Sync.getSyncName(this.mContext, "permissions");
            SyncMaster options = Helper_Sync.getSyncName(this.mContext, "options");
            SyncMaster projectpermissions = Helper_Sync.getSyncName(this.mContext, "projectpermissions");
            SyncMaster subprojectpermissions = Helper_Sync.getSyncName(this.mContext, "subprojectpermissions");
            // Waits as long as the sync adapter lets a running sync count as alive: ten minutes.
            long giveUp = SystemClock.elapsedRealtime() + (1000 * 60 * 10);

            // Loops until every channel has a non-zero last sync time; the records are re-fetched
            // at the end of each online pass so this condition sees new values.
            while(employees.getLastsync() == 0 || usergroups.getLastsync() == 0 || projects.getLastsync() == 0 || permissions.getLastsync() ==0 || options.getLastsync() == 0 || projectpermissions.getLastsync() ==0 || subprojectpermissions.getLastsync() == 0){

                // Rebuilt on every pass so that only the channels still missing are rescheduled
                // and synced.
                ArrayList<String> allChannels = new ArrayList<>();

                if(employees.getLastsync() == 0){
                    L.i("Login", "Employees Missing");
                    allChannels.add("employee");
                }

                if(usergroups.getLastsync() == 0){
                    L.i("Login", "Usergroups Missing");
                    allChannels.add("usergroups");
                }

                if(projects.getLastsync() == 0){
                    L.i("Login", "Project Missing");
                    allChannels.add("projects");
                }

                if(permissions.getLastsync() == 0){
                    L.i("Login", "Permissions Missing");
                    allChannels.add("permissions");
                }

                if(options.getLastsync() == 0){
                    L.i("Login", "Options Missing");
                    allChannels.add("options");
                }

                if(projectpermissions.getLastsync() == 0){
                    L.i("Login", "Project Permissions Missing");
                    allChannels.add("projectpermissions");
                }

                if(subprojectpermissions.getLastsync() == 0){
                    L.i("Login", "Sub Project Permissions Missing");
                    allChannels.add("subprojectpermissions");
                }

                // When offline the loop returns at once instead of waiting, since no sync can run
                // to fill the missing channels.
                if(util_Network.isNetworkOnline(this.mContext)){
                    // The deadline is checked only on online passes; with a 3000 ms sleep per pass
                    // the 600,000 ms budget allows roughly 200 passes before this error is
                    // returned.
                    if(SystemClock.elapsedRealtime() > giveUp){
                        return "ERR90000: Sync Not Complete";
                    }
                    //trigger requestsync
                    String[] channels = new String[allChannels.size()];
                    channels = allChannels.toArray(channels);
                    // Sets each missing channel's next sync time one second before now, for
                    // example 1,700,000 ms becomes 1,699,000 ms, so that scheduled time has
                    // already passed when the sync is requested.
                    long nlp = System.currentTimeMillis() - 1000;
                    Helper_Sync.bulkSetNext(this.mContext, channels, nlp);

                    // The broadcast to RequestSync returns immediately, so the sleep below is what
                    // gives the sync time to write before the records are read again.
                    final Intent syncIntent = new Intent(new Intent(this.mContext, RequestSync.class));
                    syncIntent.setAction("com.tormevel.flexconnect.doSync");
                    this.mContext.sendBroadcast(syncIntent);
                    //wait for sync
                    Thread.sleep(3000);
                    // Re-fetches all seven records because the earlier objects hold the values
                    // read before the sync; without this the loop would keep seeing 0.
                    employees = Helper_Sync.getSyncName(this.mContext, "employee");
                    usergroups = Helper_Sync.getSyncName(this.mContext, "usergroups");
                    projects = Helper_Sync.getSyncName(this.mContext, "projects");
                    permissions = Helper_Sync.getSyncName(this.mContext, "permissions");
                    options = Helper_Sync.getSyncName(this.mContext, "options");
                    projectpermissions = Helper_Sync.getSyncName(this.mContext, "projectpermissions");
                    subprojectpermissions = Helper_Sync.getSyncName(this.mContext, "subprojectpermissions");

                } else {
                    return "ERR90000: Sync Not Complete and Not Currently Online";
                }

            }

            // Username is tried first and email second, so the login field accepts either form for
            // both employee kinds.
            employee = Helper_Employee.getEmployeebyUsername(this.mContext, this.username);
            if(employee == null){
                employee = Helper_Employee.getEmployeebyEmail(this.mContext, this.username);
            }

            subemployee = Helper_SubEmployee.getSubemployeeUsername(this.mContext, this.username);
            if(subemployee == null){
                subemployee = Helper_SubEmployee.getSubemployeebyEmail(this.mContext, this.username);
            }

            // Fails only when neither the employee nor the subcontractor employee lookup found a
            // match.
            if(employee == null && subemployee == null) {
                return "ERR10000: "+this.mContext.getResources().getString(R.string.PX_EMPLOYEETITLE_not_found);
            } else {
                if(this.sess == null){
                    this.sess = new Session();
                }
                if(employee != null){
                    // Ptype 2 means the stored password is a bcrypt hash checked with
                    // BCrypt.checkpw; any other ptype compares the stored value against
                    // util_String.md5 of the entered password, ignoring case.
                    if(employee.getPtype() == 2){
                        if(BCrypt.checkpw(this.password, employee.getPassword())){
                            // An account whose username is support in any case logs in regardless
                            // of status; every other employee needs both status and user_active
                            // equal to 1.
                            if(employee.getUsername().equalsIgnoreCase("support") || (employee.getStatus() == 1 && employee.getUser_active() == 1)){
                                this.sess.setSession_eid(employee.getEmployeeId());
                                this.sess.setUsername(employee.getUsername());
                                this.sess.setSession_usergroup(employee.getUsergroup());
                                // Employees always log in under company 0, whereas subcontractor
                                // employees use their subid below.
                                this.sess.setCompany(0);
                                // The return value of setProjectSession becomes the task result
                                // handed to the callback on success.
                                String res = Helper_Project.setProjectSession(this.mContext, this.sess, true);

                                UP_Event event = new UP_Event();
                                event.setSource("APP_deviceLogin");
                                event.setBy(this.sess.getSession_eid());
                                event.setCompanyid(this.sess.getCompany());
                                // Joins company and employee id, for example company 0 and id 42
                                // give the source id "0_42".
                                event.setSourceid(this.sess.getCompany()+"_"+this.sess.getSession_eid());
                                // The event is dated the current time plus 3,600,000 ms, which is
                                // one hour ahead.
                                event.setDate(System.currentTimeMillis() + 3600000);

                                Helper_Events.Save(this.mContext, event);

                                return res;
                            } else {
                                return "ERR10000: " + this.mContext.getResources().getString(R.string.PX_account_locked_or_terminated);
                            }
                        } else {
                            Log.i("HASHED", "It does not match");
                            return "ERR10000: " + this.mContext.getResources().getString(R.string.PX_invalid_login_details);
                        }
                    } else {
                        // Non-bcrypt employee path; the checks and session setup after a match are
                        // the same as in the bcrypt branch above.
                        if(employee.getPassword().equalsIgnoreCase(util_String.md5(this.password))){

                            if(employee.getUsername().equalsIgnoreCase("support") || (employee.getStatus() == 1 && employee.getUser_active() == 1)){
                                this.sess.setSession_eid(employee.getEmployeeId());
                                this.sess.setUsername(employee.getUsername());
                                this.sess.setSession_usergroup(employee.getUsergroup());
                                this.sess.setCompany(0);
                                String res = Helper_Project.setProjectSession(this.mContext, this.sess, true);

                                UP_Event event = new UP_Event();
                                event.setSource("APP_deviceLogin");
                                event.setBy(this.sess.getSession_eid());
                                event.setCompanyid(this.sess.getCompany());
                                event.setSourceid(this.sess.getCompany()+"_"+this.sess.getSession_eid());
                                event.setDate(System.currentTimeMillis() + 3600000);

                                Helper_Events.Save(this.mContext, event);

                                return res;
                            } else {
                                return "ERR10000: " + this.mContext.getResources().getString(R.string.PX_account_locked_or_terminated);
                            }
                        } else {
                            return "ERR10000: " + this.mContext.getResources().getString(R.string.PX_invalid_login_details);
                        }
                    }
                } else if(subemployee != null){
                    if(subemployee.getPtype() == 2){
                        if(BCrypt.checkpw(this.password, subemployee.getPassword())){
                            // Subcontractor employees need only status 1; user_active is not
                            // checked for them.
                            if(subemployee.getUsername().equalsIgnoreCase("support") || (subemployee.getStatus() == 1)) {
                                this.sess.setSession_eid(subemployee.getSubemployeeId());
                                this.sess.setUsername(subemployee.getUsername());
                                this.sess.setSession_usergroup(subemployee.getUsergroup());
                                // The session company is the subcontractor's subid, so with subid
                                // 7 and id 15 the event source id becomes "7_15".
                                this.sess.setCompany(subemployee.getSubid());
                                String res = Helper_Project.setProjectSession(this.mContext, this.sess, true);

                                UP_Event event = new UP_Event();
                                event.setSource("APP_deviceLogin");
                                event.setBy(this.sess.getSession_eid());
                                event.setCompanyid(this.sess.getCompany());
                                event.setSourceid(this.sess.getCompany()+"_"+subemployee.getSubemployeeId());
                                event.setDate(System.currentTimeMillis() + 3600000);

                                Helper_Events.Save(this.mContext, event);

                                return res;
                            } else {
                                // Subcontractor failures carry the ERR20000 prefix, while employee
                                // failures carry ERR10000.
                                return "ERR20000: " + this.mContext.getResources().getString(R.string.PX_account_locked_or_terminated);
                            }
                        } else {
                            return "ERR20000: " + this.mContext.getResources().getString(R.string.PX_invalid_login_details);
                        }
                    } else {
                        // Non-bcrypt subcontractor path, comparing util_String.md5 of the entered
                        // password with the stored value, ignoring case.
                        if(subemployee.getPassword().equalsIgnoreCase(util_String.md5(this.password))){

                            if(subemployee.getUsername().equalsIgnoreCase("support") || (subemployee.getStatus() == 1)) {
                                this.sess.setSession_eid(subemployee.getSubemployeeId());
                                this.sess.setUsername(subemployee.getUsername());
                                this.sess.setSession_usergroup(subemployee.getUsergroup());
                                this.sess.setCompany(subemployee.getSubid());
                                String res = Helper_Project.setProjectSession(this.mContext, this.sess, true);

                                UP_Event event = new UP_Event();
                                event.setSource("APP_deviceLogin");
                                event.setBy(this.sess.getSession_eid());
                                event.setCompanyid(this.sess.getCompany());
                                event.setSourceid(this.sess.getCompany()+"_"+subemployee.getSubemployeeId());
                                event.setDate(System.currentTimeMillis() + 3600000);

                                Helper_Events.Save(this.mContext, event);

                                return res;
                            } else {
                                return "ERR20000: " + this.mContext.getResources().getString(R.string.PX_account_locked_or_terminated);
                            }
                        } else {
                            return "ERR20000: " + this.mContext.getResources().getString(R.string.PX_invalid_login_details);
                        }
                    }
                } else {
                    return "ERR30000: " + this.mContext.getResources().getString(R.string.PX_EMPLOYEETITLE_not_found);
                }
            }
        } catch(Exception ex){
            // Any exception, including an InterruptedException from the sleep in the sync loop,
            // ends the task with its message as the result; that message may be null.
            return ex.getMessage();
        }
    }

    @Override
    public void onPostExecute(String result) {
        // A null result, such as an exception without a message, means the callback is never
        // called and the caller gets no login result.
        if(result != null){ callback.loginResult(result); }
    }
}
