/*
 * Stores and reads the confirmation rows of an incident in the local UP_EIR_confirmation table.
 * getFromCursor turns each row into a UP_EIR_confirmation, and getContentValue turns each object
 * back into a row. Bulk inserts go through Push_EIR_confirmation.bulkInsert, while single saves,
 * updates and deletes call the database from CGAApp directly. All read methods share one static
 * SQLiteQueryBuilder, so each of them first builds a new helper instance to point that builder at
 * the table. Failures are logged or printed and come back as a null, false or zero result rather
 * than thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_confirmation;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_EIR_confirmation implements Helper_Base {

    /**
     * Shared by every static query and null until the Context constructor runs; getPush, getID and
     * getAll each reset it just before querying.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_EIR_confirmation.class.getSimpleName();

    /**
     * Leaves sqlBuilder untouched, so an instance made this way serves insertList but does not
     * prepare the query methods.
     */
    public Helper_UP_EIR_confirmation() {
    }

    // Initializes the shared query builder used by the static queries
    public Helper_UP_EIR_confirmation(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_confirmation");
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The raw list must hold only UP_EIR_confirmation items, or the typed array copy throws
        // ArrayStoreException before anything is inserted.
        UP_EIR_confirmation[] result = (UP_EIR_confirmation[]) list.toArray( new UP_EIR_confirmation[list.size()] );
        // Returns false when the bulk insert failed.
        return insertTransferList(context, result);
    }

    /**
     * An empty array counts as success and never touches the database. Each row keeps its own
     * local _id. A negative count from bulkInsert is turned into an exception so that it takes the
     * same false path as any other failure.
     */
    public static boolean insertTransferList(Context context, UP_EIR_confirmation[] list) {
        if (list.length == 0)
            return true;

        ArrayList<ContentValues> listVals = new ArrayList<>();
        for (UP_EIR_confirmation m_list : list) {
            ContentValues o = getContentValue(m_list, true);
            listVals.add(o);
        }

        try {
            if (Push_EIR_confirmation.bulkInsert(CGAApp.getInstance().getConnect(), listVals.toArray(new ContentValues[listVals.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public static UP_EIR_confirmation[] getPush(Context context, int incidentId)
    {
        String where = "incidentid='" + incidentId + "'";
        UP_EIR_confirmation[] list = null;
        // Must run before the query below, because only the Context constructor sets the static
        // builder up for this table.
        new Helper_UP_EIR_confirmation(context);
        try {
            // A query error is caught below and makes the whole result null, while an incident
            // with no rows yields an empty array.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                // Sized from the row count, so each row fills exactly one slot, in cursor order.
                list = new UP_EIR_confirmation[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UP_EIR_confirmation itm = getFromCursor(cursor);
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

    public static UP_EIR_confirmation getID(Context context, int id)
    {
        String where = "_id='" + id + "'";
        UP_EIR_confirmation itm = null;

        new Helper_UP_EIR_confirmation(context);

        try
        {
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cur != null) {

                // Only the first matching row is read; with no match the cursor count is zero,
                // getFromCursor returns null, and so does this method.
                cur.moveToFirst();
                itm =  getFromCursor(cur);

                cur.close();
            }
        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}

        return itm;
    }

    private static UP_EIR_confirmation getFromCursor(Cursor c) {
        // Handles the empty cursor that getID reaches; otherwise it reads only the current row and
        // does not move the cursor.
        if (c.getCount() == 0) return null;

        UP_EIR_confirmation ap = new UP_EIR_confirmation();
        ap.setLocalId(c.getInt(c.getColumnIndex("_id")));
        ap.setIncidentid(c.getInt(c.getColumnIndex("incidentid")));
        ap.setMasterid(c.getInt(c.getColumnIndex("masterid")));
        ap.setResult(c.getInt(c.getColumnIndex("result")));
        ap.setExtra(c.getString(c.getColumnIndex("extra")));

        return ap;
    }


    /**
     * andId is true for bulk inserts and updates, which keep the object's _id, and false for Save,
     * so SQLite assigns a new one.
     */
    private static ContentValues getContentValue(UP_EIR_confirmation val, boolean andId)
    {
        ContentValues o = new ContentValues();
        if (andId) o.put("_id", val.getLocalId());
        o.put("incidentid", val.getIncidentid());
        o.put("masterid", val.getMasterid());
        o.put("result", val.getResult());
        o.put("extra", val.getExtra());
        return o;
    }

    public static int deleteAllRows(Context context)
    {
        int retval =0;
        try
        {
            // A null where clause removes every row and returns how many went; an error leaves the
            // result at 0.
            retval = CGAApp.getInstance().getConnect().delete("UP_EIR_confirmation", null, null);
        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}

        return retval;
    }

    public static int deleteID(Context context, int id)
    {
        int retval =0;
        try
        {
            retval = CGAApp.getInstance().getConnect().delete("UP_EIR_confirmation", "_id=" + id, null);
        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}

        return retval;
    }
    /**
     * Removes all rows of one incident and returns their count.
     */
    public static int deleteAID(Context context, int incidentid)
    {
        int retval =0;
        try
        {
            retval = CGAApp.getInstance().getConnect().delete("UP_EIR_confirmation", "incidentid=" + incidentid, null);
        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}

        return retval;
    }

    public static long Save(Context context, UP_EIR_confirmation itm)
    {
        // Holds the row id returned by insert: -1 when SQLite rejects the row without throwing,
        // and 0 when an exception is caught.
        long newRowId =0;
        try
        {
            ContentValues vals = getContentValue(itm, false);
            newRowId = CGAApp.getInstance().getConnect().insert("UP_EIR_confirmation", null, vals);

        }catch(Exception ee) {Log.i(TAG, "EXCEPTION"+ee.toString());}
        return newRowId;
    }

    public static int Update(Context context, UP_EIR_confirmation itm)
    {
        // Writes every column, including the unchanged _id, to the row with the same _id; 0 comes
        // back when no row matches or an error is logged.
        ContentValues vals = getContentValue(itm, true);

            int retval = 0;
            try
            {
                retval = CGAApp.getInstance().getConnect().update("UP_EIR_confirmation", vals, "_id=" + itm.getLocalId(), null);
            }catch(Exception ee) {Log.i(TAG,"EXCEPTION"+ee.toString());}

        return retval;
    }

    /**
     * Runs the same query as getPush but collects the rows into a growable list; null again means
     * the query failed.
     */
    public static ArrayList<UP_EIR_confirmation> getAll(Context context, int incidentId)
    {
        String where =  "incidentid='" +incidentId+ "' ";
        ArrayList<UP_EIR_confirmation> list = null;

        new Helper_UP_EIR_confirmation(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                list = new ArrayList<UP_EIR_confirmation>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UP_EIR_confirmation itm = getFromCursor(cursor);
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

}
