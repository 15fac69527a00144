/*
 * Keeps the local STD_EP_employeegroups table in step with server data and answers queries on it.
 * doSync requests pages through util_Network.postSync, parses each returned file into
 * EmployeeGroups and bulk inserts them through insertList. It can then drop rows not seen in the
 * download, and records the outcome on SyncMaster and SyncHistory. initalSync loads the same
 * records from a JSON string. Each query helper first constructs an instance, because only the
 * Context constructor sets the static sqlBuilder that they all share.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_EmployeeGroup;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.EmployeeGroups;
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

public class Helper_EmployeeGroup  implements Helper_Base {
    /**
     * Shared by every static query method and assigned only by the Context constructor, so it must
     * be rebuilt before each query.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_EmployeeGroup.class.getSimpleName();

    public Helper_EmployeeGroup(){
        super();
    }
    /**
     * Each call replaces the shared builder and points it at the employee groups table; the
     * context argument is not used.
     */
    public Helper_EmployeeGroup(Context context){
        super();
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EP_employeegroups");
    }

    /**
     * Sends the download request page by page, advancing its update date after each accepted page,
     * then saves sync state and one history row whether it succeeds or throws.
     */
    public void doSync(Context context, ConnectionState conn, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("employeegroups");

        // The stored last sync time is in milliseconds and the request takes seconds, e.g. 5000 ms
        // is sent as 5.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);
        // A force-clean flag stored on the SyncMaster overrides a false argument.
        if (sync.getForceClean() > 0) forceClean = true;
        // A first sync (update date 0) or a forced clean restarts from update date 1 rather than
        // the stored time.
        if (forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1l);

            if (forceClean) request.setForceClean(1);
        }

        boolean more = true;
        Long startTime = System.currentTimeMillis();
        boolean hasData = false;
        boolean tooOld = false;
        SyncPull.SyncResponse responses = null;

        int records = 0;

        ArrayList<String> IDList = new ArrayList<String>();

        try {
            // The loop only stops once more is false, which every exit path below sets.
            while (more) {
                responses = util_Network.postSync(conn, new Gson().toJson(request), request.getQueueid());

                if (responses == null) {
                    more = false;
                    break;
                }
                // Result 1 goes on to parsing. 99053 sets the "delete" preference and empties the
                // table. 99059 marks the data too old and falls through to default. Any other code
                // ends the loop; continue re-tests the while, which is now false.
                switch (responses.getResult()) {
                    case 1:
                        break;
                    case 99053:
                        SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putBoolean("delete", true);
                        edit.apply();
                        deleteAllRows(context);
                        more = false;
                        continue;
                    case 99059:
                        tooOld = true;
                    default:
                        more = false;
                        continue;
                }

                ArrayList<EmployeeGroups> sa = new ArrayList<EmployeeGroups>();
                if (responses != null && responses.getResult() == 1) {
                    // The server's more flag decides whether another page is requested.
                    more = responses.isMore();

                    for (SyncPull.Files ff : responses.getFiles()) {
                        EmployeeGroups i = new Gson().fromJson(ff.getData(), EmployeeGroups.class);
                        // IDs from every page are gathered as strings for deleteExceptIDS.
                        IDList.add(""+i.getEmployeegroupsId());
                        sa.add(i);
                        records+=1;
                    }
                    if(sa.size()>0) insertList(context, sa);
                    sa.clear();
                    // True only once the final page (more false) has been processed.
                    hasData = !more;
                    request.setNewSync(false);
                    // update last call date for future calls to server.
                    request.setUpdatedate((long) responses.getUpdateTime());
                }

            }
            //remove all records except we downloaded.
            if(forceClean && hasData && IDList.size()>0) {
                // Skipped when nothing was downloaded or the last page did not arrive, so such a
                // response never triggers the delete. The force-clean flag is cleared only after
                // the delete runs.
                deleteExceptIDS(context,IDList);
                sync.setForceClean(0);
            }


        } catch (Exception e) {
            // Keeps the record count so far and saves sync and history before rethrowing; result,
            // last sync and next sync stay unchanged.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
            Helper_Sync.saveSync(context,sync);
            Helper_SyncHistory.insert(context,history);
            throw e;
        }

        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
        if(!more) {
            // The last sync time is set to the start time, not the end time, so the next request's
            // update date also covers changes made during this download.
            if(hasData){
                history.setResult(1);
                sync.setLastsync(startTime);
                sync.setNextsync(startTime+sync.getFrequency());
            }
            // A too-old response stores result 2 and schedules the next attempt
            // util_Constants.F_HOUR after the start time.
            if(tooOld){
                history.setResult(2);
                sync.setNextsync(startTime+util_Constants.F_HOUR);
            }
            // This counts completed syncs. On the 101st, the counter returns to 0 and old history
            // for this sync name is cleaned.
            sync.setReset(sync.getReset()+1);
            if(sync.getReset() > 100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

        }
        Helper_Sync.saveSync(context,sync);
        Helper_SyncHistory.insert(context,history);


    }

    /**
     * Parses a JSON array of SyncPullZip with Jackson, ignoring unknown properties, and then
     * parses each entry's data string again as an EmployeeGroups.
     */
    public void initalSync(Context context, ConnectionState conn, SyncMaster sync, String dataJSON) throws Exception {
        Boolean hasData = false;
        ArrayList<String> IDList = new ArrayList<String>();
        int records = 0;
        try {
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] responses = om.readValue(dataJSON,  SyncPullZip[].class);
            // Any non-null array, even an empty one, counts as data, so an empty array still
            // advances the last and next sync times.
            if (responses != null) {
                hasData = true;
                ArrayList<EmployeeGroups> sa = new ArrayList<EmployeeGroups>();
                for (SyncPullZip ff : responses) {
                    EmployeeGroups i = om.readValue(ff.getData(), EmployeeGroups.class);
                    IDList.add(""+i.getEmployeegroupsId());
                    sa.add(i);
                    records+=1;
                }
                if(sa.size()>0) insertList(context, sa);
                sa.clear();

            }
        } catch (Exception e) {
           throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
        SyncHistory history = new SyncHistory();
        history.setName(sync.getName());
        history.setRecords(records);
        if(hasData){
            history.setResult(1);
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis()+sync.getFrequency());
            sync.setReset(sync.getReset()+1);
            if(sync.getReset() > 100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
         history.setDate(System.currentTimeMillis());
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        insertEmployeeGroupList(context, (EmployeeGroups[]) list.toArray(new EmployeeGroups[list.size()]));
        return true;
    }

    /**
     * An empty array returns before the provider is called. Otherwise each group becomes one
     * ContentValues row and all rows go in a single bulkInsert.
     */
    public static void insertEmployeeGroupList(Context context, EmployeeGroups[] n){
        if(n.length == 0) return;
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for(EmployeeGroups nt :n){
            values.add(getContentValue(nt));
        }
        try{
            // Insert failures are printed and rethrown, so the calling sync fails.
            if (Provider_EmployeeGroup.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * Remove inactive employee groups
     */
    public static int deleteInactive(Context context )
    {
        try{
            return CGAApp.getInstance().getConnect().delete("STD_EP_employeegroups",
                    "active='0'", null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
            return 0;
        }
    }
    /**
     *
     * get total count from employee groups table
     */
    public static int totalCount(Context context){
        // Rebuilds the shared builder and runs count(*). It returns 0 if the query throws, and
        // that failure is only logged.
        Cursor cursor;
        int total = 0;
        try{
            new Helper_EmployeeGroup(context);
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null , null,
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION totalCount"+e.toString());
        }
        return total;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must position the cursor
     * first. It returns null for an empty cursor, and maps _id back to employeegroupsId.
     */
    private static EmployeeGroups getFromCursor(Cursor cursor) {
        if(cursor.getCount()==0) return null;
        EmployeeGroups reg = new EmployeeGroups();
        reg.setEmployeegroupsId(cursor.getInt(cursor.getColumnIndex("_id")));
        reg.setName(cursor.getString(cursor.getColumnIndex("name")));
        reg.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        reg.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return reg;
    }

    /**
     * Mirrors getFromCursor column for column, so rows written here read back into the same
     * fields.
     */
    private static ContentValues getContentValue(EmployeeGroups reg) {
        ContentValues vals = new ContentValues();
        vals.put("_id", reg.getEmployeegroupsId());
        vals.put("name", reg.getName());
        vals.put("displayorder",reg.getDisplayorder());
        vals.put("active", reg.getActive());
        return vals;
    }

    /**
     * deleting all employee groups from db
     */
    public static int deleteAllRows(Context context)
    {
        try{
            return CGAApp.getInstance().getConnect().delete("STD_EP_employeegroups", null, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
            return 0;
        }
    }
    /**
     * deleting all employee groups except array of id's from db
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> IDs)
    {
        // IDs are joined as bare values, e.g. ["3","7"] gives "_id NOT IN (3, 7)". doSync only
        // calls this with a non-empty list.
        String WHERE = "_id NOT IN ("+util_String.implode(", ", IDs.toArray(new String[IDs.size()]))+")";
        try{
            return CGAApp.getInstance().getConnect().delete("STD_EP_employeegroups", WHERE, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
            return 0;
        }
    }

    /**
     * Looks the group up by quoted _id. It returns null when no row matches (getFromCursor sees a
     * count of 0) or when the query throws.
     */
    public static EmployeeGroups getEmployeeGroup(Context context,int employeeGroupID){
        new Helper_EmployeeGroup(context);
        String where = "_id='"+employeeGroupID+"'";
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,where , null,
                    null,
                    null,
                    null);
            if(cursor!=null){
                cursor.moveToFirst();
                EmployeeGroups messages = getFromCursor(cursor);
                cursor.close();
                return messages;
            }
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
            return null;
        }
        return null;

    }


    /**
     *
     * get only records active
     */
    public static EmployeeGroups[] get_Filtered(Context context,String[] val){
        Cursor cursor;
        // For val {"2","5"} this builds "_id in (2, 5) AND active >'0'". Rows come back ordered by
        // displayorder, in an array sized to the cursor's count.
        String where = "_id in ("+util_String.implode(", ", val)+")";
        where+=" AND active >'0'";
        new Helper_EmployeeGroup(context);
        try{
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where , null,
                    null,
                    null,
                    "displayorder");
            if(cursor!=null){
                EmployeeGroups[] result = new EmployeeGroups[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result[i] = (getFromCursor(cursor));
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return result;
            }
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
            return null;
        }
        return null;
    }

}
