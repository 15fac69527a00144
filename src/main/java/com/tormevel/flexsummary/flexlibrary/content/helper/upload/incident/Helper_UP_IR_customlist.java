/*
 * Stores and reads incident custom-list rows in the UP_IR_customlist table, each tying an incident
 * to a list entry with an included count, a text type and extra text. Every query method first
 * constructs a helper, which resets the static SQLiteQueryBuilder to this table before it is used.
 * Inserts, updates and deletes call the database from CGAApp.getInstance().getConnect() directly.
 * Two checks report on answers for one incident and type: hasnAnswers asks whether any row is
 * included, and hasnAllAnswers asks whether every row is. Errors are logged and become null, 0 or
 * false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_customList;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_custom_lists;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_customlist implements Helper_Base {
    public static String TAG = Helper_UP_IR_customlist.class.getSimpleName();


    /**
     * One builder shared by all callers. The Context constructor replaces it, so a query must be
     * preceded by constructing a helper.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    public Helper_UP_IR_customlist() {

    }

    /**
     * Rebinds the shared builder to UP_IR_customlist. The Context is not read.
     */
    public Helper_UP_IR_customlist(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_customlist");

    }

    /**
     * The list must hold only UP_IR_custom_lists objects, or toArray throws ArrayStoreException.
     * Returns false when the bulk insert fails.
     */
    @Override
    public boolean insertList(Context context, ArrayList mList) {

        return insertTransferList(context, (UP_IR_custom_lists[]) mList.toArray(new UP_IR_custom_lists[mList.size()]));
    }

    /**
     * Converts each item, with its _id, to ContentValues and sends the whole batch through
     * Push_IR_customList.bulkInsert. An empty array returns true without touching the database.
     */
    public static boolean insertTransferList(Context context, UP_IR_custom_lists[] pAry) {

        if (pAry.length == 0) {
            return true;
        }

        ArrayList<ContentValues> values = new ArrayList<>();
        for (UP_IR_custom_lists item : pAry) {
            values.add(getContentValue(item, true));
        }
        try {
            // A negative count is rethrown so that the catch below reports it as false, just like
            // an exception.
            if (Push_IR_customList.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * With hasAnswers true, only rows whose included value is above zero are returned. For
     * incidentid 5 the clause becomes incidentid='5' AND included >'0'. With hasAnswers false, all
     * rows of the incident are returned.
     */
    public static UP_IR_custom_lists[] getPush(Context context, int incidentid, boolean hasAnswers) {
        String mAndClause;

        if (hasAnswers) {
            mAndClause = "incidentid='" + incidentid + "'" + " AND included >'0'";
        } else {
            mAndClause = "incidentid='" + incidentid + "'";
        }
        new Helper_UP_IR_customlist(context);
        Cursor c = null;
        UP_IR_custom_lists[] responce = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, null, null, null, null);

            if (c != null) {
                // The array is sized from getCount and the index rises once per row, so every slot
                // is filled. An empty cursor gives a zero-length array.
                responce = new UP_IR_custom_lists[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    responce[i] = getFromCursor(c);
                    i++;
                }
                c.close();
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return responce;
    }

    /**
     * Fetches one row by local _id. It returns null when the id is absent, because getFromCursor
     * checks for an empty cursor.
     */
    public static UP_IR_custom_lists getID(Context context, int id) {

        String mAndClause = "_id='" + id + "'";
        new Helper_UP_IR_customlist(context);
        Cursor c = null;
        UP_IR_custom_lists response = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, null, null, null, null);

            if (c != null) {
                c.moveToFirst();
                response = getFromCursor(c);
                c.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }

    /**
     * Returns every row of the incident, the same set that getPush returns with hasAnswers false.
     */
    public static UP_IR_custom_lists[] getAll(Context context, int incidentid) {

        String mAndClause = "incidentid='" + incidentid + "' ";

        new Helper_UP_IR_customlist(context);
        Cursor c = null;
        UP_IR_custom_lists[] responce = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, null, null, null, null);

            if (c != null) {
                responce = new UP_IR_custom_lists[c.getCount()];
                int mC = 0;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    responce[mC] = getFromCursor(c);
                    mC++;
                }
                c.close();
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return responce;

    }


    /**
     * Builds an object from the current cursor row. This includes the extra and type text columns,
     * read with getString, so either can come back null.
     */
    private static UP_IR_custom_lists getFromCursor(Cursor c) {
        // Guards the single-row lookups, which call moveToFirst without checking whether it found
        // a row.
        if (c.getCount() == 0) {
            return null;
        }

        UP_IR_custom_lists item = new UP_IR_custom_lists();

        item.setLocalId(c.getInt(c.getColumnIndex("_id")));
        item.setIncidentid(c.getInt(c.getColumnIndex("incidentid")));
        item.setIrlistId(c.getInt(c.getColumnIndex("irlistId")));
        item.setIncluded(c.getInt(c.getColumnIndex("included")));
        item.setExtra(c.getString(c.getColumnIndex("extra")));
        item.setType(c.getString(c.getColumnIndex("type")));


        return item;
    }

    /**
     * Passing false omits _id so that Save lets the database assign a new row id. Passing true
     * keeps the local id for updates and bulk loads.
     */
    private static ContentValues getContentValue(UP_IR_custom_lists item, boolean withId) {

        ContentValues cv = new ContentValues();
        if (withId) {
            cv.put("_id", item.getLocalId());
        }
        cv.put("incidentid", item.getIncidentid());
        cv.put("irlistId", item.getIrlistId());
        cv.put("included", item.getIncluded());
        cv.put("extra", item.getExtra());
        cv.put("type", item.getType());


        return cv;
    }

    public static int deleteAllRows(Context context) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_customlist", null, null);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return i;
    }

    /**
     * Removes the one row whose _id matches. It returns the count reported by delete, or 0 when
     * delete throws.
     */
    public static int deleteID(Context context, int id) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_customlist", "_id=" + id, null);
        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Removes all custom-list rows of one incident. It returns 0 if an exception is thrown.
     */
    public static int deleteAID(Context context, int id) {
        int i;
        try {
            i = CGAApp.getInstance().getConnect().delete("UP_IR_customlist", "incidentid=" + id, null);
        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Inserts without _id and returns the new row id. SQLiteDatabase.insert gives -1 when the
     * insert fails, and the result is 0 if an exception is thrown.
     */
    public static long Save(Context context, UP_IR_custom_lists item) {
        long i;
        try {
            ContentValues cv = getContentValue(item, false);
            i = CGAApp.getInstance().getConnect().insert("UP_IR_customlist", null, cv);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Writes all columns, including _id, to the row whose _id equals the item's local id, and
     * returns the number of rows changed.
     */
    public static int Update(Context context, UP_IR_custom_lists item) {
        int i;
        ContentValues cv = getContentValue(item, true);
        try {
            i = CGAApp.getInstance().getConnect().update("UP_IR_customlist", cv, "_id=" + item.getLocalId(), null);

        } catch (Exception ex) {
            i = 0;
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return i;
    }

    /**
     * Returns one incident's rows of a given text type. The list is empty when nothing matches and
     * null when the query throws.
     */
    public static ArrayList<UP_IR_custom_lists> getAllCustom(Context context, int incidentid, String type) {
        // type is bound as an argument to keep it out of the SQL text
        String mAndClause = "incidentid= '" + incidentid + "' AND type= ?";
        new Helper_UP_IR_customlist(context);
        Cursor c = null;
        ArrayList<UP_IR_custom_lists> responce = null;
        try {
            // String.valueOf turns a null type into the text null, so a null argument matches only
            // rows whose type is that text.
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, new String[]{String.valueOf(type)}, null, null, null);

            if (c != null) {
                responce = new ArrayList<>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                    responce.add(getFromCursor(c));
                }
                c.close();
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return responce;
    }

    /**
     * True when at least one row of this incident and type has included above zero. For example,
     * rows with included 0 and 2 give true. An empty result or an exception gives false.
     */
    public static Boolean hasnAnswers(Context context, int incidentid, String type) {

        String mAndClause = "incidentid= '" + incidentid + "' AND included> '0' AND type= ?  ";
        new Helper_UP_IR_customlist(context);
        Cursor c = null;
        Boolean response = false;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, new String[]{String.valueOf(type)}, null, null, null);

            if (c != null) {

                if (c.getCount() > 0) {
                    response = true;
                } else {
                    response = false;
                }
                c.close();

            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            response = false;
        }
        return response;
    }

    /**
     * True only when rows exist for this incident and type and none has included equal to 0. For
     * example, included values 1 and 3 give true, while 1 and 0 give false.
     */
    public static Boolean hasnAllAnswers(Context context, int incidentid, String type) {

        String mAndClause = "incidentid= '" + incidentid + "' AND type= ?  ";
        new Helper_UP_IR_customlist(context);
        Cursor c = null;
        ArrayList<UP_IR_custom_lists> responce = null;
        try {
            c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mAndClause, new String[]{String.valueOf(type)}, null, null, null);

            if (c != null) {
                responce = new ArrayList<>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                    responce.add(getFromCursor(c));
                }
                c.close();
            }

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        // No rows, or a failed query, counts as not all answered, so an empty set never reports
        // true.
        if (responce == null || responce.size() == 0) {
            return false;
        }
        for (UP_IR_custom_lists item : responce) {
            if (item.getIncluded() == 0) {
                return false;
            }
        }
        return true;
    }
}
