/*
 * Reads and writes location rows of the UP_WI_Location table, each row holding an iid, a locid, a
 * display order and an included flag besides the local _id. Query methods first build a throwaway
 * instance so the Context constructor resets the shared static sqlBuilder. They then run a
 * selection string built from their arguments against the database from CGAApp and map each row
 * through getFromCursor. Save, Update and the deletes call that database directly, while
 * insertTransferList hands its values to Push_WI_Location.bulkInsert. Most methods log errors and
 * return null, 0 or false instead of throwing.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.wi.Push_WI_Location;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Location;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_WI_Location implements Helper_Base {

    /**
     * Shared by every query method; each one builds a fresh instance through the Context
     * constructor right before querying, which reassigns this builder to the UP_WI_Location table.
     * Being static, it is shared by calls on any thread.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_WI_Location.class.getSimpleName();

    /**
     * Leaves sqlBuilder untouched, so a query run after only this constructor uses whatever
     * builder an earlier call set, or null if none has.
     */
    public Helper_WI_Location() {

    }

    /**
     * The context is not used; the only effect is replacing the static builder.
     */
    public Helper_WI_Location(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_WI_Location");
    }

    @Override
    public boolean insertList(Context context, ArrayList data) {
        // Every element of data must be a UP_WI_Location, or toArray throws ArrayStoreException.
        // The method returns false when the insert fails.
        UP_WI_Location[] records = (UP_WI_Location[]) data.toArray(new UP_WI_Location[data.size()]);
        return insertTransferList(context, records);
    }

    /**
     * An empty array returns before touching the database. Rows keep their local _id, since
     * getContentValue is called with true. A bulkInsert failure is printed and reported as false.
     */
    public static boolean insertTransferList(Context context, UP_WI_Location[] data) {
        // Returning true here makes an empty array count as a successful insert.
        if (data.length == 0) {
            return true;
        }
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        for (UP_WI_Location record : data) {
            contentValues.add(getContentValue(record, true));
        }

        try {
            // A negative count from bulkInsert is turned into an exception so it takes the same
            // false path as any thrown error.
            if (Push_WI_Location.bulkInsert(CGAApp.getInstance().getConnect(), contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Loads every location of the inspection whose iid equals _id and fills each one's answers
     * from Helper_WI_Answer.getPush for that iid and the row's locid, so one call runs one extra
     * lookup per location. A query with no rows gives an empty array; null comes back when the
     * cursor is null or anything throws.
     */
    public static UP_WI_Location[] getPush(Context context, int _id) {
        UP_WI_Location[] result;

        // The value is quoted, e.g. _id 12 gives the filter iid='12'.
        String selection = "iid='" + _id + "'";
        {
            try {
                // Must run before the query, since it resets the shared builder to this table.
                new Helper_WI_Location(context);

                Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
                if (cursor != null) {
                    result = new UP_WI_Location[cursor.getCount()];
                    int i = 0;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Use the cursor to access the fields
                        result[i] = getFromCursor(cursor);
                        // An exception from the answer lookup ends the whole call with null, not a
                        // partial array.
                        result[i].setAnswers(Helper_WI_Answer.getPush(context, _id, result[i].getLocid()));
                        i++;
                        cursor.moveToNext();
                    }
                    cursor.close();
                    return result;
                }
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
            }
        }

        return null;
    }

    /**
     * Returns the first row whose _id matches. It returns null when no row matches, because
     * getFromCursor maps an empty cursor to null, and also when the query throws.
     */
    public static UP_WI_Location getID(Context context, int _id) {
        UP_WI_Location result = null;

        String selection = "_id='" + _id + "'";
        {
            try {
                new Helper_WI_Location(context);

                Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    result = getFromCursor(cursor);
                    cursor.close();
                    return result;
                }
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
            }
        }

        return null;
    }



    /**
     * Looks up one location by inspection and location id, e.g. iid 5 and locid 9 give iid='5' AND
     * locid='9'; with several matches the first row wins. The filter is logged first.
     */
    public static UP_WI_Location getInspectionLocation(Context context, int iid, int locid) {
        UP_WI_Location result = null;

        String selection = "iid='" + iid + "' AND locid='" + locid + "'";
        L.i("WI", selection);
        {
            try {
                new Helper_WI_Location(context);

                Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    result = getFromCursor(cursor);
                    cursor.close();
                    return result;
                }
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
            }
        }

        return null;
    }

    /**
     * Same loop as getPush but without loading answers.
     */
    public static UP_WI_Location[] getAll(Context context, int _id) {
        UP_WI_Location[] list;
        String selection = "iid='" + _id + "' ";
        {
            try {
                new Helper_WI_Location(context);

                Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
                if (cursor != null) {
                    list = new UP_WI_Location[cursor.getCount()];
                    int i = 0;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list[i] = getFromCursor(cursor);
                        i++;
                        cursor.moveToNext();
                    }
                    cursor.close();
                    return list;
                }
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
            }
        }

        return null;
    }

    /**
     * Narrows getAll's result to rows passing included>'0'.
     */
    public static UP_WI_Location[] getIncluded(Context context, int _id) {
        UP_WI_Location[] list;
        String selection = "iid='" + _id + "' AND included>'0'";
        {
            try {
                new Helper_WI_Location(context);

                Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
                if (cursor != null) {
                    list = new UP_WI_Location[cursor.getCount()];
                    int i = 0;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list[i] = getFromCursor(cursor);
                        i++;
                        cursor.moveToNext();
                    }
                    cursor.close();
                    return list;
                }
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
            }
        }

        return null;
    }

    /**
     * Each locid string is placed into the IN list as given, so each must already be a valid SQL
     * value such as a number.
     */
    public static UP_WI_Location[] getLocations(Context context, int iid, String[] locids) {
        UP_WI_Location[] list;
        String selection = "iid='" + iid + "' AND locid in (" + util_String.implode(", ", locids) + ")";
        L.i("IA", selection);

        {
            try {
                new Helper_WI_Location(context);

                Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
                if (cursor != null) {
                    list = new UP_WI_Location[cursor.getCount()];
                    int i = 0;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Use the cursor to access the fields
                        list[i] = getFromCursor(cursor);
                        i++;
                        cursor.moveToNext();
                    }
                    cursor.close();
                    return list;
                }
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION" + e.toString());
            }
        }
        return null;
    }

    /**
     * Reads the row at the cursor's current position, so callers must move the cursor first. The
     * count check makes an empty result map to null instead of reading a missing row.
     */
    private static UP_WI_Location getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        UP_WI_Location obj = new UP_WI_Location();

        // _id becomes localId, which Update later uses as its WHERE key and insertTransferList
        // sends back as _id.
        obj.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));

        obj.setIid(cursor.getInt(cursor.getColumnIndex("iid")));
        obj.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
        obj.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        obj.setIncluded(cursor.getInt(cursor.getColumnIndex("included")));

        return obj;
    }

    /**
     * With exportToServerDB true, _id is included so bulk-inserted rows keep their local id. Save
     * and Update pass false, so _id is neither set on insert nor changed on update.
     */
    private static ContentValues getContentValue(UP_WI_Location edit, boolean exportToServerDB) {
        ContentValues values = new ContentValues();

        if (exportToServerDB) {
            values.put("_id", edit.getLocalId());
        }

        values.put("iid", edit.getIid());
        values.put("locid", edit.getLocid());
        values.put("displayorder", edit.getDisplayorder());
        values.put("included", edit.getIncluded());

        return values;
    }

    /**
     * Clears the whole table and returns the deleted row count, or 0 if delete throws.
     */
    public static int deleteAllRows(Context context) {
        int d = 0;
        try {
            d = CGAApp.getInstance().getConnect().delete("UP_WI_Location", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return d;
    }

    /**
     * Keeps only rows whose _id is listed, e.g. IDS holding 4 and 8 deletes every other row; the
     * strings go into the SQL as given.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {
        int d = 0;
        String selection = "_id NOT IN (" + util_String.implode(", ", IDS.toArray(new String[IDS.size()])) + ")";

        try {
            d = CGAApp.getInstance().getConnect().delete("UP_WI_Location", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return d;
    }

    public static int deleteID(Context context, int _id) {
        int d = 0;
        String selection = "_id=" + _id;
        try {
            d = CGAApp.getInstance().getConnect().delete("UP_WI_Location", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return d;
    }

    /**
     * The parameter is matched against iid, so this removes every location row of one inspection.
     */
    public static int deleteAID(Context context, int _id) {
        int d = 0;
        String selection = "iid=" + _id;
        try {
            d = CGAApp.getInstance().getConnect().delete("UP_WI_Location", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return d;
    }

    /**
     * Inserts without _id and returns what insert returns, or 0 if an exception is thrown.
     */
    public static long Save(Context context, UP_WI_Location post) {
        long d = 0;
        ContentValues values;
        try {
            values = getContentValue(post, false);
            d = CGAApp.getInstance().getConnect().insert("UP_WI_Location", null, values);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return d;
    }


    /**
     * Rewrites iid, locid, displayorder and included on the row whose _id equals the object's
     * localId. It returns the updated row count, which is 0 when no row matches or an exception is
     * thrown.
     */
    public static int Update(Context context, UP_WI_Location edit) {
        int d = 0;

        ContentValues values = getContentValue(edit, false);
        try {
            d = CGAApp.getInstance().getConnect().update("UP_WI_Location", values, "_id='" + edit.getLocalId() + "'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return d;
    }

}
