/*
 * Stores rows of the UP_IR_confirmation table, each holding incidentid, masterid, an integer
 * result and an extra text value beside its local _id, and converts them to and from
 * UP_IR_confirmation objects. getContentValue shapes an object into columns for the bulk copy,
 * Save and Update. getFromCursor reads the current row back for getPush, getID and getAll. All
 * reads go through a class-wide SQLiteQueryBuilder that is pointed at this table again before each
 * query. Database errors are logged or printed and reported as null, false or zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_confirmation;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_confirmation implements Helper_Base{

    /**
     * Shared across the class. Every read sets its table before querying, either directly or
     * through the context constructor.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG=Helper_UP_IR_confirmation.class.getSimpleName();

    public Helper_UP_IR_confirmation(){}

    /**
     * Resets the shared builder to UP_IR_confirmation. getAll builds a throwaway instance just to
     * run this.
     */
    public Helper_UP_IR_confirmation(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_confirmation");
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Throws ArrayStoreException for an element of another type. Returns false when the
        // insert fails.
        return Helper_UP_IR_confirmation.insertTransferList(context, (UP_IR_confirmation[])list.toArray(new UP_IR_confirmation[list.size()]));
    }

    public static boolean insertTransferList(Context context, UP_IR_confirmation[] arrayBatch)
    {

        // An empty batch returns true without a database call.
        if (arrayBatch.length == 0)
        {
            return true;
        }
        ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
        for (UP_IR_confirmation UP_BA_tank : arrayBatch)
        {
                // True keeps each record's local id in _id for the bulk insert.
                ContentValues ccv = getContentValue(UP_BA_tank,true);
                contentValueList.add(ccv);
        }
        try
        {
            // Push_IR_confirmation.bulkInsert marks failure with a negative result. Throwing here
            // routes it to the catch, which returns false.
            if (Push_IR_confirmation.bulkInsert(CGAApp.getInstance().getConnect(), contentValueList.toArray(new ContentValues[contentValueList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception e)
        {
            // A failure is printed and returns false.
            e.printStackTrace();
            return false;
        }
        return true;
    }



    /**
     * Returns all rows for the incident as an array whose length is the cursor's row count. Two
     * matches give an array of length 2, and none gives an empty array. Returns null if the query
     * throws.
     */
    public static UP_IR_confirmation[] getPush(Context context, int id)
    {
        UP_IR_confirmation carrierarr[],carrier = null;
        // Build the WHERE clause
        String whereCause,where1;

        // For id 9 this gives incidentid='9'.
        where1 =  "incidentid='"+id+"'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_confirmation");
        whereCause=where1;
        Cursor cursor;
        try {
            cursor = sqlBuilder.query (CGAApp.getInstance().getConnect (), null, whereCause, null, null, null, null);
            if (cursor != null)
            {
                int i =0;
                carrierarr= new UP_IR_confirmation[cursor.getCount()];
                cursor.moveToFirst();
                while(!cursor.isAfterLast())
                {
                    carrier= getFromCursor(cursor);
                    carrierarr[i++]=carrier;
                    cursor.moveToNext();
                }
                cursor.close();
                return (carrierarr);
            }
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }
    /**
     * Looks up one row by local _id. Returns null when it is absent or on error.
     */
    public static UP_IR_confirmation getID(Context context,int id)
    {
        UP_IR_confirmation carrier = null;
        // Build the WHERE clause
        String whereCause,where1;

        where1 =  "_id='"+id+"'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_confirmation");
        whereCause=where1;
        Cursor cursor;
        try {
            cursor = sqlBuilder.query (CGAApp.getInstance().getConnect (), null, whereCause, null, null, null, null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                carrier = getFromCursor(cursor);
                cursor.close();
                return (carrier);
            }
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Reads result as an int and extra as a string from the current row. Returns null only when
     * the cursor is empty.
     */
    private static UP_IR_confirmation getFromCursor(Cursor cursor)
    {
        if (cursor.getCount() == 0)
        {
            return (null);
        }

        UP_IR_confirmation carrier = new UP_IR_confirmation();

        carrier.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        carrier.setIncidentid(cursor.getInt(cursor.getColumnIndex("incidentid")));
        carrier.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
        carrier.setResult(cursor.getInt(cursor.getColumnIndex("result")));
        carrier.setExtra(cursor.getString(cursor.getColumnIndex("extra")));

        return (carrier);
    }

    /**
     * The flag decides whether _id is written. The bulk copy and Update pass true to keep the
     * local id, and Save passes false to leave it out.
     */
    private static ContentValues getContentValue(UP_IR_confirmation UP_BA_tank,boolean isfrompush)
    {

        ContentValues contentValues = new ContentValues();
        if (isfrompush)
        {
            contentValues.put ("_id", UP_BA_tank.getLocalId());
        }
        contentValues.put ("incidentid", UP_BA_tank.getIncidentid());
        contentValues.put ("masterid", UP_BA_tank.getMasterid());
        contentValues.put ("result", UP_BA_tank.getResult());
        contentValues.put ("extra", UP_BA_tank.getExtra());
        return contentValues;
    }

    //delete all records in table
    public static int deleteAllRows(Context context){
        int deletedRows = 0;
        try {
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_confirmation", null, null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }

    /**
     * Deletes by local id. Returns the rows removed, which is 0 on no match or exception.
     */
    public static int deleteID(Context context,final int id){
        int deletedRows = 0;
        try {
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_confirmation", "_id="+id, null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }

    //delete all records of an incident
    public static int deleteAID(Context context,final int cid){
        int deletedRows = 0;
        try {
            // For cid 4 the clause is incidentid=4, which clears that incident's confirmations.
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_confirmation", "incidentid="+cid, null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }

    /**
     * Inserts without _id. Returns the row id, or -1 from a failed SQLiteDatabase.insert, or 0
     * after a caught exception.
     */
    public static long Save(Context context, UP_IR_confirmation notification)
    {
        long success=0;
        ContentValues values;
        try {
            values=getContentValue(notification,false);
            success=CGAApp.getInstance().getConnect().insert("UP_IR_confirmation", null, values);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return success;
    }

    /**
     * Writes all columns to the row whose _id equals the record's local id. Returns the count
     * changed, which is 0 on no match or error.
     */
    public static int Update(Context context, UP_IR_confirmation payslip)
    {
        int updatedRows = 0;

        // compute the new values
        ContentValues contentvalues = getContentValue(payslip,true);

        try
        {
            updatedRows=CGAApp.getInstance().getConnect().update("UP_IR_confirmation", contentvalues, "_id="+payslip.getLocalId(), null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }

        return (updatedRows);
    }
    /**
     * Collects every row for the incident into a list. The list is empty when none match, and the
     * result is null when the query throws.
     */
    public static ArrayList<UP_IR_confirmation>getAll(Context context,int id){
        UP_IR_confirmation res = null;
        ArrayList<UP_IR_confirmation> resarr = new ArrayList<>();
        String whereCause,where1;
        where1 = "incidentid='"+id+"' ";
        whereCause=where1;
        new Helper_UP_IR_confirmation(context);
        Cursor cursor;
        try {
            cursor = sqlBuilder.query (CGAApp.getInstance ().getConnect (), null, whereCause, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst ();
                // An empty cursor is already after its last row, so the loop does not run.
                while(!cursor.isAfterLast()){
                    res = getFromCursor (cursor);
                    resarr.add(res);
                    cursor.moveToNext();
                }
                cursor.close ();
                return (resarr);
            }
        } catch (Exception e) {
            Log.i (TAG, "EXCEPTION" + e.toString ());

        }
        return null;
    }
}
