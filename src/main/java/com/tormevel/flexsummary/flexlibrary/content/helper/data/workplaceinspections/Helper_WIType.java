/*
 * Keeps a local SQLite table of workplace-inspection types in step with a server and reads it back
 * for the app. doSync pages through server replies, turns each file's JSON into WI_Types records,
 * bulk-inserts them through the provider and then records timing and history on the SyncMaster and
 * SyncHistory it was given. initalSync loads the same records from a JSON datapack already in
 * hand. Reads go through a static SQLiteQueryBuilder that only the Context constructor sets up, so
 * each reader calls that constructor before it queries, while deletes and inserts use the app's
 * connection directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.workplaceinspections.Provider_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_WIType implements Helper_Base {

    public static String TAG = Helper_WIType.class.getSimpleName();
    /**
     * Shared by every instance and static reader; it is null until the Context constructor runs,
     * and each such call replaces it with a fresh builder on the same table.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it is, so the static readers still rely on the Context constructor.
     */
    public Helper_WIType()
    {

    }
    public Helper_WIType(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_WI_types");
    }

    /**
     * Requests pages until the server says there are no more or sends anything other than result
     * 1. Four flags carry the outcome to the status step: success (some page arrived), complete
     * (the last page said no more), eol (end-of-life reply) and hasMore (loop control).
     */
    public void doSync(Context context, ConnectionState conn, SyncMaster sm, SyncHistory sh, Boolean forceClean) throws Exception {

        SyncPull syncPull = new SyncPull();
        //Setup File Request
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("WI_Types");
        // lastsync is kept in milliseconds but the request takes seconds, so 1700000000123 becomes
        // 1700000000.
        request.setUpdatedate(sm.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        if(sm.getForceClean() > 0)
        {
            forceClean = true;
        }


        // A forced clean or a first sync (update date 0) asks from time 1 so the server sends
        // everything; only the forced case also sets the forceClean flag on the request.
        if ((forceClean) || (request.getUpdatedate() == 0)) {
            request.setUpdatedate(Long.valueOf(1));
            if (forceClean) {
                request.setForceClean(1);
            }
        }

        boolean hasMore = true;
        boolean success = false;
        boolean eol = false;
        boolean complete = false;
        int records = 0;

        // Re-read before each request, so after the loop it holds the time of the last request,
        // which then drives lastsync and nextsync.
        Long updatetime = System.currentTimeMillis();

        try {

            // Gathers the id of every record from every page, for the clean step after the loop.
            ArrayList<String> ids = new ArrayList<String>();

            while (hasMore) {

                updatetime = System.currentTimeMillis();

                // The request is serialized again on each pass, so the newSync flag and update
                // date changed by the previous page go out with the next one.
                SyncPull.SyncResponse s = util_Network.postSync(conn, new Gson().toJson(request), request.getQueueid());
                //Check for null (this should not happen!)
                if (s != null) {
                    switch (s.getResult()) {
                        case 1: {
                            success = true;
                            ArrayList<WI_Types> recordlist = new ArrayList<WI_Types>();
                            if ((s != null) && (s.getResult() == 1)) {
                                hasMore = s.isMore();
                                // complete ends up true only when the loop stops on a result-1
                                // page whose isMore is false.
                                complete = !hasMore;
                                SyncPull.Files[] files = s.getFiles();
                                for (SyncPull.Files f : files) {
                                    WI_Types wo = new Gson().fromJson(f.getData(), WI_Types.class);
                                    ids.add(wo.getWitypeId() + "");
                                    records++;
                                    recordlist.add(wo);
                                }
                                if (recordlist.size() > 0) {
                                    insertList(context, recordlist);
                                }
                                recordlist.clear();
                            }
                            // After the first page the request is marked as a continuation, and
                            // the server's updateTime becomes the starting point for the next
                            // page.
                            request.setNewSync(false);
                            request.setUpdatedate((long) s.getUpdateTime());
                        }
                        break;

                        // This code clears the table and sets the "delete" flag. The run ends
                        // before its last page, so it does not count as a success.
                        case 99053: {
                            // Flag the stored data for deletion and drop all rows
                            SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putBoolean("delete", true);
                            edit.apply();
                            deleteAllRows(context);
                            hasMore = false;
                        }
                        break;

                        // Stops the loop and sets eol; complete stays false, so lastsync will not
                        // move.
                        case 99059: {
                            hasMore = false;
                            eol = true;
                        }
                        break;

                        // Any other result code ends the loop with complete false, keeping
                        // whatever success earlier pages set.
                        default: {
                            hasMore = false;
                        }
                        break;
                    }
                } else {
                    // A null response ends the loop the same way as an unknown result code.
                    hasMore = false;
                }

            }

            //Clean the list of entries
            if ((forceClean) && (complete) && (ids.size() > 0)) {
                deleteExceptIDS(context, ids);
                sm.setForceClean(0);
            }
        } catch (Exception e) {
            //Log the results
            sh.setRecords(records);
            // On failure the records counted so far, the sync master and the history entry are
            // still saved before the exception is rethrown; lastsync and nextsync are left
            // unchanged.
            sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));

            //Save the Sync and record the history
            Helper_Sync.saveSync(context, sm);

            Helper_SyncHistory.insert(context, sh);

            throw e;
        }

        //Save the number of records
        sh.setRecords(records);

        //Replace the display name with vars
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));

        //Save the sync
        if (!hasMore) {
            // Only a run that ended on a final result-1 page moves lastsync and schedules the next
            // run; updatetime 1,000,000 with frequency 60,000 gives nextsync 1,060,000.
            if (success && complete) {
                sh.setResult(1);
                sm.setLastsync(updatetime + 0);
                sm.setNextsync(updatetime + sm.getFrequency());
            }
            // When pages succeeded before an end-of-life reply, lastsync stays and result 2 and the
            // one-hour next sync apply.
            if (eol)
            {
                sh.setResult(2);
                sm.setNextsync(updatetime + util_Constants.F_HOUR);
            }
            // reset counts finished runs; when it reaches 101 it goes back to 0 and the history
            // for this sync name is cleaned, so cleaning happens once every 101 runs.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }
        }

        // Saved even when the loop did not finish, so searchname and the reset counter persist in
        // every case.
        Helper_Sync.saveSync(context, sm);

        Helper_SyncHistory.insert(context, sh);
    }

    /**
     * Loads records from a JSON array of Files instead of the network and rethrows any parse or
     * insert failure unchanged. When an array is parsed, even an empty one, lastsync becomes now
     * and nextsync now plus frequency; unlike doSync no server time and no history entry are used.
     */
    public void initalSync(Context context, ConnectionState conn, SyncMaster sm, String datapack) throws Exception {

        boolean isUpdated = false;
        try {

            ArrayList<String> ids = new ArrayList<String>();

            SyncPull.Files[] files = new Gson().fromJson(datapack, SyncPull.Files[].class);
            // Gson returns null for a null or empty datapack, leaving isUpdated false so the
            // SyncMaster is not saved.
            if (files != null) {
                isUpdated = true;
                ArrayList<WI_Types> types = new ArrayList<WI_Types>();

                for (SyncPull.Files f : files) {
                    WI_Types p = new Gson().fromJson(f.getData(), WI_Types.class);
                    ids.add(p.getWitypeId() + "");
                    types.add(p);
                }
                if (types.size() > 0) {
                    insertList(context, types);
                }
                types.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        // Set in every case but written to storage only through the saveSync call when isUpdated
        // is true.
        sm.setSearchname(util_Customer.replaceVariables(context,sm.getDisplayname()));
        if (isUpdated) {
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
     * The list must hold only WI_Types, or the array copy throws. A failed bulk insert throws
     * instead of returning.
     */
    @Override
    public boolean insertList(Context context, ArrayList datalist) {
        // The array is sized to the list, so toArray fills and returns this same array.
        WI_Types[] tl = new WI_Types[datalist.size()];
        tl = (WI_Types[]) datalist.toArray(tl);
        insertEmployeeGroupList(context, tl);
        return true;
    }
    /**
     * Builds one ContentValues per type and sends them in a single provider bulk insert on the
     * app's connection; an empty array returns before any database work. A negative result or any
     * exception is printed and rethrown as a RuntimeException, which reaches doSync's catch block.
     */
    public static void insertEmployeeGroupList(Context context, WI_Types[] types)
    {
        if(types.length == 0)
        {
            return;
        }

        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (WI_Types type : types) {
            list.add(getContentValue(type));
        }

        try {
            if (Provider_WIType.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts every row in the table; returns 0 when the query throws, so 0 means either an empty
     * table or a failed query.
     */
    public static int totalCount(Context mContext) {
        int totalcount = 0;
        try {
            // Initializes the shared query builder
            new Helper_WIType(mContext);
            String[] columns = new String[]{"count(*) AS count"};

            Cursor cur = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), columns, null,
                    null, null, null, null);
            // A count(*) query always yields exactly one row, so the first column of the first row
            // is the count.
            cur.moveToFirst();
            totalcount = cur.getInt(0);
            cur.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }

        return totalcount;
    }

    /**
     * Reads the row the cursor is already positioned on, so callers must move it first; a cursor
     * with no rows gives null. The _id column fills witypeId and "do" fills displayorder.
     */
    private static WI_Types getFromCursor(Cursor cur) {
        if (cur.getCount() == 0) {
            return null;
        }
        WI_Types po = new WI_Types();
        po.setWitypeId(cur.getInt(cur.getColumnIndex("_id")));
        po.setProjectid(cur.getInt(cur.getColumnIndex("projectid")));
        po.setName(cur.getString(cur.getColumnIndex("name")));
        po.setEx_warn(cur.getInt(cur.getColumnIndex("ex_warn")));
        po.setBackground(cur.getString(cur.getColumnIndex("background")));
        po.setFont(cur.getString(cur.getColumnIndex("font")));
        po.setDisplayorder(cur.getInt(cur.getColumnIndex("do")));
        po.setActive(cur.getInt(cur.getColumnIndex("active")));
        po.setEnableSignature(cur.getInt(cur.getColumnIndex("enableSignature")));
        po.setSubmitUnfinished(cur.getInt(cur.getColumnIndex("submitUnfinished")));
        return po;
    }

    /**
     * Uses the same column names as getFromCursor; a column change must be made in both or records
     * will not round-trip.
     */
    private static ContentValues getContentValue(WI_Types types) {
        ContentValues v = new ContentValues();
        v.put("_id", types.getWitypeId());
        v.put("projectid", types.getProjectid());
        v.put("name", types.getName());
        v.put("ex_warn", types.getEx_warn());
        v.put("background", types.getBackground());
        v.put("font", types.getFont());
        v.put("do", types.getDisplayorder());
        v.put("active", types.getActive());
        v.put("enableSignature", types.getEnableSignature());
        v.put("submitUnfinished", types.getSubmitUnfinished());
        return v;
    }

    /**
     * Returns the number of rows removed, or 0 when the delete throws.
     */
    public static int deleteAllRows(Context mContext) {

        int del = 0;
        try {
            del = CGAApp.getInstance().getConnect().delete("STD_WI_types", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return del;
    }

    /**
     * Removes rows whose active column equals '0'; returns the count removed, or 0 on an
     * exception.
     */
    public static int deleteInactive(Context mContext) {

        int del = 0;
        try {
            del = CGAApp.getInstance().getConnect().delete("STD_WI_types", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return del;
    }

    public static int deleteExceptIDS(Context mContext, ArrayList<String> ids) {

        int del = 0;
        // Joins the ids with ", " inside the IN list and passes no bind arguments, so each id goes
        // straight into the SQL text.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        try {
            del = CGAApp.getInstance().getConnect().delete("STD_WI_types", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return del;
    }

    /**
     * Returns active rows whose projectid is 0 or the given value, in ascending "do" order;
     * funcareaid 5 gives "projectid in (0, 5)  AND active ='1'". A match-less query gives an empty
     * list, and an exception gives null.
     */
    public static ArrayList<WI_Types> getProjectRelevant(Context mContext, int funcareaid) {
        String where = "projectid in (0, "+ funcareaid +")  AND active ='"+ 1 +"'";
        try {
            // Initializes the shared query builder
            new Helper_WIType(mContext);


            Cursor cur = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null, where,
                    null, null, null, "do ASC");
            if (cur != null) {
                WI_Types tmp;
                ArrayList<WI_Types> all = new ArrayList<WI_Types>();
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    tmp = getFromCursor(cur);
                    all.add(tmp);
                }
                cur.close();


                return all;


            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }


        return null;
    }

    /**
     * Looks up one row by _id, so id 42 gives _id="42"; returns the first match, null when none
     * matches (getFromCursor sees no rows) or when the query throws.
     */
    public static WI_Types getId(Context mContext, int id) {
        String where = "_id=\"" + id + "\"";
        try {
            // Initializes the shared query builder
            new Helper_WIType(mContext);


            Cursor cur = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null, where,
                    null, null, null, null);
            if (cur != null) {
                WI_Types tmp;

                cur.moveToFirst();
                tmp = getFromCursor(cur);
                cur.close();

                return tmp;


            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return null;
    }
}
