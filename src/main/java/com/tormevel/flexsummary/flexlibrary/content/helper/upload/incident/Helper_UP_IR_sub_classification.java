/*
 * Reads and writes rows of the local UP_IR_sub_classification table for one incident at a time.
 * getFromCursor turns a row into a UP_IR_sub_classification object and getContentValue turns one
 * back into column values. Every query method constructs an instance first so that the static
 * SQLiteQueryBuilder is reset to this table, while the delete, insert and update methods call the
 * database from CGAApp directly. Batches are handed to Push_IR_sub_classification with their local
 * ids kept, whereas Save inserts one row without an _id. hasnAnswers and hasAllAnswers report how
 * an incident's rows are marked as included.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_sub_classification;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_sub_classification implements Helper_Base {
    public static String TAG = Helper_UP_IR_sub_classification.class.getSimpleName();

    /**
     * Shared by every query method and assigned only by the Context constructor, which is why each
     * query method builds an instance before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the static query builder as it is.
     */
    public Helper_UP_IR_sub_classification() { }


    /**
     * Replaces the static builder with a fresh one bound to UP_IR_sub_classification; the Context
     * argument is not used.
     */
    public Helper_UP_IR_sub_classification(Context _ctx) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_sub_classification");
    }


    @Override
    public boolean insertList(Context _ctx, ArrayList mObjects) {
        // Returns false when the bulk insert fails.
        return insertTransferList(_ctx, (UP_IR_sub_classification[]) mObjects.toArray(new UP_IR_sub_classification[mObjects.size()]));
    }
    /**
     * An empty array returns true without touching the database; otherwise every object is
     * converted with its local _id included and the whole batch goes to bulkInsert in one call.
     */
    public static boolean insertTransferList(Context _ctx, UP_IR_sub_classification[] _objs) {
        if (_objs.length == 0) {
            return true;
        }

        ArrayList<ContentValues> mArrayList = new ArrayList<ContentValues>();
        for (UP_IR_sub_classification _obj: _objs) {
            mArrayList.add(getContentValue(_obj, true));
        }

        try {
            // A negative count from bulkInsert is raised as an exception so it ends in the same
            // false return as any other failure.
            if (Push_IR_sub_classification.bulkInsert(CGAApp.getInstance().getConnect(),  mArrayList.toArray(new ContentValues[mArrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns one element per row of the incident, or null if the query throws or gives no cursor;
     * with includedOnly set, for incident 7 the filter becomes incidentid='7'  AND included >'0',
     * so rows not marked above 0 are left out.
     */
    public static UP_IR_sub_classification[] getPush(Context _ctx, int incidentid, boolean includedOnly) {
        String strQuery = "incidentid='" + incidentid + "' ";

        if(includedOnly){strQuery = strQuery + " AND included >'0'";}

        // Resets the static builder before it is queried below.
        new Helper_UP_IR_sub_classification(_ctx);
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    strQuery,
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null) {
                // Sized from the row count, so the loop fills each slot exactly once as the cursor
                // walks forward.
                UP_IR_sub_classification[] _objs = new UP_IR_sub_classification[mCursor.getCount()];

                int index = 0;
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    _objs[index] = getFromCursor(mCursor);
                    index++;
                    mCursor.moveToNext();
                }
                mCursor.close();
                return _objs;
            }
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Looks up one row by local _id; when none matches, getFromCursor sees a zero count and the
     * result is null.
     */
    public static UP_IR_sub_classification getID(Context _ctx, int _id) {
        String strQuery = "_id='" + _id + "'";
        new Helper_UP_IR_sub_classification(_ctx);
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    strQuery,
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                UP_IR_sub_classification _obj = getFromCursor(mCursor);
                mCursor.close();
                return _obj;
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Reads whichever row the cursor currently points at, so callers must position it first with
     * moveToFirst or moveToNext; a cursor with no rows yields null rather than an error.
     */
    private static  UP_IR_sub_classification getFromCursor(Cursor mCursor) {
        if (mCursor.getCount() == 0) {
            return null;
        }

        UP_IR_sub_classification _obj = new UP_IR_sub_classification();
        _obj.setLocalId(mCursor.getInt(mCursor.getColumnIndex("_id")));

        _obj.setIncidentid(mCursor.getInt(mCursor.getColumnIndex("incidentid")));
        _obj.setTypeid(mCursor.getInt(mCursor.getColumnIndex("typeid")));
        _obj.setExtra(mCursor.getString(mCursor.getColumnIndex("extra")));
        _obj.setIncluded(mCursor.getInt(mCursor.getColumnIndex("included")));
        return _obj;
    }
    /**
     * With hasId false the _id column is left out, as Save needs for a new row; Update and
     * insertTransferList pass true so the existing local id is written too.
     */
    private static ContentValues getContentValue(UP_IR_sub_classification _obj, boolean hasId) {

        ContentValues mContentValues = new ContentValues();
        if(hasId){
            mContentValues.put("_id", _obj.getLocalId());
        }

        mContentValues.put("incidentid", _obj.getIncidentid());
        mContentValues.put("typeid", _obj.getTypeid());
        mContentValues.put("extra", _obj.getExtra());
        mContentValues.put("included", _obj.getIncluded());
        return mContentValues;
    }
    /**
     * Returns the number of rows removed, or 0 when the delete throws, which looks the same as an
     * empty table.
     */
    public static int deleteAllRows(Context _ctx) {

        try {
            return  CGAApp.getInstance().getConnect().delete("UP_IR_sub_classification",
                    null,
                    null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * The id is placed straight into the where clause; the result is the count of deleted rows, 0
     * if none matched or the call threw.
     */
    public static int deleteID(Context _ctx, int _id) {
        try {
            return  CGAApp.getInstance().getConnect().delete("UP_IR_sub_classification",
                    "_id=" + _id,
                    null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * Removes every row whose incidentid equals the value passed as _id and returns how many went,
     * or 0.
     */
    public static int deleteAID(Context _ctx, int _id) {
        try {
            return  CGAApp.getInstance().getConnect().delete("UP_IR_sub_classification",
                    "incidentid=" + _id,
                    null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Inserts without an _id and returns the row id from SQLiteDatabase.insert, which is -1 when
     * the insert fails; 0 is returned if the call throws instead.
     */
    public static long Save(Context _ctx, UP_IR_sub_classification _obj) {
        long rowId = 0L;
        try {
            ContentValues mContentValue = getContentValue(_obj, false);
            rowId = CGAApp.getInstance().getConnect().insert("UP_IR_sub_classification", null, mContentValue);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return rowId;
    }
    /**
     * Writes all fields, _id included, over the row with the object's local id and returns the
     * number of rows changed, 0 if none matched or on an exception.
     */
    public static int Update(Context _ctx, UP_IR_sub_classification _obj) {
        ContentValues mContentValue = getContentValue(_obj, true);
        int result = 0;
        try {
            result = CGAApp.getInstance().getConnect().update("UP_IR_sub_classification", mContentValue,
                    "_id="+_obj.getLocalId(),
                    null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return result;
    }



    /**
     * Same rows as getPush without the included filter, returned as a list; an incident with no
     * rows gives an empty list, and null comes back only on an exception or a null cursor.
     */
    public static ArrayList<UP_IR_sub_classification> getAll(Context _ctx, int incidentid) {
        String strQuery = "incidentid='" + incidentid + "' ";

        new Helper_UP_IR_sub_classification(_ctx);
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    strQuery,
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null) {
                ArrayList<UP_IR_sub_classification> _objs = new ArrayList<UP_IR_sub_classification>();
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    _objs.add(getFromCursor(mCursor));
                    mCursor.moveToNext();
                }
                mCursor.close();
                return _objs;
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }


    /**
     * Returns true if at least one sub classification of the incident is included.
     */
    public static Boolean hasnAnswers(Context _ctx, int incidentid){

        // Only the row count is used; a single matching row is enough for true.
        String strQuery = "incidentid= '" + incidentid + "' AND included> '0'";
        new Helper_UP_IR_sub_classification(_ctx);
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    strQuery,
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null) {
                // The cursor is closed on both branches before returning, and a thrown query falls
                // through to false.
                if(mCursor.getCount()>0){
                    mCursor.close();
                    return true;
                }else{
                    mCursor.close();
                    return false;
                }
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return false;

    }

    /**
     * Returns true if the incident has sub classifications and every one of them is included.
     */
    public static Boolean hasAllAnswers(Context _ctx, int incidentid){

        // Loads every row of the incident and checks the included values in Java below.
        String strQuery = "incidentid= '" + incidentid + "' ";
        new Helper_UP_IR_sub_classification(_ctx);
        ArrayList<UP_IR_sub_classification> iClass = null;
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    strQuery,
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null) {
                iClass = new ArrayList<UP_IR_sub_classification>();
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    iClass.add(getFromCursor(mCursor));
                    mCursor.moveToNext();
                }
                mCursor.close();
            }

        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        // No rows, or a query that threw, count as not all answered. Example: included values 1,
        // 2, 0 give false because of the 0, while 1, 3 give true, since only an exact 0 clears
        // hasAll.
        if(iClass==null || iClass.size()==0){
            return false;
        }
        Boolean hasAll =true;
        for(UP_IR_sub_classification ir: iClass){
            if(ir.getIncluded()==0){
                hasAll= false;
            }
        }

        if(hasAll){
            return true;
        }else{
            return false;
        }

    }



}
