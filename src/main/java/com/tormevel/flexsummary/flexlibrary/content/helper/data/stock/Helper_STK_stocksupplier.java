/*
 * Keeps the local STD_STK_stocksupplier table in step with a remote sync service and answers
 * queries on that table. doSync posts paged download requests through util_Network.postSync,
 * decodes each returned file into a STK_stocksupplier, and bulk-inserts each page through
 * insertList and insertHistoryList into Provider_stocksupplier; initalSync does the same for one
 * JSON array that has already been fetched. Both methods update the SyncMaster they are given
 * (lastsync, nextsync, reset counter) and persist it with Helper_Sync. The static query builder is
 * only set by the Context constructor, so totalCount and getAllActiveSuppliers construct an
 * instance before they query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.stock;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.stock.Provider_stocksupplier;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_stocksupplier;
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

public class Helper_STK_stocksupplier implements Helper_Base
{
    public static String TAG = Helper_STK_stocksupplier.class.getSimpleName();

    /**
     * Shared by every instance and by the static methods; it stays null until the Context
     * constructor runs.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_STK_stocksupplier(){}

    /**
     * The context is not used; each call replaces the shared builder and points it at the supplier
     * table.
     */
    public Helper_STK_stocksupplier(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_STK_stocksupplier");
    }

    public void doSync(Context context, ConnectionState state, SyncMaster master, SyncHistory history, Boolean forceClean) throws Exception
    {
        SyncPull.Request syncRequest = new SyncPull().new Request();
        syncRequest.setAction("download");
        syncRequest.setType("SUB_stocksupplier");
        // lastsync is held in milliseconds but the request carries seconds, so 5000 ms becomes 5.
        syncRequest.setUpdatedate(master.getLastsync() / 1000);
        syncRequest.setRecordCount(5000);
        // Marks the first page; it is cleared after the first successful page, so later pages
        // continue from the time the server returned.
        syncRequest.setNewSync(true);

        // A force-clean flag stored on the master overrides a false forceClean argument.
        if(master.getForceClean() > 0){
            forceClean = true;
        }

        // An updatedate of 0 means the module has never synced. That case and a forced clean both
        // restart from 1 and so ask for the full data set, but only a forced clean sets the
        // request's forceClean flag.
        if(forceClean||syncRequest.getUpdatedate()==0){
            syncRequest.setUpdatedate(Long.valueOf(1));
            if(forceClean)syncRequest.setForceClean(1);
        }

        // Captured before paging starts, so lastsync and nextsync are measured from the start of
        // the sync.
        Long now = System.currentTimeMillis();
        Boolean success = false;
        Boolean busy = false;
        Boolean complete = false;
        int recordCount = 0;
        boolean more = true;
        try {
            // Collects the id of every downloaded row across all pages; deleteExceptIDS later uses
            // it to keep only these rows.
            ArrayList<String> idlist = new ArrayList();
            // Paging continues only while result-1 pages report more; any other result or a null
            // response ends the loop.
            while(more) {
                SyncPull.SyncResponse response = util_Network.postSync(state, new Gson().toJson(syncRequest),syncRequest.getQueueid());
                if (response != null){
                    switch (response.getResult()) {
                        case 1:
                            success = true;
                            ArrayList<STK_stocksupplier> listObjs = new ArrayList<>();
                            if(response.getResult() == 1) {
                                // complete becomes true only on the page that reports no more
                                // data.
                                more = response.isMore();
                                complete = !more;
                                SyncPull.Files[] files = response.getFiles();
                                for (SyncPull.Files file : files) {
                                    STK_stocksupplier obj = new Gson().fromJson(file.getData(), STK_stocksupplier.class);
                                    idlist.add("" + obj.getSubmaterialitemId());
                                    listObjs.add(obj);
                                    recordCount++;
                                }
                                // Each page is written as soon as it arrives, so rows from earlier
                                // pages stay stored if a later page throws.
                                if(listObjs.size() > 0)insertList(context, listObjs);
                                listObjs.clear();
                                syncRequest.setNewSync(false);
                                // The next request resumes from the update time the server
                                // returned for this page.
                                syncRequest.setUpdatedate((long)response.getUpdateTime());
                            }
                            break;
                        // Stops paging without changing any rows; handled after the loop as result
                        // 2 with a one-hour retry.
                        case 99059:
                            busy = true;
                            more = false;
                            break;
                        // Sets the "delete" flag in the "Delete" preferences and empties the local
                        // table. This sets neither success nor busy, so lastsync and nextsync are
                        // left unchanged.
                        case 99053:
                            SharedPreferences prefs;
                            prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        default:
                            more = false;
                            break;
                    }
                }else{
                    more = false;
                }
            }
            // Pruning needs a forced download that reached its last page and returned ids; after
            // an interrupted download the id list would hold only part of the data. The master's
            // force flag is cleared only here.
            if (forceClean && complete && idlist.size() > 0) {
                deleteExceptIDS(context, idlist);
                master.setForceClean(0);
            }
        } catch (Exception e) {
            // On failure the records counted so far are saved with the master and history before
            // rethrowing; the history result is not set on this path.
            history.setRecords(recordCount);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(recordCount);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

        if(!more){
            // If a busy reply follows a successful page, the busy result 2 and the one-hour retry
            // are set and lastsync stays where it was.
            if (success && complete){
                // Example: with a frequency of 3600000 ms the next sync is due one hour after this
                // sync started.
                history.setResult(1);
                master.setLastsync(now);
                master.setNextsync(now + master.getFrequency());
            }
            if(busy){
                history.setResult(2);
                master.setNextsync(now + util_Constants.F_HOUR);
            }
            // Counts finished syncs; once it passes 100 it returns to 0 and this module's sync
            // history is cleared.
            master.setReset(master.getReset() + 1);
            if(master.getReset() > 100) {
                master.setReset(0);
                //delete all local sync history for this module
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        // Reached on every path that does not throw, including unknown results where only the
        // reset counter changes.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * result must be a JSON array of sync files. If Gson yields null, nothing is inserted and the
     * master is not saved; an exception is rethrown before the master is touched.
     */
    public void initalSync(Context context,ConnectionState state,SyncMaster master,String result) throws Exception{
        Boolean hasdata = false;
        try {
            ArrayList<STK_stocksupplier> listObjs = new ArrayList<>();
            ArrayList<String> idlist = new ArrayList();
            SyncPull.Files[] files = new Gson().fromJson(result, SyncPull.Files[].class);
            if(files != null) {
                hasdata = true;
                for (SyncPull.Files file : files) {
                    STK_stocksupplier obj = new Gson().fromJson(file.getData(), STK_stocksupplier.class);
                    idlist.add("" + obj.getSubmaterialitemId());
                    listObjs.add(obj);
                }
                if(listObjs.size() > 0)insertList(context, listObjs);
                listObjs.clear();
            }
        } catch (Exception e) {
            throw e;

        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // An empty parsed array still counts as data, so it advances lastsync and nextsync.
        if(hasdata) {
            master.setLastsync(System.currentTimeMillis());
            // Reads the clock a second time, so nextsync may land a few milliseconds after
            // lastsync plus the frequency.
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            if(master.getReset() > 100) {
                master.setReset(0);
                //delete all local sync history for this module
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }

    }

    @Override
    public boolean insertList(Context context,ArrayList list) {
        // The list must hold only STK_stocksupplier objects; any other element makes toArray throw
        // ArrayStoreException. Insert failures throw rather than return false.
        STK_stocksupplier[] objs = (STK_stocksupplier[])list.toArray(new STK_stocksupplier[list.size()]);
        insertHistoryList(context,objs);
        return true;
    }

    public static void insertHistoryList(Context context,STK_stocksupplier[] data) {
        // An empty array returns before the provider is touched. Insert errors are printed and
        // rethrown, so the calling sync does not advance.
        if(data.length == 0) return;
        // One ContentValues per object, kept in the same order as the input array.
        ArrayList<ContentValues> cv_list = new ArrayList<ContentValues>();
        STK_stocksupplier g;
        for (int i = 0; i < data.length ; i++) {
            g = data[i];
            cv_list.add(getContentValue(g));
        }
        ContentValues[] ar = cv_list.toArray(new ContentValues[cv_list.size()]);
        try {
            // A negative count from bulkInsert is treated as a failure.
            if (Provider_stocksupplier.bulkInsert(CGAApp.getInstance().getConnect(), ar) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception ex){
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Removes rows whose active column is '0'. Errors are logged and 0 is returned.
     */
    public static int deleteInactive(Context context){
        int affected = 0;
        try {
            String selection = "active='0'";
            affected = CGAApp.getInstance().getConnect().delete(
                    "STD_STK_stocksupplier",
                    selection,
                    null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return affected;
    }

    /**
     * Returns 0 when the query fails.
     */
    public static int totalCount(Context context){
        int total = 0;
        try {
            Cursor cursorCount = null;
            // the constructor (re)initialises the shared query builder
            new Helper_STK_stocksupplier(context);
            cursorCount = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[] {"count(*) AS count"},
                    null,
                    null,
                    null,
                    null,
                    null);

            // count(*) without grouping yields exactly one row, so the first row holds the total.
            cursorCount.moveToFirst();
            total = cursorCount.getInt(0);
            cursorCount.close();
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return total;
    }

    /**
     * Reads only the cursor's current row and returns null only when the cursor has no rows. The
     * _id column maps to submaterialitemId.
     */
    private static STK_stocksupplier getFromCursor(Cursor cur) {
        if(cur.getCount() == 0) return null;
        STK_stocksupplier obj = new STK_stocksupplier();
        obj.setSubmaterialitemId(cur.getInt(cur.getColumnIndex("_id")));
        obj.setSubid(cur.getInt(cur.getColumnIndex("subid")));
        obj.setItemid(cur.getInt(cur.getColumnIndex("itemid")));
        obj.setActive(cur.getInt(cur.getColumnIndex("active")));
        return obj;
    }

    /**
     * The inverse of getFromCursor: it writes the same four columns, with the item's
     * submaterialitemId as _id.
     */
    private static ContentValues getContentValue(STK_stocksupplier obj){
        ContentValues cv = new ContentValues();
        cv.put("_id", obj.getSubmaterialitemId());
        cv.put("subid", obj.getSubid());
        cv.put("itemid", obj.getItemid());
        cv.put("active", obj.getActive());
        return cv;
    }

    /**
     * A null where clause deletes every row of the table; the return value is the number of rows
     * removed.
     */
    public static int deleteAllRows(Context context){
        int affected = 0;
        try {
            affected = CGAApp.getInstance().getConnect().delete(
                    "STD_STK_stocksupplier",
                    null,
                    null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return affected;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> idlist){
        int affected = 0;
        // The ids are joined with ", " inside the NOT IN list, so every row whose id is not in the
        // list is deleted. doSync calls this only with a non-empty list.
        String selection = "_id NOT IN (" + util_String.implode(", ", idlist.toArray(new String[idlist.size()])) + ")";
        try {
            affected = CGAApp.getInstance().getConnect().delete(
                    "STD_STK_stocksupplier",
                    selection,
                    null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return affected;
    }

    /**
     * Returns the active rows for one item id, an empty array when none match, and null when the
     * query throws.
     */
    public static STK_stocksupplier[] getAllActiveSuppliers(Context context ,int itemID) {

        String selection = "active='1' AND itemid='"+itemID+"'";

        try {
            // the constructor (re)initialises the shared query builder
            new Helper_STK_stocksupplier(context);
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null);
            if(cur != null) {
                // The array is sized from the row count, so each row fills exactly one slot in
                // cursor order.
                STK_stocksupplier[] list = new STK_stocksupplier[cur.getCount()];
                int pos = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    STK_stocksupplier obj = getFromCursor(cur);
                    list[pos] = obj;
                    pos++;
                }
                cur.close();
                return list;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
