/*
 * Reads and writes the hazard rows tied to a jrmid in table DATA_JRM_hazard, using the database
 * connection from CGAApp. Writes turn each JRM_Hazard into ContentValues through getContentValue
 * and pass them all to Provider_JRM_Hazard in one bulk insert. Reads go through a static
 * SQLiteQueryBuilder that only the Context constructor binds to the table, so each builder-based
 * query method constructs an instance first; getFromCursor maps a row back to a model. Failures
 * are logged or printed and become 0, null or a silent return rather than an exception.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Hazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Hazard;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_JRM_Hazard implements Helper_Base {
    public static String TAG = Helper_JRM_Hazard.class.getSimpleName();

    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Shared by every static query method and set only by the Context constructor, so it stays
     * null until some instance has been built with a context.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    public Helper_JRM_Hazard() {
    }

    /**
     * Replaces the shared builder with a fresh one bound to DATA_JRM_hazard; the context argument
     * is not read.
     */
    public Helper_JRM_Hazard(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_hazard");

    }

    @Override
    public boolean insertList(Context context, ArrayList mList) {
        insertEmployeeGroupList((JRM_Hazard[]) mList.toArray(new JRM_Hazard[mList.size()]));
        return true;
    }


    /**
     * Deletes every row for one jrmid and returns the deleted count, or 0 if the delete throws;
     * jrmid 7 gives the clause jrmid='7' .
     */
    public static int deleteLIID(Context context, int jrmid) {
        String sqlWhere = "jrmid='" + String.valueOf(jrmid) + "' ";
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_JRM_hazard", sqlWhere, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }


    /**
     * An empty array returns before any provider call. Each hazard becomes one ContentValues and
     * the whole set goes to bulkInsert in one call; an exception is printed and swallowed, so the
     * caller cannot see it.
     */
    public static void insertEmployeeGroupList(JRM_Hazard[] cmtList) {
        if (cmtList.length == 0) {
            return;
        }

        ArrayList<ContentValues> arrContentValues = new ArrayList<ContentValues>();

        for (JRM_Hazard cmt : cmtList) {
            ContentValues cv = getContentValue(cmt);
            arrContentValues.add(cv);
        }
        try {

            Provider_JRM_Hazard.bulkInsert(CGAApp.getInstance().getConnect(), arrContentValues.toArray(new ContentValues[arrContentValues.size()]));

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Goes straight to the connection, so it does not need the shared builder; returns the number
     * of rows with active 0 removed, or 0 on exception.
     */
    public static int deleteInactive() {
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_JRM_hazard", "active='0'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    public static int totalCount(Context context) {

        // Must run before the query below, since it is what binds the shared builder to this
        // table.
        new Helper_JRM_Hazard(context);

        int count = 0;

        try {

            // The result has one row and one column, read with getInt(0); any exception leaves
            // count at 0.
            final Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, null, null, null, null, null);

            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return count;

    }

    /**
     * Reads the row the cursor is on by column name, so table column order does not matter.
     * Returns null only when the whole cursor is empty.
     */
    private static JRM_Hazard getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        JRM_Hazard jrmhazard = new JRM_Hazard();

        jrmhazard.setJrmhazardId(cursor.getInt(cursor.getColumnIndex("_id")));
        jrmhazard.setHazardid(cursor.getInt(cursor.getColumnIndex("hazardid")));
        jrmhazard.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        jrmhazard.setOther(cursor.getString(cursor.getColumnIndex("other")));
        jrmhazard.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        jrmhazard.setRr(cursor.getInt(cursor.getColumnIndex("rr")));

        return jrmhazard;
    }

    private static ContentValues getContentValue(JRM_Hazard cmt) {


        ContentValues cv = new ContentValues();


        // _id is written too, so inserted rows keep the model's own id.
        cv.put("_id", cmt.getJrmhazardId());
        cv.put("hazardid", cmt.getHazardid());
        cv.put("jrmid", cmt.getJrmid());
        cv.put("other", cmt.getOther());
        cv.put("active", cmt.getActive());
        cv.put("rr", cmt.getRr());

        return cv;
    }


    public static int deleteAllRows(Context context) {

        new Helper_JRM_Hazard(context);

        try {
            return CGAApp.getInstance().getConnect().delete("DATA_JRM_hazard", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }


    /**
     * Keeps only the listed _id values and deletes every other row; the ids are joined by
     * util_String.implode with ", " as the separator inside NOT IN ( ).
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> tempIDS) {

        new Helper_JRM_Hazard(context);

        String sqlWhere = "_id NOT IN (" + util_String.implode(", ", tempIDS.toArray(new String[tempIDS.size()])) + ")";

        try {
            return CGAApp.getInstance().getConnect().delete("DATA_JRM_hazard", sqlWhere, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;

    }



    /**
     * Returns the active rows of one jrmid in the order the query yields them; no match gives an
     * empty list, and an exception gives null.
     */
    public static ArrayList<JRM_Hazard> getAll(Context context, int jrmId) {
        String sqlWhere = "active ='1' AND jrmid='" + jrmId + "'";

        new Helper_JRM_Hazard(context);

        try {

            final Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sqlWhere, null, null, null, null);

            if (cursor != null) {
                ArrayList<JRM_Hazard> items = new ArrayList<JRM_Hazard>();
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    JRM_Hazard jrmhazard = getFromCursor(cursor);
                    items.add(jrmhazard);
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;

    }


    /**
     * Looks up one row by _id and returns null when nothing matches, because getFromCursor sees a
     * zero count, or when the query throws.
     */
    public static JRM_Hazard getId(Context context, int id) {
        String sqlWhere = "_id=\"" + id + "\"";

        new Helper_JRM_Hazard(context);

        try {
            final Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sqlWhere, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                JRM_Hazard jrmhazard = getFromCursor(cursor);
                cursor.close();
                return jrmhazard;
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;

    }


}
