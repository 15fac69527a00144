/*
 * Reads and writes rows of the UP_JRM_main_section SQLite table. Rows are mapped to
 * UP_JRM_MainSection objects by getFromCursor, and objects are mapped back to rows by
 * getContentValue. Each query method first constructs a throwaway instance with a Context, because
 * that constructor replaces the shared static sqlBuilder and points it at the table. Deletes,
 * inserts and updates skip the builder and call the SQLiteDatabase from CGAApp directly. Bulk
 * transfer goes through Push_JRM_MainSection.bulkInsert and keeps row ids, while Save lets SQLite
 * assign the id. Errors are logged or printed and come back as null, 0 or false instead of being
 * thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm.Push_JRM_MainSection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_MainSection;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_JRM_MainSection implements Helper_Base {

    public static String TAG = Helper_UP_JRM_MainSection.class.getSimpleName();

    /**
     * Adapter for the Helper_Base contract: copies the raw list into a typed array and hands it to
     * insertTransferList.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {

        // Every element must be a UP_JRM_MainSection, or toArray throws ArrayStoreException.
        // Returns false if the bulk insert fails.
        return insertTransferList(context, (UP_JRM_MainSection[]) list.toArray(new UP_JRM_MainSection[list.size()]));
    }

    /**
     * Shared by every query method and replaced on each Context construction, so all callers use
     * whichever builder was built last; it holds nothing but the table name.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * This constructor leaves sqlBuilder untouched; only the Context constructor resets it.
     */
    public Helper_UP_JRM_MainSection() {

    }

    /**
     * The Context is not used; the only effect is a fresh static builder bound to
     * UP_JRM_main_section.
     */
    public Helper_UP_JRM_MainSection(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_JRM_main_section");
    }

    /**
     * Converts every item with captureID true, so each row keeps its _id, then inserts them all in
     * one bulkInsert call. An empty array returns true without touching the database.
     */
    public static boolean insertTransferList(Context context, UP_JRM_MainSection[] jrmMainSectionList) {

        if (jrmMainSectionList.length == 0)
            return true;

        ArrayList<ContentValues> values = new ArrayList<>();

        for (UP_JRM_MainSection item : jrmMainSectionList) {
            values.add(getContentValue(item, true));
        }

        try {

            // A negative result from bulkInsert is turned into an exception so the catch below
            // reports false; zero or more counts as success.
            if (Push_JRM_MainSection.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
            return true;

        } catch (Exception e) {
            // Failures are printed and reported as false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Get the UP_JRM_MainSection Object for the provided UP_JRM_MainSection ID.
     * null for not found
     *
     * @param id
     * @return The UP_JRM_MainSection Object.
     */
    public static UP_JRM_MainSection getID(Context context, int id) {


        // The integer is quoted into the SQL text, for example id 5 gives _id='5'.
        String where = "_id='" + id + "'";
        // Constructed only for its side effect of resetting the static sqlBuilder before the query
        // below.
        new Helper_UP_JRM_MainSection(context);


        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                // On an empty result moveToFirst fails, getFromCursor then sees a count of 0 and
                // returns null, which is how a missing id becomes null.
                cursor.moveToFirst();
                UP_JRM_MainSection result = getFromCursor(cursor);

                cursor.close();
                return result;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Looks up the row for a jrmid and sid pair, for example jrmid 4 and sid 9 give jrmid='4' AND
     * sid='9'. If several rows match, the first one the cursor yields is returned, and no match
     * gives null.
     */
    public static UP_JRM_MainSection getSectionForJRM(Context context, int jrmid, int sid) {

        String where = "jrmid='" + jrmid + "' AND sid='" + sid + "'";
        new Helper_UP_JRM_MainSection(context);


        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                cursor.moveToFirst();
                UP_JRM_MainSection result = getFromCursor(cursor);

                cursor.close();
                return result;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Returns every row for a jrmid as an array sized from the cursor count. No match gives an
     * empty array, and only an exception or a null cursor gives null.
     */
    public static UP_JRM_MainSection[] getAll(Context context, int id) {


        String where = "jrmid='" + id + "' ";

        new Helper_UP_JRM_MainSection(context);


        try {


            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                // The array length equals getCount and the loop visits each row once, so counter
                // never passes the last index.
                UP_JRM_MainSection[] items = new UP_JRM_MainSection[cursor.getCount()];
                int counter = 0;

                //iterate through cursor
                cursor.moveToFirst();
                // On an empty cursor isAfterLast is already true after moveToFirst, so the body
                // never runs.
                while (!cursor.isAfterLast()) {

                    items[counter] = getFromCursor(cursor);

                    counter++;
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    public static UP_JRM_MainSection[] getIncluded(Context context, int id) {


        // Filters on jrmid and keeps only rows with included above 0.
        String where = "jrmid='" + id + "' AND included>'0'";

        new Helper_UP_JRM_MainSection(context);


        try {


            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                UP_JRM_MainSection[] items = new UP_JRM_MainSection[cursor.getCount()];
                int counter = 0;

                //iterate through cursor
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    items[counter] = getFromCursor(cursor);

                    counter++;
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Selects rows for a jrmid whose sid appears in ids and whose na is 0. The ids strings are
     * spliced into the IN list as written, so each must already be valid SQL literal text.
     */
    public static UP_JRM_MainSection[] getSections(Context context, int id, String[] ids) {


        String where = "jrmid='" + id + "' AND sid in (" + util_String.implode(", ", ids) + ") " +
                " AND na='0'";

        new Helper_UP_JRM_MainSection(context);


        try {


            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                UP_JRM_MainSection[] items = new UP_JRM_MainSection[cursor.getCount()];
                int counter = 0;

                //iterate through cursor
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    items[counter] = getFromCursor(cursor);

                    counter++;
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Uses the same filter as getIncluded but returns only the first row. With no ORDER BY, SQLite
     * decides which row comes first, and no match gives null.
     */
    public static UP_JRM_MainSection getIncluded_First(Context context, int id) {


        String where = "jrmid='" + id + "' AND included>'0'";
        new Helper_UP_JRM_MainSection(context);


        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null) {

                cursor.moveToFirst();
                UP_JRM_MainSection result = getFromCursor(cursor);

                cursor.close();
                return result;

            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Translates the Cursor to a UP_JRM_MainSection
     *
     * @param cursor
     * @return the section, or null if the cursor is empty
     */

    private static UP_JRM_MainSection getFromCursor(Cursor cursor) {

        // Lets single-row lookups return null when nothing matched. When rows exist, the caller
        // must already have moved the cursor onto one.
        if (cursor.getCount() == 0)
            return null;

        UP_JRM_MainSection jrmMainSection = new UP_JRM_MainSection();

        jrmMainSection.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        jrmMainSection.setJrmid(cursor.getInt(cursor.getColumnIndex("jrmid")));
        jrmMainSection.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
        // The do column holds the display order.
        jrmMainSection.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        jrmMainSection.setIncluded(cursor.getInt(cursor.getColumnIndex("included")));
        jrmMainSection.setNa(cursor.getInt(cursor.getColumnIndex("na")));

        return jrmMainSection;
    }


    /**
     * captureID decides whether _id is written. It is true for bulk transfer and Update, and false
     * for Save so that SQLite assigns a new id.
     */
    private static ContentValues getContentValue(UP_JRM_MainSection jrmMainSection, boolean captureID) {

        ContentValues cValues = new ContentValues();

        if (captureID)
            cValues.put("_id", jrmMainSection.getLocalId());
        cValues.put("jrmid", jrmMainSection.getJrmid());
        cValues.put("sid", jrmMainSection.getSid());
        cValues.put("do", jrmMainSection.getDisplayorder());
        cValues.put("included", jrmMainSection.getIncluded());
        cValues.put("na", jrmMainSection.getNa());

        return cValues;
    }


    /**
     * Deletes all rows of the UP_JRM_MainSection Table.
     *
     * @param context
     * @return the number of rows deleted, 0 on error.
     */
    public static int deleteAllRows(Context context) {


        try {
            // A null where clause deletes every row, and SQLiteDatabase.delete returns how many
            // were removed.
            return CGAApp.getInstance().getConnect().delete("UP_JRM_main_section", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Deletes every row whose _id is not in ids, keeping only the listed rows. Each string is
     * spliced into the SQL as given.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_main_section", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Deletes the ROW for the provided ID from the UP_JRM_MainSection Table.
     *
     * @param context
     * @param id      Row to Delete
     * @return the number of rows deleted, 0 on error.
     */
    public static int deleteID(Context context, int id) {

        String where = "_id=" + id;

        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_main_section", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Removes all rows for one jrmid, for example id 12 gives jrmid=12.
     */
    public static int deleteAID(Context context, int id) {

        String where = "jrmid=" + id;

        try {
            return CGAApp.getInstance().getConnect().delete("UP_JRM_main_section", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }


    /**
     * Inserts without _id so SQLite assigns one. Returns the new row id, -1 if insert reports
     * failure, or 0 if an exception was thrown.
     */
    public static long Save(Context context, UP_JRM_MainSection jrmMainSection) {

        long newRow = 0;

        try {
            ContentValues cValues = getContentValue(jrmMainSection, false);

            newRow = CGAApp.getInstance().getConnect().insert("UP_JRM_main_section", null, cValues);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return newRow;
    }

    /**
     * Writes every column, _id included, to the row whose _id equals the object's local id.
     * Returns the number of rows changed, which is 0 if none matched or an exception occurred.
     */
    public static int Update(Context context, UP_JRM_MainSection jrmMainSection) {


        int newRow = 0;
        ContentValues cValues = getContentValue(jrmMainSection, true);

        try {
            newRow = CGAApp.getInstance().getConnect().update("UP_JRM_main_section",
                    cValues, "_id=" + jrmMainSection.getLocalId(), null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return newRow;
    }

}
