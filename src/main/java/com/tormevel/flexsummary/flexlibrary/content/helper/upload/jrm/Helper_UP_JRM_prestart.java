/*
 * Reads and writes rows of the UP_JRM_prestart SQLite table through the database handle from
 * CGAApp.getInstance().getConnect(), mapping each row to a UP_JRM_prestart model that carries a
 * jrmid, a preid and an answer. Every query method first constructs an instance with a Context,
 * which points the static sqlBuilder at this table before it is used. getFromCursor and
 * getContentValue convert between cursor rows and column values. insertTransferList sends whole
 * arrays to Push_JRM_prestart.bulkInsert. Exceptions inside each try block are logged or printed
 * and become null, false or 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_prestart;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_prestart;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_JRM_prestart implements Helper_Base {

    public static String TAG                                    = Helper_UP_JRM_prestart.class.getSimpleName();
    /**
     * Static and shared by every query method. Each call to the Context constructor replaces it,
     * and it is null until that has happened once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_JRM_prestart()
    {
    }
    @Override
    public boolean  insertList(Context context, ArrayList dataList)
    {
        // Every element of dataList must be a UP_JRM_prestart, or toArray throws
        // ArrayStoreException. The result is false when the insert fails.
        return insertTransferList(context, (UP_JRM_prestart[])dataList.toArray(new UP_JRM_prestart[(dataList.size())]));
    }

    /**
     * Called only for its side effect of setting the static builder to the UP_JRM_prestart table.
     */
    public Helper_UP_JRM_prestart(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_JRM_prestart");
    }

    public static boolean insertTransferList(Context context, UP_JRM_prestart[] data) {


        // An empty array returns true without touching the database.
        if(data.length == 0) return true;

        ArrayList<ContentValues> contentValuesList = new ArrayList<>();

        for (UP_JRM_prestart record : data) {
            // true keeps each record's _id, so the bulk insert stores the records' own local IDs.
            contentValuesList.add(getContentValue(record, true));
        }

        try {

            CGAApp cgaApp    = CGAApp.getInstance();
            // A negative bulkInsert result is raised as an exception so that the catch returns
            // false.
            if (Push_JRM_prestart.bulkInsert(cgaApp.getConnect(), contentValuesList.toArray(new ContentValues[contentValuesList.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static UP_JRM_prestart[] getPush(Context context, int jrmid)
    {
        // Unlike the hazard table's getPush, this has no further filter, so every row for the
        // jrmid is returned, just as getAll does but as an array.
        String selection = "jrmid='" + jrmid + "'";

        new Helper_UP_JRM_prestart(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                // The array length matches the row count. For no rows, isAfterLast is true at
                // once, so an empty array comes back.
                UP_JRM_prestart[] data = new UP_JRM_prestart[cursor.getCount()];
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

    public static UP_JRM_prestart getID(Context context, int dataid)
    {
        String selection = "_id='" + dataid + "'";

        UP_JRM_prestart data    = null;
        new Helper_UP_JRM_prestart(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                // No matching _id gives a zero count, so getFromCursor returns null.
                data = getFromCursor(cursor);
                cursor.close();
                return data;
            }
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return null;
    }

    public static ArrayList<UP_JRM_prestart> getAll(Context context, int jrmid)
    {
        String selection = "jrmid='" + jrmid + "' ";

        new Helper_UP_JRM_prestart(context);
        try{

            CGAApp cgaApp   = CGAApp.getInstance();
            Cursor cursor   = sqlBuilder.query(cgaApp.getConnect(), null, selection, null, null, null, null);

            if (cursor != null) {
                ArrayList<UP_JRM_prestart> data = new ArrayList<>();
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
     * A row counts as unfinished when its answer is '-1'. One such row for the jrmid makes the
     * result true, while no such row, a null cursor or an exception all give false.
     */
    public static boolean isUnfinished(Context context, int jrmid)
    {
        String selection = "jrmid='" + jrmid + "' AND answer='-1'";

        new Helper_UP_JRM_prestart(context);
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
            }
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return false;
    }


    private static UP_JRM_prestart getFromCursor(Cursor cursor)
    {
        // Returns null for an empty cursor so that getID can report a missing row without reading
        // past the end.
        if(cursor.getCount() == 0) return null;

        UP_JRM_prestart data   = new UP_JRM_prestart();

        data.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        data.setPreid(cursor.getInt(cursor.getColumnIndex("preid")));
        data.setAnswer(cursor.getInt(cursor.getColumnIndex("answer")));

        return data;
    }

    private static ContentValues getContentValue(UP_JRM_prestart data, boolean id) {
        ContentValues cv = new ContentValues();

        // With id false the _id column is omitted, which lets the database assign a new key in
        // Save.
        if(id) cv.put("_id", data.getLocalId());
        cv.put("jrmid", data.getJrmid());
        cv.put("preid", data.getPreid());
        cv.put("answer", data.getAnswer());

        return cv;
    }

    public static  int  deleteAllRows(Context context)
    {
        int rowsDeleted = 0;
        try
        {
            CGAApp cgaApp   = CGAApp.getInstance();
            rowsDeleted     = cgaApp.getConnect().delete("UP_JRM_prestart", null, null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return rowsDeleted;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> usedIDS)
    {
        // Deletes every row whose _id is not among the given IDs, which are joined with ", " into
        // the NOT IN list.
        String selection = "_id NOT IN ("+ util_String.implode(", ", usedIDS.toArray(new String[usedIDS.size()])) + ")";

        int rowsDeleted = 0;
        try
        {
            CGAApp cgaApp   = CGAApp.getInstance();
            rowsDeleted     = cgaApp.getConnect().delete("UP_JRM_prestart", selection, null);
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
            rowsDeleted     = cgaApp.getConnect().delete("UP_JRM_prestart", selection, null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return rowsDeleted;
    }

    public static  int  deleteAID(Context context, int jrmid)
    {
        int rowsDeleted = 0;
        try
        {
            // Deletes every row belonging to the jrmid and returns how many were removed, or 0
            // after an exception.
            String selection = "jrmid=" + jrmid;

            CGAApp cgaApp   = CGAApp.getInstance();
            rowsDeleted     = cgaApp.getConnect().delete("UP_JRM_prestart", selection, null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return rowsDeleted;
    }

    public static  long  Save(Context context, UP_JRM_prestart data)
    {
        long insertid = 0;
        try
        {
            ContentValues cv = getContentValue(data, false);

            CGAApp cgaApp   = CGAApp.getInstance();
            // insert returns the new row ID or -1 on failure. 0 is returned only when an exception
            // was caught.
            insertid= cgaApp.getConnect().insert("UP_JRM_prestart", null, cv);

        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

        return insertid;
    }
    public static  int  Update(Context context, UP_JRM_prestart data)
    {
        int updatid = 0;
        // Built outside the try block, so a null data throws to the caller instead of returning 0.
        ContentValues cv = getContentValue(data, true);
        try
        {
            CGAApp cgaApp   = CGAApp.getInstance();
            // The WHERE clause uses the model's local ID. The result is the count of updated rows,
            // and 0 means either no row matched or an exception occurred.
            updatid         = cgaApp.getConnect().update("UP_JRM_prestart", cv, "_id="+data.getLocalId(), null);
        }catch(Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
        return updatid;
    }

}
