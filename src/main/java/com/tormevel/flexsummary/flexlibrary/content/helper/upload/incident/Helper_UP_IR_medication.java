/*
 * Manages the local UP_IR_medication table, where one incident can own several medication rows.
 * Models are saved, updated, deleted by _id or incidentid, read singly by _id, or read as all rows
 * of an incident, either as an array (getPush) or as a list (getAll). Batches go to
 * Push_IR_medication.bulkInsert with their local _id kept. getContentValue and getFromCursor are
 * the two halves of the model-to-column mapping and must name the same columns. Each read
 * constructs an instance first so the static SQLiteQueryBuilder points at this table. Errors
 * caught in the try blocks are logged and give null, false or 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_medication;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medication;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_medication implements Helper_Base
{
    public static String TAG = Helper_UP_IR_medication.class.getSimpleName();
    /**
     * Static and shared by all reads. It is null until a Context constructor runs, and each such
     * construction replaces it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_IR_medication()
    {
    }

    /**
     * Ignores the context. It only resets the static builder to this table, and every static read
     * depends on that.
     */
    public Helper_UP_IR_medication(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_medication");
    }

    /**
     * Elements of citems must be UP_IR_medication, or toArray throws ArrayStoreException. Returns
     * false when the bulk insert fails.
     */
    @Override
    public boolean insertList(Context context,ArrayList citems)
    {
        return insertTransferList(context, (UP_IR_medication[]) citems.toArray(new UP_IR_medication[citems.size()]));
    }

    /**
     * Each row is pushed with its local _id kept. An empty array returns before any bulk insert.
     * Errors are printed and return false.
     */
    public static boolean insertTransferList(Context context,UP_IR_medication[] medications)
    {

        // An empty array returns true without calling bulkInsert.
        if (medications.length == 0)
            return true;

        ArrayList<ContentValues> values = new ArrayList<>();

        for (UP_IR_medication medication : medications)
        {

            ContentValues contentValues = getContentValue(medication,true);

            values.add(contentValues);

        }

        try
        {
            // A negative bulkInsert result is thrown so it joins the catch path and gives false.
            if (Push_IR_medication.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");


        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns every row of incident AID as an array sized from the cursor count. Two matching rows
     * give a two-element array, and no rows give an empty array. A null return means a null cursor
     * or a caught exception.
     */
    public static UP_IR_medication[] getPush(Context mContext, int AID)
    {
        String where = "incidentid='"
                + AID + "'";

        // Sets up the shared query builder for this table
        new Helper_UP_IR_medication(mContext);

        UP_IR_medication[] model;
        Cursor c = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    where, null, null, null, null);
            if (c != null) {
                // The length comes from getCount before iterating, and the loop fills one slot per
                // row, so i ends equal to the length.
                model = new UP_IR_medication[c.getCount()];
                c.moveToFirst();
                int i = 0;
                // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the
                // body never runs and getFromCursor is never reached.
                while (c.isAfterLast() == false) {
                    model[i] = getFromCursor(c);
                    i += 1;
                    c.moveToNext();
                }
                c.close();

            }else
                return null;
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            return null;
        }
        return model;
    }

    /**
     * Returns the row whose _id equals lId (5 gives _id='5'), or null when nothing matches or the
     * query throws.
     */
    public static UP_IR_medication getID(Context mContext, int lId)
    {
        String where = "_id='"
                + lId + "'";

        new Helper_UP_IR_medication(mContext);
        UP_IR_medication model = null;
        Cursor c = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    where, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                model = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            return null;
        }
        return model;
    }

    /**
     * Maps the current row only; callers must be positioned on it. A null return for an empty
     * cursor only happens from getID, because the loops never call this on an empty cursor.
     */
    private static UP_IR_medication getFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }

        UP_IR_medication pushOcdRv = new UP_IR_medication();

            pushOcdRv.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
            pushOcdRv.setIncidentid(cursor.getInt(cursor.getColumnIndex("incidentid")));
            pushOcdRv.setMedication(cursor.getString(cursor.getColumnIndex("medication")));
            pushOcdRv.setDose(cursor.getString(cursor.getColumnIndex("dose")));
            pushOcdRv.setRoute(cursor.getString(cursor.getColumnIndex("route")));
            pushOcdRv.setFrequency(cursor.getString(cursor.getColumnIndex("frequency")));
            pushOcdRv.setForm(cursor.getString(cursor.getColumnIndex("form")));


       return pushOcdRv;
    }

    /**
     * With isPushBatch true the local _id is included, which batch pushes and Update use. Save
     * passes false so the insert omits _id.
     */
    private static ContentValues getContentValue(UP_IR_medication ocd, boolean isPushBatch) {
        ContentValues contentValues = new ContentValues();

        if (isPushBatch)
            contentValues.put("_id", ocd.getLocalId());

        contentValues.put("incidentid", ocd.getIncidentid());
        contentValues.put("medication", ocd.getMedication());
        contentValues.put("dose", ocd.getDose());
        contentValues.put("route", ocd.getRoute());
        contentValues.put("frequency", ocd.getFrequency());
        contentValues.put("form", ocd.getForm());


        return contentValues;
    }

    /**
     * Deletes all medication rows and returns how many went. A logged exception also gives 0.
     */
    public static int deleteAllRows(Context context) {
        int attempts = 0;
        try {
            attempts = CGAApp.getInstance().getConnect().delete("UP_IR_medication",
                    null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;

    }

    public static int deleteID(Context context, int OCD1LID) {
        int attempts = 0;
        try {
            attempts = CGAApp.getInstance().getConnect().delete(
                    "UP_IR_medication",
                    "_id=" + OCD1LID, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;

    }

    /**
     * Removes every medication row of one incident and returns the count. The result is 0 for both
     * no rows and a logged error.
     */
    public static int deleteAID(Context context, int AID) {
        int attempts = 0;
        try {
            attempts = CGAApp.getInstance().getConnect().delete(
                    "UP_IR_medication",
                    "incidentid=" +AID,null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;

    }

    /**
     * Inserts without _id. Returns the row id from SQLiteDatabase.insert, -1 on its failure, or 0
     * after a caught exception.
     */
    public static long Save(Context context, UP_IR_medication ocd) {
        long attempts = 0;
        try {
            ContentValues cValues = getContentValue(ocd, false);
            attempts = CGAApp.getInstance().getConnect().insert(
                    "UP_IR_medication", null, cValues);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;
    }


    /**
     * Matches on the model's local id and writes every column, including _id with the same value.
     * Returns the rows changed.
     */
    public static int Update(Context context, UP_IR_medication ocd) {
        int attempts = 0;
        ContentValues cValues = getContentValue(ocd, true);
        try
        {
            attempts = CGAApp.getInstance().getConnect().update(
                    "UP_IR_medication", cValues,
                    "_id=" + ocd.getLocalId(), null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;
    }

    /**
     * List form of getPush with the same incidentid filter; the trailing space in the where text
     * does not change the match. Returns an empty list when nothing matches, and null on a null
     * cursor or a caught exception.
     */
    public static ArrayList<UP_IR_medication> getAll(Context mContext, int AID)
    {
        String where = "incidentid='"
                + AID + "' ";

        new Helper_UP_IR_medication(mContext);

        ArrayList<UP_IR_medication> validations;
        Cursor c = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    where, null, null, null, null);
            if (c != null) {
                validations = new ArrayList<>();
                c.moveToFirst();

                // Adds one model per row until the cursor passes the last row. An empty cursor
                // skips the loop.
                while (c.isAfterLast() == false) {
                    validations.add(getFromCursor(c));
                    c.moveToNext();
                }
                c.close();

            }else
                return null;
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            return null;
        }
        return validations;
    }

}
