/*
 * Reads and writes witness rows of the local UP_IR_witness table, each tied to an incident and
 * holding company and employee ids beside name and contact fields. getFromCursor and
 * getContentValue convert between rows and UP_IR_witness objects. Each query method first
 * constructs an instance so the static SQLiteQueryBuilder points at this table before it is used.
 * Batches go to Push_IR_witness.bulkInsert with their local ids kept, while Save inserts a single
 * row without an _id and Update rewrites a row found by its local id.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.incident.Push_IR_witness;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_witness;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_UP_IR_witness implements Helper_Base {
    public static String TAG = Helper_UP_IR_witness.class.getSimpleName();

    /**
     * Static and shared by all query methods here; only the Context constructor assigns it, so
     * each query builds an instance first.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_IR_witness() { }


    /**
     * Installs a fresh builder for UP_IR_witness; the Context argument is not used.
     */
    public Helper_UP_IR_witness(Context _ctx) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_IR_witness");
    }


    @Override
    public boolean insertList(Context _ctx, ArrayList mObjects) {
        // Returns false when the bulk insert fails.
        return insertTransferList(_ctx, (UP_IR_witness[]) mObjects.toArray(new UP_IR_witness[mObjects.size()]));
    }

    /**
     * Empty input succeeds at once; otherwise each witness becomes a ContentValues with its _id
     * and the whole array is sent in one bulkInsert call.
     */
    public static boolean insertTransferList(Context _ctx, UP_IR_witness[] _objs) {
        if (_objs.length == 0) {
            return true;
        }

        ArrayList<ContentValues> mArrayList = new ArrayList<ContentValues>();
        for (UP_IR_witness _obj: _objs) {
            mArrayList.add(getContentValue(_obj, true));
        }

        try {
            // A negative bulkInsert result is raised as an exception so it reaches the same false
            // return as any other failure.
            if (Push_IR_witness.bulkInsert(CGAApp.getInstance().getConnect(),  mArrayList.toArray(new ContentValues[mArrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds an array with one witness per row of the incident; an incident with no witnesses
     * gives an empty array, and null is returned only on an exception or a null cursor.
     */
    public static UP_IR_witness[] getPush(Context _ctx, int incidentid) {
        String strQuery = "incidentid='" + incidentid + "'";

        new Helper_UP_IR_witness(_ctx);
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    strQuery,
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null) {
                // The length equals the row count, so the index stays inside the array while the
                // cursor walks forward.
                UP_IR_witness[] _objs = new UP_IR_witness[mCursor.getCount()];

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
     * Returns the witness with this local _id, or null when no row has it.
     */
    public static UP_IR_witness getID(Context _ctx, int _id) {
        String strQuery = "_id='" + _id + "'";
        new Helper_UP_IR_witness(_ctx);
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
                UP_IR_witness _obj = getFromCursor(mCursor);
                mCursor.close();
                return _obj;
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Finds a witness of the incident by company and employee id; for incident 3, company 10 and
     * employee 42 the filter matches incidentid '3', companyid '10' and employeeid '42'. With
     * several matches only the first is returned, and with none the result is null.
     */
    public static UP_IR_witness getIncidentWitness(Context _ctx, int incidentid, int cid, int eid) {
        String strQuery = "incidentid='" + incidentid + "' AND companyid='" + cid + "' AND employeeid='" + eid + "' ";
        new Helper_UP_IR_witness(_ctx);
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
                UP_IR_witness _obj = getFromCursor(mCursor);
                mCursor.close();
                return _obj;
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Reads columns at the cursor's current position, which the caller sets; a cursor with no rows
     * yields null. The ids are read as ints and title, names, telephone and email as strings.
     */
    private static UP_IR_witness getFromCursor(Cursor mCursor) {
        if (mCursor.getCount() == 0) {
            return null;
        }

        UP_IR_witness _obj = new UP_IR_witness();
        _obj.setLocalId(mCursor.getInt(mCursor.getColumnIndex("_id")));


        _obj.setIncidentid(mCursor.getInt(mCursor.getColumnIndex("incidentid")));
        _obj.setEmployeeid(mCursor.getInt(mCursor.getColumnIndex("employeeid")));
        _obj.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
        _obj.setFirstname(mCursor.getString(mCursor.getColumnIndex("firstname")));
        _obj.setSurname(mCursor.getString(mCursor.getColumnIndex("surname")));
        _obj.setTelephone(mCursor.getString(mCursor.getColumnIndex("telephone")));
        _obj.setEmail(mCursor.getString(mCursor.getColumnIndex("email")));
        _obj.setCompanyid(mCursor.getInt(mCursor.getColumnIndex("companyid")));
        return _obj;
    }
    /**
     * hasId decides whether the local _id is written: Save passes false, while Update and
     * insertTransferList pass true so rows keep their existing ids.
     */
    private static ContentValues getContentValue(UP_IR_witness _obj, boolean hasId) {

        ContentValues mContentValues = new ContentValues();
        if(hasId){
            mContentValues.put("_id", _obj.getLocalId());
        }

        mContentValues.put("incidentid", _obj.getIncidentid());
        mContentValues.put("employeeid", _obj.getEmployeeid());
        mContentValues.put("title", _obj.getTitle());
        mContentValues.put("firstname", _obj.getFirstname());
        mContentValues.put("surname", _obj.getSurname());
        mContentValues.put("telephone", _obj.getTelephone());
        mContentValues.put("email", _obj.getEmail());
        mContentValues.put("companyid", _obj.getCompanyid());
        return mContentValues;
    }
    /**
     * Empties the table and returns the number of rows removed, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context _ctx) {

        try {
            return  CGAApp.getInstance().getConnect().delete("UP_IR_witness",
                    null,
                    null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * Deletes by local _id placed straight into the where clause; returns the count removed, 0
     * when nothing matched or on an exception.
     */
    public static int deleteID(Context _ctx, int _id) {
        try {
            return  CGAApp.getInstance().getConnect().delete("UP_IR_witness",
                    "_id=" + _id,
                    null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * Removes every witness whose incidentid equals the value passed as _id and returns how many
     * went, or 0.
     */
    public static int deleteAID(Context _ctx, int _id) {
        try {
            return  CGAApp.getInstance().getConnect().delete("UP_IR_witness",
                    "incidentid=" + _id,
                    null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Inserts without an _id and returns the row id from SQLiteDatabase.insert, which is -1 on
     * failure; 0 is returned if the call throws.
     */
    public static long Save(Context _ctx, UP_IR_witness _obj) {
        long rowId = 0L;
        try {
            ContentValues mContentValue = getContentValue(_obj, false);
            rowId = CGAApp.getInstance().getConnect().insert("UP_IR_witness", null, mContentValue);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return rowId;
    }
    /**
     * Rewrites all columns, _id included, of the row with the object's local id; returns the rows
     * changed, 0 when none matched or on an exception.
     */
    public static int Update(Context _ctx, UP_IR_witness _obj) {
        ContentValues mContentValue = getContentValue(_obj, true);
        int result = 0;
        try {
            result = CGAApp.getInstance().getConnect().update("UP_IR_witness", mContentValue,
                    "_id="+_obj.getLocalId(),
                    null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return result;
    }



    /**
     * Returns every witness of the incident as a list, empty when there are none; null comes back
     * only on an exception or a null cursor.
     */
    public static ArrayList<UP_IR_witness> getAll(Context _ctx, int incidentid) {
        String strQuery = "incidentid='" + incidentid + "' ";

        new Helper_UP_IR_witness(_ctx);
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    strQuery,
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null) {
                ArrayList<UP_IR_witness> _objs = new ArrayList<UP_IR_witness>();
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


}
