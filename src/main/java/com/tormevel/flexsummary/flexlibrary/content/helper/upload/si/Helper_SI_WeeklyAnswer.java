/*
 * Stores and reads weekly answer rows in the local table UP_SI_weeklyanswer, where each row holds
 * an inspection id, a section id and a result. Bulk loads go through insertTransferList, which
 * turns each object into ContentValues with its local _id kept and hands them to
 * Push_SI_WeeklyAnswer.bulkInsert. Save, Update and the delete methods work directly on the
 * database returned by CGAApp.getConnect(). Each query method first builds a throwaway instance so
 * that the Context constructor refills the shared static sqlBuilder with the table name; the
 * no-argument constructor leaves the builder untouched, so queries depend on that call. Most
 * failures are logged or printed and returned as 0, false or null rather than thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.si;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.si.Push_SI_WeeklyAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyAnswer;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;

import java.util.ArrayList;

public class Helper_SI_WeeklyAnswer implements Helper_Base{
	/**
	 * Shared by all query methods and replaced on each call to the Context constructor; it stays
	 * null until that constructor has run once.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_SI_WeeklyAnswer.class.getSimpleName();

	public Helper_SI_WeeklyAnswer(){
		
	}
	
	/**
	 * Sets up the static builder for UP_SI_weeklyanswer; the context is not used.
	 */
	public Helper_SI_WeeklyAnswer(Context mContext){
		sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SI_weeklyanswer");
	}
	
	@Override
	public boolean insertList(Context mContext, ArrayList records){
        // records must hold only UP_SI_WeeklyAnswer objects, or toArray throws outside any catch.
        // Returns false when the bulk insert fails; that failure is caught further down.
        UP_SI_WeeklyAnswer[] units = (UP_SI_WeeklyAnswer[])records.toArray(new UP_SI_WeeklyAnswer[records.size()]);
        return Helper_SI_WeeklyAnswer.insertTransferList(mContext, units);
	}
	
	public static boolean insertTransferList(Context context, UP_SI_WeeklyAnswer[] transfers){
		// An empty array succeeds at once without touching the database or the connector.
		if (transfers.length == 0) return true;
		ArrayList<ContentValues> records = new ArrayList<ContentValues>();
		for(UP_SI_WeeklyAnswer transfer: transfers){
			// Passing true keeps each object's local id in the _id column, so bulk-loaded rows
			// keep the ids they arrived with.
			records.add(getContentValue(transfer, true));
		}
        ContentValues[] newRecords = records.toArray(new ContentValues[records.size()]);
		try{
			// A negative count from bulkInsert is turned into an exception so that it lands in the
			// same catch as a thrown error and gives false.
			if (Push_SI_WeeklyAnswer.bulkInsert(CGAApp.getInstance().getConnect(), newRecords) < 0) throw new RuntimeException("bulkInsert failed");
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
    public static int totalCount(Context mContext){
        int count = 0;
        try{
        	// Built only to reset the static sqlBuilder to this table before the query.
        	new Helper_SI_WeeklyAnswer(mContext);
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            // count(*) always yields one row, so an empty table gives 0; the method also returns 0
            // when the query throws.
            cur.moveToFirst();
            count = cur.getInt(0);				
			cur.close();			
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
        return count;
    }
    
    public static UP_SI_WeeklyAnswer[] getPush(Context mContext, int id){
    	// Selects every answer of one inspection; the result is an empty array when none match and
    	// null when the query fails.
    	String where = "inspectionid=" + id;
		try{
            new Helper_SI_WeeklyAnswer(mContext);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor == null) return null;
            UP_SI_WeeklyAnswer[] list = new UP_SI_WeeklyAnswer[cursor.getCount()];
            cursor.moveToFirst();
            int index = 0;
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop does not
            // run and the array keeps length zero.
            while(!cursor.isAfterLast()){
                list[index] = getTransferFromCursor(cursor);
                index++;
                cursor.moveToNext();
            }
            cursor.close();
            return list;
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
    }
    
    public static UP_SI_WeeklyAnswer[] getInspectionValidated2(Context mContext, int iid){
    	// Walks the rows the same way as getPush, limited to answers of the inspection whose
    	// result is 0.
    	String where = "inspectionid='" +iid + "' AND result= '0'";
		try{
			new Helper_SI_WeeklyAnswer(mContext);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (cursor == null) return null;
			UP_SI_WeeklyAnswer[] list = new UP_SI_WeeklyAnswer[cursor.getCount()];
			cursor.moveToFirst();
			int index = 0;
			while(!cursor.isAfterLast()){
				list[index] = getTransferFromCursor(cursor);
				index++;
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
    }
    
    private static UP_SI_WeeklyAnswer getTransferFromCursor(Cursor cursor){
        if (cursor.getCount()==0) return null;
        UP_SI_WeeklyAnswer transfer = new UP_SI_WeeklyAnswer();
        transfer.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        transfer.setIid(cursor.getInt(cursor.getColumnIndex("inspectionid")));
        transfer.setSectionid(cursor.getInt(cursor.getColumnIndex("sectionid")));
        transfer.setResult(cursor.getInt(cursor.getColumnIndex("result")));
        return transfer;
    }
    
    private static ContentValues getContentValue(UP_SI_WeeklyAnswer transfer, boolean newRow){
        ContentValues values = new ContentValues();
        // Only bulk loads pass true here; Save and Update pass false, so a saved row gets the _id
        // the table assigns and Update never rewrites the key.
        if(newRow)values.put("_id", transfer.getLocalId());
        values.put("inspectionid", transfer.getIid());
        values.put("sectionid", transfer.getSectionid());
        values.put("result", transfer.getResult());
        return values;
    }

    public static int deleteAllRows(Context mContext){
		int result = 0;
		try{
			// A null where clause removes every row; the return value is the number removed, or 0
			// if the delete throws.
			result = CGAApp.getInstance().getConnect().delete("UP_SI_weeklyanswer", null, null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}
    
    public static int deleteID(Context mContext, int id){
		String where = "_id=" + id;
		int result = 0;
		try{
			result = CGAApp.getInstance().getConnect().delete("UP_SI_weeklyanswer", where, null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}
    
    public static int deleteInspectionID(Context mContext, int id){
		String where = "inspectionid=" + id;
		int result = 0;
		try{
			result = CGAApp.getInstance().getConnect().delete("UP_SI_weeklyanswer", where, null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}
    
    public static long Save(Context mContext, UP_SI_WeeklyAnswer transfer){
        long result = 0;
        try{
            ContentValues values = getContentValue(transfer, false);
			// Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert
			// fails; a thrown exception gives 0.
			result = CGAApp.getInstance().getConnect().insert("UP_SI_weeklyanswer", null, values);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
    }
    
    public static int Update(Context mContext, UP_SI_WeeklyAnswer transfer){
        ContentValues values = getContentValue(transfer, false);
		int result = 0;
		try{
			// Finds the row by its local id, so id 7 gives _id='7'; the return value is the number
			// of rows changed, which is 0 when none matched or on an exception.
			String where = "_id='" + transfer.getLocalId()+"'";
			result = CGAApp.getInstance().getConnect().update("UP_SI_weeklyanswer", values, where, null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
    }

    /* Returns the section ids of the answers of an inspection whose result is 0. */
    public static String[] getInspectionValidated(Context mContext, int id){
        String where = "inspectionid='" +id + "' AND result='0'";
        L.i("IA", where);
        try{
            new Helper_SI_WeeklyAnswer(mContext);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor == null) return null;
            String[] list = new String[cursor.getCount()];
            cursor.moveToFirst();
            int index = 0;
            while(!cursor.isAfterLast()){
                // sectionid is read as text, so section 12 is returned as the string 12.
                list[index] = cursor.getString(cursor.getColumnIndex("sectionid"));
                index++;
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
}
