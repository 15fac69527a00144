/*
 * Downloads employee time and attendance statuses from the server and writes them onto the local
 * Realm employee records, rather than into a table of their own. doSync first resets to zero the
 * status of every employee matched for the session's project by clearTA, then pulls pages from the
 * server and applies each page through processList, which updates employees in one Realm
 * transaction. initalSync applies the same processList step to a JSON array passed in by the
 * caller. Both update the shared SyncMaster so the next run's time and the history clean-up stay
 * in step with the other helpers.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectPermissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectSupers;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.EmployeeTimeAttendanceStatus;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

public class Helper_EmployeeTA implements Helper_Base {

    public static String TAG = Helper_EmployeeTA.class.getSimpleName();


    public Helper_EmployeeTA() {

    }

    /**
     * Method to sync new time and attendance records from the
     * server.  Will retrieve from the last sync date to the current one.
     *
     * @param context
     * @param con
     * @param sm
     * @param sh
     * @param forceclean
     * @throws Exception
     */
    public void doSync(Context context, ConnectionState con, SyncMaster sm, SyncHistory sh, Boolean forceclean) throws Exception {


        // Build the request object
        SyncPull sp = new SyncPull();
        SyncPull.Request sr = sp.new Request();
        sr.setAction("download");
        sr.setType("employeetastatus");


        sr.setRecordCount(5000);
        // Last sync is kept in milliseconds but sent in seconds, so a value of 999 ms becomes 0
        // here and is then treated below as never synced.
        sr.setUpdatedate(sm.getLastsync() / 1000L);
        sr.setNewSync(true);

        // If the sync is marked clean, or the last sync is nothing, we need to drop all data
        if (sm.getForceClean() > 0) {
            forceclean = true;
        }

        // we are always clearing the ta status
        Session s = util_Persist.retrieveSession(context);
        // Without a session no pid is sent, and the request is limited only by the update date.
        if (s != null) {
            sr.setPid(s.getSession_pid());
        }

        // A zero update date or a forced clean both restart from 1, so the server sends the full
        // set; only the forced case also sets the clean flag in the request.
        if (forceclean || sr.getUpdatedate() == 0) {
            sr.setUpdatedate(1L); // Send 1970
            if (forceclean)
                sr.setForceClean(1);
        }

        sr.setNewSync(true);


        int i = 0;
        Long nt = System.currentTimeMillis();
        SyncPull.SyncResponse rs;
        boolean more = true;
        boolean success = false;
        boolean ready = false;

        try {


            // Resets the local status before any page arrives, so employees the server no longer
            // reports keep status 0. Failures inside clearTA are printed and swallowed, so the
            // download still runs.
            Helper_EmployeeTA.clearTA(context, s.getSession_pid());

            while (more) {

                // The queue id from the request goes with every page of this run.
                rs = util_Network.postSync(con, new Gson().toJson(sr), sr.getQueueid());
                if (rs == null) {
                    more = false;
                    continue;
                }

                switch (rs.getResult()) {

                    case 1:
                        break;
                    // A retry reply stops the loop with ready set; success stays false, so last
                    // sync is not advanced.
                    case 99059:
                        // need to retry again
                        ready = true;
                        more = false;
                        continue;
                    // This case has no break, so after setting the shared "delete" flag it falls
                    // through to default and ends the loop like any other unknown result.
                    case 99053:
                        SharedPreferences prefs = context.getSharedPreferences("Delete", context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("delete", true);
                        ed.apply();

                    default:
                        more = false;
                        continue;
                }

                ArrayList<EmployeeTimeAttendanceStatus> lotofrecords = new ArrayList<>();
                if (rs == null || rs.getResult() != 1)
                    continue;
                // The server decides whether another page follows; the update time of this reply
                // becomes the start point of the next request.
                more = rs.isMore();
                SyncPull.Files[] tas = rs.getFiles();

                for (SyncPull.Files item : tas) {

                    EmployeeTimeAttendanceStatus ta = new Gson().fromJson(item.getData(), EmployeeTimeAttendanceStatus.class);
                    Log.i(TAG, "item" + ta.toString());
                    lotofrecords.add(ta);
                    i++;
                }
                if (lotofrecords.size() > 0)
                    Helper_EmployeeTA.processList(context, lotofrecords.toArray(new EmployeeTimeAttendanceStatus[lotofrecords.size()]));

                lotofrecords.clear();
                sr.setNewSync(false);
                sr.setUpdatedate((long) rs.getUpdateTime());
                // Success is only true after the page that reports no more data, so a run that
                // stops early on a null reply leaves it false.
                success = !more;

            }

        } catch (Exception e) {

            // On any failure the record count so far and the SyncMaster are still saved and a
            // history row is written before the exception goes on to the caller.
            sh.setRecords(i);
            // Set the display name from any variable replacements
            sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
            Helper_Sync.saveSync(context, sm);
            Helper_SyncHistory.insert(context, sh);
            throw e;

        }

        sh.setRecords(i);
        // Set the display name from any variable replacements
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));


        // Even when the run ends without success or retry, the reset counter still advances.
        if (!more) {

            if (success) {
                sh.setResult(1);
                sm.setLastsync(nt);
                sm.setNextsync(nt + sm.getFrequency());
            }

            // A retry reply sets result 2 and a one-hour next sync, while last sync stays.
            if (ready) {
                sh.setResult(2);
                sm.setNextsync(nt + util_Constants.F_HOUR);
            }

            // Every finished run counts toward the reset counter; on the 101st the counter returns
            // to 0 and the stored history for this sync name is cleaned.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }
        }

        Helper_Sync.saveSync(context, sm);
        Helper_SyncHistory.insert(context, sh);

    }

    /**
     * Load time and attendance records from a JSON array of sync
     * records and apply them to the local employees.
     *
     * @param context
     * @param con
     * @param sm
     * @param jsondata
     * @throws Exception
     */
    public void initalSync(Context context, ConnectionState con, SyncMaster sm, String jsondata) throws Exception {


        boolean hasrecords = false;


        try {


            ArrayList<String> ids = new ArrayList<>();

            // A JSON null gives a null array and no update, while an empty array still sets
            // hasrecords and so advances last sync.
            SyncPull.Files[] tas = new Gson().fromJson(jsondata, SyncPull.Files[].class);
            if (tas != null) {


                hasrecords = true;
                ArrayList<EmployeeTimeAttendanceStatus> lotofrecords = new ArrayList<>();
                for (SyncPull.Files item : tas) {
                    EmployeeTimeAttendanceStatus ta = new Gson().fromJson(item.getData(), EmployeeTimeAttendanceStatus.class);
                    lotofrecords.add(ta);
                }
                if (lotofrecords.size() > 0)
                    Helper_EmployeeTA.processList(context, lotofrecords.toArray(new EmployeeTimeAttendanceStatus[lotofrecords.size()]));

                lotofrecords.clear();
            }

        } catch (Exception e) {

            throw e;

        }


        // Set the display name from any variable replacements
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));


        if (hasrecords) {

            // No SyncHistory is created here, and SyncMaster is only saved when records were
            // parsed.
            sm.setLastsync(System.currentTimeMillis());
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());

            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }

            Helper_Sync.saveSync(context, sm);

        }

    }

    /**
     * Mass insert the array.
     *
     * @param context
     * @return
     */
    @Override
    public boolean insertList(Context context, ArrayList m) {
        // Records of this type are applied through processList, not inserted as rows, so this
        // always returns false.
        return false;
    }


    /**
     * Builds a zero status for each employee the query matches and writes them through
     * processList. Parsed project id lists may be null or empty, in which case that match is left
     * out.
     */
    public static void clearTA(Context context, int pid) {
        try {

            Integer[] supers = util_Array.convertStringArraytoIntArray(Helper_ProjectSupers.getProjectEids(context, pid));

            Integer[] view = util_Array.convertStringArraytoIntArray(Helper_ProjectPermissions.getProjectIDSforEmployee(context, pid));

            /** Open a database and query the list for all time and attendance records for users who are active and in this project*/

            ArrayList processedEmployeeTa = new ArrayList<EmployeeTimeAttendanceStatus>();

            Realm realm = Realm.getDefaultInstance();

            // Active employees in the project form the base match, and each non-empty id list is
            // joined to it with or() to widen the set.
            RealmQuery<DATA_EP_employee> employeeQuery = realm.where(DATA_EP_employee.class).equalTo("status", 1).equalTo("projectid", pid);
            if (view != null && view.length > 0) {

                // also match the employee ids from the project permissions
                employeeQuery.or().in("employeeId", view);

            }
            if (supers != null && supers.length > 0) {

                // also match the employee ids from the project supers
                employeeQuery.or().in("employeeId", supers);

            }
            RealmResults<DATA_EP_employee> employeeTa = employeeQuery.findAll();

            if (employeeTa != null && employeeTa.size() > 0) {

                for (DATA_EP_employee employee : employeeTa) {

                    EmployeeTimeAttendanceStatus taStatus = new EmployeeTimeAttendanceStatus();
                    // Current status 0 and day id 0 are the reset values written over each matched
                    // employee.
                    taStatus.setCurrentstatus(0);
                    taStatus.setEmployeeId(employee.getEmployeeId());
                    taStatus.setDayid(0);
                    processedEmployeeTa.add(taStatus);

                }

            }

            // The Realm is closed before processList opens its own instance for the write.
            realm.close();
            // Called after the close, so a failing write cannot leave this Realm open.
            Helper_EmployeeTA.processList(context, (EmployeeTimeAttendanceStatus[]) processedEmployeeTa.toArray(new EmployeeTimeAttendanceStatus[processedEmployeeTa.size()]));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the time and attendance status of the matching employees.
     *
     * @param context
     * @param list
     */
    public static void processList(Context context, EmployeeTimeAttendanceStatus[] list) {

        // An empty array returns at once, without opening a Realm.
        if (list.length == 0)
            return;

        Realm realm = null;
        try {

            realm = Realm.getDefaultInstance();
            // All updates in the array share one transaction, so one failure rolls back every
            // change in this call.
            realm.beginTransaction();

            for (EmployeeTimeAttendanceStatus ts : list) {

                // Each status is applied to the first employee with that id; statuses for
                // employees not stored locally are skipped without error.
                DATA_EP_employee employee = realm.where(DATA_EP_employee.class).equalTo("employeeId", ts.getEmployeeId()).findFirst();
                if (employee != null) {
                    employee.setTa_status(ts.getCurrentstatus());
                    employee.setTa_dayid(ts.getDayid());
                }
            }

            realm.commitTransaction();
            realm.close();

        } catch (Exception e) {
            // The Realm is only cancelled and closed if it was opened and is still open, so a
            // failure in getDefaultInstance itself goes straight to the rethrow.
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception add new " + e.toString());
            throw new RuntimeException(e);
        }

    }

    /**
     * Return the total count of records in the database.
     *
     * @param context
     * @return
     */
    public static int totalCount(Context context) {

        int row = 0;
        Realm realm = null;
        try {

            realm = Realm.getDefaultInstance();
            // The count is of all stored employee rows, since statuses live on those rows; any
            // error is logged and 0 is returned.
            row = realm.where(DATA_EP_employee.class).findAll().size();
            realm.close();

        } catch (Exception e) {
            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();
        }
        return row;

    }


}
