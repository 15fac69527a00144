/*
 * Stores and reads the sections of each incident in the UP_IR_section table, one row per section
 * with columns _id, incidentid, sid, displayorder and included. getFromCursor turns a row into a
 * UP_EIR_Section and getContentValue does the reverse; the inserts, updates and most queries are
 * built on these two. Most methods use the shared CGAApp connection, while getPush opens the
 * readable database from DataBaseHelperLocal and closes it when done. Query methods replace the
 * static sqlBuilder on each call, and exceptions they catch are logged or printed and come back as
 * null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Section;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.home.DataBaseHelperLocal;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

/**
 * Helper for UP_EIR_Section
 */


public class Helper_UP_EIR_Section implements Helper_Base {

    /**
     * Shared static state: each query method replaces it with a builder for UP_IR_section before
     * use, so no call depends on its earlier contents.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_EIR_Section.class.getSimpleName();

    /**
     * Does nothing; the static methods need no instance or prior setup.
     */
    public Helper_UP_EIR_Section() {
    }

    /**
     * The Context is not used; this only resets the shared builder to the UP_IR_section table.
     */
    public Helper_UP_EIR_Section(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_section");
    }

    /**
     * Delegates to insertTransferList, so an empty list returns true without a database call.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list must hold only UP_EIR_Section objects, or toArray throws ArrayStoreException.
        // The method returns false when the bulk insert fails.
        UP_EIR_Section[] array = (UP_EIR_Section[]) list.toArray(new UP_EIR_Section[list.size()]);
        return insertTransferList(context, array);
    }

    /**
     * Turns each section into a row that keeps its local _id and writes them all in one bulkInsert
     * call. Returns true for an empty array or a successful insert, false when bulkInsert returns
     * a negative value or anything in the try throws.
     */
    public static boolean insertTransferList(Context context, UP_EIR_Section[] eir_sections) {

        if (eir_sections.length == 0)
            return true;

        ArrayList<ContentValues> contentValuesList = new ArrayList<>();

        for (UP_EIR_Section section : eir_sections) {
            ContentValues value = getContentValue(section, true);
            contentValuesList.add(value);

        }

        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            // A negative count is converted to an exception, so it reaches the same catch and
            // false result as any other failure.
            if (Push_EIR_section.bulkInsert(database,
                    contentValuesList.toArray(new ContentValues[contentValuesList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Returns every section row of the incident, or null when the query throws. Unlike the other
     * readers it uses the database from DataBaseHelperLocal and closes it in finally, after the
     * rows are copied out and the cursor is closed.
     */
    public static UP_EIR_Section[] getPush(Context context, int incidentId) {
        String filter = "incidentid" + "='" + incidentId + "'";

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_section");
        // Fetched outside the try so the finally block can reach it; an exception thrown here is
        // not caught by this method.
        SQLiteDatabase database = DataBaseHelperLocal.getInstance(context).getReadableDatabase();
        try {


            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                UP_EIR_Section[] sections = new UP_EIR_Section[cr.getCount()];
                int i = 0;
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    sections[i] = getFromCursor(cr);
                    i++;
                    cr.moveToNext();
                }
                cr.close();


                return sections;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        } finally {
            // Runs on both the return path and the exception path.
            if (database != null)
                database.close();
        }
        return null;
    }

    /**
     * Finds the row whose _id equals id; null when there is no match, since getFromCursor sees a
     * zero count, or when the query throws.
     */
    public static UP_EIR_Section getID(Context context, int id) {
        String filter = "_id='" + id + "'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_section");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {

                cr.moveToFirst();
                UP_EIR_Section section = getFromCursor(cr);
                cr.close();


                return section;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }

    /**
     * Same rows as getPush but read through the shared CGAApp connection, which is left open.
     */
    public static UP_EIR_Section[] getAll(Context context, int incidentId) {
        String filter = "incidentid" + "='" + incidentId + "' ";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_section");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                UP_EIR_Section[] sections = new UP_EIR_Section[cr.getCount()];
                int i = 0;
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    sections[i] = getFromCursor(cr);
                    i++;
                    cr.moveToNext();
                }
                cr.close();


                return sections;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;

    }


    /**
     * Collects the sid column of each row of the incident as strings, in query order: one entry
     * per row, an empty array for no rows, null when the query throws.
     */
    public static String[] getSectionsIds(Context context, int incidentId) {
        String filter = "incidentid" + "='" + incidentId + "' ";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_section");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                String[] sids = new String[cr.getCount()];
                int i = 0;
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    int columnID= cr.getColumnIndex("sid");
                    sids[i] = cr.getString(columnID);
                    i++;
                    cr.moveToNext();
                }
                cr.close();


                return sids;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;

    }

    /**
     * Sections of the incident whose included is greater than 0. Example: incidentId 4 gives the
     * filter incidentid='4' AND included>'0'.
     */
    public static UP_EIR_Section[] getIncluded(Context context, int incidentId) {
        String filter = "incidentid"
                + "='" + incidentId + "' AND "
                + "included"
                +">'0'";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_section");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                UP_EIR_Section[] sections = new UP_EIR_Section[cr.getCount()];
                int i = 0;
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    sections[i] = getFromCursor(cr);
                    i++;
                    cr.moveToNext();
                }
                cr.close();


                return sections;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;

    }

    /**
     * Sections of the incident whose sid is listed in sids. sids and the separator ", " go to
     * util_String.implode, and its result is placed inside in ( ); if that call returns 3, 7 for
     * incident 5 the filter reads incidentid='5' AND sid in (3, 7). Null when the query throws.
     */
    public static UP_EIR_Section[] getSections(Context context, int incidentId,String [] sids) {
        String filter = "incidentid" + "='" + incidentId + "' AND "
                + "sid" +" in (" +
                util_String.implode(", ",sids)
                +")";
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_section");
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            Cursor cr = sqlBuilder.query(database,
                    null, filter, null, null, null,
                    null);


            if (cr != null) {
                // Sized from the rows found, so a listed sid that matches no row adds no entry.
                UP_EIR_Section[] sections = new UP_EIR_Section[cr.getCount()];
                int i = 0;
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    sections[i] = getFromCursor(cr);
                    i++;
                    cr.moveToNext();
                }
                cr.close();


                return sections;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;

    }


    /**
     * Builds a section from the row the cursor is positioned on and returns null only for a cursor
     * with no rows. Columns are found by name, so their order in the table does not matter.
     */
    private static UP_EIR_Section getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        UP_EIR_Section section = new UP_EIR_Section();

        int _id = cursor.getColumnIndex("_id");
        int _inc_id = cursor.getColumnIndex("incidentid");
        int _section_id = cursor.getColumnIndex("sid");
        int _display = cursor.getColumnIndex("displayorder");
        int _included = cursor.getColumnIndex("included");

        section.setLocalId(cursor.getInt(_id));
        section.setIncidentid(cursor.getInt(_inc_id));
        section.setSid(cursor.getInt(_section_id));
        section.setDisplayorder(cursor.getInt(_display));
        section.setIncluded(cursor.getInt(_included));

        return section;


    }

    /**
     * idFlag true keeps the local _id in the row, as bulk inserts and Update need; false leaves it
     * out so SQLite assigns one in Save.
     */
    private static ContentValues getContentValue(UP_EIR_Section section, boolean idFlag) {

        ContentValues value = new ContentValues();
        if (idFlag) {
            value.put("_id", section.getLocalId());

        }

        value.put("incidentid", section.getIncidentid());
        value.put("sid", section.getSid());
        value.put("displayorder", section.getDisplayorder());
        value.put("included", section.getIncluded());


        return value;
    }

    /**
     * A null where clause removes every row; returns how many were removed, or 0 on an exception.
     */
    public static int deleteAllRows(Context context) {
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.delete("UP_IR_section",
                    null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return 0;

    }

    /**
     * Removes the row with _id equal to ID; returns rows removed, 0 if none matched or the call
     * threw.
     */
    public static int deleteID(Context context, int ID) {
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.delete("UP_IR_section", "_id" + "=" + ID, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return 0;

    }

    /**
     * Removes every section of incident AID; returns the count removed, or 0 on an exception.
     */
    public static int deleteAID(Context context, int AID) {
        try {


            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.delete("UP_IR_section",
                    "incidentid" + "=" + AID
                    , null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return 0;

    }

    /**
     * Inserts sec as a new row without _id and returns the row id from SQLiteDatabase.insert, -1
     * when that insert fails, or 0 when an exception is thrown before a result.
     */
    public static long Save(Context context, UP_EIR_Section sec) {
        long id = 0;
        try {

            ContentValues value = getContentValue(sec, false);

            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            id = database.insert("UP_IR_section", null,
                    value);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return id;
    }

    /**
     * Overwrites every column, _id included, of the row whose _id is the local id of sec; returns
     * rows changed, 0 for no match or an exception.
     */
    public static int Update(Context context, UP_EIR_Section sec) {
        ContentValues value = getContentValue(sec, true);

        try {

            SQLiteDatabase database = CGAApp.getInstance().getConnect();
            return database.update("UP_IR_section",
                    value,
                    "_id" + "=" + sec.getLocalId(),
                    null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return 0;
    }


}
