/*
 * Stores and reads the UP_JRM_steps table, the steps attached to a JRM record, on the app's shared
 * database connection. Steps arrive in bulk through insertList, which keeps each step's local id
 * as _ID and hands all rows to Push_JRM_steps.bulkInsert. Reads filter by jrmid and sort by the
 * "do" column, which maps to the model's display value. Each query method first builds a throwaway
 * instance so that the constructor points the static sqlBuilder at this table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_steps;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_steps;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_JRM_steps implements Helper_Base {

    public static String TAG = Helper_UP_JRM_steps.class.getSimpleName();
    private static SQLiteQueryBuilder sqlBuilder;

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be a UP_JRM_steps; toArray into a typed array throws
        // ArrayStoreException for any other element type.
        UP_JRM_steps[] jrm = (UP_JRM_steps[]) list.toArray(new UP_JRM_steps[list.size()]);
        // Returns false when the bulk insert fails.
        return insertTransferList(context, jrm);
    }

    /**
     * An empty array returns true at once without touching the database.
     */
    public static boolean insertTransferList(Context context, UP_JRM_steps[] cm) {
        if (cm.length == 0)
            return true;

        ArrayList<ContentValues> insc = new ArrayList<>();
        for (UP_JRM_steps sc : cm) {
            // applySession true keeps each step's local id as its _ID in the inserted row.
            ContentValues myValue = getContentValue(sc, true);
            insc.add(myValue);
        }
        try {
            // A negative result from bulkInsert is turned into an exception, so that case and a
            // thrown error both end in the catch and return false.
            if (Push_JRM_steps.bulkInsert(CGAApp.getInstance().getConnect(),
                    insc.toArray(new ContentValues[insc.size()])) < 0) throw new RuntimeException("bulkInsert failed");
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Every construction resets the shared static builder to the UP_JRM_steps table.
     */
    public Helper_UP_JRM_steps(Context mContext) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_JRM_steps");
    }

    public Helper_UP_JRM_steps() {

    }

    /**
     * Returns the steps of one jrmid in ascending "do" order, an empty array when there are none,
     * and null if the query throws.
     */
    public static UP_JRM_steps[] getPush(Context mContext, int jrm) {
        String where = "jrmid='" + jrm + "'";
        new Helper_UP_JRM_steps(mContext);
        try {
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if (query != null) {
                UP_JRM_steps[] r = new UP_JRM_steps[query.getCount()];
                int i = 0;
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    r[i] = getFromCursor(query);
                    i++;
                    query.moveToNext();
                }
                query.close();
                return r;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Returns the step with this local id, or null when nothing matches or the query throws.
     */
    public static UP_JRM_steps getID(Context context, int id) {
        String where = BaseColumns._ID + "='" + id + "'";
        new Helper_UP_JRM_steps(context);
        try {
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null,
                    null);
            if (query != null) {
                query.moveToFirst();
                UP_JRM_steps q = getFromCursor(query);
                query.close();
                return q;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Same filter and order as getPush, but returns a list; null only on exception.
     */
    public static ArrayList<UP_JRM_steps> getAll(Context context, int q) {
        String where = "jrmid='" + q + "' ";
        new Helper_UP_JRM_steps(context);
        try {
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if (query != null) {
                ArrayList<UP_JRM_steps> r = new ArrayList<>();
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    UP_JRM_steps qa = getFromCursor(query);
                    r.add(qa);
                    query.moveToNext();
                }
                query.close();
                return r;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Counts the steps of one jrmid; an exception leaves the total at 0.
     */
    public static int totalStepsCount(Context context, int jrm) {
        String where = "jrmid='" + jrm + "' ";
        int total = 0;
        try {
            new Helper_UP_JRM_steps(context);
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, where, null, null, null, null);
            query.moveToFirst();
            total = query.getInt(0);
            query.close();

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return total;
    }

    /**
     * Returns null for a cursor without rows; otherwise reads the current row and stores the "do"
     * column as the display value.
     */
    private static UP_JRM_steps getFromCursor(Cursor query) {
        if (query.getCount() == 0)
            return null;

        UP_JRM_steps r = new UP_JRM_steps();
        r.setLocalId(query.getInt(query
                .getColumnIndex(BaseColumns._ID)));
        r.setJrmid(query.getInt(query
                .getColumnIndex("jrmid")));
        r.setDisplay(query.getInt(query
                .getColumnIndex("do")));
        r.setDetails(query.getString(query
                .getColumnIndex("details")));
        return r;
    }

    /**
     * applySession true adds the local id as _ID, which bulk inserts and Update use; Save passes
     * false so SQLite assigns a new id.
     */
    private static ContentValues getContentValue(UP_JRM_steps r,
                                                 Boolean applySession) {

        ContentValues myValue = new ContentValues();
        if (applySession)
            myValue.put(BaseColumns._ID, r.getLocalId());
        myValue.put("jrmid", r.getJrmid());
        myValue.put("do", r.getDisplay());
        myValue.put("details", r.getDetails());
        return myValue;
    }

    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_steps", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * Removes every step whose _ID is not in the list; the ids are joined with ", " by
     * util_String.implode into the NOT IN clause.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        String where = BaseColumns._ID + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_steps", where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    public static int deleteID(Context context, int I) {
        String where = BaseColumns._ID + "=" + I;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_steps", where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * Removes all steps that belong to one jrmid.
     */
    public static int deleteAID(Context context, int I) {
        String where = "jrmid=" + I;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_steps", where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }


    /**
     * Returns the new row id, or 0 if an exception is caught.
     */
    public static long Save(Context context, UP_JRM_steps r) {
        long lastId = 0;
        try {
            ContentValues myValue = getContentValue(r, false);
            lastId = CGAApp.getInstance().getConnect().insert("UP_JRM_steps", null, myValue);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return lastId;
    }

    /**
     * Matches by local id and also writes that same id as _ID, so the row keeps its key; it
     * returns the number of rows changed, or 0 on exception.
     */
    public static int Update(Context context, UP_JRM_steps r) {
        int id = 0;
        ContentValues myValue = getContentValue(r, true);
        try {
            id = CGAApp.getInstance().getConnect().update("UP_JRM_steps", myValue,
                    BaseColumns._ID + "=" + r.getLocalId(), null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return id;
    }
}
