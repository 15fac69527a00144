/*
 * Reads and writes rows of the DATA_JRM_control table. getFromCursor maps each row to a
 * JRM_Control and getContentValue maps it back, and both use the same eight columns. Inserts go
 * through the provider's bulkInsert on the app-wide connection from CGAApp, while deletes call
 * SQLiteDatabase.delete on that same connection. Queries use a static SQLiteQueryBuilder that only
 * the Context constructor creates, so each query method builds a helper first to point the builder
 * at this table. Failures are caught and logged, and callers get 0, null or false rather than an
 * exception.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_Control;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Control;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_JRM_Control implements Helper_Base {
    public static String TAG = Helper_JRM_Control.class.getSimpleName();

    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Static builder for queries on this table. It stays null until the Context constructor has
     * run, which is why each query method constructs a helper before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the static builder as it is, so this form does not prepare queries; only the Context
     * form does.
     */
    public Helper_JRM_Control() {

    }

    /**
     * Creates a fresh builder bound to DATA_JRM_control and stores it in the static field. The
     * context argument is not kept.
     */
    public Helper_JRM_Control(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_control");
    }

    @Override
    public boolean insertList(Context contenxt, ArrayList list) {

        // Because toArray gets a typed array, it yields a JRM_Control[] directly. Since the list
        // is raw, an element of another type makes it throw ArrayStoreException.
        JRM_Control[] array = (JRM_Control[]) list.toArray(new JRM_Control[list.size()]);

        // This returns false when the bulk insert fails, so the caller can retry.
        return insertEmployeeGroupList(array);
    }

    /**
     * Converts every control to ContentValues and passes the whole batch to the provider's
     * bulkInsert in one call. An empty array returns before the database is touched. Returns
     * false when the insert fails.
     */
    public static boolean insertEmployeeGroupList(JRM_Control[] array) {

        if (array.length == 0) {
            return true;
        }
        // All rows are converted before the connection is opened, so a conversion failure leaves
        // the table untouched.
        ArrayList<ContentValues> vList = new ArrayList<ContentValues>();
        for (JRM_Control hazard : array) {
            ContentValues iValues = getContentValue(hazard);
            vList.add(iValues);
        }
        try {
            SQLiteDatabase connection = CGAApp.getInstance().getConnect();
            ContentValues[] cValues = new ContentValues[vList.size()];
            cValues = vList.toArray(cValues);
            // A negative count from bulkInsert is treated as failure; zero or more counts as
            // success.
            if (Provider_JRM_Control.bulkInsert(connection, cValues) < 0) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*Get total row count
    * params: Context*/
    public static int totalCount(Context context) {
        // Constructing a helper resets the static builder to this table before the count query
        // below uses it.
        new Helper_JRM_Control(context);
        int iCount = 0;
        try {
            // The aggregate yields exactly one row, so the cursor needs only moveToFirst and
            // column 0. A failed query returns 0, the same as an empty table.
            String[] columns = new String[]{"count(*) AS count"};
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
            cursor.moveToFirst();
            iCount = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return iCount;
    }

    /*GetJRM_Control
   * params: Cursor*/
    private static JRM_Control getFromCursor(Cursor cursor) {
        // getCount tests the whole result, not the current row. An empty result gives null;
        // otherwise the row under the cursor is read, so callers must have moved onto a row first.
        if (cursor.getCount() == 0) {
            return null;
        }

        JRM_Control isoLibrary = new JRM_Control();

        // The table's _id holds the control's own id (jrmcontrolid), and getContentValue writes it
        // back to _id, so a round trip keeps the id.
        isoLibrary.setJrmcontrolid(cursor.getInt(cursor.getColumnIndex("_id")));

        isoLibrary.setControlid(cursor.getInt(cursor.getColumnIndex("controlid")));

        isoLibrary.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));

        isoLibrary.setHazardid(cursor.getInt(cursor.getColumnIndex("hazardid")));

        isoLibrary.setMasterhazardid(cursor.getInt(cursor.getColumnIndex("masterhazardid")));

        isoLibrary.setRisk(cursor.getInt(cursor.getColumnIndex("risk")));

        isoLibrary.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        isoLibrary.setDetails(cursor.getString(cursor.getColumnIndex("details")));

        return isoLibrary;
    }

    /**
     * Mirrors getFromCursor, writing the same eight columns under the same names, so a row written
     * here reads back unchanged.
     */
    private static ContentValues getContentValue(JRM_Control jrmControl) {
        ContentValues iValues = new ContentValues();

        iValues.put("_id", jrmControl.getJrmcontrolid());

        iValues.put("controlid", jrmControl.getControlid());

        iValues.put("jrmid", jrmControl.getJrmid());

        iValues.put("hazardid", jrmControl.getHazardid());

        iValues.put("masterhazardid", jrmControl.getMasterhazardid());

        iValues.put("risk", jrmControl.getRisk());

        iValues.put("active", jrmControl.getActive());

        iValues.put("details", jrmControl.getDetails());

        return iValues;
    }

    //delete LIID by jrmid
    public static int deleteLIID(Context context, int jrmid) {

        // The id is concatenated into the where clause as a quoted literal; for example, jrmid 12
        // gives jrmid='12'. Returns the number of rows removed, or 0 on failure.
        String condition = "jrmid='" + jrmid + "' ";
        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_control", condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;

    }

    public static int deleteInactive() {
        // Removes every row whose active flag is 0, whatever its JRM. Unlike the crew and files
        // helpers, this one deletes no files from disk.
        String condition = "active='0'";
        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_control", condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;
    }

    //Delete All Rows of JRM_Control
    public static int deleteAllRows(Context context) {
        new Helper_JRM_Control(context);
        // A null where clause makes SQLiteDatabase.delete remove every row and return how many it
        // removed.
        String condition = null;

        int lResult = 0;
        try {

            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_control", condition, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;


    }

    //Delete JRM_Controls except some IDS
    public static int deleteExceptIDS(Context context, ArrayList<String> Ids) {
        new Helper_JRM_Control(context);


        // Keeps only the rows whose _id is in Ids and deletes every other row. implode joins the
        // ids with ", " inside the parentheses.
        String IdsStr = "_id NOT IN (" + util_String.implode(", ", Ids.toArray(new String[Ids.size()])) + ")";

        int lResult = 0;
        try {
            lResult = CGAApp.getInstance().getConnect().delete("DATA_JRM_control", IdsStr, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return lResult;


    }

    //Get All active JRM_Control for a JRM
    public static ArrayList<JRM_Control> getAll(Context context, int jrmID) {
        // Returns only active rows (active 1) of the given JRM. An empty result gives an empty
        // list, while a query failure gives null.
        String where = "active ='1' AND jrmid='" + jrmID + "'";
        new Helper_JRM_Control(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                ArrayList<JRM_Control> employees = new ArrayList<JRM_Control>();
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // never runs.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    employees.add(getFromCursor(cursor));
                }
                cursor.close();
                return employees;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    //Get the JRM_Control entries of a hazard in a JRM
    public static JRM_Control[] getHazardControls(Context context, int jrmID, int hazardID) {
        // There is no active filter here, so inactive controls of the hazard are included.
        String where = "jrmid='" + jrmID + "' AND hazardid='" + hazardID + "' ";
        new Helper_JRM_Control(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                // The array is sized from getCount and filled in cursor order, so its length
                // equals the number of matching rows.
                JRM_Control[] jrmControls = new JRM_Control[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    JRM_Control jrmControl = getFromCursor(cursor);
                    jrmControls[i] = jrmControl;
                    i++;
                }
                cursor.close();
                return jrmControls;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    //Get the JRM_Control entries without a hazard (manual controls) for a JRM
    public static ArrayList<JRM_Control> getManualControls(Context context, int jrmID) {

        // hazardid 0 selects controls with no hazard. As in getHazardControls, inactive rows are
        // not filtered out.
        String where = "jrmid='" + jrmID + "' AND hazardid='0'";
        new Helper_JRM_Control(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                ArrayList<JRM_Control> employees = new ArrayList<JRM_Control>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    employees.add(getFromCursor(cursor));
                }
                cursor.close();
                return employees;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    //Get JRM_Control
    public static JRM_Control getId(Context context, int Id) {
        String where = "_id=\"" + Id + "\"";
        new Helper_JRM_Control(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {

                // If no row matches, getFromCursor sees a count of 0 and returns null, so a
                // missing id yields null rather than an exception.
                cursor.moveToFirst();

                JRM_Control jrm = getFromCursor(cursor);
                cursor.close();
                return jrm;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
