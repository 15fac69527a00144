/*
 * Stores and reads environmental details for incidents in the UP_IR_EnvironmentalDetails table,
 * with chemical, description, area and quantity held as text. Lookups by incident return only the
 * first matching row, so each incident is read as having one details record. Each query method
 * constructs a helper first, which resets the static SQLiteQueryBuilder to this table. Writes go
 * straight to the database from CGAApp.getInstance().getConnect(). Errors are logged or printed
 * and turned into null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_EnvironmentalDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_EnvironmentalDetails;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_enviromentalDetails implements Helper_Base {
    public static String TAG = Helper_UP_IR_enviromentalDetails.class.getSimpleName();


    /**
     * Static and replaced by the Context constructor, so every query method creates a helper right
     * before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    public Helper_UP_IR_enviromentalDetails() {

    }

    /**
     * Creates a new shared builder bound to UP_IR_EnvironmentalDetails. The Context argument is
     * not used.
     */
    public Helper_UP_IR_enviromentalDetails(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_EnvironmentalDetails");

    }


    /**
     * The list must hold only UP_IR_EnvironmentalDetails objects, or toArray throws
     * ArrayStoreException. Returns false when the bulk insert fails.
     */
    @Override
    public boolean insertList(Context context, ArrayList mList) {
        return insertTransferList(context, (UP_IR_EnvironmentalDetails[]) mList.toArray(new UP_IR_EnvironmentalDetails[mList.size()]));
    }

    /**
     * Turns each item into ContentValues that keep its _id and hands the batch to
     * Push_IR_EnvironmentalDetails.bulkInsert. An empty array returns true without calling it.
     */
    public static boolean insertTransferList(Context context, UP_IR_EnvironmentalDetails[] pAry) {

        if (pAry.length == 0) {
            return true;
        }

        ArrayList<ContentValues> values = new ArrayList<>();
        for (UP_IR_EnvironmentalDetails item : pAry) {
            values.add(getContentValue(item, true));
        }
        try {
            // A negative bulkInsert count is raised as an exception so that the catch returns
            // false. Otherwise the success return is reached inside the try.
            if (Push_IR_EnvironmentalDetails.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Reads the details for one incident. When several rows share the incidentid, only the first
     * one in cursor order is returned. When none exist, the result is null.
     */
    public static UP_IR_EnvironmentalDetails getPush(Context context, int incidentid) {
        String mAndClause = "incidentid='" + incidentid + "'";
        new Helper_UP_IR_enviromentalDetails(context);
        Cursor c = null;
        UP_IR_EnvironmentalDetails responce = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, null, null, null, null);

            if (c != null) {

                // moveToFirst is not checked. An empty cursor is handled by the zero-count test in
                // getFromCursor instead.
                c.moveToFirst();
                responce = getFromCursor(c);
                c.close();

            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return responce;
    }


    /**
     * Maps the current cursor row to an object. The descriptionStr column feeds setDescription,
     * and getContentValue writes it back under the same column name.
     */
    private static UP_IR_EnvironmentalDetails getFromCursor(Cursor c) {
        // Returns null for an empty cursor, which is the not-found result for getPush, getDetails
        // and getID.
        if (c.getCount() == 0) {
            return null;
        }

        UP_IR_EnvironmentalDetails item = new UP_IR_EnvironmentalDetails();

        item.setLocalId(c.getInt(c.getColumnIndex("_id")));
        item.setIncidentid(c.getInt(c.getColumnIndex("incidentid")));
        item.setChemical(c.getString(c.getColumnIndex("chemical")));
        item.setDescription(c.getString(c.getColumnIndex("descriptionStr")));
        item.setArea(c.getString(c.getColumnIndex("area")));
        item.setQuantity(c.getString(c.getColumnIndex("quantity")));


        return item;
    }

    /**
     * Leaves _id out when withId is false, so that Save's insert gets a database-chosen id. Update
     * and bulk inserts pass true.
     */
    private static ContentValues getContentValue(UP_IR_EnvironmentalDetails item, boolean withId) {

        ContentValues cv = new ContentValues();
        if (withId) {
            cv.put("_id", item.getLocalId());
        }
        cv.put("incidentid", item.getIncidentid());
        cv.put("chemical", item.getChemical());
        cv.put("descriptionStr", item.getDescription());
        cv.put("area", item.getArea());
        cv.put("quantity", item.getQuantity());


        return cv;
    }

    /**
     * Clears the whole table and returns what delete reports, or 0 when an exception is thrown.
     */
    public static int deleteAllRows(Context context) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_EnvironmentalDetails", null, null);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return i;
    }

    public static int deleteID(Context context, int id) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_EnvironmentalDetails", "_id=" + id, null);
        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Deletes every details row of one incident and returns the count from delete, or 0 on an
     * exception.
     */
    public static int deleteAID(Context context, int id) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_EnvironmentalDetails", "incidentid=" + id, null);
        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Inserts a new row without _id and returns its row id. SQLiteDatabase.insert reports -1 when
     * the insert fails, and 0 is returned if an exception is thrown.
     */
    public static long Save(Context context, UP_IR_EnvironmentalDetails item) {
        long i;
        try {
            ContentValues cv = getContentValue(item, false);
            i = CGAApp.getInstance().getConnect().insert("UP_IR_EnvironmentalDetails", null, cv);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }


    /**
     * Replaces all columns of the row whose _id matches the item's local id and returns how many
     * rows changed. A result of 0 means no match or an exception.
     */
    public static int Update(Context context, UP_IR_EnvironmentalDetails item) {
        int i;
        ContentValues cv = getContentValue(item, true);
        try {
            i = CGAApp.getInstance().getConnect().update("UP_IR_EnvironmentalDetails", cv, "_id=" + item.getLocalId(), null);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Builds the same query as getPush and gives the same result, the first details row of the
     * incident or null.
     */
    public static UP_IR_EnvironmentalDetails getDetails(Context context, int incidentid) {
        String mAndClause = "incidentid='" + incidentid + "'";
        new Helper_UP_IR_enviromentalDetails(context);
        Cursor c = null;
        UP_IR_EnvironmentalDetails responce = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, null, null, null, null);

            if (c != null) {
                c.moveToFirst();
                responce = getFromCursor(c);
                c.close();

            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return responce;
    }

    /**
     * Fetches details by local _id. It returns null when no row has that id or when the query
     * throws.
     */
    public static UP_IR_EnvironmentalDetails getID(Context context, int id) {

        String mAndClause = "_id='" + id + "'";
        new Helper_UP_IR_enviromentalDetails(context);
        Cursor c = null;
        UP_IR_EnvironmentalDetails response = null;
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
}
