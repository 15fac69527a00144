/*
 * Reads and writes rows of the UP_EQ_inventoryitem table, each mapped to a UP_EQ_InventoryItem
 * holding its local _id, childid, present value, transaction id and date. Every SQL call goes to
 * the connection returned by CGAApp.getInstance().getConnect(). Reads share a static
 * SQLiteQueryBuilder that the Context constructor replaces, so each read method first constructs a
 * helper to bind the builder to this table and then turns cursor rows into objects with
 * getFromCursor. Writes build ContentValues through getContentValue and call insert, update or
 * delete directly. Exceptions are logged and answered with null, zero or an empty result instead
 * of being rethrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_InventoryItem;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_EQ_InventoryItem implements Helper_Base {
    /**
     * Shared by every instance and static method; each Context constructor call replaces it with a
     * fresh builder bound to UP_EQ_inventoryitem, and it stays null until that constructor has run
     * once.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_EQ_InventoryItem.class.getSimpleName();


    public Helper_UP_EQ_InventoryItem(Context context){
        sqlBuilder=new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EQ_inventoryitem");
    }
    /**
     * Leaves the static builder as it is, so it does not prepare the read methods.
     */
    public Helper_UP_EQ_InventoryItem(){

    }

    public static UP_EQ_InventoryItem[] getPush(Context context, int transid){

        String select = "trancationId = '" + transid + " ' ";

        // Built only for its side effect of resetting the static builder; without it sqlBuilder
        // could still be null when the query runs.
        new  Helper_UP_EQ_InventoryItem(context);


        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, null );
            if(cursor!=null){

                // The array is sized to the row count, so the loop fills every slot: with three
                // matching rows i runs 0, 1, 2. With no rows, moveToFirst leaves the cursor after
                // the last row, the loop is skipped and an empty array is returned.
                UP_EQ_InventoryItem[] objectList = new UP_EQ_InventoryItem[cursor.getCount()];
                cursor.moveToFirst();
                int i = 0 ;
                while(!cursor.isAfterLast()){
                    objectList[i] = getFromCursor(cursor);

                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return objectList;
            }

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        // Reached only when the query threw, so callers must tell this null apart from an empty
        // array.
        return null;
    }

    /**
     * Reads the row the cursor is on without moving it, and returns null only when the cursor has
     * no rows at all. The date column is read as a long and the other columns as ints.
     */
    private static UP_EQ_InventoryItem getFromCursor(Cursor c){
        if(c.getCount() == 0) return null;

        UP_EQ_InventoryItem object = new UP_EQ_InventoryItem();
        object.setLocalId(c.getInt(c.getColumnIndex("_id")));
        object.setChildid(c.getInt(c.getColumnIndex("childid")));
        object.setPresent(c.getInt(c.getColumnIndex("present")));
        object.setTransid(c.getInt(c.getColumnIndex("trancationId")));
        object.setDate(c.getLong(c.getColumnIndex("date")));

        return object;
    }


    /**
     * With Update true the _id is written as well; Save and Update both pass false, which leaves
     * _id out of the values.
     */
    private static ContentValues getContentValue(UP_EQ_InventoryItem object, Boolean Update){

        ContentValues cv = new ContentValues();
        if(Update) cv.put("_id", object.getLocalId());
        cv.put("childid", object.getChildid());
        cv.put("present", object.getPresent());
        cv.put("trancationId", object.getTransid());
        cv.put("date", object.getDate());

        return cv;
    }

    public static int deleteAllRows(Context _context){

        int total = 0;
        try{
            // A null where clause deletes every row; the result is the number of rows removed, or
            // 0 if the call threw.
            total = CGAApp.getInstance().getConnect().delete("UP_EQ_inventoryitem", null, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"  + e.toString());
        }
        return total;
    }

    public static int deleteExceptIDS(Context _context,ArrayList<String> ids){

        // The ids are joined by util_String.implode with ", " and placed unquoted inside NOT IN,
        // so each entry must already be valid SQL for an _id value.
        String clause = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        int total = 0;
        try{
            total = CGAApp.getInstance().getConnect().delete("UP_EQ_inventoryitem", clause, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"  + e.toString());
        }
        return total;
    }
    public static int deleteID(Context _context,int id){

        String clause = "_id=" +id;

        int total = 0;
        try{
            total = CGAApp.getInstance().getConnect().delete("UP_EQ_inventoryitem", clause, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"  + e.toString());
        }
        return total;
    }

    public static int deleteIDs(Context _context,String id){

        // The string is appended as-is after _id=, so the whole argument becomes the comparison
        // value.
        String clause = "_id=" +id;

        int total = 0;
        try{
            total = CGAApp.getInstance().getConnect().delete("UP_EQ_inventoryitem", clause, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"  + e.toString());
        }
        return total;
    }


    public static int deleteTrans(Context _context,int transid){

        // Removes every row of the given transaction, however many there are.
        String clause = "trancationId='" +transid+"'";

        int total = 0;
        try{
            total = CGAApp.getInstance().getConnect().delete("UP_EQ_inventoryitem", clause, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"  + e.toString());
        }
        return total;
    }

    public static void clearIDS(Context context, ArrayList<Integer> ids){
        // Issues one delete per id and discards each count; a null element throws on unboxing
        // before its delete runs.
        for(Integer id : ids){
            deleteID(context, id);
        }
    }

    public static long Save(Context context, UP_EQ_InventoryItem object){
        long total = 0;
        try{

            ContentValues cv =getContentValue(object,false);
            // Returns the new row id from insert, which SQLiteDatabase reports as -1 on failure;
            // it stays 0 only if an exception was caught.
            total = CGAApp.getInstance().getConnect().insert("UP_EQ_inventoryitem", null, cv);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"  + e.toString());
        }
        return total;
    }


    public static int Update(Context _context,UP_EQ_InventoryItem object){

        int total = 0;
        ContentValues cv = getContentValue(object,false);
        try{

            // _id is absent from the values and used only in the where clause, so the key is kept
            // and the other four columns are overwritten; the result is the number of rows
            // changed.
            total = CGAApp.getInstance().getConnect().update("UP_EQ_inventoryitem", cv, "_id=" + object.getLocalId(), null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return total;
    }

    public static ArrayList<UP_EQ_InventoryItem> getCurrentList(Context context, int transid){
        ArrayList<UP_EQ_InventoryItem> list = new ArrayList<>();
        String select = "trancationId='" +transid+"'";
        new Helper_UP_EQ_InventoryItem(context);


        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, null );
            // A false moveToFirst means no match and leaves the list empty; otherwise the do-while
            // reads the current row before each advance, so the first row is included.
            if(cursor!=null && cursor.moveToFirst()){

                if(cursor!=null){
                    do{
                        list.add(getFromCursor(cursor));
                    }while(cursor.moveToNext());

                }
            }
            cursor.close();

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return list;
    }



    public static UP_EQ_InventoryItem getCurrentItem(Context context, int transid, int child_id){
        UP_EQ_InventoryItem object = null;
        // Only the first row matching both the transaction and the child is read; null comes back
        // when nothing matches or the query threw.
        String select =  "trancationId ='" + transid +"' AND childid=" + child_id;
        Log.i("Stock", select);
        new Helper_UP_EQ_InventoryItem(context);


        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, null );
            if(cursor!=null && cursor.moveToFirst()){
                Log.i("Stock", "set current");

                    object = getFromCursor(cursor);
                cursor.close();

            }

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return object;
    }


    /**
     * Hands the open cursor to the caller, who must close it; select and order are raw SQL
     * fragments used unchanged as the where clause and sort order, and null is returned if the
     * query threw.
     */
    public static Cursor _executeCursor(Context _context, String select, String order){
        new Helper_UP_EQ_InventoryItem(_context);
        try{
            return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, order);

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }

    @Override
    public boolean insertList(Context context, ArrayList elements){
        return true;
    }
}
