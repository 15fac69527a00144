/*
 * Keeps a local Realm copy of equipment maintenance records in step with a server and answers
 * filtered reads from it. doSync posts download requests page by page, parses each returned file
 * into an Equipment_Maintenance, writes it through insertList and insertHistoryList, then updates
 * the timing fields of the SyncMaster, saves a SyncHistory row and purges rows with status below
 * 1. initalSync writes records from a JSON array the caller already holds. Most read methods open
 * the default Realm, filter on status (1 or 2 in the "active" queries, 3 in the history queries),
 * build results with init, close the Realm and return null rather than an empty list when nothing
 * matches. getAllFiltred instead works on a Realm the caller owns, and deleteAllRowsSQL and
 * deleteExceptIDS act on a SQL table through the app connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_maintenance_history;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Helper_Equipment_Maintenance service class
 */

public class Helper_Equipment_Maintenance implements Helper_Base
{
    // internal settings
    public static String  TAG        = Helper_Equipment_Maintenance.class.getSimpleName();
    /**
     * Static, so every construction with a Context replaces the single builder shared by all
     * instances; its table name matches the SQL table used by the two SQL delete methods.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    // Constructors
    public Helper_Equipment_Maintenance() {}
    /**
     * Only this constructor prepares sqlBuilder; the no-argument one leaves whatever builder an
     * earlier call created, or null if none has.
     */
    public Helper_Equipment_Maintenance(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_maintenance_history");
    }

    /**
     * Sync
     *
     * Runs the sync delta and sync
     *
     * @param context Context
     */

    public void doSync(Context context, ConnectionState connect, SyncMaster sync, SyncHistory syncHistory, Boolean force) throws Exception
    {
        // build the sync Request
        SyncPull syncPull                   = new SyncPull();
        // Request is an inner class of SyncPull, so it has to be created through a SyncPull
        // instance.
        SyncPull.Request syncRequest        = syncPull.new Request();
        syncRequest.setAction("download");
        syncRequest.setType("eqm_maintenancehistory");
        // The page size comes from the request's own default for this context rather than from the
        // sync record.
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
        // lastsync is kept in milliseconds but the request carries seconds, so it is divided by
        // 1000; for example a lastsync of 5,000 ms is sent as 5, and any lastsync under 1,000 ms
        // becomes 0 through integer division.
        syncRequest.setUpdatedate(sync.getLastsync() / 1000);
        syncRequest.setNewSync(true);

        // A force-clean flag saved on the sync record takes over from the caller's argument, so a
        // clean requested earlier is retried until a run clears it.
        if (sync.getForceClean() > 0) { force = true; }

        // if its flagged to force clean or it has never been synced
        if (force || syncRequest.getUpdatedate() == 0)
        {
            // A value of 0 marks a table that has never synced, so a full pull sends 1 instead of
            // 0. A lastsync of 0 to 999 ms takes this path too.
            syncRequest.setUpdatedate(1L);
            // The clean flag is sent only when forced, not for a first sync; a first sync just
            // starts from the earliest update time.
            if (force) {syncRequest.setForceClean(1);}
        }


        // sync time start
        Long startTime                   = System.currentTimeMillis();
        // Counts parsed files across every page; it is written to the history row whether the pass
        // succeeds or throws.
        int casesDownloaded              = 0;

        boolean haveMore                = true;
        // Set by any page with result 1, including an empty one; together with complete it decides
        // whether the pass counts as a success.
        Boolean dataSynced              = false;
        Boolean reset                   = false;  // server asked to retry the sync later
        Boolean complete                = false;  // the last page arrived

        // On any exception the partial record count is stored and the force-clean flag stays set.
        // The sync record is saved before rethrowing. lastsync and nextsync are left as they were,
        // so the next run starts from the old point.
        try
        {
            // Each pass posts the same request object, which by then carries the update time and
            // the newSync flag left by the previous page, so pages go out one after another and
            // never in parallel.
            while (haveMore)
            {
                // get the request as a json string to post
                String postData = new Gson().toJson(syncRequest);

                // make the call to the server
                SyncPull.SyncResponse response = util_Network.postSync(connect, postData, syncRequest.getQueueid());

                // check for response
                if (response == null) { haveMore = false; }
                else
                {
                    // were good
                    switch (response.getResult())
                    {
                        // data received
                        case 1:
                            // A fresh list for each page means only the records of the current
                            // page are written in each insertList call, so a large pull never
                            // piles up in memory.
                            ArrayList<Equipment_Maintenance> tempList = new ArrayList<>();

                            if (response != null && response.getResult() == 1)
                            {
                                // set the status if there is more to pull
                                haveMore = response.isMore();
                                // complete becomes true only on a result-1 page that reports
                                // nothing more. A pass stopped by a retry code, an unknown code or
                                // a null response therefore never marks the data complete.
                                complete = !haveMore;

                                for (SyncPull.Files file : response.getFiles())
                                {
                                    // Each file carries its record as a separate JSON string, so
                                    // it is parsed on its own; a parse failure throws out of the
                                    // loop into the catch below.
                                    Equipment_Maintenance temp = new Gson().fromJson(file.getData(), Equipment_Maintenance.class);
                                    // add to the temp list
                                    tempList.add(temp);

                                    // Counted when parsed, before the save, so if insertList
                                    // throws on this page the stored count includes the records of
                                    // the failed page.
                                    casesDownloaded++;
                                }

                                // save the entries to the db
                                if (tempList.size() > 0) { insertList(context, tempList); }

                                // reset the force clean once the last page arrived
                                if (complete) { sync.setForceClean(0); }

                                // cleanup the temp place holder
                                tempList.clear();

                                // we have completed the initial sync? if not we are running deltas
                                syncRequest.setNewSync(false);

                                // pick up where we left off
                                syncRequest.setUpdatedate((long) response.getUpdateTime());
                            }
                            // Also reached for a result-1 page that holds no files, which still
                            // counts as data for the success check below.
                            dataSynced = true;
                            break;

                        // retry later
                        case 99059:
                            // Stops paging at once; the pages already saved stay in Realm, and the
                            // result-2 branch below sets the next attempt one hour after
                            // startTime.
                            reset = true;
                            haveMore = false;
                            break;

                        // serious error wipe this
                        case 99053:
                            // set the db to delete all the db's passed in the preference
                            SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            // The "Delete" preference flag is stored before the local rows are
                            // wiped; apply writes it in the background, so code running straight
                            // after may still read the old preference file.
                            editor.putBoolean("delete", true);
                            editor.apply();
                            // Wipes every local maintenance row; deleteAllRows logs its own
                            // failures, so this case continues even when the wipe fails.
                            deleteAllRows(context);
                            haveMore = false;
                            break;

                        // any other result stops the sync
                        default:
                            // Any unknown result code ends the loop without setting a result, so
                            // lastsync and nextsync stay as they were and the next run repeats the
                            // same delta.
                            haveMore = false;
                            break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // set the number of records synced
            syncHistory.setRecords(casesDownloaded);

            // set the friendlyName of this table
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

            // save the sync record
            Helper_Sync.saveSync(context, sync);
            // Saved in the same order as on the normal path: sync record first, history row
            // second, so both reflect the partial count before the exception reaches the caller.
            Helper_SyncHistory.insert(context, syncHistory);

            // pass the exception on to the caller
            throw e;
        }

        // set the number of records synced
        syncHistory.setRecords(casesDownloaded);

        // set the friendlyName of this table
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // sync time finish
        if (!haveMore)
        {
            // Success needs both flags. For example, three pages where the third reports isMore
            // false give complete true; a first page with result 99059 leaves dataSynced false, so
            // no success is recorded.
            if (dataSynced && complete)
            {
                syncHistory.setResult(1);
                // The frequency is added to startTime rather than to the finish time, so a slow
                // pass does not push the next scheduled run further out.
                sync.setLastsync(startTime);
                sync.setNextsync(startTime + sync.getFrequency());
            }

            // Both flags can be set when earlier pages arrived and a later page asked for a retry.
            // Then result 2 and the one-hour nextsync are set, and lastsync stays where it was.
            if (reset)
            {
                syncHistory.setResult(2);
                sync.setNextsync(startTime + util_Constants.F_HOUR);
            }

            // The loop only ends with haveMore false, so this counter grows by one on every pass
            // that finishes without an exception, whether it succeeded, was told to retry, or got
            // no response.
            sync.setReset(sync.getReset()+1);

            // The check is strictly greater than 100, so the 101st counted pass resets the counter
            // to 0 and clears this table's sync history.
            if (sync.getReset() > 100)
            {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }


        // save the sync record
        Helper_Sync.saveSync(context, sync);
        // The sync record and history row are saved before the inactive purge, so a failing purge
        // cannot stop the sync result from being stored.
        Helper_SyncHistory.insert(context, syncHistory);

        // delete inactive records
        try
        {
            // Purges rows whose status is below 1 after every finished pass; deleteInactive
            // catches its own errors, and the catch here only covers anything left over.
            int inactive = deleteInactive(context);
            Log.i(TAG, "inactive" + inactive);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }



    // this function will create the initial maintenance set of data
    // from the passed in json data
    public void initalSync(Context context, ConnectionState connect, SyncMaster sync, String data) throws Exception
    {
        // default to fail for safety
        Boolean result = false;

        // data must be a JSON array of file objects, each holding one record as a JSON string in
        // its data field, the same shape doSync reads from a page.
        try
        {
            // temp storage for entries if there is more
            ArrayList<Equipment_Maintenance> tempList = new ArrayList<>();
            ArrayList<String> syncedRecords = new ArrayList<>();

            // When Gson gives null, nothing is written and result stays false, so the sync record
            // below gets its search name set but is not saved.
            SyncPull.Files[] temp = new Gson().fromJson(data, SyncPull.Files[].class);
            if (temp != null)
            {
                result = true;

                for (SyncPull.Files x : temp)
                {
                    Equipment_Maintenance tempCheck = new Gson().fromJson(x.getData(), Equipment_Maintenance.class);
                    // The ids go into the list as text through string concatenation, the form
                    // deleteExceptIDS takes for its ids to keep.
                    syncedRecords.add(tempCheck.getEquipmentmaintenancerecordId() + "");

                    // add to the temp list
                    tempList.add(tempCheck);
                }

                // save the entries to the db
                if (tempList.size() > 0) { insertList(context, tempList); }

                // cleanup the temp place holder
                tempList.clear();
            }
        }
        catch (Exception e)
        {
            // Rethrown before the search name or timing fields are touched, so a failed parse or
            // save leaves the sync record unchanged.
            throw e;
        }

        // set the table listing name - convert @token@ to meaningful name
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // sync finish
        if (result)
        {
            // set last synced date time
            sync.setLastsync(System.currentTimeMillis());

            // sync time finish
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            // Uses the same counter rule as doSync: the 101st counted run resets it to 0 and
            // clears the history. This method saves no SyncHistory row of its own.
            sync.setReset(sync.getReset()+1);

            if (sync.getReset() > 100)
            {
                sync.setReset(0);

                // remove the history records
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

            // save the sync record
            Helper_Sync.saveSync(context, sync);
        }
    }



    /**
     * Insert
     *
     * Save the items to the database
     *
     * @param context Context
     * @param item Object to insert (Equipment_Maintenance)
     *
     * @return boolean if insert passed
     */

    @Override
    public boolean insertList(Context context, ArrayList item)
    {
        // cast it

        Equipment_Maintenance[] items = (Equipment_Maintenance[]) item.toArray(new Equipment_Maintenance[item.size()]);

        // map the DTO to the Realms
        insertHistoryList(context, items);

        // Always true when it returns; insertHistoryList throws on a failed save.
        return true;
    }


    /**
     * All items are written in one transaction. copyToRealmOrUpdate replaces a stored row with the
     * same primary key instead of failing. Errors are logged and rethrown, so callers, including
     * insertList, see a failed save.
     */
    public static void insertHistoryList(Context context, Equipment_Maintenance[] items)
    {
        //Realms
        if (items.length == 0) {return;}
        // Starts as null so the catch can tell whether the Realm was ever opened before trying to
        // cancel or close it.
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (Equipment_Maintenance item : items)
            {
                // A new unmanaged object is filled for each item and every field is copied, so an
                // existing row is replaced whole, including its read time.
                DATA_EQ_maintenance_history data = new DATA_EQ_maintenance_history();

                data.setEquipmentmaintenancerecordId(item.getEquipmentmaintenancerecordId());
                data.setEquipmentid(item.getEquipmentid());
                data.setMaintenanceid(item.getMaintenanceid());
                data.setOperation_number(item.getOperation_number());
                data.setInspectionid(item.getInspectionid());
                data.setStartdate(item.getStartdate());
                data.setEnddate(item.getEnddate());
                data.setTypeid(item.getTypeid());
                data.setCompanyid(item.getCompanyid());
                data.setOperator(item.getOperator());
                data.setExternal(item.getExternal());
                data.setProjectid(item.getProjectid());
                data.setDetails(item.getDetails());
                data.setComplete(item.getComplete());
                data.setPdf(item.getPdf());
                data.setStatus(item.getStatus());
                data.setRead(item.getRead());
                data.setOdo(item.getOdo());

                realm.copyToRealmOrUpdate(data);
            }
            // The Realm is closed only after a commit succeeds; if the commit itself throws, the
            // catch cancels the open transaction and closes the Realm.
            realm.commitTransaction();
            realm.close();
        }
        catch (Exception e)
        {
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
     * Deletes every row with a status of 0 or below and returns how many rows matched. On any
     * failure it logs, cancels the open transaction, and never throws.
     */
    public static int deleteInactive(Context context)
    {
        int result = 0;
        // REALMS
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            RealmResults <DATA_EQ_maintenance_history> items   = realm.where(DATA_EQ_maintenance_history.class).lessThan(
                    "status", 1).findAll();
            // The count is taken before the delete, because the results are empty once the rows
            // are removed.
            result =  items.size();

            realm.beginTransaction();
            items.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        } catch (Exception e)
        {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception deleteInactive " + e.toString());
        }

        return result;
    }

    /**
     * Counts every stored row regardless of status; returns 0 if the Realm cannot be opened or
     * queried.
     */
    public static int totalCount(Context context)
    {
        int result = 0;
        // REALMS
        try
        {
            Realm realm = Realm.getDefaultInstance();
            RealmResults <DATA_EQ_maintenance_history> items   = realm.where(DATA_EQ_maintenance_history.class).findAll();
            result =  items.size();

            realm.close();
        } catch (Exception e)
        {
            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();
        }

        return result;
    }


    /**
     * deleteAllRowsSQL
     *
     * Removes all the records from the SQL table
     *
     * @param context           Context
     */

    public static int deleteAllRowsSQL(Context context)
    {
        try
        {
            // Passes no where clause, so the whole SQL table is targeted; the result is whatever
            // the connection's delete returns, or 0 after a logged exception.
            return CGAApp.getInstance().getConnect().delete("DATA_EQ_maintenance_history", null, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Clears every row in one transaction; failures are logged and not thrown, so doSync's wipe
     * step never stops the sync.
     */
    public static void deleteAllRows(Context context)
    {
        // REALMS
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            RealmResults <DATA_EQ_maintenance_history> items   = realm.where(DATA_EQ_maintenance_history.class).findAll();
            realm.beginTransaction();
            items.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();

        } catch (Exception e)
        {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "deleteAllRows exc " + e.toString());
            e.printStackTrace();

        }
    }


    /**
     * deleteExceptIDS
     *
     * Deletes all records in the db except that of the passed in ids
     *
     * @param context
     * @param idsToKeep all ids to track what was updated on this pull
     * @return
     */

    public static int deleteExceptIDS(Context context, ArrayList<String> idsToKeep)
    {
        // The ids are joined with ", " and placed straight into the SQL text, so each one has to
        // be numeric text; for example ["4", "9"] gives "_id NOT IN (4, 9)".
        String whereClause = "_id NOT IN (" + util_String.implode(", ", idsToKeep.toArray(new String[idsToKeep.size()])) + ")";

        // setup the query builder
        new Helper_Equipment_Maintenance(context);

        try
        {
            // Returns what the connection's delete returns, or 0 after a logged exception.
            return CGAApp.getInstance().getConnect().delete("DATA_EQ_maintenance_history", whereClause, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }


    /**
     * getId - REALM
     *
     * returns the maintenance record from the id passed in
     *
     * @param context       Context
     * @param id            int ID
     * @return First maintenance record match
     */


    public static Equipment_Maintenance getID(Context context, int id)
    {
        // Looks up the first row whose record id equals id, whatever its status, and returns null
        // if there is none or the query fails.
        try
        {
            // lets get realming
            Realm realm                       = Realm.getDefaultInstance();
            Equipment_Maintenance forProject  = new Equipment_Maintenance();

            DATA_EQ_maintenance_history response = realm.where(DATA_EQ_maintenance_history.class)
                    .equalTo("equipmentmaintenancerecordId", id).findFirst();

            if (response != null)
            {
                // update the values from the db
                forProject.init(response);
                // return the found record
                realm.close();
                // init runs while the Realm is still open; the Realm is closed only after the row
                // has been read.
                return forProject;
            }
            else
            {
                realm.close();
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION getId" + e.toString());
            return null;
        }
    }


   /**
    * Combines "status below 3" with "status equals the argument", so only a status of 0 to 2 can
    * ever match; for example status 3 always returns null.
    */
   public static Equipment_Maintenance getEquipmentType(Context context, int equipmentID, int type, int status)
    {
        try
        {
            // lets get realming
            Realm realm                       = Realm.getDefaultInstance();
            Equipment_Maintenance eqMaintenance;
            eqMaintenance  = new Equipment_Maintenance();

            DATA_EQ_maintenance_history response = realm.where(DATA_EQ_maintenance_history.class)
                    .equalTo("equipmentid", equipmentID)
                    .lessThan("status", 3)
                    .equalTo("typeid", type)
                    .equalTo("status", status)
                    .findFirst();


            if (response != null)
            {
                // update the values from the db
                eqMaintenance.init(response);
                // return the found record
                realm.close();
                return eqMaintenance;
            }
            else
            {
                realm.close();
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION getEquipmentType" + e.toString());
            return null;
        }
    }

    /**
     * Returns active rows (status 1 or 2) whose read time is more than three days old: 259,200,000
     * ms is 3 × 24 × 3,600 × 1,000.
     */
    public static ArrayList<Equipment_Maintenance> getMyOutstanding(Context context, int companyid, int operator, int projectid)
    {
        // three days ago
        Long reminder = System.currentTimeMillis() - 259200000L;

        ArrayList<Equipment_Maintenance> response = new ArrayList<>();

        try
        {
            Realm realm = Realm.getDefaultInstance();

            RealmResults <DATA_EQ_maintenance_history> results;
            // A nonzero company returns every operator's rows for that company; with company 0 the
            // query keeps rows with company 0 and the given operator only.
            if (companyid != 0)
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .lessThan("read", reminder)
                        .greaterThan("status", 0)
                        .lessThan("status", 3)
                        .equalTo("companyid", companyid)
                        .findAll();
            }
            else  // only pull my load
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .lessThan("read", reminder)
                        .greaterThan("status", 0)
                        .lessThan("status", 3)
                        .equalTo("companyid", companyid)
                        .equalTo("operator", operator)
                        .findAll();
            }

            // An empty match returns null rather than the empty list, so callers must check for
            // null.
            if (results != null && results.size() > 0)
            {
                for ( DATA_EQ_maintenance_history item : results)
                {
                    Equipment_Maintenance maintenance = new Equipment_Maintenance();
                    maintenance.init(item);
                    response.add(maintenance);

                }

                realm.close();
                return response;
            }
            else
            {
                realm.close();
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION getMyOutstanding" + e.toString());
            return null;
        }
    }



    /**
     * Selects the same rows as getMyOutstanding but ignores the read time, and orders them by
     * start date, earliest first.
     */
    public static ArrayList<Equipment_Maintenance> getMyMaintenance(Context context, int companyid, int operator, int projectid)
    {
        ArrayList<Equipment_Maintenance> response = new ArrayList<>();

        try
        {
            Realm realm = Realm.getDefaultInstance();

            RealmResults <DATA_EQ_maintenance_history> results;
            if (companyid != 0)
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .greaterThan("status", 0)
                        .lessThan("status", 3)
                        .equalTo("companyid", companyid)
                        .findAll()
                        .sort("startdate", Sort.ASCENDING);
            }
            else  // only pull my load
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .greaterThan("status", 0)
                        .lessThan("status", 3)
                        .equalTo("companyid", companyid)
                        .equalTo("operator", operator)
                        .findAll()
                        .sort("startdate", Sort.ASCENDING);
            }

            if (results != null && results.size() > 0)
            {
                for ( DATA_EQ_maintenance_history item : results)
                {
                    Equipment_Maintenance maintenance = new Equipment_Maintenance();
                    maintenance.init(item);
                    response.add(maintenance);
                }

                realm.close();
                return response;
            }
            else
            {
                realm.close();
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION getMyMaintenance" + e.toString());
            return null;
        }
    }


    /**
     * Returns finished rows (status 3) for one piece of equipment, newest end date first; only a
     * company above 0 narrows the set, so 0 or a negative id searches every company.
     */
    public static ArrayList<Equipment_Maintenance> getEquipmentMaintenanceHistory(Context context, int companyid, int equipmentid)
    {
        ArrayList<Equipment_Maintenance> response = new ArrayList<>();

        try
        {
            Realm realm = Realm.getDefaultInstance();

            RealmResults <DATA_EQ_maintenance_history> results;
            if (companyid > 0)
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .equalTo("status", 3)
                        .equalTo("equipmentid", equipmentid)
                        .equalTo("companyid", companyid)
                        .findAll()
                        .sort("enddate", Sort.DESCENDING);
            }
            else
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .equalTo("status", 3)
                        .equalTo("equipmentid", equipmentid)
                        .findAll()
                        .sort("enddate", Sort.DESCENDING);
            }

            if (results != null && results.size() > 0)
            {
                for ( DATA_EQ_maintenance_history item : results)
                {
                    Equipment_Maintenance maintenance = new Equipment_Maintenance();
                    maintenance.init(item);
                    response.add(maintenance);
                    // Stops after 400 items; because the rows are sorted by end date descending,
                    // those are the 400 most recent.
                    if (response.size() == 400){break;}
                }
                realm.close();
                return response;
            }
            else
            {
                realm.close();
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION getEquipmentMaintenanceHistory" + e.toString());
            return null;
        }
    }

    /**
     * Same rules as getEquipmentMaintenanceHistory but matched on project: status 3, optional
     * company filter above 0, newest end date first, at most 400 items.
     */
    public static ArrayList<Equipment_Maintenance> getProjectMaintenanceHistory(Context context, int companyid, int projectid)
    {
        ArrayList<Equipment_Maintenance> response = new ArrayList<>();

        try
        {
            Realm realm = Realm.getDefaultInstance();

            RealmResults <DATA_EQ_maintenance_history> results;
            if (companyid > 0)
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .equalTo("status", 3)
                        .equalTo("projectid", projectid)
                        .equalTo("companyid", companyid)
                        .findAll()
                        .sort("enddate", Sort.DESCENDING);
            }
            else
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .equalTo("status", 3)
                        .equalTo("projectid", projectid)
                        .findAll()
                        .sort("enddate", Sort.DESCENDING);
            }

            if (results != null && results.size() > 0)
            {
                for ( DATA_EQ_maintenance_history item : results)
                {
                    Equipment_Maintenance maintenance = new Equipment_Maintenance();
                    maintenance.init(item);
                    response.add(maintenance);
                    if (response.size() == 400){break;}
                }
                realm.close();
                return response;
            }
            else
            {
                realm.close();
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION getProjectMaintenanceHistory" + e.toString());
            return null;
        }
    }

    /**
     * Returns every active row (status 1 or 2) for one piece of equipment, ordered by end date
     * with the latest first, with no cap on the count.
     */
    public static ArrayList<Equipment_Maintenance> getActiveMaintenance(Context context, int companyid, int equipmentid)
    {
        ArrayList<Equipment_Maintenance> response = new ArrayList<>();

        try
        {
            Realm realm = Realm.getDefaultInstance();

            RealmResults <DATA_EQ_maintenance_history> results;
            if (companyid > 0)
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .lessThan("status", 3)
                        .greaterThan("status", 0)
                        .equalTo("equipmentid", equipmentid)
                        .equalTo("companyid", companyid)
                        .findAll()
                        .sort("enddate", Sort.DESCENDING);
            }
            else
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .lessThan("status", 3)
                        .greaterThan("status", 0)
                        .equalTo("equipmentid", equipmentid)
                        .findAll()
                        .sort("enddate", Sort.DESCENDING);
            }

            if (results != null && results.size() > 0)
            {
                for ( DATA_EQ_maintenance_history item : results)
                {
                    Equipment_Maintenance maintenance = new Equipment_Maintenance();
                    maintenance.init(item);
                    response.add(maintenance);

                }
                realm.close();
                return response;
            }
            else
            {
                realm.close();
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION getActiveMaintenance" + e.toString());
            return null;
        }
    }

    /**
     * Stamps the current time as the read time on active rows for this operator and company. The
     * bound is now plus three days, so any read time before that point matches, including every
     * past one.
     */
    public static void updateMyOutstanding(Context context, int companyid, int operator)
    {
        // three days ahead
        Long reminder = System.currentTimeMillis() + 259200000L;
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            RealmResults <DATA_EQ_maintenance_history> results =  realm.where(DATA_EQ_maintenance_history.class)
                    .equalTo("operator", operator)
                    .equalTo("companyid", companyid)
                    .lessThan("read", reminder)
                    .greaterThan("status", 0)
                    .lessThan("status", 3)
                    .findAll();

            if (results != null && results.size() > 0)
            {
                realm.beginTransaction();
                for ( DATA_EQ_maintenance_history item : results)
                {
                    // All fields are copied back from the stored row with only read changed;
                    // copyToRealmOrUpdate replaces the whole row, so a field left out here would
                    // be reset to its default.
                    DATA_EQ_maintenance_history data = new DATA_EQ_maintenance_history();
                    data.setEquipmentmaintenancerecordId(item.getEquipmentmaintenancerecordId());
                    data.setEquipmentid(item.getEquipmentid());
                    data.setMaintenanceid(item.getMaintenanceid());
                    data.setOperation_number(item.getOperation_number());
                    data.setInspectionid(item.getInspectionid());
                    data.setStartdate(item.getStartdate());
                    data.setEnddate(item.getEnddate());
                    data.setTypeid(item.getTypeid());
                    data.setCompanyid(item.getCompanyid());
                    data.setOperator(item.getOperator());
                    data.setExternal(item.getExternal());
                    data.setProjectid(item.getProjectid());
                    data.setDetails(item.getDetails());
                    data.setComplete(item.getComplete());
                    data.setPdf(item.getPdf());
                    data.setStatus(item.getStatus());
                    data.setRead((System.currentTimeMillis()));
                    // Calls currentTimeMillis again, so the logged time can differ by a few
                    // milliseconds from the value stored on the line above.
                    L.i("EQM_NOTE", "Set Time: " + System.currentTimeMillis());
                    data.setOdo(item.getOdo());

                    realm.copyToRealmOrUpdate(data);

                }
                realm.commitTransaction();
            }
            // Reached whether or not any row matched; the transaction is opened only when there is
            // at least one row to update.
            realm.close();
        }
        catch (Exception e)
        {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception updateMyOutstanding " + e.toString());
        }


    }


    /**
     * Returns the first active row for the equipment in Realm's own order; no sort is applied, so
     * when several match, which one comes back is not set by this code.
     */
    public static Equipment_Maintenance getMaintenanceForEquipment(Context context, int equipmentid)
    {
        try
        {
            Realm realm = Realm.getDefaultInstance();
            DATA_EQ_maintenance_history response;
            response =  realm.where(DATA_EQ_maintenance_history.class)
                    .equalTo("equipmentid", equipmentid)
                    .greaterThan("status", 0)
                    .lessThan("status", 3)
                    .findFirst();
            if (response != null)
            {
                Equipment_Maintenance maintenance = new Equipment_Maintenance();
                maintenance.init(response);
                realm.close();
                return maintenance;
            }
            else
            {
                realm.close();
                return null;
            }

        }
        catch (Exception e)
        {
            Log.i(TAG, "Exception getMaintenanceForEquipment " + e.toString());
            return null;
        }
    }



    /**
     * Sorted by end date descending, so the loop's first item is the most recently finished
     * record; the loop never moves past that first item.
     */
    public static Equipment_Maintenance getLastMaintenanceForEquipment(Context context, int equipmentid)
    {
        try
        {
            Realm realm = Realm.getDefaultInstance();
            RealmResults <DATA_EQ_maintenance_history> response =  realm.where(DATA_EQ_maintenance_history.class)
                    .equalTo("equipmentid", equipmentid)
                    .equalTo("status", 3)
                    .findAll()
                    .sort("enddate", Sort.DESCENDING);
            if (response != null && response.size() > 0)
            {
                for ( DATA_EQ_maintenance_history item : response)
                {
                    Equipment_Maintenance maintenance = new Equipment_Maintenance();
                    maintenance.init(item);
                    realm.close();
                    return maintenance;
                }
            }
            realm.close();
            return null;
        }
        catch (Exception e)
        {
            Log.i(TAG, "Exception getLastMaintenanceForEquipment " + e.toString());
            return null;
        }
    }


    /**
     * The company filter comes from the session saved on the device rather than from an argument;
     * with no session, or a company of 0 or less, all companies are searched.
     */
    public static ArrayList<Equipment_Maintenance> getActiveMaintenanceForEquipment(Context context, int equipmentid)
    {
        Session session = util_Persist.retrieveSession(context);
        ArrayList<Equipment_Maintenance> response = new ArrayList<>();

        try
        {
            Realm realm = Realm.getDefaultInstance();

            RealmResults <DATA_EQ_maintenance_history> results;
            if (session != null && session.getCompany() > 0)
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .equalTo("equipmentid", equipmentid)
                        .greaterThan("status", 0)
                        .lessThan("status", 3)
                        .equalTo("companyid", session.getCompany())
                        .findAll()
                        .sort("enddate", Sort.DESCENDING);
            }
            else
            {
                results =  realm.where(DATA_EQ_maintenance_history.class)
                        .equalTo("equipmentid", equipmentid)
                        .greaterThan("status", 0)
                        .lessThan("status", 3)
                        .findAll()
                        .sort("enddate", Sort.DESCENDING);
            }

            if (results != null && results.size() > 0)
            {
                for ( DATA_EQ_maintenance_history item : results)
                {
                    Equipment_Maintenance maintenance = new Equipment_Maintenance();
                    maintenance.init(item);
                    response.add(maintenance);

                }
                realm.close();
                return response;
            }
            else
            {
                realm.close();
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "Exception getActiveMaintenanceForEquipment " + e.toString());
            return null;
        }
    }


    /**
     * The caller owns realm and keeps it open; this method never closes it. Filters run in
     * sequence on active rows: permitted categories, equipment matched by group, region and
     * search, project, own records, and typeid (the argument named status), then end date
     * descending and a search on the operation number.
     */
    public static ArrayList<Equipment_Maintenance> getAllFiltred(Context context, int projectid, int group_id, int region, boolean isMyCheck, int userCompanyId, int operator, int status, String search, Realm realm)
    {
        // build an array list of maintenance records based on the passed in filters
        try
        {
            // setup the core query to search the maintenance table:
            RealmResults <DATA_EQ_maintenance_history> results =  realm.where(DATA_EQ_maintenance_history.class)
                    .greaterThan("status", 0)
                    .lessThan("status", 3)
                    .findAll();

            //get the permisions for the user

            Integer[] userGroupPermission = null;
            // check the users permissions if they have a group ID restriction
            Permissions permissionsEQ = Helper_Permissions.getPermissionForGroup(context,
                    util_Persist.retrieveSession(context).getSession_usergroup(), "EQ");

            // The permission's extra field holds a JSON array of integers, which is turned into
            // the category ids this user is limited to.
            if(permissionsEQ != null)
            {
                Gson gson1 = new Gson();
                userGroupPermission = gson1.fromJson(permissionsEQ.getExtra(), Integer[].class);
            }

            // additional permissions using the number of cat the user has
            Integer[] cat_IDs= new Integer[0];

            if (userGroupPermission != null)
            {
                // get a list of all the category ids as this restricts this user
                cat_IDs = Helper_EquipmentListRealm.getIntAllCategroy_IDS(context,userGroupPermission);
            }

            // get ids to user for extra filter
            String [] localEquipmentsIDs = Helper_EquipmentListRealm.getAllEquipment_IDS_Filtred(context, group_id, region, search);
            // Stays empty when the lookup returns null, nothing, or text that cannot be converted;
            // an empty array means the equipment filter below is skipped, not that every row is
            // excluded.
            Integer[] local = new Integer[0];

            if (localEquipmentsIDs != null)
            {
                try
                {
                    if (localEquipmentsIDs.length > 0)
                    {
                        local = util_Array.convertStringArraytoIntArray(localEquipmentsIDs);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // if its greater 0 then lets filter as there are ids to check
            if (local != null && local.length > 0)
            {
                // Each filter narrows the previous results, so the equipment ids and category ids
                // act together: a row has to appear in both lists to survive.
                results = results.where().in("equipmentid", local).findAll();
            }


            // if its greater 0 then lets filter as there are ids to check
            if (cat_IDs != null && cat_IDs.length > 0)
            {
                results = results.where().in("equipmentid", cat_IDs).findAll();
            }

            // filter by project first
            if (projectid > 0)
            {
                results = results.where()
                        .equalTo("projectid", projectid)
                        .findAll();
            }


            // filter if my records on
            if (isMyCheck)
            {
                results = results.where()
                        .equalTo("operator", operator)
                        .equalTo("companyid", userCompanyId)
                        .findAll();
            }

            // filter by the type
            if (status > 0)
            {
                results = results.where()
                        .equalTo("typeid", status)
                        .findAll();
            }


            // Sorted only after all filters, so the order does not depend on which filters were
            // applied.
            results = results.sort("enddate", Sort.DESCENDING);

            // now adding the filtered results - that have the criteria filters applied
            ArrayList<Equipment_Maintenance> response = new ArrayList<>();

            if (results != null && results.size() > 0)
            {
                for ( DATA_EQ_maintenance_history item : results)
                {
                    Equipment_Maintenance maintenance = new Equipment_Maintenance();
                    maintenance.init(item);

                        // if the search param exists
                        if (search != null && !search.equalsIgnoreCase(""))
                        {
                            // The match ignores case and accepts any substring; for example a
                            // search of "ab" keeps "XAB-12". The Realm queries above never look at
                            // search, so this is the only place it narrows the results.
                            if (maintenance.getOperation_number().toLowerCase().contains(search.toLowerCase()))
                            {
                                response.add(maintenance);
                            }
                        }
                        else  // no search string filter
                        {
                            response.add(maintenance);
                        }
                }
                // Returns an empty list when rows existed but none matched the search, and null
                // when no rows were left before the search step.
                return response;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "Exception getActiveMaintenanceForEquipment " + e.toString());
            return null;
        }
    }

    /**
     * Writes a single record in its own transaction with the same field mapping as
     * insertHistoryList, replacing any row with the same record id. Unlike insertHistoryList,
     * failures are logged and not thrown.
     */
    public static int Update(Context context, Equipment_Maintenance item)
    {
        int equipmentId = 0;
        Realm realm = null;
        try
        {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

                    DATA_EQ_maintenance_history data = new DATA_EQ_maintenance_history();
                    // The value returned is the item's record id, not its equipment id; it stays 0
                    // if the Realm fails to open or the transaction fails to start.
                    equipmentId =    item.getEquipmentmaintenancerecordId();
                    data.setEquipmentmaintenancerecordId(item.getEquipmentmaintenancerecordId());
                    data.setEquipmentid(item.getEquipmentid());
                    data.setMaintenanceid(item.getMaintenanceid());
                    data.setOperation_number(item.getOperation_number());
                    data.setInspectionid(item.getInspectionid());
                    data.setStartdate(item.getStartdate());
                    data.setEnddate(item.getEnddate());
                    data.setTypeid(item.getTypeid());
                    data.setCompanyid(item.getCompanyid());
                    data.setOperator(item.getOperator());
                    data.setExternal(item.getExternal());
                    data.setProjectid(item.getProjectid());
                    data.setDetails(item.getDetails());
                    data.setComplete(item.getComplete());
                    data.setPdf(item.getPdf());
                    data.setStatus(item.getStatus());
                    data.setRead(item.getRead());
                    data.setOdo(item.getOdo());
                    realm.copyToRealmOrUpdate(data);

            realm.commitTransaction();
            realm.close();
        }
        catch (Exception e)
        {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception update" + e.toString());
        }
        return equipmentId;
    }
}
