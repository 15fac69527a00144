/*
 * Keeps rows in the UP_IR_cc table, each tying an irid to an employeeid and a companyid beside its
 * local _id, and converts them to and from UP_IR_cc_m objects. Reads build a WHERE clause from the
 * ids, query through a class-wide SQLiteQueryBuilder that each read resets to this table, and
 * convert rows with getFromCursor. Writes map objects with getContentValue and use the connection
 * from CGAApp. involvedExist lets a caller check whether an irid, employeeid and companyid
 * combination is already stored. Failures inside the database calls are logged or printed and
 * returned as null, false or zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_cc;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cc_m;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_cc implements Helper_Base{

    /**
     * One builder shared across the class. getPush, getID and involvedExist replace it themselves,
     * while getAll resets it through the constructor.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG=Helper_UP_IR_cc.class.getSimpleName();

    public Helper_UP_IR_cc(){}

    /**
     * Sets the shared builder's table. getAll calls this only for that effect and discards the
     * instance.
     */
    public Helper_UP_IR_cc(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_cc");
    }

    @Override
    public boolean insertList(Context context, ArrayList list)
    {
        // Throws ArrayStoreException if any element is not a UP_IR_cc_m. Returns false when the
        // bulk insert fails.
        return Helper_UP_IR_cc.insertTransferList(context, (UP_IR_cc_m[]) list.toArray(new UP_IR_cc_m[list.size()]));
    }

    public static boolean insertTransferList(Context context, UP_IR_cc_m[] arrayBatch)
    {
        // Nothing to insert counts as success.
        if (arrayBatch.length == 0)
        {
            return true;
        }
        ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
        for (UP_IR_cc_m UP_BA_tank : arrayBatch)
        {
            // With true, _id carries the record's local id into the bulk insert.
            ContentValues ccv = getContentValue (UP_BA_tank,true);
            contentValueList.add(ccv);
        }
        try
        {
            // A negative count from Push_IR_cc.bulkInsert is raised as an exception, so it ends in
            // the same false result as any thrown error.
            if (Push_IR_cc.bulkInsert(CGAApp.getInstance().getConnect(), contentValueList.toArray(new ContentValues[contentValueList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception e)
        {
            // A failure is printed and reported to the caller as false.
            e.printStackTrace();
            return false;
        }
        return true;
    }



    /**
     * Returns every row for irid as an array sized from getCount. Three matching rows give an
     * array of length 3, filled in cursor order. No match gives an empty array, and an exception
     * gives null.
     */
    public static UP_IR_cc_m[] getPush(Context context, int irid)
    {
        UP_IR_cc_m carrierarr[], carrier;
        // Build the WHERE clause
        String whereCause, where1;

        where1 = "irid='" + irid + "'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_cc");
        whereCause = where1;
        Cursor cursor;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereCause, null, null, null, null);
            if (cursor != null) {
                int i = 0;
                carrierarr = new UP_IR_cc_m[cursor.getCount()];
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    carrier = getFromCursor(cursor);
                    carrierarr[i++] = carrier;
                    cursor.moveToNext();
                }
                cursor.close();
                return (carrierarr);
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }
    /**
     * One row by local _id, or null when it is missing or the query fails.
     */
    public static UP_IR_cc_m getID(Context context,int id)
    {
        UP_IR_cc_m carrier = null;
        // Build the WHERE clause
        String whereCause,where1;

        where1 =  "_id='"+id+"'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_cc");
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
     * True only when at least one row matches all three ids. False when none does or the query
     * throws.
     */
    public static boolean involvedExist(Context context, int irid, int employeeid, int companyid)
    {

        boolean result=false;
        // Build the WHERE clause
        String whereCause,where1;
        // With irid 5, employeeid 12 and companyid 3 the clause reads irid='5' AND employeeid='12'
        // AND companyid='3'.
        where1 =  "irid='"+irid+"' AND employeeid='"+employeeid+"' AND companyid='"+companyid+"'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_cc");
        whereCause=where1;
        Cursor cursor;
        try {
            cursor = sqlBuilder.query (CGAApp.getInstance ().getConnect (), null, whereCause, null, null, null, null);
            if (cursor != null)
            {
                result = cursor.getCount()>0;
                cursor.close();
            }
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString ());
        }
        return result;
    }

    /**
     * Fills a UP_IR_cc_m from the current row, reading the four integer columns by name. Returns
     * null only for a cursor with no rows.
     */
    private static UP_IR_cc_m getFromCursor(Cursor cursor)
    {
        if (cursor.getCount() == 0)
        {
            return (null);
        }

        UP_IR_cc_m carrier = new UP_IR_cc_m();

        carrier.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        carrier.setIrid(cursor.getInt(cursor.getColumnIndex("irid")));
        carrier.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        carrier.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));

        return (carrier);
    }

    /**
     * With true, the record's local id goes into _id, as the bulk copy and Update need. With
     * false, as Save uses, _id is omitted.
     */
    private static ContentValues getContentValue(UP_IR_cc_m UP_BA_tank,boolean isfrompush)
    {

        ContentValues contentValues = new ContentValues();
        if (isfrompush)
        {
            contentValues.put ("_id", UP_BA_tank.getLocalId());
        }
        contentValues.put ("irid", UP_BA_tank.getIrid());
        contentValues.put ("employeeid", UP_BA_tank.getEmployeeid());
        contentValues.put ("companyid", UP_BA_tank.getCompanyid());

        return contentValues;
    }

    //delete all records in table
    public static int deleteAllRows(Context context){
        int deletedRows = 0;
        try {
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_cc", null, null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }

    /**
     * Deletes the row with this local id. Returns the number removed, which is 0 on no match or on
     * an exception.
     */
    public static int deleteID(Context context,final int id){
        int deletedRows = 0;
        try {
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_cc", "_id="+id, null);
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
            // cid is matched against irid, so every row of that irid is removed.
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_cc", "irid="+cid, null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }

    /**
     * Inserts without _id. Returns the new row id, -1 when SQLiteDatabase.insert fails, or 0 when
     * an exception was caught.
     */
    public static long Save(Context context, UP_IR_cc_m notification)
    {
        long success=0;
        ContentValues values;
        try {
            values=getContentValue(notification,false);
            success=CGAApp.getInstance().getConnect().insert("UP_IR_cc", null, values);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return success;
    }

    /**
     * Overwrites irid, employeeid and companyid on the row whose _id is the record's local id.
     * Returns the rows changed, or 0 on no match or error.
     */
    public static int Update(Context context, UP_IR_cc_m payslip)
    {
        int updatedRows = 0;

        // compute the new values
        ContentValues contentvalues = getContentValue(payslip,true);

        try
        {
            updatedRows=CGAApp.getInstance().getConnect().update("UP_IR_cc", contentvalues, "_id="+payslip.getLocalId(), null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }

        return (updatedRows);
    }
    /**
     * List form of getPush. Returns an empty list when nothing matches, and null when the query
     * throws.
     */
    public static ArrayList<UP_IR_cc_m>getAll(Context context,int id){
        UP_IR_cc_m res = null;
        ArrayList<UP_IR_cc_m> resarr = new ArrayList<>();
        String whereCause,where1;
        where1 = "irid='"+id+"' ";
        whereCause=where1;
        new Helper_UP_IR_cc(context);
        Cursor cursor;
        try {
            // This overload's last argument is the LIMIT clause, and null means every matching row
            // is returned.
            cursor = sqlBuilder.query (CGAApp.getInstance().getConnect (), null, whereCause, null, null, null, null,null);
            if (cursor != null) {
                cursor.moveToFirst();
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
