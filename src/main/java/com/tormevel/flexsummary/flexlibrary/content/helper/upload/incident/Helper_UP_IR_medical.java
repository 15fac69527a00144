/*
 * Stores and reads rows of the local UP_IR_medical table. Single models are saved, updated, read
 * by _id or incidentid, and deleted through the SQLiteDatabase from
 * CGAApp.getInstance().getConnect(). Lists go out in one batch through Push_IR_medical.bulkInsert.
 * getContentValue maps a model to columns and getFromCursor maps a cursor row back, so the two
 * must name the same columns. Reads use a static SQLiteQueryBuilder that only the Context
 * constructor sets, which is why each read constructs an instance first. Errors inside the try
 * blocks are caught and logged, and come back as null, false or 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medical;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_medical implements Helper_Base
{
    public static String TAG = Helper_UP_IR_medical.class.getSimpleName();
    /**
     * Shared by all instances and static reads. It stays null until the Context constructor runs,
     * and each such construction replaces it with a new builder for the same table.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_IR_medical(){}

    /**
     * The context is not used. Its one effect is to rebuild the static builder for this table, and
     * the static readers depend on that side effect.
     */
    public Helper_UP_IR_medical(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_medical");
    }

    /**
     * Elements of citems must be UP_IR_medical, or toArray throws ArrayStoreException. Returns
     * false when the bulk insert fails.
     */
    @Override
    public boolean insertList(Context context,ArrayList citems)
    {
        return insertTransferList(context, (UP_IR_medical[]) citems.toArray(new UP_IR_medical[citems.size()]));
    }

    /**
     * Every model keeps its local _id in the pushed values. getContentValue runs before the try,
     * so an exception while reading a model reaches the caller instead of giving false.
     */
    public static boolean insertTransferList(Context context,UP_IR_medical[] medicals)
    {

        // An empty array counts as a success without calling bulkInsert.
        if (medicals.length == 0)
            return true;

        ArrayList<ContentValues> values = new ArrayList<>();

        for (UP_IR_medical medical : medicals)
        {

            ContentValues contentValues = getContentValue(medical,true);

            values.add(contentValues);

        }

        try
        {
            // A negative count from bulkInsert is turned into an exception so it shares the catch
            // path and returns false. For example, three models become three ContentValues sent in
            // one call.
            if (Push_IR_medical.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");


        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Reads the row whose _id equals lId. The int is quoted into the where text, so lId 5 gives
     * _id='5'. Returns null when no row matches or the query throws.
     */
    public static UP_IR_medical getID(Context mContext, int lId)
    {
        String where = "_id='"
                + lId + "'";

        // Sets up the shared query builder for this table
        new Helper_UP_IR_medical(mContext);
        UP_IR_medical model = null;
        Cursor c = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    where, null, null, null, null);
            if (c != null) {
                // Moves onto the first row before mapping. On an empty cursor, getFromCursor sees
                // a count of 0 and gives null. Only the first row is mapped even when more rows
                // match.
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
     * Same lookup as getID, keyed on incidentid instead: incidentId 12 gives incidentid='12'. If
     * an incident has several rows, only the first returned is used.
     */
    public static UP_IR_medical getMedicalInfo(Context mContext, int incidentId)
    {
        String where = "incidentid='"
                + incidentId + "'";

        // Needed before the query, because sqlBuilder is static and set only by this constructor.
        new Helper_UP_IR_medical(mContext);
        UP_IR_medical model = null;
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
     * Maps the cursor's current row, so callers must have moved onto a row first. Columns are
     * found by name and must stay in step with those written in getContentValue.
     */
    private static UP_IR_medical getFromCursor(Cursor cursor) {

        // An empty result gives null, which getID and getMedicalInfo pass on to their callers.
        if (cursor.getCount() == 0) {
            return null;
        }

        UP_IR_medical pushOcdRv = new UP_IR_medical();

            pushOcdRv.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
            pushOcdRv.setIncidentid(cursor.getInt(cursor.getColumnIndex("incidentid")));
            pushOcdRv.setFirstaid(cursor.getInt(cursor.getColumnIndex("firstaid")));
            pushOcdRv.setFirstaidid(cursor.getInt(cursor.getColumnIndex("firstaidid")));
            pushOcdRv.setFafirstname(cursor.getString(cursor.getColumnIndex("fafirstname")));
            pushOcdRv.setFasurname(cursor.getString(cursor.getColumnIndex("fasurname")));
            pushOcdRv.setMedicalaid(cursor.getInt(cursor.getColumnIndex("medicalaid")));
            pushOcdRv.setMedicaltreatment(cursor.getString(cursor.getColumnIndex("medicaltreatment")));
            pushOcdRv.setTransported(cursor.getInt(cursor.getColumnIndex("transported")));
            pushOcdRv.setTransfirstname(cursor.getString(cursor.getColumnIndex("transfirstname")));
            pushOcdRv.setTranssurname(cursor.getString(cursor.getColumnIndex("transsurname")));
            pushOcdRv.setTransid(cursor.getInt(cursor.getColumnIndex("transid")));
            pushOcdRv.setMfacilityname(cursor.getString(cursor.getColumnIndex("mfacilityname")));
            pushOcdRv.setDoctor(cursor.getString(cursor.getColumnIndex("doctor")));


       return pushOcdRv;
    }

    /**
     * isPushBatch true adds the local _id, so batch pushes and Update keep the same key. Save
     * passes false and leaves _id out of the insert.
     */
    private static ContentValues getContentValue(UP_IR_medical ocd, boolean isPushBatch) {
        ContentValues contentValues = new ContentValues();

        if (isPushBatch)
            contentValues.put("_id", ocd.getLocalId());

        contentValues.put("incidentid", ocd.getIncidentid());
        contentValues.put("firstaid", ocd.getFirstaid());
        contentValues.put("firstaidid", ocd.getFirstaidid());
        contentValues.put("fafirstname", ocd.getFafirstname());
        contentValues.put("fasurname", ocd.getFasurname());
        contentValues.put("medicalaid", ocd.getMedicalaid());
        contentValues.put("medicaltreatment", ocd.getMedicaltreatment());
        contentValues.put("transported", ocd.getTransported());
        contentValues.put("transfirstname", ocd.getTransfirstname());
        contentValues.put("transsurname", ocd.getTranssurname());
        contentValues.put("transid", ocd.getTransid());
        contentValues.put("mfacilityname", ocd.getMfacilityname());
        contentValues.put("doctor", ocd.getDoctor());
        return contentValues;
    }

    /**
     * Clears the whole table and returns the number of rows removed. A caught exception also
     * returns 0, the same as an empty table.
     */
    public static int deleteAllRows(Context context) {
        int attempts = 0;
        try {
            attempts = CGAApp.getInstance().getConnect().delete("UP_IR_medical",
                    null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;

    }

    /**
     * Removes the rows with this _id and returns how many went. It returns 0 both when none match
     * and on a logged error.
     */
    public static int deleteID(Context context, int OCD1LID) {
        int attempts = 0;
        try {
            attempts = CGAApp.getInstance().getConnect().delete(
                    "UP_IR_medical",
                    "_id=" + OCD1LID, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;

    }

    public static int deleteAID(Context context, int AID) {
        int attempts = 0;
        try {
            attempts = CGAApp.getInstance().getConnect().delete(
                    "UP_IR_medical",
                    "incidentid=" +AID,null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;

    }

    /**
     * Inserts without the model's _id. Returns SQLiteDatabase.insert's row id, or -1 when that
     * call fails, or 0 when an exception is caught.
     */
    public static long Save(Context context, UP_IR_medical ocd) {
        long attempts = 0;
        try {
            ContentValues cValues = getContentValue(ocd, false);
            attempts = CGAApp.getInstance().getConnect().insert(
                    "UP_IR_medical", null, cValues);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;
    }


    /**
     * Rewrites all columns of the row whose _id is the model's local id; the _id itself is written
     * back with the same value. Returns the number of rows changed.
     */
    public static int Update(Context context, UP_IR_medical ocd) {
        int attempts = 0;
        ContentValues cValues = getContentValue(ocd, true);
        try
        {
            attempts = CGAApp.getInstance().getConnect().update(
                    "UP_IR_medical", cValues,
                    "_id=" + ocd.getLocalId(), null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return attempts;
    }

}
