/*
 * Keeps rows of the UP_IR_extradetails table, one per incident and type, in step with
 * UP_IR_extradetails models. The included column drives three reads: getPush can keep only rows
 * with included above 0, hasnAnswers checks whether any row for an incident has it set, and
 * hasAllAnswers checks that all rows do. Reads first build a helper through the Context
 * constructor, which sets the class-wide query builder to this table. They then map cursor rows
 * with getFromCursor. Writes go straight to the CGAApp database, and caught failures come back as
 * null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_extradetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_extradetails;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_extradetails implements Helper_Base {

    public static String TAG = Helper_UP_IR_extradetails.class.getSimpleName();
    /**
     * Class-wide and reset by each Context constructor call. The query methods depend on that
     * constructor having run first.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_IR_extradetails() {}

    public Helper_UP_IR_extradetails( Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_extradetails");
    }

    /**
     * Turns the raw list into a typed array for insertTransferList. An element of another type
     * throws ArrayStoreException before any write.
     */
    @Override
    public boolean insertList( Context contxt, ArrayList list) {
        return insertTransferList(contxt, (UP_IR_extradetails[]) list.toArray(new UP_IR_extradetails[list.size()]));
    }

    /**
     * Keeps each item's local _id. An empty array writes nothing. Any bulkInsert failure is
     * printed and returns false.
     */
    public static boolean  insertTransferList( Context conntxt, UP_IR_extradetails[] data){

        if(data.length == 0)
            return true;

        ArrayList<ContentValues> vlist = new ArrayList<ContentValues>();
        for(UP_IR_extradetails item : data){
            vlist.add(getContentValue(item, true));
        }

        try {
            // A negative bulkInsert result is raised as an exception so the catch returns false.
            if (Push_IR_extradetails.bulkInsert(CGAApp.getInstance().getConnect(), vlist.toArray(new ContentValues[vlist.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads the current row and returns null only for an empty cursor, so the caller must move to
     * a row first.
     */
    private static UP_IR_extradetails getFromCursor(Cursor cursor) {
        if(cursor.getCount()==0)
            return null;
        UP_IR_extradetails data = new UP_IR_extradetails ();
        data.setLocalId( cursor.getInt(cursor.getColumnIndex("_id")) );
        data.setIncidentid( cursor.getInt(cursor.getColumnIndex("incidentid")) );
        data.setTypeid( cursor.getInt(cursor.getColumnIndex("typeid")) );
        data.setExtra( cursor.getString(cursor.getColumnIndex("extra")) );
        data.setIncluded( cursor.getInt(cursor.getColumnIndex("included")) );

        return data;
    }

    /**
     * With includeID false the database assigns _id on insert. With it true, the model's local id
     * is stored.
     */
    private static ContentValues getContentValue(UP_IR_extradetails data, boolean includeID) {
        ContentValues value = new ContentValues();
        if(includeID)
            value.put("_id",data.getLocalId());
        value.put("incidentid",data.getIncidentid());
        value.put("typeid",data.getTypeid());
        value.put("extra",data.getExtra());
        value.put("included",data.getIncluded());
        return value;
    }

    public static int deleteAllRows(Context context ) {

        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_extradetails", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    public static int deleteID( Context context, int _ID ) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_extradetails", "_id="+_ID, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    /**
     * Deletes all detail rows of one incident and returns the count, or 0 on an exception.
     */
    public static int deleteAID( Context context, int aID ) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_extradetails", "incidentid="+aID, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    /**
     * Returns the new row id; SQLiteDatabase.insert gives -1 on failure and 0 means an exception
     * was caught.
     */
    public static long Save(Context context, UP_IR_extradetails data) {
        long mlong = 0;
        try {

            ContentValues values = getContentValue(data, false);
            mlong = CGAApp.getInstance().getConnect().insert("UP_IR_extradetails", null, values);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return mlong;
    }
    /**
     * Unlike Save, this writes _id too, but with the same value the where clause matches, so the
     * key stays the same. Returns the number of rows changed.
     */
    public static int Update(Context context, UP_IR_extradetails data) {
        ContentValues values = getContentValue(data, true);
        int row = 0;
        try {

            row =  CGAApp.getInstance().getConnect().update("UP_IR_extradetails", values, "_id="+data.getLocalId(),null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return row;
    }

    /**
     * When audited is true, only rows whose included value is above 0 are kept. For example, ID 7
     * with audited gives incidentid='7' AND included >'0'.
     */
    public static UP_IR_extradetails[] getPush( Context context, int ID, boolean audited ) {
        String query = "incidentid='" + ID+ "'";
        if(audited)
            query += " AND included >'0'";
        Helper_UP_IR_extradetails lHelper = new Helper_UP_IR_extradetails(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {

                // The array is sized to the row count, so each row fills exactly one slot and an
                // empty result gives a zero-length array.
                UP_IR_extradetails[] dataList = new UP_IR_extradetails[cursor.getCount()];
                int idx = 0;
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false)
                {
                    UP_IR_extradetails data = getFromCursor(cursor);
                    dataList[idx] = data;
                    idx++;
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
    /**
     * Returns the first row with this _id, or null when there is none or the query throws.
     */
    public static UP_IR_extradetails getID( Context context, int ID ) {
        String query = "_id='" + ID+ "'";

        Helper_UP_IR_extradetails lHelper = new Helper_UP_IR_extradetails(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_IR_extradetails data = getFromCursor(cursor);

                cursor.close();

                return data;

            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
    /**
     * Returns every detail row for the incident, with no filter on included. Null here means the
     * query threw, not that there were no rows.
     */
    public static ArrayList<UP_IR_extradetails> getAll(Context context, int aID) {
        String query = "incidentid= '" + aID+ "' ";

        Helper_UP_IR_extradetails lHelper = new Helper_UP_IR_extradetails(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_IR_extradetails> dataList = new ArrayList() ;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false)
                {
                    UP_IR_extradetails data = getFromCursor(cursor);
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

    /**
     * True when at least one row of the incident has included above 0. False when none does or the
     * query fails.
     */
    public static Boolean hasnAnswers(Context context, int aID) {
        String query = "incidentid= '" + aID+ "' AND included> '0'";

        Helper_UP_IR_extradetails lHelper = new Helper_UP_IR_extradetails(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                if(cursor.getCount()  > 0 ) {
                    cursor.close();
                    return true;
                }
                cursor.close();



            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return false;
    }
    /**
     * Loads every row of the incident and needs each included value to be nonzero. For example,
     * rows with included 1 and 0 give false.
     */
    public static Boolean hasAllAnswers(Context context, int aID) {
        String query = "incidentid= '" + aID+ "' ";

        Helper_UP_IR_extradetails lHelper = new Helper_UP_IR_extradetails(context );
        ArrayList<UP_IR_extradetails> dataList = null;
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                dataList = new ArrayList();

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false)
                {
                    UP_IR_extradetails data = getFromCursor(cursor);
                    dataList.add(data);
                    cursor.moveToNext();
                }

                cursor.close();


            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        // An incident with no rows counts as not fully answered, and so does a failed query that
        // leaves dataList null.
        if (dataList == null || dataList.size() == 0)
            return false;
        for(UP_IR_extradetails mdata : dataList){
            if(mdata.getIncluded() == 0 )
                return false;
        }

        return true;
    }
}
