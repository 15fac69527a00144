/*
 * Reads and writes rows of the UP_EIR_irequipment table, each linking an incident id to an
 * equipment id, through the app's shared database connection. Objects become rows through
 * getContentValue, and rows become objects through getFromCursor. Queries run through a static
 * SQLiteQueryBuilder. Each query method re-creates it by constructing a throwaway instance just
 * before use. Errors are logged or printed and come back as null, 0 or false rather than being
 * thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_irequipment;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_irequipment;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_EIR_irequipment implements Helper_Base{
    public static String TAG = Helper_UP_EIR_irequipment.class.getSimpleName();
    /**
     * This field is static, so all instances and calls share one builder. For that reason every
     * query method rebuilds it through the constructor instead of relying on an earlier call
     * having set it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    // Resets the shared static query builder to this table
    public Helper_UP_EIR_irequipment(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_irequipment");
    }

    /**
     * This constructor leaves the static builder untouched. An object made this way can still run
     * insertList, because that path does not use the builder.
     */
    public Helper_UP_EIR_irequipment() {
    }

    /**
     * Every element of myList must be a UP_EIR_irequipment, or the array copy throws. Returns false
     * when the bulk insert fails.
     */
    @Override
    public boolean insertList(Context context, ArrayList myList) {
        UP_EIR_irequipment[] irequipment = (UP_EIR_irequipment[]) myList.toArray(new UP_EIR_irequipment[myList.size()]);
        return insertTransferList(context, irequipment);
    }
    /**
     * Unlike Save, this keeps each object's local id in the inserted rows. An empty array returns
     * true without touching the database. Otherwise all rows go to Push_EIR_irequipment.bulkInsert
     * in a single call. A negative result is turned into an exception so that it shares the false
     * return with thrown errors.
     */
    public static boolean insertTransferList(Context context, UP_EIR_irequipment[] toAdd){
        if(toAdd.length == 0){
            return true;
        }
        ArrayList<ContentValues> list = new ArrayList<>();
        for (UP_EIR_irequipment irequipment : toAdd) {
            list.add(getContentValue(irequipment, true));
        }
        // Bulk insert exceptions are printed and not rethrown; the failure is reported as false.
        try{
            if (Push_EIR_irequipment.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Returns every row of the incident as an array in cursor order, sized from the cursor's
     * count. No match gives an empty array. Null comes back only when the query throws, for
     * example when a column read by getFromCursor is missing, since getColumnIndex then yields -1.
     */
    public static UP_EIR_irequipment[] getPush(Context context, int incident){
        String sWhere = "incidentid=\'" + incident + "\'";
        // Constructing the instance is what points the static builder at this table; the object
        // itself is discarded.
        new Helper_UP_EIR_irequipment(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                UP_EIR_irequipment[] data = new UP_EIR_irequipment[c.getCount()];
                int i = 0;
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    data[i] = getFromCursor(c);
                    i++;
                }
                c.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    /**
     * When no row has this id, moveToFirst finds nothing and getFromCursor returns null. So null
     * means either no match or a logged exception.
     */
    public static UP_EIR_irequipment getID(Context context, int id){
        String sWhere = "_id=\'" + id + "\'";
        new Helper_UP_EIR_irequipment(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                c.moveToFirst();
                UP_EIR_irequipment data = getFromCursor(c);
                c.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    /**
     * Reads only the row the cursor is on, so the caller must have moved it onto a row first. A
     * cursor with zero rows yields null, which is how the single-row lookups report that nothing
     * matched.
     */
    private static UP_EIR_irequipment getFromCursor(Cursor c){
        if(c.getCount()==0){return null;}
        UP_EIR_irequipment irequipment = new UP_EIR_irequipment ();
        irequipment.setLocalId(c.getInt (c.getColumnIndex("_id")));
        irequipment.setIncidentid(c.getInt(c.getColumnIndex("incidentid")));
        irequipment.setEquipmentid(c.getInt(c.getColumnIndex("equipmentid")));
        return irequipment;
    }

    /**
     * includeID decides whether the object's local id is written. It is true for bulk transfers
     * and for Update, and false for Save.
     */
    private static ContentValues getContentValue(UP_EIR_irequipment irequipment, boolean includeID){
        ContentValues cv = new ContentValues();
        if (includeID){
            cv.put("_id", irequipment.getLocalId());
        }
        cv.put("incidentid", irequipment.getIncidentid());
        cv.put("equipmentid", irequipment.getEquipmentid());
        return cv;
    }
    /**
     * Returns the number of rows removed. An exception also yields 0, so the caller cannot tell it
     * apart from an already empty table.
     */
    public static int deleteAllRows(Context context){
        try{
            return CGAApp.getInstance().getConnect().delete("UP_EIR_irequipment", null, null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    public static int deleteID(Context context, int id){
        // Unlike the query methods, this concatenates the id without quotes.
        String sel = "_id=" + id;
        try{
            return CGAApp.getInstance().getConnect().delete("UP_EIR_irequipment", sel, null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    public static int deleteAID(Context context, int incidentID){
        String sel = "incidentid=" + incidentID;
        try{
            return CGAApp.getInstance().getConnect().delete("UP_EIR_irequipment", sel, null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * The inserted values leave out _id. The result is what SQLiteDatabase.insert returns, which
     * is -1 on failure. If an exception is thrown, the result stays 0.
     */
    public static long Save(Context context, UP_EIR_irequipment irequipment){
        long worked = 0;
        try{
            ContentValues cv = getContentValue(irequipment, false);
            worked =  CGAApp.getInstance().getConnect().insert("UP_EIR_irequipment", null, cv);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return worked;
    }
    public static int Update(Context context, UP_EIR_irequipment irequipment){
        ContentValues cv = getContentValue(irequipment, true);
        int worked = 0;
        try{
            // Matches on the object's own local id and returns the number of changed rows. So 0
            // means no row had that id or the update threw.
            worked =  CGAApp.getInstance().getConnect().update("UP_EIR_irequipment", cv, "_id=" + irequipment.getLocalId(), null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return worked;
    }
    /**
     * Selects the same rows as getPush but returns them in a list. Each element is read from a
     * non-empty cursor, so none is null. Null is returned only when the query throws.
     */
    public static ArrayList<UP_EIR_irequipment> getAll(Context context, int incidentID){
        String sWhere = "incidentid=\'" + incidentID + "\' ";
        new Helper_UP_EIR_irequipment(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                ArrayList<UP_EIR_irequipment> data = new ArrayList<>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    data.add(getFromCursor(c));
                }
                c.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    /**
     * Both ids must match. If several rows match, only the first in cursor order is returned. If
     * none match, the result is null.
     */
    public static UP_EIR_irequipment getEquipment(Context context, int incidentID, int equipmentIDD){
        String sWhere = "equipmentid=\'" + equipmentIDD + "\' AND "
                + "incidentid=\'" + incidentID + "\' ";
        new Helper_UP_EIR_irequipment(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                c.moveToFirst();
                UP_EIR_irequipment data = getFromCursor(c);
                c.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

}
