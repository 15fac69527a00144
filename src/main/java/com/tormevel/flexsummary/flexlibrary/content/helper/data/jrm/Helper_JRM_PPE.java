/*
 * Stores and reads PPE rows in DATA_JRM_ppe, each linking a jrmid to a masterid. Writes go from
 * insertList through insertEmployeeGroupList to the provider's bulk insert. Reads use a static
 * SQLiteQueryBuilder that the Context constructor sets to the table, which is why totalCount,
 * getAll and getId construct an instance first. When the bulk insert throws, the stack trace is
 * printed and the error is not passed to the caller.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_PPE;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_JRM_PPE implements Helper_Base {
    public static String TAG = Helper_JRM_PPE.class.getSimpleName();

    /**
     * Shared by all callers and replaced by each Context-constructor call. The no-arg constructor
     * does not set it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    private static SQLiteOpenHelper sqliteOpenHelper;

    public Helper_JRM_PPE() {
    }

    /**
     * Deletes every row for one jrmid, active or not, comparing the stepId argument with the jrmid
     * column. Returns the number deleted, or 0 on an exception.
     */
    public static int deleteLIID(Context context, int stepId) {
        String whereClause = "jrmid='" + stepId
                + "' ";
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete(
                    "DATA_JRM_ppe", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list must contain only JRM_PPE objects. The method returns true even when the insert
        // below fails.
        JRM_PPE[] ppe = (JRM_PPE[]) list.toArray(new JRM_PPE[list.size()]);
        insertEmployeeGroupList(ppe);
        return true;
    }

    /**
     * An empty array returns at once. The bulk insert's return value is not checked, and its
     * exceptions are caught and only printed.
     */
    public static void insertEmployeeGroupList(JRM_PPE[] list) {
        if (list.length == 0)
            return;
        ArrayList<ContentValues> data_list = new ArrayList<ContentValues>();
        for (JRM_PPE group : list) {
            data_list.add(getContentValue(group));
        }

        try {
            Provider_JRM_PPE.bulkInsert(CGAApp.getInstance().getConnect(),
                    data_list.toArray(new ContentValues[data_list.size()]));
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public Helper_JRM_PPE(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_JRM_ppe");
    }

    /**
     * Runs count(*) over the table and reads the single result row. Returns 0 if the query throws.
     */
    public static int totalCount(Context mContext) {
        new Helper_JRM_PPE(mContext);
        int total = 0;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return total;
    }

    /**
     * Reads the current row only, so the cursor must already be positioned. Returns null for an
     * empty cursor.
     */
    private static JRM_PPE getFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            return null;
        }

        JRM_PPE lastIncident = new JRM_PPE();
        lastIncident.setJrmppeid(c.getInt(c.getColumnIndex("_id")));
        lastIncident.setJrmid(c.getInt(c.getColumnIndex("jrmid")));
        lastIncident.setMasterid(c.getInt(c.getColumnIndex("masterid")));
        lastIncident.setActive(c.getInt(c.getColumnIndex("active")));

        return lastIncident;
    }

    /**
     * The PPE id is stored as _id, which deleteExceptIDS and getId match against.
     */
    private static ContentValues getContentValue(JRM_PPE carrier) {
        ContentValues cv = new ContentValues();
        cv.put("_id", carrier.getJrmppeid());

        cv.put("jrmid", carrier.getJrmid());
        cv.put("masterid", carrier.getMasterid());
        cv.put("active", carrier.getActive());
        return cv;
    }

    /**
     * Needs no Context or builder because it deletes through the connection directly. Returns 0
     * when the delete throws.
     */
    public static int deleteInactive() {

       String whereClause = "active='0'";

        try {
            return CGAApp.getInstance().getConnect().delete("DATA_JRM_ppe", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteAllRows(Context mContext) {
        new Helper_JRM_PPE(mContext);
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_JRM_ppe", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Keeps only the listed ids: "_id NOT IN (...)" with the ids joined by ", ".
     */
    public static int deleteExceptIDS(Context mContext, ArrayList<String> ids) {
        new Helper_JRM_PPE(mContext);
        String whereClause = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_JRM_ppe", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Returns active rows for one jrmid in no set order, an empty list when none match, and null
     * only after an exception.
     */
    public static ArrayList<JRM_PPE> getAll(Context context, int JrmId) {
        String select_string = "active ='1'" + " AND " + "jrmid" + "='" + JrmId + "'";
        new Helper_JRM_PPE(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select_string, null, null, null, null);
            if (cursor != null) {
                ArrayList<JRM_PPE> entries = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    entries.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }

                cursor.close();
                return entries;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    /**
     * Returns null when no row has this id or when the query throws.
     */
    public static JRM_PPE getId(Context context, int id) {
        String select_string = "_id" + "=\"" + id + "\"";
        new Helper_JRM_PPE(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select_string, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                JRM_PPE entry = getFromCursor(cursor);
                cursor.close();
                return entry;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }
}
