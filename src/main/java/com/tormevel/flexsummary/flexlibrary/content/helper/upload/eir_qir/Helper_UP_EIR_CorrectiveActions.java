/*
 * Reads and writes rows of the UP_EIR_CorrectiveActions table, keyed by incidentid and mapped to
 * UP_EIR_CorrectiveActions objects through getFromCursor and getContentValue. Each query first
 * constructs an instance so that the static sqlBuilder points at this table. It then queries
 * CGAApp.getInstance().getConnect() with a concatenated selection. List inserts go through
 * Push_EIR_CorrectiveActions.bulkInsert, while single saves, updates and deletes call the database
 * directly. hasnAnswers and hasAllAnswers summarise the included flag across one incident's rows.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_CorrectiveActions;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_EIR_CorrectiveActions implements Helper_Base {
    // constructor
    public Helper_UP_EIR_CorrectiveActions() {

    }

    /**
     * Static and null until the Context constructor runs, so every query method builds an instance
     * right before using it; without that step, the query in hasAllAnswers would fail.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_EIR_CorrectiveActions.class.getSimpleName();


    @SuppressWarnings("static-access")
    public Helper_UP_EIR_CorrectiveActions(Context mContext) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_CorrectiveActions");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean insertList(Context mContext, ArrayList list) {
        // toArray throws ArrayStoreException unless every element is an UP_EIR_CorrectiveActions.
        UP_EIR_CorrectiveActions[] array = (UP_EIR_CorrectiveActions[]) list
                .toArray(new UP_EIR_CorrectiveActions[list.size()]);
        return insertTransferList(mContext, array);
    }

    /**
     * An empty array returns early. Rows keep their _id, and a failing bulkInsert is printed and
     * reported as false.
     */
    @SuppressWarnings("unchecked")
    public static boolean insertTransferList(Context Context,
                                          UP_EIR_CorrectiveActions[] myItems) {
        if (myItems.length == 0) {
            return true;
        }

        ArrayList list = new ArrayList();
        ContentValues cv;
        for (UP_EIR_CorrectiveActions item : myItems) {
            cv = getContentValue(item, true);
            list.add(cv);
        }

        try {
            // A negative count from bulkInsert is turned into an exception, so the catch below
            // prints the trace and reports false.
            if (Push_EIR_CorrectiveActions.bulkInsert(CGAApp.getInstance().getConnect(),
                    (ContentValues[]) list
                            .toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The aid parameter is matched against incidentid. For example, getPush(ctx, 7, true) selects
     * "incidentid='7' AND included >'0'", while includedOnly false returns every row of incident
     * 7. A null cursor or any exception gives null.
     */
    public static UP_EIR_CorrectiveActions[] getPush(Context Context, int aid, boolean includedOnly) {
        String selection = "incidentid='" + aid + "'";

        if (includedOnly) {
            selection += " AND included >'0'";
        }
        new Helper_UP_EIR_CorrectiveActions(Context);

        try {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);

            if (cursor != null) {
                // One slot per row; zero rows leave an empty array, because moveToFirst fails and
                // isAfterLast is already true.
                UP_EIR_CorrectiveActions[] result = new UP_EIR_CorrectiveActions[cursor
                        .getCount()];
                UP_EIR_CorrectiveActions myQuestion;
                int i = 0;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    myQuestion = getFromCursor(cursor);
                    result[i] = myQuestion;
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return result;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;
    }

    /**
     * A missing _id returns null, because getFromCursor returns null for an empty cursor.
     */
    public static UP_EIR_CorrectiveActions getID(Context Context, int localID) {
        String selection = "_id='" + localID + "'";
        new Helper_UP_EIR_CorrectiveActions(Context);
        try {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                UP_EIR_CorrectiveActions mySection = getFromCursor(cursor);

                cursor.close();
                return mySection;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;
    }

    /**
     * Columns are read by name from an all-column query; extra is read as text and the other
     * columns as ints.
     */
    private static UP_EIR_CorrectiveActions getFromCursor(Cursor mCursor) {
        if (mCursor.getCount() == 0) {
            return null;
        }
        UP_EIR_CorrectiveActions myTransfer = new UP_EIR_CorrectiveActions();
        myTransfer.setLocalId(mCursor.getInt(mCursor
                .getColumnIndex("_id")));
        myTransfer.setIncidentid(mCursor.getInt(mCursor
                .getColumnIndex("incidentid")));
        myTransfer.setCaid(mCursor.getInt(mCursor
                .getColumnIndex("caid")));

        myTransfer.setExtra(mCursor.getString(mCursor
                .getColumnIndex("extra")));

        myTransfer.setIncluded(mCursor.getInt(mCursor
                .getColumnIndex("included")));

        return myTransfer;
    }

    private static ContentValues getContentValue(UP_EIR_CorrectiveActions myTransfer,
                                                 boolean includeID) {

        ContentValues cv = new ContentValues();
        // Only Save passes false, which lets the database assign _id.
        if (includeID) {
            cv.put("_id", myTransfer.getLocalId());
        }

        cv.put("incidentid", myTransfer.getIncidentid());
        cv.put("caid", myTransfer.getCaid());
        cv.put("extra", myTransfer.getExtra());

        cv.put("included", myTransfer.getIncluded());

        return cv;

    }

    /**
     * Empties the whole table and returns the number deleted, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context mContext) {
        int ret = 0;
        try {
            ret = CGAApp.getInstance().getConnect().delete(
                    "UP_EIR_CorrectiveActions", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return ret;
    }

    public static int deleteID(Context mContext, int id) {
        String deleteWhere = "_id=" + id;
        int ret = 0;
        try {
            ret = CGAApp.getInstance().getConnect()
                    .delete("UP_EIR_CorrectiveActions", deleteWhere, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return ret;
    }

    /**
     * Deletes all rows of the incident given as id and returns how many were removed.
     */
    public static int deleteAID(Context mContext, int id) {
        String deleteWhere = "incidentid=" + id;
        int ret = 0;
        try {
            ret = CGAApp.getInstance().getConnect()
                    .delete("UP_EIR_CorrectiveActions", deleteWhere, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return ret;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert (-1 on a database error), or 0 when an
     * exception was caught.
     */
    public static long Save(Context mContext, UP_EIR_CorrectiveActions myTransfer) {
        long ret = 0;
        try {
            ContentValues cv = getContentValue(myTransfer, false);
            ret = CGAApp.getInstance().getConnect()
                    .insert("UP_EIR_CorrectiveActions", null, cv);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return ret;
    }

    public static int Update(Context mContext, UP_EIR_CorrectiveActions myTransfer) {

        // The values include _id, which the WHERE clause also matches, so the row keeps its id.
        // The result is the number of updated rows.
        ContentValues cv = getContentValue(myTransfer, true);
        int ret = 0;
        try {
            ret = CGAApp
                    .getInstance()
                    .getConnect()
                    .update("UP_EIR_CorrectiveActions", cv,
                            "_id=" + myTransfer.getLocalId(),
                            null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return ret;
    }

    /**
     * Unlike getPush, returns a growable list rather than an array. It returns null only when the
     * cursor is null or a step throws.
     */
    public static ArrayList<UP_EIR_CorrectiveActions> getAll(Context mContext, int aid) {
        String selection = "incidentid= '" + aid + "' ";

        new Helper_UP_EIR_CorrectiveActions(mContext);

        try {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);
            if (cursor != null) {

                ArrayList<UP_EIR_CorrectiveActions> result = new ArrayList<UP_EIR_CorrectiveActions>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    result.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return result;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return null;
    }

    /**
     * True when the incident has at least one row with included above 0. False when there is no
     * such row, the cursor is null, or an exception is logged.
     */
    public static Boolean hasnAnswers(Context mContext, int aid) {
        Boolean blnHasAnswers = false;
        String selection = "incidentid= '" + aid + "' AND included> '0'";

        new Helper_UP_EIR_CorrectiveActions(mContext);

        try {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    blnHasAnswers = true;
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return blnHasAnswers;
    }

    /**
     * Has no try block, so a query exception reaches the caller. Returns false when the incident
     * has no rows or any row has included equal to 0, and true otherwise; for example, included
     * values 1,1 give true and 1,0 give false.
     */
    public static Boolean hasAllAnswers(Context mContext, int aid) {
        String selection = "incidentid= '" + aid + "' ";
        new Helper_UP_EIR_CorrectiveActions(mContext);
        Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                null, selection, null, null, null, null);

        ArrayList<UP_EIR_CorrectiveActions> list = null;
        if (cursor != null) {

            list = new ArrayList<UP_EIR_CorrectiveActions>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                list.add(getFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        // An empty result counts as not answered rather than as all answered.
        if (list != null && list.size() == 0) {
            return false;
        }

        for (UP_EIR_CorrectiveActions ques : list) {
            if (ques.getIncluded() == 0) {
                return false;
            }
        }
        return true;
    }
}
