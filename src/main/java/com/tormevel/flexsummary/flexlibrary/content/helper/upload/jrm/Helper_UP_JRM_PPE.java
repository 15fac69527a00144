/*
 * Reads and writes UP_JRM_PPE rows, each holding a jrmid, a ppeid and a selected flag. Rows are
 * converted to and from UP_JRM_PPE objects through getFromCursor and getContentValue. Each query
 * method first builds a throwaway instance with a Context, because that constructor resets the
 * shared static sqlBuilder to this table. Writes and deletes call the SQLiteDatabase from CGAApp
 * directly. insertTransferList pushes whole arrays with their ids through Push_JRM_PPE.bulkInsert,
 * Save inserts one row and lets SQLite pick the id, and failures come back as null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_PPE;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_JRM_PPE implements Helper_Base {

    public static String TAG = Helper_UP_JRM_PPE.class.getSimpleName();

    /**
     * Typed adapter for Helper_Base: the raw list is copied into a UP_JRM_PPE array and passed on
     * to insertTransferList.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {

        // Elements must be UP_JRM_PPE instances, or toArray throws ArrayStoreException. Returns
        // false when the bulk insert fails.
        return insertTransferList(context, (UP_JRM_PPE[]) list.toArray(new UP_JRM_PPE[list.size()]));
    }

    /**
     * Static and replaced by each Context construction, so every query method here uses the most
     * recently built builder.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_JRM_PPE() {

    }

    /**
     * The Context is ignored; the constructor's only effect is a new builder bound to UP_JRM_PPE.
     */
    public Helper_UP_JRM_PPE(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_JRM_PPE");
    }

    /**
     * Empty input returns true at once. Otherwise each item keeps its _id and all of them go in
     * one bulkInsert call.
     */
    public static boolean insertTransferList(Context context, UP_JRM_PPE[] jrmPPEList) {

        if (jrmPPEList.length == 0)
            return true;

        ArrayList<ContentValues> values = new ArrayList<>();

        for (UP_JRM_PPE item : jrmPPEList) {
            values.add(getContentValue(item, true));
        }

        try {

            // A negative bulkInsert result is raised as an exception so the catch returns false;
            // the true below is reached only on success.
            if (Push_JRM_PPE.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Selects only rows for the jrmid with selected equal to 1, for example id 3 gives jrmid='3'
     * AND selected='1'. No match gives an empty array, and an exception gives null.
     */
    public static UP_JRM_PPE[] getPush(Context context, int id) {


        String where = "jrmid='" + id + "' AND selected='1'";
        // Created only to reset the static sqlBuilder before querying.
        new Helper_UP_JRM_PPE(context);


        try {


            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                UP_JRM_PPE[] items = new UP_JRM_PPE[cursor.getCount()];
                int counter = 0;

                //iterate through cursor
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    items[counter] = getFromCursor(cursor);

                    counter++;
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static UP_JRM_PPE getID(Context context, int id) {


        String where = "_id='" + id + "'";
        new Helper_UP_JRM_PPE(context);


        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                // If no row has this _id, moveToFirst fails and getFromCursor returns null from
                // its count check.
                cursor.moveToFirst();
                UP_JRM_PPE result = getFromCursor(cursor);

                cursor.close();
                return result;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Unlike getPush, this returns an ArrayList that grows per row, so no index counter is needed.
     * No match gives an empty list.
     */
    public static ArrayList<UP_JRM_PPE> getAll(Context context, int id) {


        String where = "jrmid='" + id + "' ";

        new Helper_UP_JRM_PPE(context);


        try {


            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                ArrayList<UP_JRM_PPE> items = new ArrayList<>();

                //iterate through cursor
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    items.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Translates the Cursor to a UP_JRM_PPE
     *
     * @param cursor
     * @return the PPE entry, or null if the cursor is empty
     */

    private static UP_JRM_PPE getFromCursor(Cursor cursor) {

        // Lets lookups on an empty cursor return null. When rows exist, the caller must already
        // have positioned the cursor on one.
        if (cursor.getCount() == 0)
            return null;

        UP_JRM_PPE jrmPPE = new UP_JRM_PPE();

        jrmPPE.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        jrmPPE.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        jrmPPE.setPpeid(cursor.getInt(cursor.getColumnIndex("ppeid")));
        jrmPPE.setSelected(cursor.getInt(cursor.getColumnIndex("selected")));

        return jrmPPE;
    }


    /**
     * captureID true keeps _id for bulk transfer and Update; Save passes false so SQLite assigns
     * the id.
     */
    private static ContentValues getContentValue(UP_JRM_PPE jrmPPE, boolean captureID) {

        ContentValues cValues = new ContentValues();

        if (captureID)
            cValues.put("_id", jrmPPE.getLocalId());
        cValues.put("jrmid", jrmPPE.getJrmid());
        cValues.put("ppeid", jrmPPE.getPpeid());
        cValues.put("selected", jrmPPE.getSelected());

        return cValues;
    }


    /**
     * Deletes all rows of the UP_JRM_PPE Table.
     *
     * @param context
     * @return the number of rows deleted, 0 on error.
     */
    public static int deleteAllRows(Context context) {

        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_PPE", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }


    /**
     * Keeps only the rows whose _id strings are listed and deletes the rest. The strings go into
     * the SQL unquoted, as given.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_PPE", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Deletes the ROW for the provided ID from the UP_JRM_PPE Table.
     *
     * @param context
     * @param id      Row to Delete
     * @return the number of rows deleted, 0 on error.
     */
    public static int deleteID(Context context, int id) {

        String where = "_id=" + id;

        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_PPE", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Deletes every row for the given jrmid, for example id 7 gives jrmid=7.
     */
    public static int deleteAID(Context context, int id) {

        String where = "jrmid=" + id;

        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_PPE", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }


    /**
     * Returns the row id from SQLiteDatabase.insert, -1 when insert reports failure, or 0 if an
     * exception was thrown.
     */
    public static long Save(Context context, UP_JRM_PPE jrmPPE) {

        long newRow = 0;

        try {
            ContentValues cValues = getContentValue(jrmPPE, false);

            newRow = CGAApp.getInstance().getConnect().insert("UP_JRM_PPE", null, cValues);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return newRow;
    }

    /**
     * Matches on the object's local id and rewrites all columns. The result is the changed row
     * count, which is 0 on no match or on an exception.
     */
    public static int Update(Context context, UP_JRM_PPE jrmPPE) {


        int newRow = 0;
        ContentValues cValues = getContentValue(jrmPPE, true);

        try {
            newRow = CGAApp.getInstance().getConnect().update("UP_JRM_PPE",
                    cValues, "_id=" + jrmPPE.getLocalId(), null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return newRow;
    }

    /**
     * Reports whether any row for the jrmid has selected above 0 by counting matches. The cursor
     * is closed before either branch returns.
     */
    public static boolean isOneSelected(Context context, int jrmid) {

        String where = "jrmid='" + jrmid + "' AND selected>'0'";

        new Helper_UP_JRM_PPE(context);

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                int count = cursor.getCount();
                cursor.close();
                if(count > 0)
                {
                    Log.i(TAG, "COUNT 1");
                    return true;
                }
                else
                {
                    Log.i(TAG, "COUNT 2");
                    return false;
                }
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        // Reached only when the query throws or returns a null cursor.
        return false;

    }

}
