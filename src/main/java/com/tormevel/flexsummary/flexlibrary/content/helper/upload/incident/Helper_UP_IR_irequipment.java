/*
 * Reads and writes the equipment links of incidents in the local SQLite table UP_IR_irequipment.
 * Each row pairs an incidentid with an equipmentid under a local _id. Query methods first
 * construct a throwaway instance so the static SQLiteQueryBuilder points at the table, then map
 * each row through getFromCursor. Writes map the model back through getContentValue. Caught
 * failures come back as null, 0 or false rather than propagating.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_irequipment;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_irequipment;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_irequipment implements Helper_Base {

    public static String TAG = Helper_UP_IR_irequipment.class
            .getSimpleName();
    /**
     * Static and shared by every query method. It stays null until the Context constructor has
     * run, and each query method runs that constructor first.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_IR_irequipment() {
    }

    /**
     * The query methods call this only to set the table on the static builder.
     */
    public Helper_UP_IR_irequipment(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_irequipment");
    }

    @Override
    public boolean insertList(Context context, ArrayList items) {
        UP_IR_irequipment[] spl = (UP_IR_irequipment[]) items
                .toArray(new UP_IR_irequipment[items.size()]);
        return insertTransferList(context, spl);
    }

    /**
     * Keeps the local _id on each row. Elements passed through insertList must all be
     * UP_IR_irequipment, or toArray throws ArrayStoreException. Bulk insert failures are printed,
     * and insertList then returns false.
     */
    public static boolean insertTransferList(Context context, UP_IR_irequipment[] src) {
        // An empty array returns true without any database call.
        if (src.length == 0) return true;
        ArrayList<ContentValues> list = new ArrayList<>();
        for (UP_IR_irequipment eng : src) {
            list.add(getContentValue(eng, true));
        }

        try {
            // A negative count is turned into an exception, so it returns false like any other
            // failure.
            if (Push_IR_irequipment.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns every row of one incident as an array sized by the row count, or null if the query
     * throws.
     */
    public static UP_IR_irequipment[] getPush(Context context, int incidentID) {

        String where = "incidentid" + "='" + incidentID + "'";

        new Helper_UP_IR_irequipment(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    null, null, null, null);
            if (cur != null) {

                UP_IR_irequipment[] xList = new UP_IR_irequipment[cur.getCount()];
                int i = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur
                        .moveToNext()) {

                    UP_IR_irequipment z = getFromCursor(cur);
                    xList[i] = z;
                    i++;
                }
                cur.close();
                return xList;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static UP_IR_irequipment getID(Context context, int id) {

        String where = "_id" + "='" + id + "'";
        new Helper_UP_IR_irequipment(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                UP_IR_irequipment z = getFromCursor(cur);
                cur.close();
                return z;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Reads the current cursor row by column name, so the caller must already have positioned the
     * cursor. An empty cursor yields null.
     */
    private static UP_IR_irequipment getFromCursor(Cursor cur) {
        if (cur.getCount() == 0) {
            return null;
        }
        UP_IR_irequipment eng = new UP_IR_irequipment();
        int iId = cur.getColumnIndex("_id");
        int localId = cur.getInt(iId);
        eng.setLocalId(localId);
        iId = cur.getColumnIndex("incidentid");
        eng.setIncidentid(cur.getInt(iId));
        iId = cur.getColumnIndex("equipmentid");
        eng.setEquipmentid(cur.getInt(iId));
        return eng;
    }

    private static ContentValues getContentValue(
            UP_IR_irequipment eng, boolean addId) {
        ContentValues cv = new ContentValues();
        // Save leaves _id out so the database assigns one; bulk insert and Update include it.
        if (addId)
            cv.put("_id", eng.getLocalId());
        cv.put("incidentid",
                eng.getIncidentid());
        cv.put("equipmentid",
                eng.getEquipmentid());
        return cv;
    }

    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("UP_IR_irequipment", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    public static int deleteID(Context context, int id) {
        try {
            String where = "_id" + "=" + id;
            return CGAApp.getInstance().getConnect().delete("UP_IR_irequipment", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Deletes all equipment rows of one incident and returns the count removed, or 0 if the delete
     * throws.
     */
    public static int deleteAID(Context context, int id) {
        try {
            String where = "incidentid" + "=" + id;
            return CGAApp.getInstance().getConnect().delete("UP_IR_irequipment", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Returns the insert result: the new _id, or -1 when SQLiteDatabase.insert fails. It returns 0
     * if an exception is thrown.
     */
    public static long Save(Context context, UP_IR_irequipment eng) {
        long id = 0;
        try {
            ContentValues cv = getContentValue(eng, false);
            id = CGAApp.getInstance().getConnect().insert("UP_IR_irequipment", null, cv);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }

    /**
     * Rewrites the row whose _id equals the model's local id. It returns the number of rows
     * changed, or 0 if the update throws.
     */
    public static int Update(Context context, UP_IR_irequipment eng) {
        int res = 0;
        ContentValues cv = getContentValue(eng, true);
        try {
            res = CGAApp.getInstance().getConnect().update("UP_IR_irequipment", cv,
                    "_id" + "="
                            + eng.getLocalId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return res;
    }

    /**
     * Lists the incident's rows. The list is empty when there are none, and null comes back when
     * the query throws.
     */
    public static ArrayList<UP_IR_irequipment> getAll(Context context, int aid) {

        String where = "incidentid" + "='"
                + aid + "' ";
        new Helper_UP_IR_irequipment(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            if (cur != null) {
                ArrayList<UP_IR_irequipment> xList = new ArrayList<UP_IR_irequipment>();
                for (cur.moveToFirst(); !cur.isAfterLast(); cur
                        .moveToNext()) {

                    UP_IR_irequipment z = getFromCursor(cur);
                    xList.add(z);
                }
                cur.close();
                return xList;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Looks up one equipment's link within one incident and returns only the first matching row,
     * or null when none matches. For aid 4 and eid 9 the filter becomes equipmentid='9' AND
     * incidentid='4'.
     */
    public static UP_IR_irequipment getEquipment(Context context, int aid, int eid) {
        String where = "equipmentid" + "='"
                + eid + "' AND " + "incidentid" + "='" + aid + "' ";

        new Helper_UP_IR_irequipment(context);

        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                UP_IR_irequipment z = getFromCursor(cur);
                cur.close();
                return z;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
