/*
 * Keeps rows of the UP_IR_hospital table in step with UP_IR_hospital models, copying the incident,
 * doctor notification, doctor, consultant and time fields. Reads build a helper through the
 * Context constructor, which sets the class-wide SQLiteQueryBuilder to this table. They then query
 * the CGAApp database by incidentid or _id and map rows with getFromCursor. Bulk transfers keep
 * each model's local _id, Save lets the database assign it, and Update writes it back unchanged.
 * Exceptions are caught and logged, so callers get null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_hospital;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_hospital;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_hospital implements Helper_Base {

    public static String TAG = Helper_UP_IR_hospital.class.getSimpleName();
    /**
     * Shared across instances and replaced by each Context constructor call. Reads work only after
     * one has run.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_IR_hospital() {}

    public Helper_UP_IR_hospital( Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_hospital");
    }

    /**
     * Casts the raw list's contents to a typed array. A wrong element type throws
     * ArrayStoreException before any write.
     */
    @Override
    public boolean insertList( Context contxt, ArrayList list) {
        return insertTransferList(contxt, (UP_IR_hospital[]) list.toArray(new UP_IR_hospital[list.size()]));
    }

    /**
     * Keeps each item's local _id. An empty array writes nothing. Any bulkInsert failure is
     * printed and returns false.
     */
    public static boolean  insertTransferList( Context conntxt, UP_IR_hospital[] data){

        if(data.length == 0)
            return true;

        ArrayList<ContentValues> vlist = new ArrayList<ContentValues>();
        for(UP_IR_hospital item : data){
            vlist.add(getContentValue(item, true));
        }

        try {
            // A negative count from bulkInsert is rethrown so the catch reports false.
            if (Push_IR_hospital.bulkInsert(CGAApp.getInstance().getConnect(), vlist.toArray(new ContentValues[vlist.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Returns the first hospital row for the incident, or null when there is none or the query
     * fails.
     */
    public static UP_IR_hospital getPush( Context context, int ID ) {
        String query = "incidentid='" + ID+ "'";

        Helper_UP_IR_hospital lHelper = new Helper_UP_IR_hospital(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_IR_hospital data = getFromCursor(cursor);

                cursor.close();
                return data;

            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
    /**
     * Looks up by local _id and returns null when nothing matches.
     */
    public static UP_IR_hospital getID( Context context, int ID ) {
        String query = "_id='" + ID+ "'";

        Helper_UP_IR_hospital lHelper = new Helper_UP_IR_hospital(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_IR_hospital data = getFromCursor(cursor);

                cursor.close();
                return data;

            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Maps the cursor's current row and returns null only for an empty cursor.
     */
    private static UP_IR_hospital getFromCursor(Cursor cursor) {
        if(cursor.getCount()==0)
            return null;
        UP_IR_hospital data = new UP_IR_hospital ();
        data.setLocalId( cursor.getInt(cursor.getColumnIndex("_id")) );
        data.setIncidentid( cursor.getInt(cursor.getColumnIndex("incidentid")) );
        data.setDocnotified( cursor.getInt(cursor.getColumnIndex("docnotified")) );
        data.setDoctor( cursor.getString(cursor.getColumnIndex("doctor")) );
        data.setConsultant( cursor.getString(cursor.getColumnIndex("consultant")) );
        data.setTime( cursor.getInt(cursor.getColumnIndex("time")) );

        return data;
    }

    /**
     * includeID true keeps the model's _id, which bulk transfer and Update use. False lets insert
     * assign one.
     */
    private static ContentValues getContentValue(UP_IR_hospital data, boolean includeID) {
        ContentValues value = new ContentValues();
        if(includeID)
            value.put("_id",data.getLocalId());
        value.put("incidentid",data.getIncidentid());
        value.put("docnotified",data.getDocnotified());
        value.put("doctor",data.getDoctor());
        value.put("consultant",data.getConsultant());
        value.put("time",data.getTime());
        return value;
    }

    public static int deleteAllRows(Context context ) {

        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_hospital", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    public static int deleteID( Context context, int _ID ) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_hospital", "_id="+_ID, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    /**
     * Removes all hospital rows for the incident and returns the count, or 0 on an exception.
     */
    public static int deleteAID( Context context, int aID ) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_hospital", "incidentid="+aID, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    /**
     * Returns the new row id; -1 comes from a failed insert and 0 from a caught exception.
     */
    public static long Save(Context context, UP_IR_hospital data) {
        long mlong = 0;
        try {

            ContentValues values = getContentValue(data, false);
            mlong = CGAApp.getInstance().getConnect().insert("UP_IR_hospital", null, values);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return mlong;
    }
    /**
     * Writes _id with the same value the where clause matches, so the row keeps its key. Returns
     * the number of rows changed.
     */
    public static int Update(Context context, UP_IR_hospital data) {
        ContentValues values = getContentValue(data, true);
        int row = 0;
        try {

            row =  CGAApp.getInstance().getConnect().update("UP_IR_hospital", values, "_id="+data.getLocalId(),null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return row;
    }

    /**
     * Lists every row for the incident. No match gives an empty list, and null means the query
     * threw.
     */
    public static ArrayList<UP_IR_hospital> getAll(Context context, int aID) {
        String query = "incidentid='" + aID+ "' ";

        Helper_UP_IR_hospital lHelper = new Helper_UP_IR_hospital(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_IR_hospital> dataList = new ArrayList() ;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false)
                {
                    UP_IR_hospital data = getFromCursor(cursor);
                    dataList.add(data);
                    cursor.moveToNext();
                }

                cursor.close();

                return dataList;

            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;
    }


}
