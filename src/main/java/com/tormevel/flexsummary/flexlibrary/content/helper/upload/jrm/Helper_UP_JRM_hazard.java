/*
 * Reads and writes rows of the UP_JRM_hazard SQLite table through the database handle from
 * CGAApp.getInstance().getConnect(), mapping each row to a UP_JRM_hazard model and back. Every
 * query method first constructs an instance with a Context, which replaces the static sqlBuilder
 * the query then uses, so the builder always targets this table. getFromCursor turns the current
 * cursor row into a model, and getContentValue turns a model into column values for Save, Update
 * and the bulk path in insertTransferList. Exceptions inside each try block are caught and become
 * null, false or 0 instead of being thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_hazard;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_JRM_hazard implements Helper_Base {

    public static String TAG                                    = Helper_UP_JRM_hazard.class.getSimpleName();
    /**
     * Shared by all static query methods and reassigned by each call to the Context constructor.
     * It stays null until that constructor has run once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_JRM_hazard()
    {
    }
    @Override
    public boolean  insertList(Context context, ArrayList dataList)
    {
        // Every element of dataList must be a UP_JRM_hazard, or toArray throws
        // ArrayStoreException. The result is false when the bulk insert fails.
        return insertTransferList(context, (UP_JRM_hazard[])dataList.toArray(new UP_JRM_hazard[(dataList.size())]));
    }

    /**
     * Builds a fresh query builder bound to UP_JRM_hazard and stores it in the static field, so
     * the constructor is called for this side effect rather than for the instance.
     */
    public Helper_UP_JRM_hazard(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_JRM_hazard");
    }

    public static boolean insertTransferList(Context context, UP_JRM_hazard[] data) {


        // An empty array counts as success and never reaches the database.
        if(data.length == 0) return true;

        ArrayList<ContentValues> contentValuesList = new ArrayList<>();

        for (UP_JRM_hazard record : data) {
            // Passing true keeps each record's local _id, so inserted rows keep the IDs they
            // already carry.
            contentValuesList.add(getContentValue(record, true));
        }

        try {

            CGAApp cgaApp    = CGAApp.getInstance();
            // A negative count from bulkInsert is turned into an exception so that the single
            // catch below reports it as false.
            if (Push_JRM_hazard.bulkInsert(cgaApp.getConnect(), contentValuesList.toArray(new ContentValues[contentValuesList.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static UP_JRM_hazard[] getPush(Context context, int jrmid)
    {
        // The row ID is quoted into the SQL text, so jrmid 12 gives "jrmid='12' AND  selected>'0'
        // ".
        String selection = "jrmid='" + jrmid + "' AND  selected>'0' ";

        // Must run before the query, because it sets the sqlBuilder used on the next lines.
        new Helper_UP_JRM_hazard(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                // The array is sized from the row count. On an empty cursor isAfterLast is already
                // true, so the loop is skipped and an empty array is returned rather than null.
                UP_JRM_hazard[] data = new UP_JRM_hazard[cursor.getCount()];
                cursor.moveToFirst();
                int i = 0;
                while (!cursor.isAfterLast()) {
                    data[i] = getFromCursor(cursor);
                    cursor.moveToNext(); i++;
                }
                cursor.close();
                return data;
            }
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return null;
    }

    public static UP_JRM_hazard getID(Context context, int dataid)
    {
        String selection = "_id='" + dataid + "'";

        UP_JRM_hazard data    = null;
        new Helper_UP_JRM_hazard(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                // When no row has this _id, getFromCursor sees a count of zero and returns null,
                // so the method returns null for a missing row as well as on error.
                data = getFromCursor(cursor);
                cursor.close();
                return data;
            }
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return null;
    }

    public static ArrayList<UP_JRM_hazard> getAll(Context context, int jrmid)
    {
        // Unlike getPush, this does not filter on selected, so it returns every row for the jrmid,
        // in a list.
        String selection = "jrmid='" + jrmid + "' ";

        new Helper_UP_JRM_hazard(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                ArrayList<UP_JRM_hazard> data = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    data.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return data;
            }
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return null;
    }


    /**
     * Returns true when at least one row for the jrmid has selected above '0'. It also returns
     * false on an exception, so false does not prove that nothing is selected.
     */
    public static boolean isOneSelected(Context context, int jrmid)
    {
        String selection = "jrmid='" + jrmid + "' AND selected>'0'";

        new Helper_UP_JRM_hazard(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {

                int count = cursor.getCount();
                cursor.close();
                if(count >0 )
                {
                    Log.i(TAG, "COUNT 1");
                    return true;
                }
                Log.i(TAG, "COUNT 2");
                return false;
            }
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return false;
    }
    public static boolean isRRnotSet(Context context, int jrmid)
    {
        // Counts selected rows for the jrmid whose rr is '0'. Any match gives true.
        String selection = "jrmid='" + jrmid + "' AND rr='0'  AND selected>'0'";

        new Helper_UP_JRM_hazard(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {

                int count = cursor.getCount();
                cursor.close();
                if(count >0 )
                {
                    Log.i(TAG, "COUNT 1");
                    return true;
                }
                Log.i(TAG, "COUNT 2");
                return false;
            }
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return false;
    }
    public static  UP_JRM_hazard[]  getIncluded(Context context, int jrmid)
    {
        // Uses the same conditions as getPush, differing only in whitespace, so both return the
        // same rows as an array.
        String selection = "jrmid='" + jrmid + "' AND selected>'0'";

        new Helper_UP_JRM_hazard(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {

                UP_JRM_hazard[] data = new UP_JRM_hazard[cursor.getCount()];
                cursor.moveToFirst();
                int i = 0;
                while (cursor.isAfterLast() == false) {
                    data[i] = getFromCursor(cursor);
                    cursor.moveToNext();
                    i++;
                }

                cursor.close();
                return data;
            }
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return null;
    }

    private static UP_JRM_hazard getFromCursor(Cursor cursor)
    {
        // Lets callers on an empty cursor get null instead of reading from a row that does not
        // exist. Inside the loops the count is always above zero, so this never fires there.
        if(cursor.getCount() == 0) return null;

        UP_JRM_hazard data   = new UP_JRM_hazard();

        data.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        data.setHazardid(cursor.getInt(cursor.getColumnIndex("hazardid")));
        data.setSelected(cursor.getInt(cursor.getColumnIndex("selected")));
        data.setOther(cursor.getString(cursor.getColumnIndex("other")));
        data.setRr(cursor.getInt(cursor.getColumnIndex("rr")));

        return data;
    }

    /**
     * When id is false, _id is left out so that SQLite assigns a new one on insert.
     */
    private static ContentValues getContentValue(UP_JRM_hazard data, boolean id) {
        ContentValues cv = new ContentValues();

        if(id) cv.put("_id", data.getLocalId());
        cv.put("jrmid", data.getJrmid());
        cv.put("hazardid", data.getHazardid());
        cv.put("selected", data.getSelected());
        cv.put("other", data.getOther());
        cv.put("rr", data.getRr());

        return cv;
    }

    public static  int  deleteAllRows(Context context)
    {
        int rowsDeleted = 0;
        try
        {
            CGAApp cgaApp   = CGAApp.getInstance();
            rowsDeleted     = cgaApp.getConnect().delete("UP_JRM_hazard", null, null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return rowsDeleted;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> usedIDS)
    {
        // The given IDs are joined with ", " inside NOT IN, so every row whose _id is not listed
        // is deleted.
        String selection = "_id NOT IN ("+ util_String.implode(", ", usedIDS.toArray(new String[usedIDS.size()])) + ")";

        int rowsDeleted = 0;
        try
        {
            CGAApp cgaApp   = CGAApp.getInstance();
            rowsDeleted     = cgaApp.getConnect().delete("UP_JRM_hazard", selection, null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return rowsDeleted;
    }

    public static  int  deleteID(Context context, int id)
    {
        int rowsDeleted = 0;
        try
        {
            String selection = "_id=" + id;

            CGAApp cgaApp   = CGAApp.getInstance();
            rowsDeleted     = cgaApp.getConnect().delete("UP_JRM_hazard", selection, null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return rowsDeleted;
    }

    public static  int  deleteAID(Context context, int jrmid)
    {
        int rowsDeleted = 0;
        try
        {
            String selection = "jrmid=" + jrmid;

            CGAApp cgaApp   = CGAApp.getInstance();
            rowsDeleted     = cgaApp.getConnect().delete("UP_JRM_hazard", selection, null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return rowsDeleted;
    }

    public static  long  Save(Context context, UP_JRM_hazard data)
    {
        long insertid = 0;
        try
        {
            // Built without _id, so the database picks the new row ID.
            ContentValues cv = getContentValue(data, false);

            CGAApp cgaApp   = CGAApp.getInstance();
            // SQLiteDatabase.insert returns the new row ID or -1 if the insert fails. A result of
            // 0 here means an exception was caught.
            insertid= cgaApp.getConnect().insert("UP_JRM_hazard", null, cv);

        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return insertid;
    }
    public static  int  Update(Context context, UP_JRM_hazard data)
    {
        int updatid = 0;
        // Includes _id, which sets the key to the value already used in the WHERE clause. This
        // line is outside the try block, so a null data throws to the caller.
        ContentValues cv = getContentValue(data, true);
        try
        {
            CGAApp cgaApp   = CGAApp.getInstance();
            // Returns the number of rows changed. This is 0 when no row has this _id or when an
            // exception was caught.
            updatid         = cgaApp.getConnect().update("UP_JRM_hazard", cv, "_id="+data.getLocalId(), null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return updatid;
    }

}
