/*
 * Keeps a local SQLite table of employee training records in step with a server and answers
 * queries against it. doSync pulls records page by page over the network, initalSync loads them
 * from an already-fetched JSON array, and both bulk-insert through Provider_EmployeeTraining
 * before recording the outcome in the SyncMaster and a SyncHistory row. The static query and check
 * methods each construct an instance first, because that constructor rebuilds the shared static
 * SQLiteQueryBuilder bound to DATA_EP_employeetraining; until one such constructor has run,
 * sqlBuilder is null. The check methods decide whether employees hold valid training (valid='1')
 * for given module ids.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.EmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_EmployeeTraining implements Helper_Base {
    public static String TAG = Helper_EmployeeTraining.class.getSimpleName();

    /**
     * Shared by every static method; only the Context constructor assigns it, and the no-argument
     * constructor leaves it as it was.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_EmployeeTraining() {
    }

    /**
     * The context argument is not used; each call replaces the static builder with a new one bound
     * to the training table.
     */
    public Helper_EmployeeTraining(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EP_employeetraining");
    }

    /**
     * Repeats network requests while the server reports more pages, inserting each page as it
     * arrives, then updates syncMaster's schedule and counters and stores sh. A forced run that
     * reaches the last page also deletes local rows the server did not return. Exceptions are
     * rethrown after the master and history are saved.
     */
    public void doSync(Context context, ConnectionState connect, final SyncMaster syncMaster, SyncHistory sh, Boolean force) throws Exception{
        SyncPull util_SyncPull = new SyncPull();
        SyncPull.Request  request = util_SyncPull.new Request();
        request.setAction("download");
        request.setType("employeetrainingrecords");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // lastsync is held in milliseconds and the request takes seconds, so 5,000 ms becomes 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);

        // A forceClean value above zero on the master turns this into a forced run even when the
        // caller passed false.
        if (syncMaster.getForceClean() > 0) force = true;
        // A first-ever sync (update date 0) or a forced run restarts from 1; only the forced case
        // also asks the server to clean.
        if (force || request.getUpdatedate() == 0) {
            request.setUpdatedate(1l);
            if (force) {
                request.setForceClean(1);
            }
        }

        request.setNewSync(true);
        // Captured before the first request and used later as the new lastsync.
        long systemtime = System.currentTimeMillis();

        // more drives the loop, modi becomes true once the final page is processed, count totals
        // records across pages and result holds the last server code.
        boolean  more = true;
        boolean  modi = false;
        int count = 0;
        int result = 0;


        try {

            // Collects the id of every record received across all pages as a string, for the
            // pruning step after the loop.
            ArrayList list= new ArrayList();

            while (more) {
                SyncPull.SyncResponse response = util_Network.postSync(connect, new Gson().toJson(request), request.getQueueid());
                // A null response ends the loop without changing modi, so the run is not marked
                // successful.
                if (response == null){
                    //nothing returned by the request, stop pulling
                    more = false;
                    continue;
                }

                result = response.getResult();
                if(result == 1 ) {
                    SyncPull.Files[] files;
                    EmployeeTrainingRecord data;
                    ArrayList<EmployeeTrainingRecord> slist = new ArrayList<>();
                    if (response != null) {
                        if (response.getResult() == 1) {
                            // The server decides whether another page follows.
                            more = response.isMore();
                            files = response.getFiles();

                            for (SyncPull.Files i : files) {
                                data = new Gson().fromJson(i.getData(), EmployeeTrainingRecord.class);

                                list.add(data.getEmployeetrId() + "");
                                slist.add(data);
                                count++;
                            }
                            if (slist.size() > 0) {
                                // Each page is written before the next request, so records from
                                // earlier pages stay in the table if a later page fails.
                                insertList(context, slist);
                            }
                            slist.clear();

                            // Later requests are continuations and start from the update time the
                            // server returned, so each page resumes after the previous one.
                            request.setNewSync(false);
                            request.setUpdatedate((long) response.getUpdateTime());
                            modi = !more;
                        }
                    }
                } else {
                    // Any result other than 1 ends the pull; modi keeps whatever value the last
                    // good page gave it.
                    more = false;
                    result = response.getResult();
                    if(result == 99053) {
                        //flag the local data for deletion and wipe the table
                        SharedPreferences.Editor ed = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        ed.putBoolean("delete", true);
                        ed.apply();
                        deleteAllRows(context);
                    }
                }
            }

            // Only a forced run that received its last page and at least one record prunes; an
            // empty or cut-short forced pull leaves the table untouched, and the forceClean flag
            // stays set for the next run.
            if(force && modi && list.size() > 0) {
                deleteExceptIDS(context, list);
                syncMaster.setForceClean(0);
            }

        }catch(Exception e){
            // On failure the records received so far are counted and the master is saved, but
            // lastsync, nextsync and the history result are left unchanged before rethrowing.
            sh.setRecords(count);
            syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, sh);
            throw e;
        }

        sh.setRecords(count);
        syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));

        if (more == false) {
            if (modi) {
                // Success stamps lastsync with the time taken before the pull; with a frequency of
                // 3,600,000 ms, nextsync becomes systemtime + 3,600,000.
                sh.setResult(1);//Success
                syncMaster.setLastsync(systemtime);
                syncMaster.setNextsync(systemtime + syncMaster.getFrequency());
            }

            if (result == 99059) {
                //retry in an hour
                sh.setResult(2);
                syncMaster.setNextsync(systemtime + util_Constants.F_HOUR);
            }

            // Counts completed runs; once it passes 100 it returns to 0 and this sync's history is
            // cleaned, so cleaning happens on every 101st run.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, sh);
    }

    /**
     * zipData must be a JSON array of SyncPullZip entries whose data field holds one record's
     * JSON. Jackson ignores unknown properties, so extra server fields do not fail the parse.
     */
    public void initalSync(Context context, ConnectionState connect, final SyncMaster syncMaster, String zipData) throws Exception {
        int records = 0;
        int count = 0;
        Boolean synced = false;

        try {
            ArrayList list= new ArrayList();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            SyncPullZip[] zipArray = mapper.readValue(zipData, SyncPullZip[].class);
            if(zipArray!= null){
                // Any array that parses, even an empty one, marks the load as synced.
                synced = true;
                ArrayList<EmployeeTrainingRecord> zlist = new ArrayList<>();
                for (SyncPullZip s : zipArray) {
                    EmployeeTrainingRecord data = mapper.readValue(s.getData(), EmployeeTrainingRecord.class);
                    list.add(data.getEmployeetrId()+"");
                    zlist.add(data);
                    count++;
                }
                records = count;
                if (zlist.size() > 0) {
                    insertList(context,zlist);
                }
                zlist.clear();
            }
        }catch(Exception e){
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));

        SyncHistory h = new SyncHistory();
        h.setName(syncMaster.getName());
        h.setRecords(records);

        // An empty array still counts as success, with 0 records.
        if(synced ){
            h.setResult(1);//successful
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if(syncMaster.getReset() > 100){
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context,syncMaster);

        // This method builds and dates its own history row, whereas doSync stores the sh its
        // caller supplied.
        h.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, h);
    }

    @Override
    public boolean insertList(Context context, ArrayList history) {
        insertHistoryList(context,(EmployeeTrainingRecord[])history.toArray(new EmployeeTrainingRecord[history.size()]));
        return true;
    }

    //bulk insert of the given training records
    public static void insertHistoryList(Context context, final EmployeeTrainingRecord[] History) {
        if(History.length == 0) return;

        final ArrayList<ContentValues> cvalues = new ArrayList<ContentValues>();
        ContentValues cv = null;

        for(EmployeeTrainingRecord i : History){
            cv = getContentValue(i);		//Fill the ContentValues
            cvalues.add(cv);
        }

        // Insert failures are printed and passed on to the caller.
        try {
            // A negative count from bulkInsert is treated like an exception, so both are wrapped
            // in a RuntimeException.
            if (Provider_EmployeeTraining.bulkInsert(CGAApp.getInstance().getConnect(),cvalues.toArray(new ContentValues[cvalues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Find out how many training records exist
     * @param context	A Context
     * @return			The count
     */
    public static int totalCount(Context context){
        int ret = 0;
        try {
            new Helper_EmployeeTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},  null, null, null, null, null);
            cursor.moveToFirst();
            ret = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return ret;
    }

    /**
     *  get the training record with the given _id
     * @param context A Context
     * @param _id A integer defining unique _id of the record
     * @return  EmployeeTrainingRecord
     */
    public static EmployeeTrainingRecord getGroupForId(Context context, int _id){
        String whereClause = "_id=\"" + _id+"\"";

        try {
            new Helper_EmployeeTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                EmployeeTrainingRecord module = getHistoryFromCursor(cursor);
                cursor.close();
                return module;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }


    /**
     *
     * Get the valid training records of the employees assigned to a specific company
     * @param context A Context
     * @param companyId  A int defining company association
     * @param order   sort type 1=module name, otherwise most recently completed first
     * @return An array of EmployeeTrainingRecord
     */
    public static EmployeeTrainingRecord[] getAllProjects(Context context, int companyId, int order){
        EmployeeTrainingRecord[] grouprecords=null;
        String whereClause = null;
        try {

            Employee_m[] employees=Helper_Employee.getAllProjects(context,companyId);
            String[]ids=null;

            if (employees!=null){
                ids = new String[employees.length];
                int count=0;
                for (Employee_m e:employees){
                    ids[count] = e.getEmployeeId()+"";
                    count++;
                }
            }

            whereClause = "employeeid IN ("+util_String.implode(", ", ids)+") AND valid='1'";
            String sortOrder=null;

            if (order==1){
                sortOrder="modulename COLLATE NOCASE ASC ";
            }
            else{
                sortOrder="datecompleted DESC ,dateexpiry DESC";
            }

            new Helper_EmployeeTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, sortOrder);
            if (cursor != null) {
                // The array is sized from the cursor count, so each row fills exactly one slot.
                grouprecords = new EmployeeTrainingRecord[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    grouprecords[i] = getHistoryFromCursor(cursor);
                    i++;
                }
                cursor.close();
                return grouprecords;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }


    /**
     * Reads the row at the cursor's current position, so the caller must position the cursor
     * first; an empty cursor gives null. The _id column maps to employeetrId and certfile to the
     * record's extra field.
     */
    private static  EmployeeTrainingRecord getHistoryFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0){
            return null;	//No record
        }

        EmployeeTrainingRecord noteData = new  EmployeeTrainingRecord();
        noteData.setEmployeetrId(cursor.getInt(cursor.getColumnIndex("_id")));
        noteData.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        noteData.setModuleid(cursor.getInt(cursor.getColumnIndex("moduleid")));
        noteData.setDatecompleted(cursor.getLong(cursor.getColumnIndex("datecompleted")));
        noteData.setDateexpiry(cursor.getLong(cursor.getColumnIndex("dateexpiry")));
        noteData.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
        noteData.setCertno(cursor.getString(cursor.getColumnIndex("certno")));
        noteData.setExtra(cursor.getString(cursor.getColumnIndex("certfile")));
        noteData.setModulename(cursor.getString(cursor.getColumnIndex("modulename")));
        return noteData;
    }

    /* Helper method to create ContentValues from a training record.
     * @param history A training record
     */

    private static ContentValues getContentValue(EmployeeTrainingRecord history) {
        ContentValues updateValues = new ContentValues();
        //Set the new values on the columns that need to be updated

        updateValues.put("_id",history.getEmployeetrId());
        updateValues.put("employeeid",history.getEmployeeid());
        updateValues.put("moduleid",history.getModuleid());
        updateValues.put("datecompleted",history.getDatecompleted());
        updateValues.put("dateexpiry",history.getDateexpiry());
        updateValues.put("valid",history.getValid());
        updateValues.put("certno",history.getCertno());
        updateValues.put("certfile",history.getExtra());
        updateValues.put("modulename",history.getModulename());

        return updateValues;
    }


    /**
     * Remove all training records.
     * @param context A Context
     *
     *
     */
    public static int deleteAllRows(Context context) {
        int ret = 0;
        try {
            ret =CGAApp.getInstance().getConnect().delete("DATA_EP_employeetraining", null, null);
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return ret;
    }

    /**
     * Remove training rows that do not match any in the list
     * @param context A Context

     * @param list   string array of ids  id.toString();
     *
     */
    public static int deleteExceptIDS(Context context, ArrayList <String> list) {
        String whereClause = "_id NOT IN ("+util_String.implode(", ", list.toArray(new String[list.size()]))+")";

        int ret = 0;
        try {
            ret =CGAApp.getInstance().getConnect().delete("DATA_EP_employeetraining",whereClause, null);
        } catch (Exception ex) {
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return ret;
    }



    /**
     * True only if the employee has at least one valid row for every module id. The loop queries
     * every module even after a miss, and an empty array returns true.
     */
    public static boolean EmployeeManditoryCheck(Context context, String[] moduleids, int employeeid){
        String whereClause = null;
        boolean valid=true;

        for (String str:moduleids){
            whereClause= "moduleid =? AND valid='1' AND employeeid=?";
            new Helper_EmployeeTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, new String[]{str, String.valueOf(employeeid)}, null, null, null);
            if (cursor.getCount() ==0){
                valid=false;
            }
            cursor.close();
        }

        return valid;
    }


    /**
     * Each ManditoryTraining holds a JSON array of module ids, and a group passes when the
     * employee has a valid row for any one of them. All groups must pass; a null or empty array,
     * or a group with no modules, counts as passing.
     */
    public static boolean EmployeeManditoryCheck(Context context, ManditoryTraining[] manditoryTrainings, int employeeid){

        String whereClause = null;
        boolean valid=true;

        Gson gson = new Gson();


            if (manditoryTrainings != null && manditoryTrainings.length > 0) {
                for (ManditoryTraining m : manditoryTrainings) {
                    String[] modules = gson.fromJson(m.getModules(), String[].class);
                    if (modules != null && modules.length > 0) {
                        // For modules ["12","15"] this becomes "moduleid in (?,?) AND valid='1'
                        // AND employeeid=?" with arguments 12, 15 and the employee id.
                        whereClause ="moduleid in ("+ placeholders(modules.length)+") AND valid='1' AND employeeid=?";
                        String[] args = new String[modules.length + 1];
                        System.arraycopy(modules, 0, args, 0, modules.length);
                        args[modules.length] = String.valueOf(employeeid);
                        new Helper_EmployeeTraining(context);
                        Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, args, null, null, null);
                        if (cursor.getCount() == 0) {

                            valid = false;
                        }
                        cursor.close();
                    }
                }
            }


        return valid;

    }


    /**
     * Requires a valid row for every module in the list, returning false at the first miss after
     * closing that cursor. An empty list returns true.
     */
    public static boolean EmployeeTrainingCheck(Context context, ArrayList<JRM_MasterTraining> masterTrainingList, int employeeid) {
        String whereClause = null;

        for (JRM_MasterTraining l : masterTrainingList) {
            whereClause = "moduleid=? AND valid='1' AND employeeid=?";
            new Helper_EmployeeTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, new String[]{String.valueOf(l.getModuleid()), String.valueOf(employeeid)}, null, null, "datecompleted DESC");
            if (cursor.getCount() == 0) {
                cursor.close();
                return false;
            }
            cursor.close();

        }

        return true;

    }



    /**
     * For each module, at least one of the given employees must hold a valid row; for two
     * employees the arguments are both employee ids followed by the module id. All modules are
     * checked even after a miss.
     */
    public static boolean EmployeeOneTrainingRequirement(Context context, ArrayList<JRM_MasterTraining> masterTrainingList, String[] employees){
        String whereClause = null;
        boolean valid=true;
        Gson gson = new Gson();
        for(JRM_MasterTraining l :masterTrainingList)

        {

            whereClause = "employeeid in (" + placeholders(employees.length) + ") AND valid='1' AND moduleid=?";
            String[] args = new String[employees.length + 1];
            System.arraycopy(employees, 0, args, 0, employees.length);
            args[employees.length] = String.valueOf(l.getModuleid());
            new Helper_EmployeeTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, args, null, null, "datecompleted DESC");
            if (cursor.getCount() == 0) {

                valid = false;

            }
            cursor.close();
        }


        return valid;

    }


    /**
     * Returns the employee id from every valid row for any of the modules, so an employee with
     * several matching rows appears more than once. Returns null on exception.
     */
    public static String [] ManditoryFailedCheck(Context context, String[] moduleids){
        String whereClause = null;

        whereClause= "moduleid in ("+ placeholders(moduleids.length)+") AND valid='1' ";
        try {
            new Helper_EmployeeTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, moduleids, null, null, null);
            if (cursor != null) {
                String[] employeeArray = new String[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    employeeArray[i] =cursor.getString(cursor.getColumnIndex("employeeid"));
                    i++;
                }
                cursor.close();
                return employeeArray;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;
    }


    /**
     * Builds the bind markers for an IN list: 3 gives "?,?,?", and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }


    /**
     * Passes the where clause and sort order straight to the query with no bind arguments. The
     * caller owns the returned cursor and must close it; null comes back on exception.
     */
    public static Cursor _executeCursor(Context context, String whereclause, String sortOrder){
        new Helper_EmployeeTraining(context);
        try {
            return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereclause, null, null, null, sortOrder);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }



}
