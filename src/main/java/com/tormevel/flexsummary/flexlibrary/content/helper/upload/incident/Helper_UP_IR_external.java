/*
 * Keeps rows of the UP_IR_external table in step with UP_IR_external_m models, copying the same
 * fields each way. Each read builds a helper through the Context constructor, which points the
 * class-wide SQLiteQueryBuilder at this table. It then runs a where clause on the database from
 * CGAApp and turns rows into models with getFromCursor. Writes use that database directly: bulk
 * transfers keep each model's local _id, while Save leaves _id to the database. Exceptions are
 * caught and logged, so callers get null, 0 or false instead.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_external;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_external_m;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_external implements Helper_Base {

    public static String TAG = Helper_UP_IR_external.class.getSimpleName();
    /**
     * Shared by every instance and replaced each time the Context constructor runs. The query
     * methods read it only after building such a helper, so that constructor must run before any
     * query.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_IR_external() {}

    public Helper_UP_IR_external( Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_external");
    }

    /**
     * Turns the raw list into a model array and hands it on. An element of another type makes
     * toArray throw ArrayStoreException before anything is written.
     */
    @Override
    public boolean insertList( Context contxt, ArrayList list) {
        return insertTransferList(contxt, (UP_IR_external_m[]) list.toArray(new UP_IR_external_m[list.size()]));
    }

    /**
     * Keeps each item's local _id, so stored rows get the same ids as the models. An empty array
     * writes nothing. Any bulkInsert failure is printed and returns false.
     */
    public static boolean  insertTransferList( Context conntxt, UP_IR_external_m[] data){

        if(data.length == 0)
            return true;

        ArrayList<ContentValues> vlist = new ArrayList<ContentValues>();
        for(UP_IR_external_m item : data){
            vlist.add(getContentValue(item, true));
        }

        try {
            // A negative count from bulkInsert is turned into an exception, so it takes the same
            // catch path and returns false.
            if (Push_IR_external.bulkInsert(CGAApp.getInstance().getConnect(), vlist.toArray(new ContentValues[vlist.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Returns the first row whose incidentid matches, or null when no row matches or the query
     * throws. For example, ID 42 gives the clause incidentid='42'.
     */
    public static UP_IR_external_m getPush( Context context, int ID ) {
        String query = "incidentid='" + ID+ "'";

        Helper_UP_IR_external lHelper = new Helper_UP_IR_external(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                // The cursor has to be on a row before columns are read. If the cursor is empty,
                // getFromCursor returns null before reading anything.
                cursor.moveToFirst();
                UP_IR_external_m data = getFromCursor(cursor);

                cursor.close();
                return data;

            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
    /**
     * Works like getPush but matches the local _id, so at most the first matching row comes back.
     */
    public static UP_IR_external_m getID( Context context, int ID ) {
        String query = "_id='" + ID+ "'";

        Helper_UP_IR_external lHelper = new Helper_UP_IR_external(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                UP_IR_external_m data = getFromCursor(cursor);

                cursor.close();
                return data;

            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Reads the row the cursor is on now. It returns null only when the whole cursor is empty, so
     * callers must position it first.
     */
    private static UP_IR_external_m getFromCursor(Cursor cursor) {
        if(cursor.getCount()==0)
            return null;
        UP_IR_external_m data = new UP_IR_external_m ();
        data.setLocalId( cursor.getInt(cursor.getColumnIndex("_id")) );
        data.setIncidentid( cursor.getInt(cursor.getColumnIndex("incidentid")) );
        data.setSubcontractor( cursor.getString(cursor.getColumnIndex("subcontractor")) );
        data.setSubtel( cursor.getString(cursor.getColumnIndex("subtel")) );
        data.setAddress1( cursor.getString(cursor.getColumnIndex("address1")) );
        data.setAddress2( cursor.getString(cursor.getColumnIndex("address2")) );
        data.setAddress3( cursor.getString(cursor.getColumnIndex("address3")) );
        data.setPostcode( cursor.getString(cursor.getColumnIndex("postcode")) );
        data.setState( cursor.getInt(cursor.getColumnIndex("state")) );
        data.setCountry( cursor.getInt(cursor.getColumnIndex("country")) );
        data.setFirstname( cursor.getString(cursor.getColumnIndex("firstname")) );
        data.setSurname( cursor.getString(cursor.getColumnIndex("surname")) );
        data.setTelephone( cursor.getString(cursor.getColumnIndex("telephone")) );
        data.setEmail( cursor.getString(cursor.getColumnIndex("email")) );
        data.setOccupation( cursor.getString(cursor.getColumnIndex("occupation")) );
        data.setExperience( cursor.getString(cursor.getColumnIndex("experience")) );
        data.setDob( cursor.getString(cursor.getColumnIndex("dob")) );
        return data;
    }

    /**
     * includeID decides whether _id is written. Insert leaves it out so the database assigns one,
     * and the bulk transfer puts it in to keep the model's id.
     */
    private static ContentValues getContentValue(UP_IR_external_m data, boolean includeID) {
        ContentValues value = new ContentValues();
        if(includeID)
            value.put("_id",data.getLocalId());
        value.put("incidentid",data.getIncidentid());
        value.put("subcontractor",data.getSubcontractor());
        value.put("subtel",data.getSubtel());
        value.put("address1",data.getAddress1());
        value.put("address2",data.getAddress2());
        value.put("address3",data.getAddress3());
        value.put("postcode",data.getPostcode());
        value.put("state",data.getState());
        value.put("country",data.getCountry());
        value.put("firstname",data.getFirstname());
        value.put("surname",data.getSurname());
        value.put("telephone",data.getTelephone());
        value.put("email",data.getEmail());
        value.put("occupation",data.getOccupation());
        value.put("experience",data.getExperience());
        value.put("dob",data.getDob());
        return value;
    }

    /**
     * Returns the number of rows removed, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context ) {

        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_external", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    public static int deleteID( Context context, int _ID ) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_external", "_id="+_ID, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    /**
     * Removes every row whose incidentid equals aID and returns how many went.
     */
    public static int deleteAID( Context context, int aID ) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_IR_external", "incidentid="+aID, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }
    /**
     * Returns the row id from insert. SQLiteDatabase.insert gives -1 when the insert fails, while
     * 0 here means an exception was caught.
     */
    public static long Save(Context context, UP_IR_external_m data) {
        long mlong = 0;
        try {

            ContentValues values = getContentValue(data, false);
            mlong = CGAApp.getInstance().getConnect().insert("UP_IR_external", null, values);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return mlong;
    }
    /**
     * Matches the row by the model's local id and rewrites every other column without _id. Returns
     * the number of rows changed, which is 0 when nothing matches or on an exception.
     */
    public static int Update(Context context, UP_IR_external_m data) {
        ContentValues values = getContentValue(data, false);
        int row = 0;
        try {

            row =  CGAApp.getInstance().getConnect().update("UP_IR_external", values, "_id="+data.getLocalId(),null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return row;
    }

    /**
     * Collects every row for the incident in cursor order. No matches give an empty list, because
     * moveToFirst on an empty cursor leaves isAfterLast true; null means the query threw.
     */
    public static ArrayList<UP_IR_external_m> getAll(Context context, int aID) {
        String query = "incidentid='" + aID+ "' ";

        Helper_UP_IR_external lHelper = new Helper_UP_IR_external(context );
        try {
            Cursor cursor = lHelper.sqlBuilder.query(CGAApp.getInstance().getConnect() , null, query, null, null, null, null);
            if (cursor != null) {
                ArrayList<UP_IR_external_m> dataList = new ArrayList() ;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false)
                {
                    UP_IR_external_m data = getFromCursor(cursor);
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
