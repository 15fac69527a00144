/*
 * Keeps stock transfer records in the local table UP_STK_transfer and sends the rows marked
 * submitted='1' either to the server or to an export text file. Every constructor call that takes
 * a Context replaces the shared static sqlBuilder with one aimed at this table, which is why each
 * query method first creates a throwaway instance. doSync reads the submitted transfers and
 * attaches their items from Helper_UP_STKTransferItem. It then serializes each transfer into one
 * upload request, pushes it, and deletes the accepted transfers and their item rows. Last, it
 * updates the SyncMaster schedule and stores a SyncHistory entry. doExport builds the same request
 * but writes it to a file and leaves the rows in place.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.stock.Push_STK_Transfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Transfer;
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

public class Helper_UP_STKTransfer  implements Helper_Base{
    public static String TAG = Helper_UP_STKTransfer.class.getSimpleName();
    /**
     * Shared by all query methods and replaced on every call to the Context constructor. The
     * no-arg constructor leaves it as it was, so a query run before any Context constructor would
     * meet a null builder.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder untouched. This is enough for insertList, doSync and doExport, because the
     * static methods they call build their own instance.
     */
    public Helper_UP_STKTransfer() {
    }

    public Helper_UP_STKTransfer(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_STK_transfer");
    }

    @Override
    public boolean insertList(Context context, ArrayList entities) {
        // Every element must be a UP_STK_Transfer, or toArray throws ArrayStoreException. The
        // result is false when the bulk insert fails inside insertTransferList.
        return insertTransferList(context, (UP_STK_Transfer[]) entities.toArray(new UP_STK_Transfer[entities.size()]));
    }

    /**
     * An empty array returns before any database call. Failures are printed and reported as false.
     */
    public static boolean insertTransferList(Context context,UP_STK_Transfer[] records){
        // Empty input counts as success.
        if(records.length == 0)
            return true;

        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        for(UP_STK_Transfer entity : records){
            // AddId is true, so each row keeps its existing local _id instead of getting a new one
            // as Save does.
            ContentValues cv = getContentValue(entity,true);
            rows.add(cv);
        }
        try {
            // A negative count from bulkInsert becomes an exception, so the single catch below
            // reports it as false along with any other failure.
            if (Push_STK_Transfer.bulkInsert(CGAApp.getInstance().getConnect(), rows.toArray(new ContentValues[rows.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Statics
     *
     */
    public static int totalCount(Context context){
        // Counts every row in the table. An error returns 0, so a failed read cannot be told apart
        // from an empty table.
        int numRows=0;
        try {
            // The instance is discarded. Creating it is what points the static sqlBuilder at
            // UP_STK_transfer.
            new Helper_UP_STKTransfer(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},null,null,null,null,null);
            c.moveToFirst();
            numRows = c.getInt(0);
            c.close();
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return numRows;
    }

    /**
     * Same as totalCount, but only counts rows with submitted='1', the same rows getPush returns.
     */
    public static int totalCountPush(Context context){
        int numRows=0;
        try {
            new Helper_UP_STKTransfer(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},"submitted='1'",null,null,null,null);
            c.moveToFirst();
            numRows = c.getInt(0);
            c.close();
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return numRows;
    }
    /**
     * Push Functions
     */
    public static UP_STK_Transfer[] getPush(Context context){
        // Stays null if the query throws, while no matching rows give an empty array. doSync
        // relies on this difference to choose its result.
        UP_STK_Transfer[] rtnData=null;
        try {
            new Helper_UP_STKTransfer(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    "submitted='1'",
                    null, null, null, null);
            if (dbCursor != null) {
                // The array is sized from the row count and filled in cursor order. On an empty
                // cursor isAfterLast is already true, so the loop does not run.
                rtnData = new UP_STK_Transfer[dbCursor.getCount()];
                int _i = 0;
                dbCursor.moveToFirst();
                while (!dbCursor.isAfterLast()) {
                    UP_STK_Transfer entity = getFromCursor(dbCursor);
                    rtnData[_i] = entity;
                    _i++;
                    dbCursor.moveToNext();
                }
                dbCursor.close();
            }
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return rtnData;
    }

    /**
     * Generate object from table row
     */
    private static UP_STK_Transfer getFromCursor(Cursor dbCursor){
        // Returns null only when the cursor has no rows at all. Otherwise it reads whatever row
        // the caller has positioned the cursor on.
        UP_STK_Transfer entity=null;

        if(dbCursor.getCount()== 0)
            return entity;

        entity = new UP_STK_Transfer();
        entity.setLocalId(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
        entity.setFromid(dbCursor.getInt(dbCursor.getColumnIndex("fromId")));
        entity.setToid(dbCursor.getInt(dbCursor.getColumnIndex("toId")));
        entity.setDate(dbCursor.getLong(dbCursor.getColumnIndex("date")));
        entity.setBy(dbCursor.getInt(dbCursor.getColumnIndex("by")));
        entity.setSubmitted(dbCursor.getInt(dbCursor.getColumnIndex("submitted")));
        return entity;
    }

    /**
     * The column names here must match the ones getFromCursor reads. AddId false leaves out _id,
     * so insert lets SQLite assign it and update never changes the key.
     */
    private static ContentValues getContentValue(UP_STK_Transfer entity,Boolean AddId){
        ContentValues cVal = new ContentValues();
        if(AddId)
            cVal.put("_id", entity.getLocalId());
        cVal.put("fromId", entity.getFromid());
        cVal.put("toId", entity.getToid());
        cVal.put("date", entity.getDate());
        cVal.put("by", entity.getBy());
        cVal.put("submitted", entity.getSubmitted());
        return cVal;
    }

    /**
     * Delete functions
     */
    public static int deleteAllRows(Context context){
        int returnStatus=0;
        try {
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transfer", null, null);
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return returnStatus;
    }

    public static int deleteExceptIDS(Context context,ArrayList<String> ids){
        int returnStatus=0;
        // The ids go into the SQL text without quotes or whereArgs, and every row whose _id is not
        // listed is deleted.
        String whereClause = "_id NOT IN ("+ util_String.implode(", ",ids.toArray(new String[ids.size()]))+")";
        try {
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transfer", whereClause, null/*whereArgs*/);
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return returnStatus;
    }

    /**
     * Deletes only the transfer row. doSync removes the matching item rows with a separate delete.
     * Returns rows deleted, or 0 on error.
     */
    public static int deleteID(Context context, int id) {
        int returnStatus = 0;
        try {
            String whereClause = "_id="+ id;
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transfer", whereClause, null/*whereArgs*/);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return returnStatus;
    }

    public static int deleteIDs(Context context, String ids) {
        int returnStatus = 0;
        try {
            String whereClause = "_id="+ ids;
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transfer", whereClause, null/*whereArgs*/);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return returnStatus;
    }

    /**
     * Issues one delete per id. A failure is logged inside deleteID and the loop carries on with
     * the next id.
     */
    public static void clearIDS(Context context,ArrayList<Integer> ids){
        for (Integer tmpid:ids) {
            deleteID(context,tmpid);
        }
    }
    /**
     * Update Functions
     *
     */

    public static long Save(Context context, UP_STK_Transfer entity) {
        long newId=0;
        try {
            ContentValues cv = getContentValue(entity,false);
            newId = CGAApp.getInstance().getConnect().insert("UP_STK_transfer", null, cv);
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return newId;
    }

    /**
     * Writes every column except _id to the row whose _id equals the entity's local id. Returns
     * rows changed, which is 0 when nothing matches or on error.
     */
    public static int Update(Context context, UP_STK_Transfer entity){
        int returnStatus=0;
        ContentValues cv = getContentValue(entity,false);

        try {
            returnStatus =  CGAApp.getInstance().getConnect().update("UP_STK_transfer",
                    cv,
                    "_id='" + entity.getLocalId() + "'",
                    null);
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return returnStatus;
    }

    /**
     * Returns only rows still at submitted='0', oldest date first, so ids that are missing or
     * already submitted are silently left out. For example, ids 4 and 9 give the clause "_id IN
     * (4, 9) AND submitted='0'".
     */
    public static ArrayList<UP_STK_Transfer> getIDS(Context context, ArrayList<Integer> ids) {
        ArrayList<UP_STK_Transfer> rtnData=new ArrayList<UP_STK_Transfer>();
        String arr[] = new String[ids.size()];
        int i=0;
        for (Integer id: ids) {
            arr[i]=String.valueOf(id.intValue());
            i++;
        }
        String whereClause = "_id IN ("+ util_String.implode(", ",arr)+")" +" AND submitted='0'";
        try {
            new Helper_UP_STKTransfer(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    whereClause, null, null, null, "date ASC");
            if(dbCursor != null ) {
                if (dbCursor.moveToFirst() && dbCursor != null) {
                    do {
                        rtnData.add(getFromCursor(dbCursor));
                    } while (dbCursor.moveToNext());
                }
            }
            dbCursor.close();
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return rtnData;
    }

    /**
     * Returns null when the query throws. When no row matches it also gets null, because
     * getFromCursor sees a count of 0.
     */
    public static UP_STK_Transfer getID(Context context, int id) {
        UP_STK_Transfer rtnData=null;

        String whereClause = "_id ='" + id+"' ";
        try {
            new Helper_UP_STKTransfer(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, whereClause, null, null, null, null);
            if(dbCursor != null ) {
                dbCursor.moveToFirst();
                rtnData = getFromCursor(dbCursor);
                dbCursor.close();
            }
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return rtnData;
    }

    public void doSync(Context context, ConnectionState connect, SyncMaster master, SyncHistory history, Boolean forcePush) throws Exception {
        int records=0;
        int result=0;
        UP_STK_Transfer[] entities = Helper_UP_STKTransfer.getPush(context);
        boolean canProcess = (entities != null && entities.length != 0);

        SyncPush sp = new SyncPush();
        SyncPush.Request re = sp.new Request();
        re.setAction("upload");
        re.setType("STK_Transfer");

        // With nothing to send, result is set to 1 in the else branch, or 0 after a failed read
        // (null). An empty run still counts as a success and moves the schedule forward.
        if(canProcess) {
            try {
                SyncPush.Files[] files = new SyncPush.Files[entities.length];
                int i = 0;
                for (UP_STK_Transfer entity : entities) {
                    // Each transfer's items are loaded by its local id and attached before
                    // toString is taken for the payload.
                    entity.setItems(Helper_UP_STKTransferItem.getPush(context,entity.getLocalId()));
                    SyncPush.Files f = sp.new Files();
                    f.setData(entity.toString());
                    files[i] = f;
                    i++;
                }

                if (files.length > 0) {
                    re.setItems(files);
                    // The whole batch goes in one request. A null response, or a top-level result
                    // other than 1, leaves result at 0 and deletes nothing.
                    SyncPush.Response returnData = util_Network.pushSync(connect,re.toString());
                    if (returnData != null) {
                        if (returnData.getResult() == 1) {
                            result = 1;
                            // Only files whose own result is 1 have their transfer and item rows
                            // deleted. The rest stay for the next run, yet every returned file is
                            // counted in records. For example, 3 files with 2 accepted delete 2
                            // transfers and record 3.
                            for (SyncPush.PushResult r : returnData.getFiles()) {
                                if (r.getResult() == 1) {
                                    Helper_UP_STKTransfer.deleteID(context, r.getLocalid());
                                    CGAApp.getInstance().getConnect().delete("UP_STK_transferitem", "trancationId=?", new String[]{String.valueOf(r.getLocalid())});
                                }
                                records++;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Rethrowing skips everything below, so neither master nor history is saved for
                // this run.
                throw ex;
            }
        }else{
            result=entities != null ? 1 : 0;
        }

        // records stays 0 when nothing was sent.
        history.setRecords(records);
        // The search name is rebuilt from the display name on every run, whether or not it
        // succeeded.
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Only success moves the schedule: lastsync becomes now and nextsync becomes now plus
        // frequency in milliseconds. The reset counter also rises by one. On the 101st success it
        // returns to 0 and this sync name's history is cleaned.
        if(result==1) {
            history.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        // Master and history are saved even when result is 0. In that case history keeps whatever
        // result it already held.
        Helper_Sync.saveSync(context,master);
        Helper_SyncHistory.insert(context,history);
    }

    /**
     * Returns "SUCCESS" or the localized no-items text. Unlike doSync, a failed read (null) and an
     * empty set are treated the same. Exported rows are neither deleted nor changed.
     */
    public String doExport(Context context, ConnectionState connect, SyncMaster master) throws Exception {
        UP_STK_Transfer[] entities = Helper_UP_STKTransfer.getPush(context);
        boolean canProcess = (entities != null && entities.length != 0);
        String results="SUCCESS";
        SyncPush sp = new SyncPush();
        SyncPush.Request re = sp.new Request();
        re.setAction("upload");
        re.setType("STK_Transfer");

        if(!canProcess) {
            results = context.getResources().getString(R.string.PX_no_items_to_export);
        }else{
            try {
                // The file STK_Transfer.txt is written into the Flex/Export folder under the path
                // from getMyExportPath.
                String path  = util_FileSystem.getMyExportPath(context)+"/Flex/Export/";
                SyncPush.Files[] files = new SyncPush.Files[entities.length];
                int i = 0;
                for (UP_STK_Transfer entity : entities) {
                    entity.setItems(Helper_UP_STKTransferItem.getPush(context,entity.getLocalId()));
                    SyncPush.Files f = sp.new Files();
                    f.setData(entity.toString());
                    files[i] = f;
                    i++;
                }

                if (files.length > 0) {
                    re.setItems(files);
                    util_FileSystem.createTextPlainExportFile(context,re.toString(),"STK_Transfer.txt",path);
                    // The warning is set to 2 and master is saved only after the file has been
                    // written.
                    master.setWarning(2);
                    Helper_Sync.saveSync(context, master);
                }
            } catch (Exception ex) {
                ex.getMessage();
                throw ex;
            }
        }
        return results;
    }

}
