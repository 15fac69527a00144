/*
 * Stores work-order comments in the local SQLite table UP_WO_comment and moves those marked
 * submitted either to the server or into an export file. doSync and doExport both start from
 * getPush and wrap each row's string form in a SyncPush request with action "upload" and type
 * "WO_Comment". doSync sends that request through util_Network.pushSync and deletes each row the
 * server accepts; doExport writes the same request to WO_Comment.txt instead. The static query
 * methods share one static SQLiteQueryBuilder that the Context constructor rebuilds for this
 * table, so each of them constructs an instance before it queries. Rows are read by getFromCursor
 * and written by getContentValue, which map the same eight columns.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_comment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_WO_Comment implements Helper_Base{
    public static String TAG = Helper_UP_WO_Comment.class.getSimpleName();

    /**
     * Shared by every static query and set only by the Context constructor, so a query through it
     * must run after new Helper_UP_WO_Comment(con); each query method here does that first.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Leaves sqlBuilder as it is, so it does not prepare the static queries.
     */
    public Helper_UP_WO_Comment() {
    }

    /**
     * Replaces the shared builder on every call; the Context argument is not read.
     */
    public Helper_UP_WO_Comment(Context con) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_WO_comment");
    }

    @Override
    public boolean insertList(Context c, ArrayList objs) {
        return true;
    }

    /**
     * Pushes submitted comments and records the outcome on sync and syncHis. An exception from the
     * network step is rethrown, so the saves at the end are then skipped.
     */
    public void doSync(Context con, ConnectionState conState, SyncMaster sync, SyncHistory syncHis,Boolean cleaner) throws Exception {
        boolean pushed = false;

        UP_WO_comment[] list = Helper_UP_WO_Comment.getPush(con);

        int records = 0;
        // An empty array and null are told apart further down: getPush returns null only when its
        // query threw.
        boolean hasItems = list != null && list.length != 0;
        SyncPush push = new SyncPush();
        SyncPush.Request pushReq = push.new Request();
        pushReq.setAction("upload");
        pushReq.setType("WO_Comment");
        if(hasItems){
            try{
                // One entry per comment, in the order getPush returned them.
                SyncPush.Files[] files = new SyncPush.Files[list.length];

                int pos = 0;
                for(UP_WO_comment info : list){

                    SyncPush.Files f = push.new Files();
                    // The comment's toString is the payload of each item, and the request's own
                    // toString is the text sent.
                    f.setData(info.toString());

                    files[pos] = f;
                    pos++;
                }
                // files.length equals list.length, which hasItems already guarantees is at least
                // 1.
                if(files.length > 0){

                    pushReq.setItems(files);

                    SyncPush.Response res = util_Network.pushSync(conState, pushReq.toString());
                    // A null response or a result other than 1 leaves pushed false and records at
                    // 0, so no row is deleted and the sync times are not moved.
                    if(res != null && res.getResult() == 1){
                        pushed = true;
                        SyncPush.PushResult[] loopRes = res.getFiles();
                        for(SyncPush.PushResult lr: loopRes ){
                            // getLocalid carries the _id that getFromCursor read from the row, so
                            // deleteID removes exactly the uploaded row; items with any other
                            // result stay in the table and are sent again on the next sync.
                            if(lr.getResult() == 1){
                                // uploaded, drop the local copy
                                Helper_UP_WO_Comment.deleteID(con,lr.getLocalid());
                            }
                            // Counted whether or not the item was accepted, so records is the
                            // number of per-item results the server returned.
                            records++;
                        }
                    }

                }

            }catch(Exception e){
                throw e;
            }
        }else{
            // Nothing to send counts as success when the query ran and found no rows; a null list
            // from a failed query leaves pushed false.
            pushed = list != null;
        }

        syncHis.setRecords(records);

        // Refreshed on every run, whatever the push outcome.
        sync.setSearchname(util_Customer.replaceVariables(con, sync.getDisplayname()));

        if(pushed){
            syncHis.setResult(1);

            sync.setLastsync(System.currentTimeMillis());
            // For example, with a frequency of 900000 ms and a current time T, nextsync becomes T
            // + 900000.
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            // Counts successful runs. Starting from 0, the 101st success pushes it past 100, which
            // resets it to 0 and runs cleanHistory for this sync's name.
            sync.setReset(sync.getReset() + 1);
            // periodically trim the sync history
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(con, sync.getName());
            }
            // Only when at least one item result came back does this call Helper_Sync.bulkSetNext
            // for "workordercomment" with the current time.
            if (records > 0) {
                Helper_Sync.bulkSetNext(con, new String[]{"workordercomment"}, System.currentTimeMillis());
            }
        }

        // Both the sync row and the history entry are saved whether or not the push succeeded.
        Helper_Sync.saveSync(con, sync);
        Helper_SyncHistory.insert(con, syncHis);
    }
    /**
     * Builds the same request doSync would send but writes it to a file, leaving the table rows
     * untouched. The return value is the localized "no items" text when getPush gives null or an
     * empty array, and otherwise "SUCCESS". That value is chosen before the file is written, so a
     * thrown exception is the only sign of a failed export.
     */
    public String doExport(Context con, ConnectionState connectionState,SyncMaster sync) throws Exception {
        String ret = "";
        UP_WO_comment[] list = Helper_UP_WO_Comment.getPush(con);
        boolean hasItems = true;
        if (list == null || list.length == 0) {
            hasItems = false;
            ret = con.getResources().getString(R.string.PX_no_items_to_export);
        }else{
            ret = "SUCCESS";
        }
        SyncPush push = new SyncPush();
        SyncPush.Request pushReq = push.new Request();
        pushReq.setAction("upload");
        pushReq.setType("WO_Comment");
        if (hasItems) {
            try {
                // The folder is appended to the path util_FileSystem.getMyExportPath returns.
                String exportPath = util_FileSystem.getMyExportPath(con) + "/Flex/Export/";
                SyncPush.Files[] files = new SyncPush.Files[list.length];
                int pos = 0;
                for (UP_WO_comment info : list) {

                    SyncPush.Files f = push.new Files();
                    f.setData(info.toString());


                    files[pos] = f;
                    pos++;
                }
                if (files.length > 0) {

                    pushReq.setItems(files);
                    util_FileSystem.createTextPlainExportFile(con, pushReq.toString(), "WO_Comment.txt", exportPath);
                    // Set and saved only after the file call returns without throwing.
                    sync.setWarning(2);

                    Helper_Sync.saveSync(con, sync);


                }
            } catch (Exception e) {
                throw e;
            }

        }
        return ret;
    }
    /**
     * count all records in table.
     */
    public static int totalCount(Context con){
        SQLiteDatabase db = null;
        Cursor c = null;
        int count = 0;
        try{
            new Helper_UP_WO_Comment(con);
            db = CGAApp.getInstance().getConnect();
            // count(*) yields exactly one row, so moving to the first row and reading column 0
            // gives the total.
            c = sqlBuilder.query(db, new String[] { "count(*) AS count" }, null, null, null, null, null);
            c.moveToFirst();
            count =  c.getInt(0);
            c.close();
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }
    /**
     * Count pushable records in table
     */
    public static int totalCountPush(Context con) {
        SQLiteDatabase db = null;
        Cursor c = null;
        int count = 0;
        try{
            new Helper_UP_WO_Comment(con);
            db = CGAApp.getInstance().getConnect();
            // Selects rows with woid above 0 and suibmitted set to 1; getLocalPush filters on
            // lwoid instead.
            String where = "woid >'0' AND suibmitted='1'";
            c = sqlBuilder.query(db, new String[]{"count(*) AS count"}, where, null, null, null, null);

            c.moveToFirst();
            count =  c.getInt(0);
            c.close();

        }catch(Exception e){
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }
    // get for push...
    public static UP_WO_comment[] getPush(Context con) {
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            new Helper_UP_WO_Comment(con);
            db = CGAApp.getInstance().getConnect();
            String where = "woid >'0' AND suibmitted='1'";

            c = sqlBuilder.query(db, null, where, null, null, null, null);

            if (c != null) {
                // The array is sized from getCount, so the loop fills each slot exactly once.
                UP_WO_comment[] list = new UP_WO_comment[c.getCount()];
                int pos = 0;
                // On an empty cursor isAfterLast is true right away, so the loop is skipped and
                // the zero-length array is returned.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    list[pos] = getFromCursor(c);
                    pos++;
                    c.moveToNext();
                }
                c.close();
                return list;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    /**
     * Same as getPush, but it selects the submitted rows whose lwoid equals lwo.
     */
    public static UP_WO_comment[] getLocalPush(Context con, int lwo) {
        SQLiteDatabase db = null;
        Cursor c = null;
        String where = "lwoid='"+ lwo +"' AND suibmitted='1'";
        try {
            new Helper_UP_WO_Comment(con);
            db = CGAApp.getInstance().getConnect();
            c = sqlBuilder.query(db, null, where, null, null, null, null);

            if (c != null) {
                UP_WO_comment[] list = new UP_WO_comment[c.getCount()];
                int pos = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    list[pos] = getFromCursor(c);
                    pos++;
                    c.moveToNext();
                }
                c.close();
                return list;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    /**
     * Reads the row the cursor currently points at, so callers must move it first. It returns null
     * when the cursor has no rows, and it maps the column "employee" to employeeid and "company"
     * to companyid.
     */
    private static UP_WO_comment getFromCursor(Cursor cursor){
        if (cursor.getCount() == 0) {
            return null;
        }
        UP_WO_comment info = new UP_WO_comment();
        info.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        info.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
        info.setLwoid(cursor.getInt(cursor.getColumnIndex("lwoid")));
        info.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        info.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employee")));
        info.setCompanyid(cursor.getInt(cursor.getColumnIndex("company")));
        info.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        info.setSubmitted(cursor.getInt(cursor.getColumnIndex("suibmitted")));
        return info;
    }

    /**
     * With id false the _id column is left out, so on insert SQLite assigns it and on update it is
     * not rewritten. Save and Update both pass false.
     */
    private static ContentValues getContentValue(UP_WO_comment info,Boolean id) {
        ContentValues values = new ContentValues();
        if(id){
            values.put("_id", info.getLocalId());
        }
        values.put("woid", info.getWoid());
        values.put("lwoid", info.getLwoid());
        values.put("comment", info.getComment());
        values.put("company", info.getCompanyid());
        values.put("employee", info.getEmployeeid());
        values.put("date", info.getDate());
        values.put("suibmitted", info.getSubmitted());

        return values;

    }

    /**
     * Returns the number of rows removed, or 0 when the delete throws.
     */
    public static int deleteAllRows(Context con) {
        int deletedRows = 0;

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            deletedRows =  db.delete("UP_WO_comment", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }
    /**
     * Removes every row whose lwoid equals liid and returns how many went.
     */
    public static int deleteLIID(Context con, int liid) {
        int deletedRows = 0;

        String selection = "lwoid=" + liid;
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            deletedRows =  db.delete("UP_WO_comment", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }
    /**
     * Removes at most one row, since _id is the local key that getFromCursor reads into localId.
     */
    public static int deleteID(Context con, int id) {
        int deletedRows = 0;

        String selection = "_id=" + id;
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            deletedRows =  db.delete("UP_WO_comment", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }
    /**
     * ids is bound as a single argument, so it is compared whole against _id.
     */
    public static int deleteIDs(Context con, String ids) {
        int deletedRows = 0;

        String selection = "_id=?";
        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            deletedRows =  db.delete("UP_WO_comment", selection, new String[]{ids});
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }
    /**
     * Returns the new row id. SQLiteDatabase.insert gives -1 when the insert fails, and the result
     * stays 0 when an exception is caught first.
     */
    public static long Save(Context con, UP_WO_comment info) {
        SQLiteDatabase db = null;
        long newRowId = 0;
        try {
            ContentValues values = getContentValue(info,false);
            db = CGAApp.getInstance().getConnect();
            newRowId = db.insert("UP_WO_comment", null, values);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return newRowId;
    }

    /**
     * Updates an existing row, or saves a new one when the local id is not set.
     */
    public static int Update(Context con, UP_WO_comment info) {
        SQLiteDatabase db = null;
        int updated = 0;

        // With a positive local id the result is the number of rows changed, which is 0 when none
        // match or the update throws. Otherwise it is the new row id, for example 12, or -1 when
        // Save returned 0 or -1, so the caller must know which branch ran to read the result.
        if(info.getLocalId() > 0) {

            L.i("TAG", "Update");
            ContentValues values = getContentValue(info, false);
            try {
                db = CGAApp.getInstance().getConnect();
                // The row is chosen by localId, and getContentValue(info, false) keeps _id out of
                // the new values.
                updated = db.update("UP_WO_comment", values, "_id=" + info.getLocalId(), null);
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
            }
        }else{
            L.i("TAG", "Save");
            long newRow = Save(con,info);
            if (newRow > 0) {
                return (int) newRow;
            }

            return -1;
        }

        return updated;
    }
    /**
     * Runs one delete per id; a failure on one id is logged inside deleteID and the loop goes on
     * with the next.
     */
    public static void clearIDS(Context con, ArrayList<Integer> ids) {
        for (Integer id : ids) {
            deleteID(con,id);
        }
    }
    /**
     * Returns null when no row has this _id, because getFromCursor sees a count of 0, and also
     * when the query throws.
     */
    public static UP_WO_comment getID(Context con, int id) {

        UP_WO_comment info = null;
        Cursor cursor = null;
        String where = "_id='"+ id +"'";
        try {


            new Helper_UP_WO_Comment(con);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            cursor = sqlBuilder.query(db, null, where, null, null, null, null);
            if(cursor != null) {
                // Positions the cursor on the single expected row before getFromCursor reads it.
                cursor.moveToFirst();
                info = getFromCursor(cursor);
                cursor.close();
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }


        return info;
    }

    /**
     * Submitted comments of a work order, newest first.
     */

    public static UP_WO_comment[] getWO(Context con, int woid) {
        // Returns an empty array when the work order has no submitted comments and null only when
        // the query throws.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String where ="woid='"+ woid +"' AND suibmitted='1'";
        String orderBy = "date DESC";
        try {

            new Helper_UP_WO_Comment(con);
            db = CGAApp.getInstance().getConnect();
            cursor = sqlBuilder.query(db, null, where, null, null, null, orderBy);

            if (cursor != null) {
                int x = 0;
                UP_WO_comment[] list = new UP_WO_comment[cursor.getCount()];
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list[x] = getFromCursor(cursor);
                    x++;
                    cursor.moveToNext();
                }
                cursor.close();

                return list;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    /**
     * Submitted comments of a local work order, newest first.
     */
    public static UP_WO_comment[] getLWO(Context con, int lwoid) {
        // Returns an empty array when nothing matches and null only when the query throws.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String where = "lwoid='"+ lwoid +"' AND suibmitted='1'";
        String orderBy = "date DESC";

        try {

            new Helper_UP_WO_Comment(con);
            db = CGAApp.getInstance().getConnect();
            cursor = sqlBuilder.query(db, null, where, null, null, null, orderBy);

            if (cursor != null) {
                int x = 0;
                UP_WO_comment[] list = new UP_WO_comment[cursor.getCount()];
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list[x] = getFromCursor(cursor);
                    x++;
                    cursor.moveToNext();
                }
                cursor.close();

                return list;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }
    public static void resetSubmitt(Context con, SyncMaster sync) {
    }
    /**
     * Returns the first row the query yields, or null when it yields none or throws; any further
     * matching rows are ignored.
     */
    public static UP_WO_comment getUnfinishedL(Context con, int lwoid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String where = "lwoid='" + lwoid + " 'AND suibmitted='0'";
        L.i("TAG", "getUnfinished " + where);
        try {

            new Helper_UP_WO_Comment(con);
            db = CGAApp.getInstance().getConnect();
            cursor = sqlBuilder.query(db, null, where, null, null, null, null);

            if (cursor != null) {

                cursor.moveToFirst();
                UP_WO_comment info = null;

                info = getFromCursor(cursor);
                cursor.close();

                return info;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;

    }
    /**
     * Like getUnfinishedL but filtered on woid: it returns the first row yielded, or null when
     * there is none or the query throws.
     */
    public static UP_WO_comment getUnfinished(Context con, int woid){

        SQLiteDatabase db = null;
        Cursor cursor = null;
        String where = "woid='"+ woid +" 'AND suibmitted='0'";
        L.i("TAG", "getUnfinished " + where);
        try {

            new Helper_UP_WO_Comment(con);
            db = CGAApp.getInstance().getConnect();
            cursor = sqlBuilder.query(db, null, where, null, null, null, null);

            if (cursor != null) {

                cursor.moveToFirst();
                UP_WO_comment info = null;

                info = getFromCursor(cursor);
                cursor.close();

                return info;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;

    }

}
