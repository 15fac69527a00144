/*
 * Stores and reads incident type selections in the local SQLite table UP_IR_incidenttypes. Each
 * row holds one type chosen for an incident, can point to another type through parent, and is
 * flagged through included. Every query method first constructs a throwaway instance to reset a
 * static SQLiteQueryBuilder, so that builder is shared state and the constructor call must come
 * before each query. getFromCursor and getContentValue map between rows and the model in both
 * directions. hasAllAnswers combines the row listing with hasChildren and hasParent to decide
 * whether an incident's selections are complete.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_incidenttype;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_incidenttype;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_incidenttype implements Helper_Base {

    /**
     * Log tag used when this class logs a caught exception.
     */
    public static String TAG = Helper_UP_IR_incidenttype.class
            .getSimpleName();
    /**
     * Shared by all the static query methods and recreated by the Context constructor, so it is
     * null until that constructor has run once.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    private static CGAApp app = new CGAApp();

    public Helper_UP_IR_incidenttype() {
    }

    /**
     * The query methods call this and discard the object. They only need it to point the static
     * builder at the table before querying.
     */
    public Helper_UP_IR_incidenttype(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_incidenttypes");
    }

    @Override
    public boolean insertList(Context context, ArrayList items) {
        UP_IR_incidenttype[] spl = (UP_IR_incidenttype[]) items
                .toArray(new UP_IR_incidenttype[items.size()]);
        return insertTransferList(context, spl);
    }

    public static boolean insertTransferList(Context context, UP_IR_incidenttype[] src) {
        // An empty array returns true without touching the database.
        if (src.length == 0) return true;
        ArrayList<ContentValues> list = new ArrayList<>();
        for (UP_IR_incidenttype eng : src) {
            // addId is true here, so each row is written with the local _id it already carries.
            list.add(getContentValue(eng, true));
        }

        try {
            // A negative count from bulkInsert is turned into an exception, so it ends in the same
            // false result as any other failure.
            if (Push_IR_incidenttype.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns every row of one incident as an array, or null if the query throws. With isSync
     * true, only rows whose included value is above zero are kept; for incident 7 the filter
     * becomes incidentid='7' AND included >'0'.
     */
    public static UP_IR_incidenttype[] getPush(Context context, int incidentid, boolean isSync) {


        String where = "incidentid"
                + "='" + incidentid + "'";

        if (isSync) {
            where = where + " AND " +
                    "included" +
                    " >'0'";
        }

        // Resets the static builder before the query below uses it.
        new Helper_UP_IR_incidenttype(context);

        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    null, null, null, null);
            if (cur != null) {

                // The array is sized from the row count, and each loop pass fills the next slot.
                UP_IR_incidenttype[] xList = new UP_IR_incidenttype[cur.getCount()];
                int i = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur
                        .moveToNext()) {

                    UP_IR_incidenttype z = getFromCursor(cur);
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


    /**
     * Reads the row at the cursor's current position by column name, so the caller must already
     * have moved the cursor onto a row. An empty cursor yields null instead of an object.
     */
    private static UP_IR_incidenttype getFromCursor(Cursor cur) {
        if (cur.getCount() == 0) {
            return null;
        }

        UP_IR_incidenttype eng = new UP_IR_incidenttype();
        int iId = cur.getColumnIndex("_id");
        int localId = cur.getInt(iId);
        eng.setLocalId(localId);

        iId = cur.getColumnIndex("incidentid");
        eng.setIncidentid(cur.getInt(iId));

        iId = cur.getColumnIndex("typeid");
        eng.setTypeid(cur.getInt(iId));

        iId = cur.getColumnIndex("extra");
        eng.setExtra(cur.getString(iId));

        iId = cur.getColumnIndex("included");
        eng.setIncluded(cur.getInt(iId));

        iId = cur.getColumnIndex("childSelected");
        eng.setChildSelected(cur.getInt(iId));

        iId = cur.getColumnIndex("parent");
        eng.setParent(cur.getInt(iId));

        return eng;
    }

    private static ContentValues getContentValue(
            UP_IR_incidenttype eng, boolean addId) {
        ContentValues cv = new ContentValues();

        // Save leaves _id out so the database assigns a new one; bulk insert and Update include
        // it.
        if (addId)
            cv.put("_id", eng.getLocalId());
        cv.put("incidentid",
                eng.getIncidentid());
        cv.put("typeid",
                eng.getTypeid());
        cv.put("extra",
                eng.getExtra());
        cv.put("included",
                eng.getIncluded());
        cv.put("childSelected",
                eng.getChildSelected());
        cv.put("parent",
                eng.getParent());

        return cv;
    }

    /**
     * Returns the number of rows removed, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("UP_IR_incidenttypes", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    public static int deleteID(Context context, int id) {
        try {
            // Define 'where' part of query.
            String where = "_id" + "=" + id;
            // Issue SQL statement.
            return CGAApp.getInstance().getConnect().delete("UP_IR_incidenttypes", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Removes every row of one incident, matching on incidentid rather than _id.
     */
    public static int deleteAID(Context context, int id) {
        try {
            // Define 'where' part of query.
            String where = "incidentid"
                    + "=" + id;
            // Issue SQL statement.
            return CGAApp.getInstance().getConnect().delete("UP_IR_incidenttypes", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }


    /**
     * Returns the new row's _id. SQLiteDatabase.insert gives -1 when it fails, and the method
     * returns 0 if an exception is thrown.
     */
    public static long Save(Context context, UP_IR_incidenttype eng) {
        long id = 0;
        try {
            ContentValues cv = getContentValue(eng, false);

            // Insert the new row, returning the primary key value of the new
            // row
            id = CGAApp.getInstance().getConnect().insert("UP_IR_incidenttypes", null, cv);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }

    /**
     * Rewrites the row whose _id equals the model's local id and returns the number of rows
     * changed, or 0 if the update throws. The _id put into cv is the same value as the where key,
     * so the row keeps its key.
     */
    public static int Update(Context context, UP_IR_incidenttype eng) {
        int res = 0;
        ContentValues cv = getContentValue(eng, true);
        try {
            res = CGAApp.getInstance().getConnect().update("UP_IR_incidenttypes", cv,
                    "_id" + "="
                            + eng.getLocalId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return res;

    }


    /**
     * Returns the incident's first row, or null when it has none. Unlike getPush, this method does
     * not catch exceptions from the query.
     */
    public static UP_IR_incidenttype getType(Context context, int id) {

        String where = "incidentid"
                + "='" + id + "'";

        new Helper_UP_IR_incidenttype(context);
        Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                null, null, null, null);
        if (cur != null) {
            cur.moveToFirst();
            UP_IR_incidenttype z = getFromCursor(cur);
            cur.close();
            return z;
        }
        return null;
    }

    /**
     * The typeid argument is matched against the incidentid column, so this lists every row of
     * that incident. An incident with no rows gives an empty list.
     */
    public static ArrayList<UP_IR_incidenttype> getAllCustom(Context context, int typeid) {

        String where = "incidentid"
                + "= '" + typeid + "' ";

        new Helper_UP_IR_incidenttype(context);
        Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                null, null, null, null);
        if (cur != null) {
            ArrayList<UP_IR_incidenttype> xList = new ArrayList<UP_IR_incidenttype>();
            for (cur.moveToFirst(); !cur.isAfterLast(); cur
                    .moveToNext()) {

                UP_IR_incidenttype z = getFromCursor(cur);
                xList.add(z);
            }
            cur.close();
            return xList;
        }
        return null;
    }

    /**
     * Works like getAllCustom but keeps only top-level rows, those whose parent column is zero.
     */
    public static ArrayList<UP_IR_incidenttype> getAllCustomParents(Context context, int typeid) {

        String where = "incidentid"
                + "= '" + typeid + "' AND " + "parent" + "='0 '";

        new Helper_UP_IR_incidenttype(context);
        Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                null, null, null, null);
        if (cur != null) {
            ArrayList<UP_IR_incidenttype> xList = new ArrayList<UP_IR_incidenttype>();
            for (cur.moveToFirst(); !cur.isAfterLast(); cur
                    .moveToNext()) {

                UP_IR_incidenttype z = getFromCursor(cur);
                xList.add(z);
            }
            cur.close();
            return xList;
        }
        return null;
    }

    /**
     * Looks up one row by its local _id. It returns null when no row matches or when the query
     * throws.
     */
    public static UP_IR_incidenttype getID(Context context, int id) {

        String where = "_id"
                + "='" + id + "'";

        new Helper_UP_IR_incidenttype(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                UP_IR_incidenttype z = getFromCursor(cur);
                cur.close();
                return z;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Returns true when the incident has at least one row whose parent equals id, meaning type id
     * has child rows. It returns false when there are no such rows or the query throws.
     */
    public static Boolean hasChildren(Context context, int aid, int id) {

        String where = "incidentid"
                + "= '" + aid + "' AND " + "parent" + "='" + id + "'";
        new Helper_UP_IR_incidenttype(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {

                    cur.close();
                    return true;
                } else {
                    cur.close();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return false;
    }

    /**
     * Works like hasChildren but counts only children whose included value is above zero.
     */
    public static Boolean hasChildrenAnswerd(Context context, int aid, int id) {

        String where = "incidentid"
                + "= '" + aid + "' AND " +
                "parent" +
                "='" + id + "' AND " +
                "included" +
                "> '0'";
        new Helper_UP_IR_incidenttype(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {

                    cur.close();
                    return true;
                } else {
                    cur.close();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return false;
    }

    /**
     * Returns true when the incident has a row with this typeid. hasAllAnswers passes a row's
     * parent here to test whether that parent type is present.
     */
    public static Boolean hasParent(Context context, int aid, int typeid) {

        String where = "incidentid"
                + "= '" + aid + "' AND " +
                "typeid" +
                "='" + typeid + "' ";
        new Helper_UP_IR_incidenttype(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {

                    cur.close();
                    return true;
                } else {
                    cur.close();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return false;
    }

    /**
     * Returns true when at least one row of the incident has included above zero.
     */
    public static Boolean hasnAnswers(Context context, int aid) {

        String where = "incidentid"
                + "= '" + aid + "' AND " +
                "included" +
                "> '0'";
        new Helper_UP_IR_incidenttype(context);
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {

                    cur.close();
                    return true;
                } else {
                    cur.close();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return false;
    }

    /**
     * Decides whether an incident's selections are complete. An incident with no rows, or whose
     * query threw, counts as incomplete.
     */
    public static Boolean hasAllAnswers(Context context, int aid) {

        String where = "incidentid"
                + "= '" + aid + "' ";
        new Helper_UP_IR_incidenttype(context);
        ArrayList<UP_IR_incidenttype> xList = null;
        try {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);
            if (cur != null) {
                xList = new ArrayList<UP_IR_incidenttype>();
                for (cur.moveToFirst(); !cur.isAfterLast(); cur
                        .moveToNext()) {

                    UP_IR_incidenttype z = getFromCursor(cur);
                    xList.add(z);
                }
                cur.close();
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        // Example: a top-level row with typeid 3 fails if no row has parent 3 and its own included
        // is 0. A top-level row that has children passes this check whatever its own included
        // value.
        if (xList != null && xList.size() != 0) {
            for (UP_IR_incidenttype type : xList) {
                if (type.getParent() == 0) {
                    // A top-level type without children must be included itself
                    if (!hasChildren(context, type.getIncidentid(), type.getTypeid()) && type.getIncluded() == 0) {
                        Log.i("HADS", "getLocalId " + type.getLocalId() + " ");
                        return false;
                    }
                } else {
                    // A child row fails only when its parent type is present for the incident and
                    // the child's included is 0. A child whose parent type is absent is skipped.
                    if (hasParent(context, type.getIncidentid(), type.getParent()) && type.getIncluded()==0) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        // Reached only when no row failed either check.
        return true;

    }

}
