/*
 * Keeps rows for an incident in the local UP_EIR_customlist table, each with an irlistId, an
 * included value, a type and extra text. getContentValue turns model objects into rows, and
 * getFromCursor turns rows back into objects. Bulk inserts go through
 * Push_EIR_customList.bulkInsert, while single writes use the database from CGAApp directly. Each
 * read first builds a new helper so that the shared static SQLiteQueryBuilder targets this table,
 * then filters by incident, and optionally by type or by included being above zero. hasnAnswers
 * and hasnAllAnswers reduce those filtered rows to a yes or no about the included values.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_customList;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_custom_lists;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_EIR_customlist implements Helper_Base {

    /**
     * Shared by every static query and null until the Context constructor runs, which is why each
     * reader constructs a helper first.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_EIR_customlist.class.getSimpleName();

    /**
     * Does not set sqlBuilder, so it suffices for insertList but not for the query methods.
     */
    public Helper_UP_EIR_customlist() {
    }

    // Initializes the shared query builder used by the static queries
    public Helper_UP_EIR_customlist(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_customlist");
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be a UP_EIR_custom_lists, or the typed array copy throws
        // ArrayStoreException before any insert.
        UP_EIR_custom_lists[] result = (UP_EIR_custom_lists[]) list.toArray( new UP_EIR_custom_lists[list.size()] );
        // Returns false when the bulk insert failed.
        return insertTransferList(context, result);
    }

    /**
     * An empty array returns true without a database call. Rows keep their local _id, and a
     * negative bulkInsert count is rethrown so that it ends in the same false result as an
     * exception.
     */
    public static boolean insertTransferList(Context context, UP_EIR_custom_lists[] list) {
        if (list.length == 0)
            return true;

        ArrayList<ContentValues> listVals = new ArrayList<>();
        for (UP_EIR_custom_lists m_list : list) {
            ContentValues o = getContentValue(m_list, true);
            listVals.add(o);
        }

        try {
            if (Push_EIR_customList.bulkInsert(CGAApp.getInstance().getConnect(), listVals.toArray(new ContentValues[listVals.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * With onlyIncluded set, only rows whose included value is above zero are kept; for incident 7
     * the clause becomes incidentid='7' AND included >'0'.
     */
    public static UP_EIR_custom_lists[] getPush(Context context, int incidentId, boolean onlyIncluded) {
        String where = "incidentid='" + incidentId + "'";
        if(onlyIncluded)
            where += " AND included >'0'";
        UP_EIR_custom_lists[] list = null;
        // Resets the shared builder to this table; the query below depends on it.
        new Helper_UP_EIR_customlist(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                // One slot per row, filled in cursor order; no matching rows give an empty array,
                // and a query error gives null.
                list = new UP_EIR_custom_lists[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UP_EIR_custom_lists itm = getFromCursor(cursor);
                    list[i++] = itm;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            list = null;
        }
        return list;
    }

    public static UP_EIR_custom_lists getID(Context context, int id)
    {
        String where = "_id='" + id + "'";
        UP_EIR_custom_lists itm = null;

        new Helper_UP_EIR_customlist(context);

        try
        {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cur != null) {

                // Reads only the first match; when there is none, getFromCursor sees a zero count
                // and null is returned.
                cur.moveToFirst();
                itm =  getFromCursor(cur);

                cur.close();
            }
        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}

        return itm;
    }

    /**
     * Returns the same rows as getPush with onlyIncluded false.
     */
    public static UP_EIR_custom_lists[] getAll(Context context, int incidentId)
    {
        String where =  "incidentid='" +incidentId+ "' ";
        UP_EIR_custom_lists[] list = null;

        new Helper_UP_EIR_customlist(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                list = new UP_EIR_custom_lists[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UP_EIR_custom_lists itm = getFromCursor(cursor);
                    list[i++] = itm;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            list = null;
        }
        return list;
    }

    private static UP_EIR_custom_lists getFromCursor(Cursor c) {
        // Returns null only for an empty cursor; otherwise it copies the current row's six columns
        // without moving the cursor.
        if (c.getCount() == 0) return null;

        UP_EIR_custom_lists ap = new UP_EIR_custom_lists();
        ap.setLocalId(c.getInt(c.getColumnIndex("_id")));
        ap.setIncidentid(c.getInt(c.getColumnIndex("incidentid")));
        ap.setIrlistId(c.getInt(c.getColumnIndex("irlistId")));
        ap.setIncluded(c.getInt(c.getColumnIndex("included")));
        ap.setExtra(c.getString(c.getColumnIndex("extra")));
        ap.setType(c.getString(c.getColumnIndex("type")));
        return ap;
    }


    /**
     * andId keeps the object's _id for bulk inserts and updates; Save passes false so that SQLite
     * assigns a new id.
     */
    private static ContentValues getContentValue(UP_EIR_custom_lists val, boolean andId)
    {
        ContentValues o = new ContentValues();
        if (andId) o.put("_id", val.getLocalId());
        o.put("incidentid", val.getIncidentid());
        o.put("irlistId", val.getIrlistId());
        o.put("included", val.getIncluded());
        o.put("extra", val.getExtra());
        o.put("type", val.getType());
        return o;
    }

    public static int deleteAllRows(Context context)
    {
        int retval =0;
        try
        {
            // With no where clause every row is deleted and the count is returned; an error yields
            // 0.
            retval = CGAApp.getInstance().getConnect().delete("UP_EIR_customlist", null, null);
        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}

        return retval;
    }

    public static int deleteID(Context context, int id)
    {
        int retval =0;
        try
        {
            retval = CGAApp.getInstance().getConnect().delete("UP_EIR_customlist", "_id=" + id, null);
        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}

        return retval;
    }
    public static int deleteAID(Context context, int incidentid)
    {
        int retval =0;
        try
        {
            // Removes every row of the given incident and returns how many were deleted.
            retval = CGAApp.getInstance().getConnect().delete("UP_EIR_customlist", "incidentid=" + incidentid, null);
        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}

        return retval;
    }

    public static long Save(Context context, UP_EIR_custom_lists itm)
    {
        // Holds insert's row id, which is -1 if SQLite rejects the row, or 0 when an exception is
        // caught.
        long newRowId =0;
        try
        {
            ContentValues vals = getContentValue(itm, false);
            newRowId = CGAApp.getInstance().getConnect().insert("UP_EIR_customlist", null, vals);

        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}
        return newRowId;
    }

    public static int Update(Context context, UP_EIR_custom_lists itm)
    {
        // All columns, including the same _id, are rewritten on the row matching the item's _id;
        // the result is the updated row count, or 0 on error.
        ContentValues vals = getContentValue(itm, true);

        int retval = 0;
        try
        {
            retval = CGAApp.getInstance().getConnect().update("UP_EIR_customlist", vals, "_id=" + itm.getLocalId(), null);
        }catch(Exception ee) {Log.i(TAG,"EXCEPTION"+ee.toString());}

        return retval;
    }

    public static ArrayList<UP_EIR_custom_lists> getAllCustom(Context context, int incidentId, String type)
    {
        // The incident id is written into the clause, while the type is bound through the ?
        // placeholder; String.valueOf passes a non-null type through unchanged and turns null into
        // the text "null".
        String where =  "incidentid= '" +incidentId+ "'" + " AND type= ?" ;
        ArrayList<UP_EIR_custom_lists> list = null;

        new Helper_UP_EIR_customlist(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(type)}, null, null, null);
            if (cursor != null) {
                list = new ArrayList<UP_EIR_custom_lists>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UP_EIR_custom_lists itm = getFromCursor(cursor);
                    list.add(itm);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            list = null;
        }
        return list;
    }

    public static Boolean hasnAnswers(Context context, int incidentId, String type) {
        // True as soon as one row of this incident and type has included above zero. No such row,
        // a null cursor or a query error all give false, and the cursor is closed on both branches
        // first.
        String where = "incidentid= '" + incidentId + "'" + " AND included> '0' AND type= ?  ";

        new Helper_UP_EIR_customlist(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(type)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                } else {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return false;
        }
        return false;
    }

    /**
     * Loads every row of this incident and type, then returns true only when there is at least one
     * row and none has included equal to 0. Rows with included 1 and 2 give true; 1 then 0 returns
     * false at the second row; no rows gives false.
     */
    public static Boolean hasnAllAnswers(Context context, int incidentId, String type) {
        String where = "incidentid= '" + incidentId + "'" + " AND type= ?  ";
        ArrayList<UP_EIR_custom_lists> list = null;

        new Helper_UP_EIR_customlist(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(type)}, null, null, null);
            if (cursor != null) {
                list = new ArrayList<UP_EIR_custom_lists>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UP_EIR_custom_lists itm = getFromCursor(cursor);
                    list.add(itm);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A query error is only logged here; if it occurs before the list is created, the null
            // check below turns it into false.
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        if(list == null || list.size()==0)
            return false;

        for (UP_EIR_custom_lists lst:
                list) {
            if(lst.getIncluded() == 0)
                return false;
        }
        return true;
    }
}
