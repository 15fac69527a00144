/*
 * Stores and reads incident cost rows in the UP_IR_cost table, each with an incident id, a cost
 * id, a numeric type and a float value, and converts them to and from UP_IR_cost objects. Queries
 * go through one static SQLiteQueryBuilder, which each query method rebuilds by constructing a
 * helper first. Inserts, updates and deletes call the database from
 * CGAApp.getInstance().getConnect() directly. getFromCursor and getContentValue hold the only
 * column mappings, so a column change must be made in both. Failures are logged or printed and
 * become null, 0 or false instead of being rethrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cost;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_cost implements Helper_Base {
    public static String TAG = Helper_UP_IR_cost.class.getSimpleName();


    /**
     * Shared by every instance and static method. It stays null until the Context constructor
     * runs, which is why each query method builds a helper before it calls query.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    public Helper_UP_IR_cost() {

    }

    /**
     * Replaces the shared builder with a fresh one bound to UP_IR_cost. The Context argument is
     * not read.
     */
    public Helper_UP_IR_cost(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_cost");

    }


    /**
     * The list must hold only UP_IR_cost objects, or toArray throws ArrayStoreException. Returns
     * false when the bulk insert fails.
     */
    @Override
    public boolean insertList(Context context, ArrayList mList) {
        return insertTransferList(context, (UP_IR_cost[]) mList.toArray(new UP_IR_cost[mList.size()]));
    }

    /**
     * Maps every item with its _id kept and passes all rows to Push_IR_cost.bulkInsert in one
     * call. True means either an empty array or a non-negative bulkInsert result.
     */
    public static boolean insertTransferList(Context context, UP_IR_cost[] pAry) {

        if (pAry.length == 0) {
            return true;
        }

        ArrayList<ContentValues> values = new ArrayList<>();
        for (UP_IR_cost item : pAry) {
            values.add(getContentValue(item, true));
        }
        try {
            // A negative result is turned into an exception so that it reaches the same catch, and
            // the same false return, as any other failure.
            if (Push_IR_cost.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Returns every cost row of one incident in cursor order; for incidentid 42 the clause is
     * incidentid='42'. The array is empty when nothing matches and null if the query throws.
     */
    public static UP_IR_cost[] getPush(Context context, int incidentid) {

        String mAndClause = "incidentid='" + incidentid + "'";
        new Helper_UP_IR_cost(context);
        Cursor c = null;
        UP_IR_cost[] responce = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, null, null, null, null);

            if (c != null) {
                responce = new UP_IR_cost[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    responce[i] = getFromCursor(c);
                    i++;
                }
                c.close();
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return responce;
    }

    /**
     * Looks up one row by local _id. When nothing matches, getFromCursor sees a count of zero and
     * the result is null.
     */
    public static UP_IR_cost getID(Context context, int id) {

        String mAndClause = "_id='" + id + "'";
        new Helper_UP_IR_cost(context);
        Cursor c = null;
        UP_IR_cost response = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, null, null, null, null);

            if (c != null) {
                c.moveToFirst();
                response = getFromCursor(c);
                c.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }


    /**
     * Copies the row at the cursor's current position into a new object, so callers must first
     * move the cursor onto a row.
     */
    private static UP_IR_cost getFromCursor(Cursor c) {
        // An empty cursor yields null, which lets getID call moveToFirst without checking its
        // result.
        if (c.getCount() == 0) {
            return null;
        }

        UP_IR_cost item = new UP_IR_cost();

        item.setLocalId(c.getInt(c.getColumnIndex("_id")));
        item.setIncidentid(c.getInt(c.getColumnIndex("incidentid")));
        item.setCostid(c.getInt(c.getColumnIndex("costid")));
        item.setType(c.getInt(c.getColumnIndex("type")));
        item.setValue(c.getFloat(c.getColumnIndex("value")));


        return item;
    }

    /**
     * With withId false the _id key is left out, so the database picks the row id on insert.
     * Update and the bulk path pass true to carry the local id.
     */
    private static ContentValues getContentValue(UP_IR_cost item, boolean withId) {

        ContentValues cv = new ContentValues();
        if (withId) {
            cv.put("_id", item.getLocalId());
        }
        cv.put("incidentid", item.getIncidentid());
        cv.put("costid", item.getCostid());
        cv.put("type", item.getType());
        cv.put("value", item.getValue());


        return cv;
    }

    public static int deleteAllRows(Context context) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_cost", null, null);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return i;
    }

    public static int deleteID(Context context, int id) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_cost", "_id=" + id, null);
        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Removes every cost row of the given incident and returns the count that delete reports, or 0
     * on an exception.
     */
    public static int deleteAID(Context context, int id) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_cost", "incidentid=" + id, null);
        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which reports -1 on a failed insert. The
     * value is 0 when an exception is thrown.
     */
    public static long Save(Context context, UP_IR_cost item) {
        long i;
        try {
            ContentValues cv = getContentValue(item, false);
            i = CGAApp.getInstance().getConnect().insert("UP_IR_cost", null, cv);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }


    /**
     * Overwrites every column of the row whose _id equals the item's local id and returns the
     * number of rows changed.
     */
    public static int Update(Context context, UP_IR_cost item) {
        int i;
        ContentValues cv = getContentValue(item, true);
        try {
            i = CGAApp.getInstance().getConnect().update("UP_IR_cost", cv, "_id=" + item.getLocalId(), null);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Filters one incident by numeric type; for incidentid 7 and type 2 the clause is
     * incidentid='7' AND type='2'. The list is empty when nothing matches and null if the query
     * throws.
     */
    public static ArrayList<UP_IR_cost> getAllForType(Context context, int incidentid, int type) {
        String mAndClause = "incidentid='" + incidentid + "' AND type='" + type + "' ";
        new Helper_UP_IR_cost(context);
        Cursor c = null;
        ArrayList<UP_IR_cost> responce = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, null, null, null, null);

            if (c != null) {
                responce = new ArrayList<>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                    responce.add(getFromCursor(c));
                }
                c.close();
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return responce;
    }
}
