/*
 * Stores stock assignment records in the UP_STK_assign table and moves the submitted ones off the
 * device. doSync sends them to the server, and doExport writes them to a text file instead. Both
 * paths read submitted rows of every type except 3 through getPush, attach each row's item lines
 * from Helper_UP_STK_AsignItem, serialize each record into a SyncPush file entry and wrap the
 * entries in an upload request of type StockAssignment. After a sync, rows the server confirms are
 * deleted along with their items, and the sync master and a history entry are saved. The other
 * static methods read, count, insert, update and delete rows, and the query methods first create a
 * helper so that the static builder they share is set to the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.stock.Push_STK_Assign;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Assign;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;
import java.util.ArrayList;

public class Helper_UP_STKAssign implements Helper_Base{

    /**
     * Shared by every instance and every static method. Each call to the Context constructor
     * replaces it with a new builder for UP_STK_assign, and the query methods reach it through a
     * freshly made helper so that it is set before use.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    /**
     * Log tag used by the exception handlers below.
     */
    public static String TAG = Helper_UP_STKAssign.class.getSimpleName();

    /**
     * Leaves the static builder as it was, so an instance made this way does not prepare it for
     * queries.
     */
    public Helper_UP_STKAssign(){

    }

    /**
     * The context is not used; the call only resets the shared builder to the UP_STK_assign table.
     */
    public Helper_UP_STKAssign(Context context){
        sqlBuilder  = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_STK_assign");
    }

    //sync data -------------------------------------------------------------------------------------------------------------

    public void doSync(Context context, ConnectionState connectionState, SyncMaster sm, SyncHistory sh, Boolean config) throws Exception {

        boolean success = true;
        UP_STK_Assign[] items = getPush(context);
        boolean hasItems = false;
        int record = 0;
        // A failed query (null) and an empty table both send no request. For an empty table
        // success stays true and the sync master still moves its last and next sync times
        // forward; a failed query sets success to false.
        if (items != null) {
            if (items.length != 0) {
                hasItems = true;
            }
        } else success = false;
        SyncPush      _push       = new SyncPush();
        SyncPush.Request _request    = _push.new Request();
        _request.setAction("upload");
        _request.setType("StockAssignment");
        if (hasItems) {
            try {
                SyncPush.Files[] files = new SyncPush.Files[items.length];

                int i = 0;
                for (UP_STK_Assign item : items) {
                    // Loads the item lines stored under this record's local id so that they travel
                    // inside the serialized record.
                    item.setStockitems(Helper_UP_STK_AsignItem.getPush(context, item.getLocalId()));
                    SyncPush.Files file = _push.new Files();
                    file.setData(item.toString());
                    files[i] = file;
                    i++;
                }
                if (files.length > 0) {
                    _request.setItems(files);
                    // One request carries every pending record. A null response or a result other
                    // than 1 marks the whole sync as failed, and no rows are deleted.
                    SyncPush.Response _resp = util_Network.pushSync(connectionState, _request.toString());
                    if (_resp != null) {
                        if (_resp.getResult() == 1) {

                            SyncPush.PushResult[] results = _resp.getFiles();

                            // Each file result is matched back to its local rows by its local id.
                            // The record count includes every result returned, failed ones too.
                            // Example: 3 results of which 1 failed delete 2 records and store 3 in
                            // the history.
                            for (SyncPush.PushResult result : results) {
                                if (result.getResult() == 1) { // ignore failed otherwise they're gone forever
                                    deleteLocalData(context, result.getLocalid());
                                }
                                record++;
                            }

                        } else success = false;

                    } else success = false;
                }
            } catch (Exception e) {
                // Rethrowing skips the saves below, so nothing is written to the sync master or
                // the history for a run that throws.
                throw e;
            }
        }

        sh.setRecords(record);
        // The search name is refreshed from the display name on every run that reaches this point,
        // whether it succeeded or not, and is saved with the master below.
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
        if (success) {
            sh.setResult(1);
            sm.setLastsync(System.currentTimeMillis());
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
            // The reset field counts successful syncs. Once it passes 100, the counter goes back
            // to 0 and the history for this sync name is trimmed. Example: a stored 100 becomes
            // 101, which is over 100, so it is set to 0 and cleanHistory runs.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context,sm.getName());
            }
        }

        //save sync master
        Helper_Sync.saveSync(context, sm);

        //Save History
        Helper_SyncHistory.insert(context, sh);

    }

    //----------------------------------------------------------------------------------------------------------

    public static void deleteLocalData(Context context, Integer sid) {

        //DELETE FROM DB
        deleteID(context, sid);

        //DELETE ITEMS
        Helper_UP_STK_AsignItem.deleteLIID(context, sid);

    }


    /**
     * Writes the same upload request that doSync builds to StockAssignment.txt instead of sending
     * it. Local rows stay in place, so a later sync or export includes them again. Returns
     * "SUCCESS" when a file was written, and the no-items message when getPush returned null or an
     * empty array.
     */
    public String doExport(Context context, ConnectionState connectionState, SyncMaster sm) throws Exception {
        boolean hasItems = false;
        UP_STK_Assign[] items = getPush(context);
        String result = "SUCCESS";
        if (items != null) {
            if (items.length != 0) {
                hasItems = true;
            } else {
                result = context.getResources().getString(R.string.PX_no_items_to_export);
            }
        } else {
            result = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush      _push       = new SyncPush();
        SyncPush.Request _request    = _push.new Request();
        _request.setAction("upload");
        _request.setType("StockAssignment");

        if (hasItems) {
            try {
                // The folder is the device export path plus /Flex/Export/; the file name is passed
                // to the writer separately.
                String exportPath = util_FileSystem.getMyExportPath(context)+"/Flex/Export/";
                ArrayList<File> filesToDelete = new ArrayList<File>();
                SyncPush.Files[] files = new SyncPush.Files[items.length];
                int i = 0;
                for (UP_STK_Assign item : items) {
                    item.setStockitems(Helper_UP_STK_AsignItem.getPush(context, item.getLocalId()));
                    SyncPush.Files file = _push.new Files();
                    file.setData(item.toString());
                    files[i] = file;
                    i++;
                }
                if (files.length > 0) {
                    _request.setItems(files);
                    util_FileSystem.createTextPlainExportFile(context, _request.toString(), "StockAssignment.txt", exportPath);
                    //set warning state 2 after a successful export
                    sm.setWarning(2);
                    //save sync master
                    Helper_Sync.saveSync(context, sm);

                }
            } catch (Exception e) {
                String err = e.getMessage();
                throw e;
            }
        }
        return result;
    }


    //insert data -------------------------------------------------------------------------------------------------------------

    @Override
    public boolean insertList(Context context, ArrayList data) {
        // Every element must be a UP_STK_Assign, or toArray throws. The method returns false
        // when the insert fails.
        UP_STK_Assign[] items = (UP_STK_Assign[]) data.toArray(new UP_STK_Assign[data.size()]); //convert array list to required object array (from generics)
        return Helper_UP_STKAssign.insertTransferList(context, items);
    }

    /**
     * An empty array returns before the bulk insert runs. Insert errors are printed and
     * reported as false.
     */
    public static boolean insertTransferList(Context context, UP_STK_Assign[] list) {
        if(list.length ==0) return true;
        ArrayList<ContentValues> cv = new ArrayList<>();
        for(UP_STK_Assign item : list){
            // Passing changeID as true keeps each record's local id as _id, so inserted rows keep
            // the ids the records already carry.
            cv.add(getContentValue(item,true));
        }
        try{
            // A negative count from the bulk insert is turned into an exception so that it leaves
            // through the same catch as provider errors and yields false.
            if (Push_STK_Assign.bulkInsert(CGAApp.getInstance().getConnect(),cv.toArray(new ContentValues[cv.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    //----------------------------------------------------------------------------------------------------------


    //COUNT TOTAL NUMBER OF RECORDS
    public static int totalCount(Context context){
        // Counts every row, whatever its submitted state or type. A query error is logged and 0 is
        // returned, so callers cannot tell an error from an empty table.
        int count = 0;
        try{
            Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
            String selection = null;
            Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, selection, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            //Close cursor
            cursor.close();
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return count;
    }


    //COUNT SUBMITTED RECORDS
    public static int totalCountPush(Context context){
        int count = 0;
        try{
            Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
            // Counts submitted rows including type 3, which getPush leaves out, so this total can
            // be higher than the number of records a sync sends.
            String selection = "submitted='1'";
            Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, selection, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            //Close cursor
            cursor.close();
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return count;
    }


    /**
     * Returns submitted records of every type except 3, a zero-length array when none match, and
     * null when the query throws, which doSync treats as a failed run.
     */
    public static UP_STK_Assign[] getPush(Context context){
        UP_STK_Assign[] result    = null;
        try{
            Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
            String selection = "submitted='1' AND type!='3'";
            Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                // The array is sized from the cursor count and filled in cursor order, one element
                // per row.
                result = new UP_STK_Assign[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result[i] = getFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
            result = null;
        }
        return result;
    }


    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row. Returns null when the cursor holds no rows. Stock item lines are not
     * loaded here.
     */
    private static UP_STK_Assign getFromCursor(Cursor cursor){
        UP_STK_Assign result = null;
        if(cursor.getCount() ==0 ) return result;
        result = new UP_STK_Assign();
        result.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        result.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
        result.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
        result.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        result.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        result.setBy(cursor.getInt(cursor.getColumnIndex("by")));
        result.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        result.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        result.setType(cursor.getInt(cursor.getColumnIndex("type")));
        result.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
        return result;
    }

    /**
     * Passing changeID as true adds the local id as _id for the bulk insert. Save and Update pass
     * false: Save leaves _id out of the inserted values, and Update names the row in its where
     * clause instead.
     */
    private static ContentValues getContentValue(UP_STK_Assign item, boolean changeID){

        ContentValues cv = new ContentValues();
        if(changeID) cv.put("_id", item.getLocalId()); //keep the local id (used by bulk inserts)
        cv.put("employeeid", item.getEmployeeid());
        cv.put("itemid", item.getItemid());
        cv.put("quantity", item.getQuantity());
        cv.put("projectid", item.getProjectid());
        cv.put("date", item.getDate());
        cv.put("by", item.getBy());
        cv.put("submitted", item.getSubmitted());
        cv.put("signature", item.getSignature());
        cv.put("type", item.getType());
        cv.put("companyid", item.getCompanyid());
        return cv;
    }

    //DELETE ALL
    public static int deleteAllRows(Context context){
        int count = 0;
        try{
            // A null where clause deletes every row. Returns the number of rows removed, or 0
            // after a logged error.
            count = CGAApp.getInstance().getConnect().delete("UP_STK_assign", null, null);
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return count;
    }


    //delete a list except for the values supplied
    public static int deleteExceptIDS(Context context, ArrayList<String> viableTranIDs){
        int count = 0;
        // Example: the ids "4" and "7" give the clause _id NOT IN (4, 7), so every other row is
        // deleted. The strings are placed into the SQL as they are.
        String selection = "_id NOT IN ("+util_String.implode(", ",  viableTranIDs.toArray(new String[viableTranIDs.size()])) +")";
        try{
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("UP_STK_assign", selection, null);
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return count;
    }

    public static int deleteID(Context context, int id){
        int count = 0;
        try{
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Removes the single assignment row only; its item lines are left alone, which is why
            // deleteLocalData also calls the item helper.
            count = db.delete("UP_STK_assign", "_id=" + id, null);
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return count;
    }

    public static int deleteIDs(Context context, String ids){
        int count = 0;
        try{
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // The ids string is appended directly after _id=, so it is used as one value in an
            // equality test.
            count = db.delete("UP_STK_assign", "_id=" + ids, null);
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return count;
    }

    //clear a list of local ids
    public static void clearIDS(Context context, ArrayList<Integer> localids){
        // Runs one delete per id; a failure is logged inside deleteID and the loop continues.
        for(Integer id : localids){
            deleteID(context,id);
        }
    }

    /**
     * Lists the employee's unsubmitted records, oldest first by date. Example: employeeid 12 gives
     * the clause employeeid='12' AND submitted='0'. Returns an empty list when nothing matches or
     * the query fails.
     */
    public static ArrayList<UP_STK_Assign> getCurrentList(Context context, int employeeid){
        ArrayList<UP_STK_Assign> result = new ArrayList<>();
        String selection = "employeeid='"+employeeid+"' AND submitted='0'";
        try{
            Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
            Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "date ASC");

            if (cursor != null && cursor.moveToFirst()) {
                if (cursor != null) {
                    do {
                        //Read Cursor
                        result.add(getFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return result;
    }


    // loads the unsubmitted entries for a list of local ids
    public static ArrayList<UP_STK_Assign> getIDS(Context context, ArrayList<Integer> localids){
        // Example: the local ids 3 and 5 become the clause _id IN (3, 5) AND submitted='0', so any
        // already submitted rows among them are skipped. Results come back oldest first.
        ArrayList<UP_STK_Assign> result = new ArrayList<>();
        String idList = "";
        ArrayList<String> idss = new ArrayList<>();
        for(int k : localids) idss.add(String.valueOf(k));
        idList = util_String.implode(", ",idss.toArray(new String[idss.size()]));
        String selection = "_id IN ("+ idList +")" + " AND submitted='0'";
        try{
            Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
            Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "date ASC");

            if (cursor != null && cursor.moveToFirst()) {
                if (cursor != null) {
                    do {
                        //Read Cursor
                        result.add(getFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return result;
    }
    /**
     * Finds the record for one stock item among the given local ids, without filtering on
     * submitted. Only the first matching row is returned; null means no match or a query error.
     */
    public static UP_STK_Assign getCurrentItem(Context context, ArrayList<Integer> localids, int itemid){
        UP_STK_Assign result = null;
        String idList = "";
        String[] ids = new String[localids.size()];
        int i = 0;
        for(int k : localids) {
            ids[i] = String.valueOf(k);
            i++;
        }
        idList = util_String.implode(", ",ids);
        String selection = "_id IN ("+ idList +")" + " AND itemid="+itemid;
        Log.i("Stock",selection);
        try{
            Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
            Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                //Read Cursor
                result = getFromCursor(cursor);
                cursor.close();
            }
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
            result = null;
        }
        return result;
    }
    
    /**
     * Reads the row, changes only its quantity and writes every column back through Update. An id
     * with no row does nothing.
     */
    public static void setQuantity(Context context, int id, int qty){
        UP_STK_Assign i;
        String selection = "_id='"+id+"'";
        try{
            Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
            Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                //Read Cursor
                i = getFromCursor(cursor);
                //Close cursor
                cursor.close();
                i.setQuantity(qty);
                Update(context,i);
            }
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
    }

    /**
     * Inserts without _id and returns the new row id from SQLiteDatabase.insert, which is -1 when
     * the insert fails, or 0 when an exception is caught.
     */
    public static long Save(Context context,UP_STK_Assign up_stk_assign) {
        long id = 0;
        try {
            ContentValues cv = getContentValue(up_stk_assign,false);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            id = db.insert("UP_STK_assign", null, cv);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return id; // return the id of the inserted value
    }

    /**
     * Writes every column of the record to the row whose _id equals its local id. Returns the
     * number of rows changed, which is 0 when none match or after a logged error.
     */
    public static int Update(Context context,UP_STK_Assign up_stk_assign) {
        int count = 0;

        ContentValues cv = getContentValue(up_stk_assign,false);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.update("UP_STK_assign", cv,"_id='" + up_stk_assign.getLocalId() + "'", null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION" + e.toString());

        }
        return count;
    }
    //---------------------------------------------------------------------------------------------------------------


    public static UP_STK_Assign getID(Context context, int _id) {
        // Unlike the other readers, this method has no catch, so query errors reach the caller. A
        // missing id gives null because getFromCursor sees an empty cursor.
        UP_STK_Assign result = null;
        String selection = "_id ='" + _id + "' ";
        Helper_UP_STKAssign helper = new Helper_UP_STKAssign(context);
        Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "date ASC");
        if (cursor != null) {
            cursor.moveToFirst();
            //Read Cursor
            result = getFromCursor(cursor);
            cursor.close();
        }
        return result;
    }
    /**
     * Returns the employee's oldest type 3 record, the type that getPush never uploads, or null
     * when there is none. When items is true, its stock item lines are attached as well.
     */
    public static UP_STK_Assign getMaintenanceTransaction(Context context, int employeeid, boolean items){
        UP_STK_Assign result = null;
        String selection = "employeeid='"+employeeid+"' AND type='3'";
        Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
        Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "date ASC");
        if (cursor != null ) {
            cursor.moveToFirst();
            //Read Cursor
            result = getFromCursor(cursor);
            if(items && result !=null) result.setStockitems(Helper_UP_STK_AsignItem.getPush(context,result.getLocalId()));
            //Close cursor
            cursor.close();
        }
        return result;
    }
    
    //generic cursor execution
    public static Cursor _executeCursor(Context context, String condition, String order){
        // Hands back the open cursor for any condition and order on UP_STK_assign, and the caller
        // must close it. Returns null after a logged query error.
        Helper_UP_STKAssign helper    = new Helper_UP_STKAssign(context);
        try{
            return helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, condition, null, null, null, order);
        }catch(Exception ex){
            Log.i(TAG,"EXCEPTION" + ex.toString());
        }
        return null;
    }
}
