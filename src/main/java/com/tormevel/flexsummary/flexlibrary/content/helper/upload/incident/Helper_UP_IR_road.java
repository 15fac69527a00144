/*
 * Manages the local UP_IR_road table, which holds a road type and a description for each incident.
 * Models are saved, updated, deleted by _id or incidentid, and read back singly. Lists are sent in
 * one batch through Push_IR_road.bulkInsert with their local _id kept. The model's description is
 * stored in a column named descriptionStr, both when writing and when reading. Each read
 * constructs an instance first so the static SQLiteQueryBuilder is set for this table, and caught
 * database errors come back as null, false or 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_road;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_road;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_road implements Helper_Base
{
    public static String TAG = Helper_UP_IR_road.class.getSimpleName();
    /**
     * Shared static builder. It is null until the Context constructor runs and is replaced on each
     * such construction.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_IR_road(){}

    /**
     * The context is unused. Constructing an instance only resets the static builder to
     * UP_IR_road.
     */
    public Helper_UP_IR_road(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_road");
    }

    /**
     * Elements of citems must be UP_IR_road, or toArray throws ArrayStoreException. Returns false
     * when the insert fails.
     */
    @Override
    public boolean insertList(Context context,ArrayList citems)
    {
        return insertTransferList(context,(UP_IR_road[]) citems.toArray(new UP_IR_road[citems.size()]));
    }

    /**
     * Rows are pushed with their local _id kept. An empty array returns before any bulk insert.
     * Exceptions are printed and return false.
     */
    public static boolean insertTransferList(Context context,UP_IR_road[] roads)
    {

        if (roads.length == 0)
            return true;

        ArrayList<ContentValues> values = new ArrayList<>();

        for (UP_IR_road road : roads)
        {

            ContentValues contentValues = getContentValue(road,true);

            values.add(contentValues);

        }

        try
        {
            // A negative count is thrown so the catch block returns false. For two models, two
            // ContentValues with their _id go in one call.
            if (Push_IR_road.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");


        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the first road row of incident AID, or null when none matches or the query throws.
     * For example, AID 7 gives incidentid='7'.
     */
    public static UP_IR_road getPush(Context mContext, int AID)
    {
        String where = "incidentid='"
                + AID + "'";

        // Sets up the shared query builder for this table
        new Helper_UP_IR_road(mContext);
        UP_IR_road model = null;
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
     * Returns the row with _id equal to lId, or null when it is absent or the query fails.
     */
    public static UP_IR_road getID(Context mContext, int lId)
    {
        String where = "_id='"
                + lId + "'";

        new Helper_UP_IR_road(mContext);
        UP_IR_road model = null;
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
     * Maps the row the cursor is on, so the caller must move onto a row first. An empty cursor
     * gives null.
     */
    private static UP_IR_road getFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }

        UP_IR_road pushOcdRv = new UP_IR_road();

            pushOcdRv.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
            pushOcdRv.setIncidentid(cursor.getInt(cursor.getColumnIndex("incidentid")));
            pushOcdRv.setRoadtype(cursor.getInt(cursor.getColumnIndex("roadtype")));
            // The model's description comes from the descriptionStr column, the same name
            // getContentValue writes.
            pushOcdRv.setDescription(cursor.getString(cursor.getColumnIndex("descriptionStr")));



       return pushOcdRv;
    }

    private static ContentValues getContentValue(UP_IR_road ocd, boolean isPushBatch) {
        ContentValues contentValues = new ContentValues();

        // Only batch pushes and Update include the local _id; Save leaves it out.
        if (isPushBatch)
            contentValues.put("_id", ocd.getLocalId());

        contentValues.put("incidentid", ocd.getIncidentid());
        contentValues.put("roadtype", ocd.getRoadtype());
        contentValues.put("descriptionStr", ocd.getDescription());



        return contentValues;
    }

    /**
     * Empties the table and returns the rows removed. A logged exception also returns 0.
     */
    public static int deleteAllRows(Context context) {
        int attempts = 0;
        try {
            attempts = CGAApp.getInstance().getConnect().delete("UP_IR_road",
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
                    "UP_IR_road",
                    "_id=" + OCD1LID, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;

    }

    /**
     * Deletes every road row of one incident. Returns the count removed, or 0 when none match or
     * an error is logged.
     */
    public static int deleteAID(Context context, int AID) {
        int attempts = 0;
        try {
            attempts = CGAApp.getInstance().getConnect().delete(
                    "UP_IR_road",
                    "incidentid=" +AID,null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;

    }

    /**
     * Inserts without _id. Returns the new row id, -1 when SQLiteDatabase.insert fails, or 0 after
     * a caught exception.
     */
    public static long Save(Context context, UP_IR_road ocd) {
        long attempts = 0;
        try {
            ContentValues cValues = getContentValue(ocd, false);
            attempts = CGAApp.getInstance().getConnect().insert(
                    "UP_IR_road", null, cValues);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;
    }


    /**
     * Writes all columns to the row whose _id is the model's local id, _id included with the same
     * value. Returns the number of rows changed.
     */
    public static int Update(Context context, UP_IR_road ocd) {
        int attempts = 0;
        ContentValues cValues = getContentValue(ocd, true);
        try
        {
            attempts = CGAApp.getInstance().getConnect().update(
                    "UP_IR_road", cValues,
                    "_id=" + ocd.getLocalId(), null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;
    }

    /**
     * Runs the same incidentid query as getPush and maps the first row the same way, so both
     * return equal models for the same AID.
     */
    public static UP_IR_road getCondition(Context mContext, int AID)
    {
        String where = "incidentid='"
                + AID + "'";

        new Helper_UP_IR_road(mContext);
        UP_IR_road model = null;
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

}
