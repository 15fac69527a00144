/*
 * Stores and reads maintenance checklist entries in the UP_EQM_maintenance_checklist SQLite table,
 * where each row is linked to a parent record through mainid. The query methods use the static
 * SQLiteQueryBuilder, which only the Context constructor sets up, so each query method builds a
 * throwaway helper first. Deletes, inserts and updates go straight to the database returned by
 * CGAApp.getConnect(). getFromCursor turns rows into model objects, and getContentValue turns
 * model objects back into ContentValues. Most methods catch database errors and report them
 * through return values such as null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQM_Maintenance_Checklist;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance_Checklist;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_EQM_Maintenance_Checklist implements Helper_Base {


    public static String TAG = Helper_UP_EQM_Maintenance_Checklist.class.getSimpleName();

    /**
     * Every static query here shares this builder. It stays null until a helper is built with the
     * Context constructor, which replaces it with a fresh builder bound to the checklist table.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_EQM_Maintenance_Checklist() {
    }

    /**
     * The Context argument is not used. Constructing an instance only resets the shared static
     * builder.
     */
    public Helper_UP_EQM_Maintenance_Checklist(Context cxt) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EQM_maintenance_checklist");
    }

    /**
     * Returns false when the bulk insert fails, otherwise true.
     */
    @Override
    public boolean insertList (Context cxt, ArrayList items) {
        // toArray with a typed array copies the raw list into a checklist array. If the list holds
        // an element of another type, it throws ArrayStoreException, which is not caught here.
        return insertTransferList(cxt, (UP_EQM_Maintenance_Checklist[])items.toArray(new UP_EQM_Maintenance_Checklist[items.size()]));
    }

    /**
     * An empty array succeeds without touching the database. Otherwise every item is converted
     * with its local _id included, so the rows keep the ids they carried, and the whole batch goes
     * to Push_EQM_Maintenance_Checklist.bulkInsert. A negative count or any exception yields
     * false.
     */
    public static boolean insertTransferList (Context context, UP_EQM_Maintenance_Checklist[] items) {
        if(items.length==0) {
            return true;
        }

        ArrayList<ContentValues> val = new ArrayList<ContentValues>();
        for(UP_EQM_Maintenance_Checklist eachitem : items) {
            val.add(getContentValue(eachitem, true));
        }

        try {
            if (Push_EQM_Maintenance_Checklist.bulkInsert(CGAApp.getInstance().getConnect(), val.toArray(new ContentValues[val.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch(Exception e) { e.printStackTrace(); return false; }
        return true;
    }

    public static UP_EQM_Maintenance_Checklist[] getPush(Context cxt, int mainid) {
        // The id is quoted, so mainid 7 gives the clause mainid='7'.
        String whereClause = "mainid='" + mainid+ "'";
        // Built only to reinitialize the static sqlBuilder used on the next line.
        Helper_UP_EQM_Maintenance_Checklist helper = new Helper_UP_EQM_Maintenance_Checklist(cxt);
        try {
            Cursor crs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);

            if (crs != null) {
                // The array is sized from the row count and filled in cursor order, so no matches
                // give a zero-length array rather than null. Null comes back only when the query
                // throws or yields no cursor.
                UP_EQM_Maintenance_Checklist[] items = new UP_EQM_Maintenance_Checklist[crs.getCount()];
                int crsAt = 0;
                crs.moveToFirst();
                while (!crs.isAfterLast()) {
                    UP_EQM_Maintenance_Checklist item = getFromCursor(crs);
                    items[crsAt] = item;
                    crsAt++;
                    crs.moveToNext();
                }
                crs.close();
                return items;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    public static UP_EQM_Maintenance_Checklist getID(Context cxt, int id) {
        String whereClause = "_id='" + id+ "'";
        Helper_UP_EQM_Maintenance_Checklist helper = new Helper_UP_EQM_Maintenance_Checklist(cxt);

        try {
            Cursor crs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if (crs != null) {
                // With no matching row, moveToFirst fails and the count is 0, so getFromCursor
                // returns null and that becomes the result.
                crs.moveToFirst();
                UP_EQM_Maintenance_Checklist item = getFromCursor(crs);
                crs.close();
                return item;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Uses the same query and result shape as getPush: every row whose mainid matches, in cursor
     * order.
     */
    public static UP_EQM_Maintenance_Checklist[] getAll(Context cxt, int mainid) {
        String whereClause = "mainid='" + mainid+ "'";
        Helper_UP_EQM_Maintenance_Checklist helper = new Helper_UP_EQM_Maintenance_Checklist(cxt);
        try {
            Cursor crs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);

            if (crs != null) {
                UP_EQM_Maintenance_Checklist[] items = new UP_EQM_Maintenance_Checklist[crs.getCount()];
                int crsAt = 0;
                crs.moveToFirst();
                while (!crs.isAfterLast()) {
                    UP_EQM_Maintenance_Checklist item = getFromCursor(crs);
                    items[crsAt] = item;
                    crsAt++;
                    crs.moveToNext();
                }
                crs.close();
                return items;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }


    private static UP_EQM_Maintenance_Checklist getFromCursor(Cursor crs) {
        // Returns null for an empty cursor. Otherwise the caller must already have the cursor on a
        // row.
        if (crs.getCount() == 0) return null;

        UP_EQM_Maintenance_Checklist client = new UP_EQM_Maintenance_Checklist();
        client.setLocalId(crs.getInt(crs.getColumnIndex("_id")));
        client.setMainid(crs.getInt(crs.getColumnIndex("mainid")));
        client.setPrechecklistId(crs.getInt(crs.getColumnIndex("prechecklistId")));
        client.setResult(crs.getInt(crs.getColumnIndex("result")));
        client.setResultServer(crs.getInt(crs.getColumnIndex("resultServer")));

        return client;
    }

    /**
     * isForInsert adds the local _id. Save and Update pass false, so insert does not write _id and
     * update does not change it.
     */
    private static ContentValues getContentValue(UP_EQM_Maintenance_Checklist client, boolean isForInsert) {
        ContentValues values = new ContentValues();
        if(isForInsert) {
            values.put("_id", client.getLocalId());
        }
        values.put("mainid", client.getMainid());
        values.put("prechecklistId", client.getPrechecklistId());
        values.put("result", client.getResult());
        values.put("resultServer", client.getResultServer());
        return values;
    }

    public static int deleteAllRows(Context cxt) {
        try {
            // A null where clause removes every row of the table. The method returns 0 if the call
            // throws.
            return CGAApp.getInstance().getConnect().delete("UP_EQM_maintenance_checklist", null, null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return 0;
    }

    public static int deleteID(Context cxt, int id) {
        // The id is appended unquoted, e.g. _id=12.
        String where = "_id=" + id;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_EQM_maintenance_checklist", where, null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return 0;
    }

    public static int deleteLIID(Context cxt, int mainid) {
        // Removes every checklist row that belongs to the given mainid.
        String where = "mainid=" + mainid;
        try {
            return CGAApp.getInstance().getConnect().delete("UP_EQM_maintenance_checklist", where, null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return 0;
    }


    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, or 0 when
     * an exception is caught.
     */
    public static long Save(Context cxt, UP_EQM_Maintenance_Checklist client) {
        long rID = 0;
        try {
            ContentValues values = getContentValue(client, false);
            rID = CGAApp.getInstance().getConnect().insert("UP_EQM_maintenance_checklist", null, values);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rID;
    }

    public static int Update(Context cxt, UP_EQM_Maintenance_Checklist client) {
        int rID = 0;
        ContentValues values = getContentValue(client, false);
        try{
            // Matches the row by the model's local id. Returns the number of rows changed, which
            // is 0 when nothing matched or an exception was caught.
            rID = CGAApp.getInstance().getConnect().update("UP_EQM_maintenance_checklist", values, "_id=" + client.getLocalId(), null);
        }
        catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rID;
    }
}
