/*
 * Stores and reads UP_EIR_sub_classification rows through the app's shared database connection.
 * Each row ties an incident id to a type id, plus an extra text value and an included number. Rows
 * are built by getContentValue and read back by getFromCursor. Every query first re-creates the
 * static SQLiteQueryBuilder by constructing a throwaway instance. Besides insert, update, delete
 * and lookups, two checks summarise the included column per incident: hasnAnswers asks whether any
 * row is above zero, and hasAllAnswers whether none is zero. Errors are logged or printed and
 * returned as null, 0 or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir.Push_EIR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_sub_classification;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_EIR_sub_classification implements Helper_Base {
    public static String TAG = Helper_UP_EIR_sub_classification.class.getSimpleName();
    /**
     * This field is static, so all calls share one builder. Each query method resets it to this
     * table through the constructor before querying, rather than trusting whatever an earlier call
     * left there.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    // Resets the shared static query builder to this table
    public Helper_UP_EIR_sub_classification(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EIR_sub_classification");
    }

    /**
     * This constructor does not touch the static builder. It is enough for insertList, which never
     * queries.
     */
    public Helper_UP_EIR_sub_classification() {
    }

    /**
     * Every element of myList must be a UP_EIR_sub_classification, or the array copy throws.
     * Returns false when the bulk insert fails.
     */
    @Override
    public boolean insertList(Context context, ArrayList myList) {
        UP_EIR_sub_classification[] eirsubClass = (UP_EIR_sub_classification[]) myList.toArray(new UP_EIR_sub_classification[myList.size()]);
        return insertTransferList(context, eirsubClass);
    }
    /**
     * Rows keep each object's local id, unlike Save. An empty array returns true with no database
     * call. Otherwise all rows go to Push_EIR_sub_classification.bulkInsert at once, and a
     * negative count is raised as an exception so it ends in the same false return as a thrown
     * error.
     */
    public static boolean insertTransferList(Context context, UP_EIR_sub_classification[] toAdd){
        if(toAdd.length == 0){
            return true;
        }
        ArrayList<ContentValues> list = new ArrayList<>();
        for (UP_EIR_sub_classification irequipment : toAdd) {
            list.add(getContentValue(irequipment, true));
        }
        // A failed bulk insert is printed and returns false.
        try{
            if (Push_EIR_sub_classification.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * With includedOnly, the filter also requires included above '0', so rows whose included is 0
     * are dropped. Without it, every row of the incident is returned. For example, rows with
     * included values 1, 0 and 2 give three elements when the flag is false and two when it is
     * true. No match gives an empty array; null means the query threw.
     */
    public static UP_EIR_sub_classification[] getPush(Context context, int incident, boolean includedOnly){
        String sWhere = "incidentid=\'" + incident + "\' ";
        if (includedOnly){
            sWhere += " AND included >\'0\'";
        }
        // Constructing the instance points the static builder at this table; the object is not
        // kept.
        new Helper_UP_EIR_sub_classification(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                UP_EIR_sub_classification[] data = new UP_EIR_sub_classification[c.getCount()];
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
     * If no row has this id, the cursor is empty and getFromCursor returns null. A logged
     * exception also ends in null.
     */
    public static UP_EIR_sub_classification getID(Context context, int id){
        String sWhere = "_id=\'" + id + "\'";
        new Helper_UP_EIR_sub_classification(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                c.moveToFirst();
                UP_EIR_sub_classification data = getFromCursor(c);
                c.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    /**
     * Reads the five columns of the row the cursor currently sits on. A cursor with no rows gives
     * null, which the single-row lookups pass on as no match.
     */
    private static UP_EIR_sub_classification getFromCursor(Cursor c){
        if(c.getCount()==0){return null;}
        UP_EIR_sub_classification irequipment = new UP_EIR_sub_classification ();
        irequipment.setLocalId(c.getInt(c.getColumnIndex("_id")));
        irequipment.setIncidentid(c.getInt(c.getColumnIndex("incidentid")));
        irequipment.setTypeid(c.getInt(c.getColumnIndex("typeid")));
        irequipment.setExtra(c.getString (c.getColumnIndex("extra")));
        irequipment.setIncluded(c.getInt(c.getColumnIndex("included")));
        return irequipment;
    }

    /**
     * includeID is true for bulk transfers and Update, which must keep the local id. It is false
     * for Save, which inserts without an _id value.
     */
    private static ContentValues getContentValue(UP_EIR_sub_classification irequipment, boolean includeID){
        ContentValues cv = new ContentValues();
        if (includeID){
            cv.put("_id", irequipment.getLocalId());
        }
        cv.put("incidentid", irequipment.getIncidentid());
        cv.put("typeid", irequipment.getTypeid());
        cv.put("extra", irequipment.getExtra());
        cv.put("included", irequipment.getIncluded());
        return cv;
    }
    /**
     * Returns how many rows were deleted. An exception gives 0 as well, the same as an empty
     * table.
     */
    public static int deleteAllRows(Context context){
        try{
            return CGAApp.getInstance().getConnect().delete("UP_EIR_sub_classification", null, null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    public static int deleteID(Context context, int id){
        String sel = "_id=" + id;
        try{
            return CGAApp.getInstance().getConnect().delete("UP_EIR_sub_classification", sel, null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * Removes every row of one incident and returns how many went. An exception also returns 0.
     */
    public static int deleteAID(Context context, int incidentID){
        String sel = "incidentid=" + incidentID;
        try{
            return CGAApp.getInstance().getConnect().delete("UP_EIR_sub_classification", sel, null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * _id is left out of the inserted values. The returned value comes from SQLiteDatabase.insert,
     * which is -1 on failure. It is 0 when an exception was thrown before insert returned.
     */
    public static long Save(Context context, UP_EIR_sub_classification irequipment){
        long worked = 0;
        try{
            ContentValues cv = getContentValue(irequipment, false);
            worked =  CGAApp.getInstance().getConnect().insert("UP_EIR_sub_classification", null, cv);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return worked;
    }
    /**
     * Rewrites the row whose _id equals the object's local id. It returns the number of changed
     * rows, so 0 covers both no match and a thrown exception.
     */
    public static int Update(Context context, UP_EIR_sub_classification irequipment){
        ContentValues cv = getContentValue(irequipment, true);
        int worked = 0;
        try{
            worked =  CGAApp.getInstance().getConnect().update("UP_EIR_sub_classification", cv, "_id=" + irequipment.getLocalId(), null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return worked;
    }
    /**
     * Unlike getPush, this has no included filter and returns a list. Elements are never null
     * because the cursor has rows whenever the loop runs. Null is returned only on an exception.
     */
    public static ArrayList<UP_EIR_sub_classification> getAll(Context context, int incidentID){
        String sWhere = "incidentid=\'" + incidentID + "\' ";
        new Helper_UP_EIR_sub_classification(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                ArrayList<UP_EIR_sub_classification> data = new ArrayList<>();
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
     * Only counts matching rows and never reads them. The result is true when at least one row of
     * the incident has included above zero. No rows, a null cursor or an exception all give false.
     */
    public static Boolean hasnAnswers(Context context, int incidentID) {
        String sWhere = "incidentid= \'" + incidentID + "\' AND "
                + "included> \'0\'";
        new Helper_UP_EIR_sub_classification(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                if(c.getCount()>0){
                    c.close();
                    return true;
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return false;
    }

    /**
     * Loads every row of the incident. The result is false when there are none or the query
     * failed, and false at the first row whose included is exactly 0. For example, included values
     * 1 and 2 give true, while 1 and 0 give false. A negative included value passes here, although
     * hasnAnswers would not count it.
     */
    public static Boolean hasAllAnswers(Context context, int incidentID) {
        String sWhere = "incidentid= \'" + incidentID + "\' ";
        ArrayList<UP_EIR_sub_classification> data = null;
        new Helper_UP_EIR_sub_classification(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (c != null){
                data = new ArrayList<>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    data.add(getFromCursor(c));
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        // data is still null when the query threw before the list was made, and is empty when the
        // incident has no rows. Both cases count as not all answered.
        if (data == null || data.size() == 0){
            return false;
        }
        for (UP_EIR_sub_classification dat : data) {
            if(dat.getIncluded()==0){
                return false;
            }
        }
        return true;
    }
}
