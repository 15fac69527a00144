/*
 * Keeps UP_TA_CheckIn records in the local table UP_TA_checkin and uploads them as one TA_CheckIn
 * request. Records come in through Save, Update or the bulk insertList and insertTransferList
 * path. doSync reads them all with getPush, sends them with util_Network.pushSync and deletes each
 * row the response marks with result 1; doExport writes the same request to TA_CheckIn.txt
 * instead. After every sync run, the SyncMaster is saved and a SyncHistory entry is added. The
 * query methods rely on one static SQLiteQueryBuilder, which each re-points at the table by
 * constructing a throwaway instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_TA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_TA_CheckIn implements Helper_Base {

    public static String TAG = Helper_TA_CheckIn.class.getSimpleName();

    /**
     * Static and shared. Only the Context constructor sets it, so totalCount, totalCountPush and
     * getPush each create an instance before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_TA_CheckIn() {
        super();
    }

    /**
     * The context is ignored; constructing an instance only resets the shared builder to
     * UP_TA_checkin.
     */
    public Helper_TA_CheckIn(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_TA_checkin");
    }

    /**
     * Unlike the push-only case, the SyncMaster is saved on every run here. The sync times and
     * reset counter move only on success, but the search name set below is always stored.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean immediate) throws Exception {
        UP_TA_CheckIn[] myItems = getPush(context);
        // A failed read (null) makes the run a failure. An empty queue leaves bsync true, and a
        // non-empty queue depends on the server reply.
        boolean bsync = myItems != null;
        boolean bpush=(myItems!= null && myItems.length!=0);
        SyncPush pushstructure = new SyncPush();
        SyncPush.Request pushrequest = pushstructure.new Request();
        pushrequest.setAction("upload");
        pushrequest.setType("TA_CheckIn");
        int recordcount = 0;
        if (bpush){
            try{
                // Puts each row's toString text into its own Files entry, in the order getPush
                // returned them.
                SyncPush.Files[] Files = new SyncPush.Files[myItems.length];
                int filesidx = 0;
                for(UP_TA_CheckIn item : myItems){
                    SyncPush pushFile = new SyncPush();
                    SyncPush.Files files = pushFile.new Files();
                    files.setData(item.toString());
                    Files[filesidx]= files;
                    filesidx++;
                }
                // Once rows are being sent, only a reply with result 1 counts as success.
                bsync = false;
                if (Files.length>0){
                    pushrequest.setItems(Files);
                    SyncPush.Response syncReponse =  util_Network.pushSync(connectionState, pushrequest.toString());

                    if (syncReponse !=null && syncReponse.getResult() == 1){
                        // Rows come off the queue only when their result is 1, but recordcount
                        // counts every returned entry. For example, results {1, 0, 1} delete two
                        // rows and record 3.
                        for (SyncPush.PushResult result : syncReponse.getFiles()){
                            if (result.getResult() ==1)   this.deleteID(context, result.getLocalid());
                            recordcount++;
                        }
                        bsync = true;
                    }else{
                        // This branch also covers a reply that is not null but has a result other
                        // than 1; the message text does not tell the two apart.
                        Log.i(TAG,"syncReponse ==null");
                    }
                }
            }catch(Exception e){
                Log.i(TAG, "exception" + e.toString());
                // The exception is logged and rethrown, so the master save and history insert
                // below are skipped for this run.
                throw e;
            }
        }else{
            // With nothing pending, a request with action and type but no items is still sent. Its
            // response is ignored, and the run counts as a success with zero records unless the
            // read failed (null).
            util_Network.pushSync(connectionState, pushrequest.toString());
        }

        history.setRecords(recordcount);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // On success the run is stamped and the reset counter moves; the save happens just after
        // this block.
        if (bsync) {
            history.setResult(1);
        /*
         * update last and next sync time on success
         */
            master.setLastsync(System.currentTimeMillis());
            // The next run is due one frequency after now. For example, a frequency of 300000 puts
            // nextsync 300000 after lastsync.
            long nexttime = System.currentTimeMillis() + master.getFrequency();
            master.setNextsync(nexttime);
            // The counter rises by one on each success. When it goes from 100 to 101, it is set to
            // 0 and the history for this master's name is cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset()>100 ){
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            };
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Exports the pending rows to a file instead of uploading them, and leaves the table
     * unchanged. It returns "SUCCESS", or the localized no-items text when the read failed or was
     * empty.
     */
    public String doExport(Context context, ConnectionState connectionState, SyncMaster master) throws Exception {
        String responsemsg = "SUCCESS";
        UP_TA_CheckIn[] myItems = getPush(context);
        boolean bpush=(myItems!= null && myItems.length!=0);
        /* we have no values to export */
        if (!bpush) responsemsg =context.getResources().getString(R.string.PX_no_items_to_export);

        SyncPush pushstructure = new SyncPush();
        SyncPush.Request pushrequest = pushstructure.new Request();
        pushrequest.setAction("upload");
        pushrequest.setType("TA_CheckIn");
        if (bpush){
            try{
                // The target is the export path plus /Flex/Export/ with a fixed file name, so each
                // export writes to the same TA_CheckIn.txt.
                String mystore = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                SyncPush.Files[] Files = new SyncPush.Files[myItems.length];
                int filesidx = 0;
                for(UP_TA_CheckIn item : myItems){
                    SyncPush pushFile = new SyncPush();
                    SyncPush.Files files = pushFile.new Files();
                    files.setData(item.toString());
                    Files[filesidx]= files;
                    filesidx++;
                }
                if (Files.length>0){
                    pushrequest.setItems(Files);
                    util_FileSystem.createTextPlainExportFile(context,pushrequest.toString(),"TA_CheckIn.txt",mystore);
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
        UP_TA_CheckIn[] _items = new UP_TA_CheckIn[existing.size()];
        // Elements of existing must be UP_TA_CheckIn, or toArray throws ArrayStoreException. The
        // result is false when the insert below fails.
        _items = (UP_TA_CheckIn[]) existing.toArray(_items);
        return insertTransferList(context, _items);
    }

    /**
     * Returns true at once for an empty array. Otherwise it returns true only if bulkInsert
     * returns zero or more without throwing.
     */
    public static boolean insertTransferList(Context context, UP_TA_CheckIn[] _items) {
        if (_items.length == 0) return true;
        ArrayList<ContentValues> _values = new ArrayList<ContentValues>();
        for (UP_TA_CheckIn _item : _items) {
            // retainId is true here, so bulk-inserted rows keep their local _id. Save and Update
            // pass false instead.
            _values.add(Helper_TA_CheckIn.getContentValue(_item, true));
        }
        try {
            // A negative result is rethrown as an exception, so that case and any error from the
            // insert both end up returning false.
            if (Push_TA_CheckIn.bulkInsert(CGAApp.getInstance().getConnect(), _values.toArray(new ContentValues[_values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**********************************

     query

     **********************************/

    public static int totalCount(Context context) {
        // Returns the row count of UP_TA_checkin. It returns 0 both for an empty table and when
        // the query throws.
        Cursor cur = null;
        int retval = 0;
        try {
            new Helper_TA_CheckIn(context);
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
     * Runs the same unfiltered count(*) as totalCount, so the results match.
     */
    public static int totalCountPush(Context context) {
        Cursor cur = null;
        int retval = 0;
        try {
            new Helper_TA_CheckIn(context);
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
     * Returns every row as an object. The result is an empty array for an empty table and null if
     * the query throws, which doSync treats as a failed run.
     */
    public static UP_TA_CheckIn[] getPush(Context context) {
        UP_TA_CheckIn[] retval = null;
        Cursor cur = null;
        try {
            new Helper_TA_CheckIn(context);
            cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,//projection,
                    null,//selection ,
                    null,//selectionArgs
                    null,
                    null,//order by
                    null);//limit
            if (cur != null) {
                // The array is sized from the cursor's row count, and the loop fills each index
                // once, from the first row to the last.
                retval = new UP_TA_CheckIn[cur.getCount()];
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
     * Reads the current cursor row, finding each column by name. It returns null only for a cursor
     * with no rows.
     */
    private static UP_TA_CheckIn getFromCursor(Cursor cur) {
        if (cur.getCount() == 0)
            return null;

        UP_TA_CheckIn max = new UP_TA_CheckIn();
        {
            max.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
            max.setCompanyid(cur.getInt(cur.getColumnIndex("companyid")));
            max.setEmployeeid(cur.getInt(cur.getColumnIndex("employeeid")));
            max.setProjectid(cur.getInt(cur.getColumnIndex("projectid")));
            max.setTime(cur.getLong(cur.getColumnIndex("time")));
            max.setPhoto(cur.getString(cur.getColumnIndex("photo")));

            max.setLat(cur.getString(cur.getColumnIndex("lat")));
            max.setLon(cur.getString(cur.getColumnIndex("lon")));

            // The day id comes from the column _dayid and is written back to the same column by
            // getContentValue.
            max.setDayid(cur.getInt(cur.getColumnIndex("_dayid")));
        }
        return max;
    }

    /**********************************

     insert

     **********************************/
    private static ContentValues getContentValue(UP_TA_CheckIn _item, boolean retainId) {
        // When retainId is false, _id is left out, so an insert gets a new id from the database
        // and an update keeps the row's existing _id.
        ContentValues _values = new ContentValues();
        {

            if (retainId) {
                _values.put("_id", _item.getLocalId());
            }
            _values.put("companyid", _item.getCompanyid());
            _values.put("employeeid", _item.getEmployeeid());
            _values.put("projectid", _item.getProjectid());
            _values.put("time", _item.getTime());
            _values.put("photo", _item.getPhoto());
            _values.put("lat", _item.getLat());
            _values.put("lon", _item.getLon());
            _values.put("_dayid", _item.getDayid());
        }
        return _values;
    }

    /**********************************

     delete

     **********************************/
    public static int deleteAllRows(Context context) {
        // Returns how many rows were removed. It returns 0 for an empty table or on error.
        int retval = 0;
        try {
            retval = CGAApp.getInstance().getConnect().delete("UP_TA_checkin", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> records) {
        int retval = 0;
        // The strings in records are joined with commas and placed in a NOT IN list, so each row
        // whose _id is not listed is deleted.
        String rec = util_String.implode(",", records.toArray(new String[records.size()]));
        String where = "_id" + " NOT IN (" + rec + ")";
        try {
            retval = CGAApp.getInstance().getConnect().delete("UP_TA_checkin", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    /**
     * Deletes the row whose _id equals id, and returns 1 if it existed. It returns 0 when no row
     * matched or the delete threw.
     */
    public static int deleteID(Context context, int id) {
        int retval = 0;
        try {
            retval = CGAApp.getInstance().getConnect().delete("UP_TA_checkin", "_id" + "=" + id, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    /**
     * ids is appended directly after _id=, so the where clause matches rows equal to that single
     * value.
     */
    public static int deleteIDs(Context context, String ids) {
        int retval = 0;
        try {
            retval = CGAApp.getInstance().getConnect().delete("UP_TA_checkin", "_id" + "=" + ids, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    /**
     * Inserts a new row with an id assigned by the database. It returns the new row id, -1 when
     * SQLiteDatabase.insert fails, or 0 when an exception is caught.
     */
    public static long Save(Context context, UP_TA_CheckIn item) {
        ContentValues _contentValues = null;
        long id = 0;
        try {
            _contentValues = getContentValue(item, false);
            id = CGAApp.getInstance().getConnect().insert("UP_TA_checkin", null, _contentValues);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }

    /**********************************

     update

     **********************************/

    public static int Update(Context context, UP_TA_CheckIn item) {
        // Overwrites every column but _id in the row whose _id is the item's local id. It returns
        // the number of rows changed, which is 0 when none matched or on error.
        ContentValues _contentValues = getContentValue(item, false);
        int id = 0;
        try {
            id = CGAApp.getInstance().getConnect().update("UP_TA_checkin", _contentValues, "_id" + "=\'" + item.getLocalId() + "\'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }

}
