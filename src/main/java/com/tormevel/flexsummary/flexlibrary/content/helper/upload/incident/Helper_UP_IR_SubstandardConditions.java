/*
 * Keeps the substandard-condition entries of incidents in the local UP_IR_SubstandardConditions
 * table. It converts between rows and UP_IR_SubstandardCondition models with getFromCursor and
 * getContentValue. Bulk imports enter through insertList, which hands an array to
 * insertTransferList and then to Push_IR_SubstandardConditions.bulkInsert. Single-row inserts,
 * updates and deletes call the database from CGAApp.getInstance().getConnect() directly. The read
 * methods share one static SQLiteQueryBuilder, and each rebuilds it by creating a new instance
 * right before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_SubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_SubstandardCondition;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_SubstandardConditions implements Helper_Base {
    /**
     * Static and shared by all read methods. It is null until the Context constructor has run
     * once, and it is replaced on every read.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_IR_SubstandardConditions.class.getSimpleName();

    /**
     * Does not touch sqlBuilder. It suits insertList, which only writes.
     */
    public Helper_UP_IR_SubstandardConditions() {
    }

    /**
     * Used only for its side effect of installing a new builder over UP_IR_SubstandardConditions
     * in the static field. The context is ignored.
     */
    public Helper_UP_IR_SubstandardConditions(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_SubstandardConditions");
    }

    @Override
    public boolean insertList(Context context, ArrayList aList) {

        // Every list element must be a UP_IR_SubstandardCondition, or toArray into the typed array
        // throws ArrayStoreException.
        UP_IR_SubstandardCondition[] table = (UP_IR_SubstandardCondition[]) aList.toArray(new UP_IR_SubstandardCondition[aList.size()]);
        return Helper_UP_IR_SubstandardConditions.insertTransferList(context, table);
    }


    /**
     * Returns true at once for a zero-length array. Otherwise it returns false if bulkInsert
     * throws or reports a negative result.
     */
    public static boolean insertTransferList(Context context, UP_IR_SubstandardCondition[] aRecords) {
        if (aRecords.length == 0) {
            return true;
        } else {
            ArrayList<ContentValues> aList = new ArrayList<ContentValues>();
            // Each row carries its own _id into the bulk insert. Converting a null record throws
            // outside the try, so that error reaches the caller.
            for (UP_IR_SubstandardCondition aRecord : aRecords) {
                aList.add(getContentValue(aRecord, true));
            }
            try {
                // An exception here is printed and reported to the caller as false.
                if (Push_IR_SubstandardConditions.bulkInsert(CGAApp.getInstance().getConnect(), aList.toArray(new ContentValues[aList.size()])) < 0) throw new RuntimeException("bulkInsert failed");

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * Collects the incident's rows into an array of exactly cursor-count length. For example, two
     * rows fill slots 0 and 1. No rows give an empty array, and an exception gives null.
     */
    public static UP_IR_SubstandardCondition[] getPush(Context context, int aAIDindex, boolean includedOnly) {
        String whereClause = "incidentid='" + aAIDindex + "'";
        // When requested, rows whose included value is not above zero are filtered out.
        if (includedOnly)
            whereClause += " AND included >'0'";
        UP_IR_SubstandardCondition[] tTable = null;
        // Constructed only so that sqlBuilder is reset for this query.
        new Helper_UP_IR_SubstandardConditions(context);
        try {

            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null,
                    null, null, null);

            if (cur != null) {
                int i = 0;
                tTable = new UP_IR_SubstandardCondition[cur.getCount()];
                cur.moveToFirst();
                // An empty cursor is already after its last row once moveToFirst returns, so
                // nothing is added.
                while (cur.isAfterLast() == false) {
                    tTable[i] = getFromCursor(cur);
                    i++;
                    cur.moveToNext();
                }
                cur.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            tTable = null;
        }
        return tTable;
    }

    /**
     * Only the first row of the result is mapped. If no row has this _id, the cursor count is zero
     * and getFromCursor returns null.
     */
    public static UP_IR_SubstandardCondition getID(Context context, int iIndex) {
        String whereClause = "_id='" + iIndex + "'";
        UP_IR_SubstandardCondition tTable = null;
        new Helper_UP_IR_SubstandardConditions(context);
        try {

            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null,
                    null, null, null);

            if (cur != null) {
                cur.moveToFirst();
                tTable = getFromCursor(cur);
                cur.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            tTable = null;
        }
        return tTable;

    }

    /**
     * Maps the cursor's current row by column name, including conditionsid. A cursor with no rows
     * at all yields null instead of a model.
     */
    private static UP_IR_SubstandardCondition getFromCursor(Cursor cur) {
        if (cur.getCount() == 0) return null;
        UP_IR_SubstandardCondition tTable = new UP_IR_SubstandardCondition();
        tTable.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
        tTable.setIncidentid(cur.getInt(cur.getColumnIndex("incidentid")));
        tTable.setConditionsid(cur.getInt(cur.getColumnIndex("conditionsid")));
        tTable.setExtra(cur.getString(cur.getColumnIndex("extra")));
        tTable.setIncluded(cur.getInt(cur.getColumnIndex("included")));
        return tTable;
    }

    /**
     * With idFlag false, _id is left out, as Save does. Bulk import and Update pass true.
     */
    private static ContentValues getContentValue(UP_IR_SubstandardCondition aRecord, boolean idFlag) {
        ContentValues cValues = new ContentValues();
        if (idFlag) cValues.put("_id", aRecord.getLocalId());
        cValues.put("incidentid", aRecord.getIncidentid());
        cValues.put("conditionsid", aRecord.getConditionsid());
        cValues.put("extra", aRecord.getExtra());
        cValues.put("included", aRecord.getIncluded());

        return cValues;
    }

    /**
     * A null where clause deletes the whole table. The return is 0 on an exception, the same as
     * when no rows were deleted.
     */
    public static int deleteAllRows(Context context) {
        int result = 0;
        try {
            result = CGAApp.getInstance().getConnect().delete("UP_IR_SubstandardConditions", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Deletes the row with this _id. Returns the number removed, or 0 if none matched or delete
     * threw.
     */
    public static int deleteID(Context context, int iValue) {
        int result = 0;
        try {
            result = CGAApp.getInstance().getConnect().delete("UP_IR_SubstandardConditions", "_id=" + iValue, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Deletes every row for the given incident id. Returns the number removed, or 0 on an
     * exception.
     */
    public static int deleteAID(Context context, int iValue) {
        int result = 0;
        try {
            result = CGAApp.getInstance().getConnect().delete("UP_IR_SubstandardConditions", "incidentid=" + iValue, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Gives back SQLiteDatabase.insert's result, which is the new row id or -1 on error. It gives
     * 0 when an exception occurs.
     */
    public static long Save(Context context, UP_IR_SubstandardCondition aRecord) {
        long result = 0;
        try {
            ContentValues initialValues = getContentValue(aRecord, false);
            result = CGAApp.getInstance().getConnect().insert("UP_IR_SubstandardConditions", null, initialValues);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            result = 0;
        }
        return result;
    }


    /**
     * Writes all fields, including _id, to the row matching the record's local id. Returns the
     * changed-row count, or 0 on an exception.
     */
    public static int Update(Context context, UP_IR_SubstandardCondition aRecord) {
        int result = 0;
        ContentValues uValues = getContentValue(aRecord, true);
        try {
            result = CGAApp.getInstance().getConnect().update("UP_IR_SubstandardConditions", uValues, "_id" + "=" + aRecord.getLocalId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            result = 0;
        }

        return result;
    }

    /**
     * Lists every row of the incident. It returns an empty list when there are none, and null only
     * after an exception.
     */
    public static ArrayList<UP_IR_SubstandardCondition> getAll(Context context, int eRecord) {
        String whereClause = "incidentid= '" + eRecord + "' ";
        new Helper_UP_IR_SubstandardConditions(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null,
                    null, null, null);
            if (cur != null) {
                ArrayList<UP_IR_SubstandardCondition> results = new ArrayList<UP_IR_SubstandardCondition>();
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    results.add(getFromCursor(cur));
                    cur.moveToNext();
                }
                cur.close();
                return results;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Counts rows of the incident with included above zero. Any such row gives true, while zero
     * matches or an error give false.
     */
    public static Boolean hasnAnswers(Context context, int eRecord) {
        String whereClause = "incidentid= '" + eRecord + "' AND included> '0'";
        new Helper_UP_IR_SubstandardConditions(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null,
                    null, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.close();
                    return true;
                }
                cur.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return false;
    }

    public static Boolean hasAllAnswers(Context context, int eRecord) {
        String whereClause = "incidentid= '" + eRecord + "' ";
        ArrayList<UP_IR_SubstandardCondition> results = null;
        new Helper_UP_IR_SubstandardConditions(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null,
                    null, null, null);
            if (cur != null) {
                results = new ArrayList<UP_IR_SubstandardCondition>();
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    results.add(getFromCursor(cur));
                    cur.moveToNext();
                }
                cur.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        // Returns false when the incident has no rows or the read failed.
        if (results == null || results.size() == 0) return false;
        for (UP_IR_SubstandardCondition item :
                results) {
            // One unincluded row decides the answer. For example, included values 3 and 1 give
            // true, while 3 and 0 give false.
            if (item.getIncluded() == 0) return false;
        }
        return true;
    }
}
