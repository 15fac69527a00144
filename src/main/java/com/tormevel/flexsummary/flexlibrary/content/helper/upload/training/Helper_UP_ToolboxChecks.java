/*
 * Stores and reads training check results in the SQLite table UP_TTX_checks, mapping each row's
 * _id, serverid, lcid, checid and result to and from a UP_TTX_Check. Every read first calls the
 * Context constructor, which replaces the static query builder that the read then uses. Each
 * cursor row is turned into an object by getFromCursor. Writes build their values with
 * getContentValue and call the app-wide database from CGAApp directly. Most methods catch any
 * exception, log it and return 0 or null, so those values can mean failure as well as an empty
 * result.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Check;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_ToolboxChecks implements Helper_Base {

    public static String TAG = Helper_UP_ToolboxChecks.class.getSimpleName();
    /**
     * Shared by every instance and every static read. The query methods depend on the Context
     * constructor having just replaced it with a builder bound to UP_TTX_checks.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared builder as it is, so an instance made this way is only good for the
     * interface method insertList.
     */
    public Helper_UP_ToolboxChecks() {

    }

    /**
     * The Context is not used. The constructor's only effect is to install a fresh builder for
     * this table in the static field.
     */
    public Helper_UP_ToolboxChecks(Context c) {

        sqlBuilder = new SQLiteQueryBuilder();

        sqlBuilder.setTables("UP_TTX_checks");
    }

    /**
     * Counts all rows through a single count(*) column read at index 0. Returns 0 if the query
     * throws.
     */
    public static int totalCount(Context context) {
        int totalRecords = 0;

        try {

            new Helper_UP_ToolboxChecks(context);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
                    null,
                    null, null, null, null);

            c.moveToFirst();
            totalRecords = c.getInt(0);


            c.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalRecords;
    }


    /**
     * Returns every row whose serverid matches. No match gives a zero-length array, while an
     * exception gives null.
     */
    public static UP_TTX_Check[] getServerPush(Context context, int serverid) {
        String selectQuery = "serverid='" + serverid + "'";

        try {

            new Helper_UP_ToolboxChecks(context);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
            if (c != null) {

                // The array is sized from the cursor count, and count advances in step with the
                // cursor, so each slot is filled exactly once.
                UP_TTX_Check[] answer = new UP_TTX_Check[c.getCount()];


                int count = 0;

                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    answer[count] = getFromCursor(c);

                    count++;
                }
                c.close();
                L.i("TTX_CHECK", "returning : " + answer.length);
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Same as getServerPush but matches on lcid, and it logs the where clause first.
     */
    public static UP_TTX_Check[] getLocalPush(Context context, int lcid) {
        String selectQuery = "lcid='" + lcid + "'";
        L.i("TTX_CHECK", selectQuery);

        try {

            new Helper_UP_ToolboxChecks(context);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
            if (c != null) {

                UP_TTX_Check[] answer = new UP_TTX_Check[c.getCount()];


                int count = 0;

                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    answer[count] = getFromCursor(c);

                    count++;
                }
                c.close();
                L.i("TTX_CHECK", "returning : " + answer.length);
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Maps the row the cursor is on now. It returns null only when the whole cursor is empty, so
     * callers must already have moved to a row.
     */
    private static UP_TTX_Check getFromCursor(Cursor c) {
        if (c.getCount() == 0) {

            return null;
        }

        UP_TTX_Check data = new UP_TTX_Check();

        data.setLocalId(c.getInt(c.getColumnIndex("_id")));
        data.setServerid(c.getInt(c.getColumnIndex("serverid")));

        data.setLcId(c.getInt(c.getColumnIndex("lcid")));
        data.setCheckid(c.getInt(c.getColumnIndex("checid")));
        data.setResult(c.getInt(c.getColumnIndex("result")));

        return data;
    }

    /**
     * When insertId is true the local _id is copied too. Save and Update pass false, so an insert
     * lets SQLite assign _id and an update leaves it unchanged.
     */
    private static ContentValues getContentValue(UP_TTX_Check data, Boolean insertId) {
        ContentValues cv = new ContentValues();
        if (insertId) {
            cv.put("_id", data.getLocalId());
        }

        cv.put("serverid", data.getServerid());
        cv.put("lcid", data.getLcId());
        cv.put("checid", data.getCheckid());
        cv.put("result", data.getResult());

        return cv;
    }

    /**
     * A null where clause deletes every row. Returns how many were removed, or 0 on exception.
     */
    public static int deleteAllRows(Context context) {
        int numberOfRows = 0;
        try {

            numberOfRows = CGAApp.getInstance().getConnect().delete("UP_TTX_checks", null, null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }


    /**
     * Deletes the single row whose _id equals id and returns the number of rows removed.
     */
    public static int deleteID(Context context, int id) {
        int numberOfRows = 0;
        try {

            numberOfRows = CGAApp.getInstance().getConnect().delete("UP_TTX_checks", "_id=" + id, null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }

    /**
     * The string is appended after "_id=" exactly as given. For example, "12" builds the clause
     * _id=12.
     */
    public static int deleteIDs(Context context, String id) {
        int numberOfRows = 0;
        try {

            numberOfRows = CGAApp.getInstance().getConnect().delete("UP_TTX_checks", "_id=" + id, null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }


    /**
     * Removes every row that belongs to the given lcid.
     */
    public static int deleteLocalPush(Context c, int id) {
        int numberOfRows = 0;
        String selectQuery = "lcid='" + id + "'";
        try {

            numberOfRows = CGAApp.getInstance().getConnect().delete("UP_TTX_checks", selectQuery, null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }

    /**
     * Unlike the other reads there is no try block, so database exceptions reach the caller.
     */
    public static ArrayList<UP_TTX_Check> getIDS(Context context, ArrayList<Integer> ids) {
        ArrayList<UP_TTX_Check> list = new ArrayList<>();


        // Each id becomes its decimal string so it can be joined into the IN list. For example,
        // ids 4 and 7 give "4" and "7".
        String[] combine = new String[ids.size()];
        int count = 0;

        for (int i : ids) {
            combine[count] = String.valueOf(i);
            count++;
        }

        String virtualIDs = "_id IN (" + util_String.implode(", ", combine) + ") ";

        new Helper_UP_ToolboxChecks(context);

        Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, virtualIDs, null, null, null, null);
        // If nothing matches, the do-while is skipped and an empty list is returned.
        if (c != null && c.moveToFirst()) {
            if (c != null) {
                do {
                    list.add(getFromCursor(c));


                } while (c.moveToNext());
            }
        }
        c.close();

        return list;
    }

    /**
     * Returns the row with this _id, or null when none matches, because getFromCursor sees an
     * empty cursor.
     */
    public static UP_TTX_Check getID(Context context, int id) {

        String selectQuery = "_id='" + id + "'";


        try {

            new Helper_UP_ToolboxChecks(context);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                UP_TTX_Check answer = getFromCursor(c);
                c.close();
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 on a database error, or 0 if
     * an exception was caught.
     */
    public static long Save(Context context, UP_TTX_Check data) {
        long number = 0;
        try {
            ContentValues cv = getContentValue(data, false);

            number = CGAApp.getInstance().getConnect().insert("UP_TTX_checks", null, cv);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return number;
    }


    /**
     * Rewrites every column except _id on the row that matches data's local id. Returns the number
     * of rows changed.
     */
    public static int Update(Context context, UP_TTX_Check data) {
        int numberOfRows = 0;
        ContentValues cv = getContentValue(data, false);
        try {

            numberOfRows = CGAApp.getInstance().getConnect().update("UP_TTX_checks", cv, "_id='" + data.getLocalId() + "'", null);


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberOfRows;
    }


    /**
     * The local flag picks whether id is compared with lcid or with serverid. Either way it is
     * combined with checid, and only the first matching row is returned.
     */
    public static UP_TTX_Check getCheck(Context con,int id, int checkid,boolean local) {
        String selectQuery;
        if(local){
            selectQuery = "lcid='" + id + "' AND checid='" + checkid + "'  ";
        } else{
            selectQuery = "serverid='" + id + "' AND checid='" + checkid + "' ";
        }

        try {

            new Helper_UP_ToolboxChecks(con);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
            if (c != null) {
                L.i("TTX",""+c.getCount());
                c.moveToFirst();
                UP_TTX_Check answer = getFromCursor(c);
                c.close();
                return answer;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns false for any list and writes nothing.
     */
    @Override
	public boolean insertList(Context context, ArrayList l) {
        return false;
    }
}
