/*
 * Reads and edits stock transfer line items in the table UP_STK_transferitem, where each row
 * points to its transfer through the trancationId column. It uses the same pattern as the transfer
 * helper: each query method first creates an instance so the static sqlBuilder is aimed at this
 * table. getPush supplies the items that Helper_UP_STKTransfer attaches during sync and export.
 * The other methods look rows up by row _id, by transfer, or by transfer plus item id. setQuantity
 * reads a row, changes its quantity and writes it back through Update. Database errors are logged
 * and turned into null, empty lists or 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TransferItem;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_STKTransferItem implements Helper_Base{
    public static String TAG = Helper_UP_STKTransferItem.class.getSimpleName();
    /**
     * This is a separate static field from the one in Helper_UP_STKTransfer, so resetting one does
     * not affect the other table's queries.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_STKTransferItem() {
    }

    public Helper_UP_STKTransferItem(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_STK_transferitem");
    }

    /**
     * Push Functions
     */
    public static UP_STK_TransferItem[] getPush(Context context, int transid){
        // Stays null if the query throws. A transfer with no items gives an empty array.
        UP_STK_TransferItem[] rtnData=null;
        String whereClause ="trancationId = '"+transid+" ' ";
        try {
            new Helper_UP_STKTransferItem(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, whereClause, null, null, null, null);
            if (dbCursor != null) {
                // The array is sized from the row count and filled in cursor order. An empty
                // cursor is already past its last row, so the loop does not run.
                rtnData = new UP_STK_TransferItem[dbCursor.getCount()];
                int _i = 0;
                dbCursor.moveToFirst();
                while (!dbCursor.isAfterLast()) {
                    UP_STK_TransferItem entity = getFromCursor(dbCursor);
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
    private static UP_STK_TransferItem getFromCursor(Cursor dbCursor){
        // Returns null only for a cursor with no rows. Otherwise it reads the current row, taking
        // alt_unit as a string and the other columns as ints.
        UP_STK_TransferItem entity=null;

        if(dbCursor.getCount()== 0)
            return entity;

        entity = new UP_STK_TransferItem();
        entity.setLocalId(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
        entity.setTransid(dbCursor.getInt(dbCursor.getColumnIndex("trancationId")));
        entity.setItemid(dbCursor.getInt(dbCursor.getColumnIndex("itemid")));
        entity.setQuantity(dbCursor.getInt(dbCursor.getColumnIndex("quantity")));
        entity.setAltUnit(dbCursor.getString(dbCursor.getColumnIndex("alt_unit")));
        return entity;
    }

    /**
     * The column names must match getFromCursor. In this class it is only called with AddId false,
     * from Save and Update, so _id is never written here.
     */
    private static ContentValues getContentValue(UP_STK_TransferItem entity,Boolean AddId){
        ContentValues cVal = new ContentValues();
        if(AddId)
            cVal.put("_id", entity.getLocalId());
        cVal.put("trancationId", entity.getTransid());
        cVal.put("itemid", entity.getItemid());
        cVal.put("quantity", entity.getQuantity());
        cVal.put("alt_unit", entity.getAltUnit());
        return cVal;
    }

    @Override
    public boolean insertList(Context context, ArrayList entities) {
        // Ignores the entities and writes nothing, but still reports success.
        return true;
    }
    /**
     * Delete functions
     */
    public static int deleteAllRows(Context context){
        int returnStatus=0;
        try {
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transferitem", null, null);
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return returnStatus;
    }

    public static int deleteExceptIDS(Context context,ArrayList<String> ids){
        int returnStatus=0;
        // Deletes every item row whose _id is not listed, across all transfers. The ids go into
        // the SQL text unquoted.
        String whereClause = "_id NOT IN ("+ util_String.implode(", ",ids.toArray(new String[ids.size()]))+")";
        try {
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transferitem", whereClause, null/*whereArgs*/);
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return returnStatus;
    }

    /**
     * Matches the row _id, not itemid. Returns rows deleted, or 0 on error.
     */
    public static int deleteID(Context context, int id) {
        int returnStatus = 0;
        try {
            String whereClause = "_id=" + id;
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transferitem", whereClause, null/*whereArgs*/);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return returnStatus;
    }

    public static int deleteIDs(Context context, String ids) {
        int returnStatus = 0;
        try {
            String whereClause = "_id=" + ids;
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transferitem", whereClause, null/*whereArgs*/);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return returnStatus;
    }

    /**
     * Deletes every row that matches both the transfer and the item id, so repeated entries of one
     * item all go at once.
     */
    public static int deleteItemID(Context context, int transid, int itemid) {
        int returnStatus = 0;
        try {
            returnStatus = CGAApp.getInstance().getConnect().delete("UP_STK_transferitem", "trancationId='"+transid+"' AND itemid='"+ itemid+"'", null/*whereArgs*/);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return returnStatus;
    }
    /**
     * Clear IDS
     * @param context
     * @param ids
     */
    public static void clearIDS(Context context,ArrayList<Integer> ids){
        // Issues one delete per row id. Failures are logged inside deleteID and the loop
        // continues.
        for (Integer tmpid:ids) {
            deleteID(context,tmpid);
        }
    }
    /**
     * Item ids stored for a transfer
     */
    public static ArrayList<String> getIdsList(Context context,int transferID) {
        ArrayList<String> rtnData = new ArrayList<String>();
        String whereClause ="trancationId='"+transferID+"'";
        try {
            new Helper_UP_STKTransferItem(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, whereClause, null, null, null, null);
            if (dbCursor != null) {
                if (dbCursor.moveToFirst() && dbCursor != null) {
                    do {
                        rtnData.add( getFromCursor(dbCursor).getItemid()+"");
                    } while (dbCursor.moveToNext());
                }
            }
            dbCursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return rtnData;
    }

    /**
     * Returns all item rows of the transfer in the order the query gives them, since no ORDER BY
     * is set. No rows or an error give an empty list.
     */
    public static ArrayList<UP_STK_TransferItem> getCurrentList(Context context,int transferID) {
        ArrayList<UP_STK_TransferItem> rtnData = new ArrayList<UP_STK_TransferItem>();
        String whereClause ="trancationId='"+transferID+"'";
        try {
            new Helper_UP_STKTransferItem(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, whereClause, null, null, null, null);
            if (dbCursor != null) {
                if (dbCursor.moveToFirst() && dbCursor != null) {
                    do {
                        UP_STK_TransferItem item = getFromCursor(dbCursor);
                        rtnData.add(item);
                    } while (dbCursor.moveToNext());
                }
            }
            dbCursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return rtnData;
    }

    /**
     * Returns the first row matching both ids, or null if none matches or the query fails.
     */
    public static UP_STK_TransferItem getCurrentItem(Context context,int transferID,int itemID) {
        UP_STK_TransferItem rtnData=null;
        // transferID is quoted and itemID is not. For example, 5 and 12 give "trancationId ='5'
        // AND itemid=12".
        String whereClause ="trancationId ='"+transferID+"'"+" AND itemid="+itemID;
        Log.i("Stock",whereClause);
        try {
            new Helper_UP_STKTransferItem(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, whereClause, null, null, null, null);
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    Log.i("Stock","set current");
                    rtnData  = getFromCursor(dbCursor);
                    dbCursor.close();
                }
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return rtnData;
    }

    /**
     * Looks up by row _id and returns null when the row is missing or the query fails.
     */
    public static UP_STK_TransferItem getItem(Context context, int id) {
        UP_STK_TransferItem rtnData=null;
        String whereClause ="_id='"+id+"'";
        try {
            new Helper_UP_STKTransferItem(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, whereClause, null, null, null, null);
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    rtnData  = getFromCursor(dbCursor);
                    dbCursor.close();
                }
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return rtnData;
    }

    /**
     * A read-modify-write: only quantity changes, and Update writes every non-_id column back. If
     * no row has this id nothing happens, and the caller is not told.
     */
    public static void setQuantity(Context context, int id, int qty) {
        String whereClause ="_id='"+id+"'";
        try {
            new Helper_UP_STKTransferItem(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, whereClause, null, null, null, null);
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    UP_STK_TransferItem tmp  = getFromCursor(dbCursor);
                    dbCursor.close();
                    tmp.setQuantity(qty);
                    Update(context,tmp);
                }
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
    }



    /**
     * Update Functions
     *
     */

    public static long Save(Context context, UP_STK_TransferItem entity) {
        long newId=0;
        try {
            ContentValues cv = getContentValue(entity,false);
            newId = CGAApp.getInstance().getConnect().insert("UP_STK_transferitem", null, cv);
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return newId;
    }

    /**
     * Overwrites all non-key columns of the row whose _id equals the entity's local id. Returns
     * rows changed, or 0 on error.
     */
    public static int Update(Context context, UP_STK_TransferItem entity){
        int returnStatus=0;
        ContentValues cv = getContentValue(entity,false);

        try {
            returnStatus =  CGAApp.getInstance().getConnect().update("UP_STK_transferitem",
                    cv,
                    "_id='" + entity.getLocalId() + "'",
                    null);
        }catch (Exception ex){
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return returnStatus;
    }
    /**
     * Hands back a raw cursor for any selection and order. The caller must close it. Returns null
     * when the query throws.
     */
    public static Cursor _executeCursor(Context context, String selection,String orderBy) {
        new Helper_UP_STKTransferItem(context);
        try{
            return sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, orderBy);
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
}
