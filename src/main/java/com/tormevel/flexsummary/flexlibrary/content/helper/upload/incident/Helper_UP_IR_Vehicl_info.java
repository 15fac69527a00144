/*
 * Stores vehicle details for an incident in the UP_IR_vehicleinfo table and turns its rows back
 * into UP_IR_vehicleinfo objects, covering the columns myreg through otherdetails. Each database
 * call uses the connection from CGAApp.getInstance().getConnect(). getContentValue maps an object
 * to columns for writes, and getFromCursor maps the current cursor row back for reads. Reads go
 * through a class-wide SQLiteQueryBuilder that every read method points at this table again,
 * either directly or by calling the context constructor, before it queries. Errors inside the
 * database calls are logged or printed and come back as null, false or zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_vehicleinfo;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_vehicleinfo;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_Vehicl_info implements Helper_Base{

    /**
     * Shared by every instance and static method of the class. A query needs its table set first,
     * so each read replaces or resets it before use.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG=Helper_UP_IR_Vehicl_info.class.getSimpleName();

    /**
     * Leaves the shared builder as it is, so an instance made this way is only good for
     * insertList.
     */
    public Helper_UP_IR_Vehicl_info(){}

    /**
     * Points the shared builder at UP_IR_vehicleinfo. getAll and getInfoForIncident build an
     * instance and throw it away, only for this effect.
     */
    public Helper_UP_IR_Vehicl_info(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_vehicleinfo");
    }

    @Override
    public boolean insertList(Context context, ArrayList list)
    {
        // toArray throws ArrayStoreException if any element is not a UP_IR_vehicleinfo.
        UP_IR_vehicleinfo[] arrayBatch = (UP_IR_vehicleinfo[]) list.toArray(new UP_IR_vehicleinfo[list.size()]);
        // False when the bulk insert failed.
        return Helper_UP_IR_Vehicl_info.insertTransferList(context, arrayBatch);
    }
    public static boolean insertTransferList(Context context, UP_IR_vehicleinfo[] arrayBatch)
    {

        // An empty batch counts as success and never reaches the database.
        if (arrayBatch.length == 0)
        {
            return true;
        }
        ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
        for (UP_IR_vehicleinfo UP_BA_tank : arrayBatch)
        {
                // Passing true puts each record's local id in _id, so the inserted rows carry the
                // records' own ids rather than new ones.
                ContentValues ccv = getContentValue(UP_BA_tank,true);
                contentValueList.add(ccv);
        }
        try
        {
            // Push_IR_vehicleinfo.bulkInsert reports failure as a negative count. Turning that
            // into an exception lets the catch below handle it the same way as a thrown error.
            if (Push_IR_vehicleinfo.bulkInsert(CGAApp.getInstance().getConnect(), contentValueList.toArray(new ContentValues[contentValueList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
            return true;
        }
        catch (Exception e)
        {
            // A failed bulk insert is printed and reported as false.
            e.printStackTrace();
            return false;
        }
    }




    /**
     * Returns the first row for the incident, or null when no row matches or the query throws. Any
     * further rows for the same incident are ignored.
     */
    public static UP_IR_vehicleinfo getPush(Context context,int incidentid)
    {
        UP_IR_vehicleinfo carrier = null;
        // Build the WHERE clause
        String whereCause,where1;

        // For incidentid 42 the clause becomes incidentid='42'.
        where1 =  "incidentid='"+incidentid+"'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_vehicleinfo");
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
     * Finds one row by its local _id. Returns null when that id is absent or the query fails.
     */
    public static UP_IR_vehicleinfo getID(Context context,int id)
    {
        UP_IR_vehicleinfo carrier = null;
        // Build the WHERE clause
        String whereCause,where1;

        where1 =  "_id='"+id+"'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_vehicleinfo");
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
     * Converts the row the cursor is on. It returns null only when the cursor holds no rows at
     * all, so callers must have moved to a row first.
     */
    private static UP_IR_vehicleinfo getFromCursor(Cursor cursor)
    {
        if (cursor.getCount() == 0)
        {
            return (null);
        }

        UP_IR_vehicleinfo carrier = new UP_IR_vehicleinfo();

        carrier.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        carrier.setIncidentid(cursor.getInt(cursor.getColumnIndex("incidentid")));
        carrier.setMyreg(cursor.getString(cursor.getColumnIndex("myreg")));
        carrier.setMymake(cursor.getString(cursor.getColumnIndex("mymake")));
        carrier.setMymodel(cursor.getString(cursor.getColumnIndex("mymodel")));
        carrier.setMyinfo(cursor.getString(cursor.getColumnIndex("myinfo")));
        carrier.setOtherreg(cursor.getString(cursor.getColumnIndex("otherreg")));
        carrier.setOthermake(cursor.getString(cursor.getColumnIndex("othermake")));
        carrier.setOthermodel(cursor.getString(cursor.getColumnIndex("othermodel")));
        carrier.setOtherinsurance(cursor.getString(cursor.getColumnIndex("otherinsurance")));
        carrier.setOthername(cursor.getString(cursor.getColumnIndex("othername")));
        carrier.setOtherdetails(cursor.getString(cursor.getColumnIndex("otherdetails")));
        return (carrier);
    }

    /**
     * Pass true to include _id, as the bulk copy and Update do, so the record's local id is
     * written. Pass false, as Save does, to leave _id out of the insert.
     */
    private static ContentValues getContentValue(UP_IR_vehicleinfo UP_BA_tank,boolean isfrompush)
    {

        ContentValues contentValues = new ContentValues();
        if (isfrompush)
        {
            contentValues.put ("_id", UP_BA_tank.getLocalId());
        }
        contentValues.put ("incidentid", UP_BA_tank.getIncidentid());
        contentValues.put ("myreg", UP_BA_tank.getMyreg());
        contentValues.put ("mymake", UP_BA_tank.getMymake());
        contentValues.put ("mymodel", UP_BA_tank.getMymodel());
        contentValues.put ("myinfo", UP_BA_tank.getMyinfo());
        contentValues.put ("otherreg", UP_BA_tank.getOtherreg());
        contentValues.put ("othermake", UP_BA_tank.getOthermake());
        contentValues.put ("othermodel", UP_BA_tank.getOthermodel());
        contentValues.put ("otherinsurance", UP_BA_tank.getOtherinsurance());
        contentValues.put ("othername", UP_BA_tank.getOthername());
        contentValues.put ("otherdetails", UP_BA_tank.getOtherdetails());
        return contentValues;
    }

    //delete all records in table
    public static int deleteAllRows(Context context){
        int deletedRows = 0;
        try {
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_vehicleinfo", null, null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }

    /**
     * Removes the single row with this local id. Returns how many rows went, which is 0 when none
     * matched or the delete threw.
     */
    public static int deleteID(Context context,final int id){
        int deletedRows = 0;
        try {
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_vehicleinfo", "_id="+id, null);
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
            // For cid 7 the clause is incidentid=7, which deletes every vehicle row of that
            // incident.
            deletedRows = CGAApp.getInstance().getConnect().delete("UP_IR_vehicleinfo", "incidentid="+cid, null);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return deletedRows;
    }

    /**
     * Inserts without _id and returns the row id from SQLiteDatabase.insert, which is -1 when the
     * insert fails. A result of 0 means an exception was caught.
     */
    public static long Save(Context context, UP_IR_vehicleinfo notification){
        long success = 0;
        ContentValues values;
        try {
            values = getContentValue(notification,false);
            success = CGAApp.getInstance().getConnect().insert("UP_IR_vehicleinfo", null, values);
        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }
        return success;
    }

    /**
     * Rewrites every column of the row whose _id equals the record's local id. Returns the rows
     * changed, which is 0 when no such row exists or the update throws. getContentValue runs
     * outside the try, so a null record throws to the caller.
     */
    public static int Update(Context context,UP_IR_vehicleinfo payslip)
    {
        int updatedRows = 0;

        // compute the new values
        ContentValues contentvalues = getContentValue(payslip,true);

        try
        {
            updatedRows=CGAApp.getInstance().getConnect().update("UP_IR_vehicleinfo", contentvalues, "_id="+payslip.getLocalId(), null);

        }
        catch (Exception e)
        {
            Log.i (TAG, "EXCEPTION" + e.toString());
        }

        return (updatedRows);
    }
    /**
     * Collects each row whose incidentid equals id. Returns an empty list when none match, and
     * null only when the query throws.
     */
    public static ArrayList<UP_IR_vehicleinfo>getAll(Context context,int id){
        UP_IR_vehicleinfo res = null;
        ArrayList<UP_IR_vehicleinfo> resarr = new ArrayList<>();
        String whereCause,where1;
        where1 = "incidentid='"+id+"' ";
        whereCause=where1;
        new Helper_UP_IR_Vehicl_info(context);
        Cursor cursor;
        try {
            cursor = sqlBuilder.query (CGAApp.getInstance().getConnect (), null, whereCause, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // After moveToFirst on an empty cursor, isAfterLast is already true, so the loop
                // body never runs.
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
    /**
     * Same lookup as getPush, but it uses the builder reset by the constructor. Returns the first
     * matching row, or null.
     */
    public static UP_IR_vehicleinfo getInfoForIncident(Context context,int id)
    {
        UP_IR_vehicleinfo res = null;
        String whereCause, where1;
        where1 = "incidentid='" + id + "' ";
        whereCause = where1;
        new Helper_UP_IR_Vehicl_info(context);

        Cursor cursor;
        try {
            cursor = sqlBuilder.query (CGAApp.getInstance ().getConnect (), null, whereCause, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst ();
                res = getFromCursor (cursor);
                cursor.close ();
                return (res);
            }
        } catch (Exception e) {
            Log.i (TAG, "EXCEPTION" + e.toString ());

        }
        return null;
    }

}
