/*
 * Keeps rows of the local table UP_SUB_warning and sends them on as one upload request of type
 * SupplierWarning. doSync reads every row through getPush, puts each row's toString text into a
 * SyncPush request, posts it with util_Network.pushSync and deletes each row the response marks
 * with result 1. doExport writes the same request to a text file instead of posting it. Both
 * methods update the SyncMaster record through Helper_Sync, and doSync also logs the run with
 * Helper_SyncHistory. The query methods share one static SQLiteQueryBuilder, which each of them
 * sets up by constructing a throwaway instance before it queries.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_SUB_Warning;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SUB_warning;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_SUB_Warning implements Helper_Base {

    public static String TAG = Helper_SUB_Warning.class.getSimpleName();
    /**
     * Shared by all instances and static methods. Only the Context constructor sets it, so each
     * query method first runs new Helper_SUB_Warning(context) to point it at UP_SUB_warning.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_SUB_Warning() {
        super();
    }

    /**
     * The context is not used; the constructor exists to replace the static builder with one that
     * targets UP_SUB_warning.
     */
    public Helper_SUB_Warning(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SUB_warning");
    }

    /**
     * One upload run: read the queue, post it, delete the accepted rows, then record the outcome.
     * The SyncMaster is saved only on success, but the history entry is always inserted.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean immediate) throws Exception {
        UP_SUB_warning[] myItems = getPush(context);
        // bsync starts false only when the read failed (null). An empty array leaves bsync true
        // and bpush false, so the run counts as a success with zero records and nothing is sent.
        boolean bsync = myItems != null;
        boolean bpush=(myItems!= null && myItems.length!=0);
        SyncPush pushstructure = new SyncPush();
        SyncPush.Request pushrequest = pushstructure.new Request();
        pushrequest.setAction("upload");
        pushrequest.setType("SupplierWarning");
        int recordcount = 0;
        if (bpush){
            try{
                // Builds one Files entry per queued row, in the order getPush returned them.
                SyncPush.Files[] Files = new SyncPush.Files[myItems.length];
                int filesidx = 0;
                for(UP_SUB_warning item : myItems){
                    SyncPush pushFile = new SyncPush();
                    SyncPush.Files files = pushFile.new Files();
                    files.setData(item.toString());
                    Files[filesidx]= files;
                    filesidx++;
                }
                // From here the run counts as a success only if the server answers with result 1.
                bsync = false;
                if (Files.length>0){
                    pushrequest.setItems(Files);
                    SyncPush.Response syncReponse =  util_Network.pushSync(connectionState, pushrequest.toString());
                    if (syncReponse !=null && syncReponse.getResult() == 1){
                        // Only entries with result 1 are deleted, but every returned entry is
                        // counted. For example, three results of which two are 1 delete two rows
                        // and record 3.
                        for (SyncPush.PushResult result : syncReponse.getFiles()){
                            if (result.getResult() ==1)   this.deleteID(context, result.getLocalid());
                            recordcount++;
                        }
                        bsync = true;
                    }
                }
            }catch(Exception e){
                throw e;
            }
        }

        // The record count and search name are set on every run, whether or not it succeeded.
        history.setRecords(recordcount);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Success stamps the sync times and advances the reset counter before the master is saved.
        if (bsync) {
            history.setResult(1);
        /*
         * update last and next sync time on success
         */
            master.setLastsync(System.currentTimeMillis());
            // The next run is due one frequency after now. For example, a frequency of 60000 gives
            // a time 60000 later than lastsync.
            long nexttime = System.currentTimeMillis() + master.getFrequency();
            master.setNextsync(nexttime);
            // The counter goes up by one on each success. When it passes 100 (going from 100 to
            // 101), it is set back to 0 and the history for this master's name is cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset()>100 ){
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            };
            Helper_Sync.saveSync(context, master);
        }
        // Runs on failure as well, so a failed run still leaves a history entry; its result is set
        // to 1 only on success.
        Helper_SyncHistory.insert(context, history);

    }

    /**
     * Writes the pending rows to a file instead of posting them. It returns "SUCCESS" when there
     * are rows, or the localized no-items text when the read failed or was empty. No rows are
     * deleted.
     */
    public String doExport(Context context, ConnectionState connectionState, SyncMaster master) throws Exception {
        String responsemsg;
        UP_SUB_warning[] myItems = getPush(context);
        boolean bpush=(myItems!= null && myItems.length!=0);
        if (!bpush) responsemsg =context.getResources().getString(R.string.PX_no_items_to_export);
        /* we have no values to export */
        else responsemsg ="SUCCESS";
        SyncPush pushstructure = new SyncPush();
        SyncPush.Request pushrequest = pushstructure.new Request();
        pushrequest.setAction("upload");
        pushrequest.setType("SupplierWarning");
        if (bpush){
            try{
                // The export folder is the path from getMyExportPath plus /Flex/Export/, and the
                // file name is fixed, so each export writes SupplierWarning.txt in the same place.
                String mystore = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                new ArrayList<String>();
                SyncPush.Files[] Files = new SyncPush.Files[myItems.length];
                int filesidx = 0;
                for(UP_SUB_warning item : myItems){
                    SyncPush pushFile = new SyncPush();
                    SyncPush.Files files = pushFile.new Files();
                    files.setData(item.toString());
                    Files[filesidx]= files;
                    filesidx++;
                }
                if (Files.length>0){
                    pushrequest.setItems(Files);
                    util_FileSystem.createTextPlainExportFile(context,pushrequest.toString(),"SupplierWarning.txt",mystore);
                    // The warning flag is set and the master saved only after the file has been
                    // written.
                    master.setWarning(2);
                    Helper_Sync.saveSync(context, master);
                }
            }catch(Exception e){
                e.getMessage();
                throw e;
            }
        }
        return responsemsg;
    }

    @Override
    public boolean insertList(Context context, ArrayList existing) {
        UP_SUB_warning[] _items = new UP_SUB_warning[existing.size()];
        // Each element of existing must be an UP_SUB_warning, or toArray throws
        // ArrayStoreException. This method returns false when the bulk insert fails.
        _items = (UP_SUB_warning[]) existing.toArray(_items);
        return insertTransferList(context,_items);
    }

    public static boolean insertTransferList(Context context, UP_SUB_warning[] _items) {
        // An empty array returns true without touching the database.
        if (_items.length == 0) return true;
        ArrayList<ContentValues> _values = new ArrayList<ContentValues>();
        for (UP_SUB_warning _item : _items) {
            _values.add(Helper_SUB_Warning.getContentValue(_item));
        }
        try {
            // A negative result from bulkInsert is turned into an exception, so that case and any
            // thrown error both return false.
            if (Push_SUB_Warning.bulkInsert(CGAApp.getInstance().getConnect(), _values.toArray(new ContentValues[_values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the number of rows in UP_SUB_warning. It returns 0 for an empty table, and also 0
     * when the query throws, after logging.
     */
    public static int totalCount(Context context) {
        Cursor cur = null;
        int retval = 0;
        try {
            new Helper_SUB_Warning(context);
            cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null,
                    null,
                    null,
                    null, null);
            cur.moveToFirst();
            retval = cur.getInt(0);
            cur.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    /**
     * Runs the same unfiltered count as totalCount, so the two return the same value.
     */
    public static int totalCountPush(Context context) {
        Cursor cur = null;
        int retval = 0;
        try {
            new Helper_SUB_Warning(context);
            cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null,
                    null,
                    null,
                    null, null);
            cur.moveToFirst();
            retval = cur.getInt(0);
            cur.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    /**
     * Returns one object per row, in the table's natural order. The result is an empty array when
     * the table is empty and null when the query throws.
     */
    public static UP_SUB_warning[] getPush(Context context) {
        UP_SUB_warning[] retval = null;
        Cursor cur = null;
        try {
            new Helper_SUB_Warning(context);
            cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,//projection,
                    null,//selection ,
                    null,//selectionArgs
                    null,
                    null,//order by
                    null);//limit
            if (cur != null) {
                // The array is sized from the row count, so the loop fills each slot exactly once.
                retval = new UP_SUB_warning[cur.getCount()];
                int idx = 0;
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    retval[idx] = getFromCursor(cur);
                    idx++;
                    cur.moveToNext();

                }
                cur.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            retval = null;
        }
        return retval;
    }

    /**
     * Reads the row the cursor is on, looking up each column by name. It returns null only when
     * the cursor has no rows at all.
     */
    private static UP_SUB_warning getFromCursor(Cursor cur) {
        if (cur.getCount() == 0)
            return null;
        UP_SUB_warning max = new UP_SUB_warning();
        {
            max.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
            max.setSubid(cur.getInt(cur.getColumnIndex("subid")));
            max.setDetails(cur.getString(cur.getColumnIndex("details")));
            max.setDate(cur.getLong(cur.getColumnIndex("date")));
            max.setBy(cur.getInt(cur.getColumnIndex("by")));
        }
        return max;
    }

    /**
     * Includes _id, so a bulk insert keeps each item's local id instead of letting the database
     * assign a new one.
     */
    private static ContentValues getContentValue(UP_SUB_warning _item) {
        ContentValues _values = new ContentValues();
        {
            _values.put("_id", _item.getLocalId());
            _values.put("subid", _item.getSubid());
            _values.put("details", _item.getDetails());
            _values.put("date", _item.getDate());
            _values.put("by", _item.getBy());

        }
        return _values;
    }

    public static int deleteAllRows(Context context) {
        int retval = 0;
        try {
            // Returns the number of rows deleted. It returns 0 when the table is empty or the
            // delete throws.
            retval = CGAApp.getInstance().getConnect().delete("UP_SUB_warning", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    public static int deleteID(Context context, int id) {
        int retval = 0;
        try {
            // The id is added to the where clause as a number. The result is 1 when that row
            // existed and 0 otherwise or on error.
            retval = CGAApp.getInstance().getConnect().delete("UP_SUB_warning", "_id" + "=" + id, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    public static void resetSubmitt(Context context, SyncMaster master){
    }
}
