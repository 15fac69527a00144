/*
 * Stores and reads CheckOutPeople records in the UP_EVA table, each row holding an employee id,
 * company id, notes and a type beside its local _id. Single rows go through Save, Update and the
 * delete methods on the connection from CGAApp.getInstance().getConnect(), while whole arrays go
 * through insertTransferList, which hands the collected ContentValues to
 * Push_CheckOutPeople.bulkInsert. Reads share a static SQLiteQueryBuilder that only the Context
 * constructor sets up, so each read method builds a helper first and then maps rows with
 * getFromCursor. Failures are logged or printed and answered with null, zero or false.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.fe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.fe.Push_CheckOutPeople;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.fe.CheckOutPeople;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_CheckOutPeople implements Helper_Base {
/**
 * Static and rebuilt by every Context constructor call, so the read methods rely on constructing a
 * helper just before they query.
 */
private static SQLiteQueryBuilder sqlBuilder;
public static String TAG = Helper_UP_CheckOutPeople.class.getSimpleName();


public Helper_UP_CheckOutPeople(Context context){
        sqlBuilder=new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_EVA");
        }

/**
 * Does not touch the static builder, so it does not prepare reads.
 */
public Helper_UP_CheckOutPeople(){

        }

/**
 * An empty array returns before any database work. Rows are written without _id, so the database
 * assigns the keys. A failure is printed, not rethrown, and false is returned.
 */
public static boolean insertTransferList(Context context,CheckOutPeople[] People){

        if(People.length==0)
        return true;


        ArrayList<ContentValues> cvs=new ArrayList<>();

        for(CheckOutPeople object:People){
        // The update flag is passed, but getContentValue ignores it.
        ContentValues cv=getContentValue(object,true);
        cvs.add(cv);
        }

        try{

        // A negative result from bulkInsert is turned into an exception so that the catch below
        // reports the failure as false.
        if (Push_CheckOutPeople.bulkInsert(CGAApp.getInstance().getConnect(),cvs.toArray(new ContentValues[cvs.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        }catch (Exception e){
        e.printStackTrace();
        return false;
        }
        return true;
        }

    @Override
    public boolean insertList(Context context, ArrayList elements) {
        // toArray with a CheckOutPeople array requires every element to be a CheckOutPeople; any
        // other element throws ArrayStoreException here, before insertTransferList and its try
        // block are reached, so it reaches the caller.
        return insertTransferList(context, (CheckOutPeople[])elements.toArray(new CheckOutPeople[elements.size()]));
    }

    public static CheckOutPeople[] getPush(Context context){
        new  Helper_UP_CheckOutPeople(context);
        try{
            // No where clause, so every row of UP_EVA is returned; an empty table gives an empty
            // array because the loop is skipped when moveToFirst finds no row.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
            if(cursor != null){

                CheckOutPeople[] objectList = new CheckOutPeople[cursor.getCount()];
                cursor.moveToFirst();
                int i = 0 ;
                while(!cursor.isAfterLast()){
                    objectList[i] = getFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return objectList;
            }

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static CheckOutPeople getEmployeeCheckout(Context context,int companyid,int employeeid){
        // Both ids are compared as quoted text; when several rows match, only the first is read.
        String select = "employeeid='" +employeeid+ "' AND companyid='" +companyid+ "'";
        new  Helper_UP_CheckOutPeople(context);
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, null);
            if(c != null){
                Log.i("TTX", ""+c.getCount() );
                CheckOutPeople objectList = null;
                c.moveToFirst();
                // With zero rows moveToFirst fails, but getFromCursor returns null on an empty
                // cursor, so a missing employee gives null rather than an exception.
                objectList = getFromCursor(c);
                c.close();
                return objectList;
            }

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    public static CheckOutPeople getID(Context context, int id){
        // Looks up one row by its local key; an unknown id gives null through the same
        // empty-cursor check in getFromCursor.
        String select = "_id='" +id + "'";
        new  Helper_UP_CheckOutPeople(context);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, null);
            if(cursor!=null){
                CheckOutPeople objectList = null;
                cursor.moveToFirst();
                objectList = getFromCursor(cursor);
                cursor.close();
                return objectList;
            }

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

/**
 * If a column is missing, getColumnIndex returns -1 and the read that follows fails.
 */
private static CheckOutPeople getFromCursor(Cursor c){

    if(c.getCount() == 0) return null;

        CheckOutPeople object = new CheckOutPeople();
        object.setLocalId(c.getInt(c.getColumnIndex("_id")));
        object.setCompanyid(c.getInt(c.getColumnIndex("companyid")));

    int emp =  c.getInt(c.getColumnIndex("employeeid"));

        object.setEmployeeid(emp);
        object.setNotes(c.getString(c.getColumnIndex("notes")));
        object.setType(c.getInt(c.getColumnIndex("type")));

        return object;

        }


/**
 * Writes only the four data columns and never _id whatever update is, so inserts get a key
 * assigned by the database and updates keep the existing one.
 */
private static ContentValues getContentValue(CheckOutPeople object,boolean update){

        ContentValues cv = new ContentValues();

        cv.put("employeeid", object.getEmployeeid());
        cv.put("companyid", object.getCompanyid());
        cv.put("notes", object.getNotes());
        cv.put("type", object.getType());


        return cv;
        }


public static int deleteAllRows(Context _context){

        int total = 0;
        try{
        // A null where clause removes every row; the number removed is returned, or 0 if the call
        // threw.
        total = CGAApp.getInstance().getConnect().delete("UP_EVA", null, null);
        }catch (Exception e){
        Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return total;
        }


public static int deleteIDS(Context _context,String[] ids){

        // The ids are joined with ", " by util_String.implode and placed unquoted in the IN list,
        // so each string must be valid SQL for an _id value.
        String clause="_id  IN ("+util_String.implode(", ",ids)+")";
        int total=0;
        try{
        total=CGAApp.getInstance().getConnect().delete("UP_EVA",clause,null);
        }catch (Exception e){
        Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return total;
        }



    public static int deleteID(Context _context,int id){

        int total = 0;
        try{
            total = CGAApp.getInstance().getConnect().delete("UP_EVA", "_id="+id, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"  + e.toString());
        }
        return total;
    }


    /**
     * The result is the new row id, -1 when SQLiteDatabase reports a failed insert, and stays 0
     * only if an exception was caught.
     */
    public static long Save(Context context, CheckOutPeople object){
        long total = 0;
        try{

            ContentValues cv = getContentValue(object,false);
            total = CGAApp.getInstance().getConnect().insert("UP_EVA", null, cv);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"  + e.toString());
        }
        return total;
    }
    public static int Update(Context _context,CheckOutPeople Object){

        ContentValues cv=getContentValue(Object,true);
        int total=0;
        try{
            // The row is chosen by getLocalId, and because _id is not among the values, only
            // employeeid, companyid, notes and type change.
            total=CGAApp.getInstance().getConnect().update("UP_EVA", cv, "_id=" +Object.getLocalId() , null);

        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return total;
    }

    public static ArrayList<CheckOutPeople> getAll(Context context, int companyid){
        new  Helper_UP_CheckOutPeople(context);

        try{
            // companyid is bound as a selection argument rather than concatenated; the trailing
            // null is the limit, so all matching rows are read.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "companyid=?", new String[]{String.valueOf(companyid)}, null, null, null, null );
            if(cursor!=null){
                ArrayList<CheckOutPeople> list = new ArrayList<>();

                cursor.moveToFirst();
                while(!cursor.isAfterLast()){

                    list.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        // Null only after an exception; a company with no rows yields an empty list.
        return null;
    }
}
