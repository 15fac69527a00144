/*
 * Reads and writes rows of the UP_EQI_answer table. getFromCursor maps a row to a UP_EQI_Answer
 * model, and getContentValue maps it back over the same seven columns. Every query method first
 * constructs the class to set up a fresh static SQLiteQueryBuilder. It then runs a where clause
 * built by string concatenation, walks the cursor into an array and closes it. insertList, the
 * Helper_Base entry point, passes a list to insertTransferList, which writes rows with their local
 * _id through Push_EQI_Answer.bulkInsert, while Save and Update leave _id out. Queries report
 * errors by logging and returning null, and deletes, Save and Update return 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Answer;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;

import java.util.ArrayList;

/**
* Helper class for handling Equipment Answers
* 
* */

public class Helper_EQI_Answer implements Helper_Base{
	
	public static String TAG = Helper_EQI_Answer.class.getSimpleName();
	/**
	 * Shared by all callers and null until a context-taking constructor runs. Each query method
	 * constructs the class right before querying, so the builder points at the answer table when
	 * it is read.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Leaves the static builder untouched, because the query methods set it up themselves; an
	 * instance made this way is enough for insertList.
	 */
	public Helper_EQI_Answer(){}
	
	/*
	 * Sets up the shared query builder for the answer table
	 */
	public Helper_EQI_Answer(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EQI_answer");
	}
	
	@Override
	public boolean insertList(Context context, ArrayList listModel) {
		// The list must hold only UP_EQI_Answer elements, or toArray throws ArrayStoreException.
		// This returns false when the bulk insert fails.
		return insertTransferList(context, (UP_EQI_Answer[]) listModel.toArray(new UP_EQI_Answer[listModel.size()]));
	}
	
	/**
	 * Used for inserting the given inspection answers for Transfer to server
	 * */
	
	public static boolean insertTransferList(Context context, UP_EQI_Answer[] answer){
		
		// An empty array counts as success and never touches the database.
		if(answer.length == 0){
			return true;
		}
		
		ArrayList<ContentValues> insertList = new ArrayList<ContentValues>();
		
		// Each model is converted with fullsave true, so its local _id goes into the rows too. A
		// null element throws a NullPointerException here, outside the try, instead of yielding
		// false.
		for(UP_EQI_Answer answ : answer){
			insertList.add(getContentValue(answ,true));
		}
		
		try {
			// Failures are printed and reported through the return value.
			if (Push_EQI_Answer.bulkInsert(CGAApp.getInstance().getConnect(), insertList.toArray(new ContentValues[insertList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}
	
	
	/**
	 * Gives back the inspection answers for push to server
	 * 
	 *@param liid : Local inspection id
	 */
	
	public static UP_EQI_Answer[] getPush(Context context, int liid) {
		// The id is quoted as text, so liid 5 gives the clause liid='5'. getAll builds the same
		// clause plus a trailing space, so both methods return the same rows.
		String select = "liid='"+liid+"'";
		
		// Rebuilds the static builder for this table; the query below reads it.
		new Helper_EQI_Answer(context);
		
		try {
			Cursor cursor =
                    sqlBuilder.query(CGAApp.getInstance().getConnect(),
                                     null,
                                     select,
                                     null,
                                     null,
                                     null,
                                     null);

            if (cursor != null) {
            	// The array gets one slot per row, sized before the walk. With no rows,
            	// moveToFirst fails, isAfterLast is true at once, and an empty array is returned
            	// rather than null.
            	UP_EQI_Answer[] models = new UP_EQI_Answer[cursor.getCount()];
            	int counter = 0;
            	 cursor.moveToFirst();
                 while ( ! cursor.isAfterLast()) {
                    models[counter] = getFromCursor(cursor);
                    counter++;
                    cursor.moveToNext();
                 }
                 cursor.close();
                return models;
            }
		} catch (Exception e) {
			// The exception is only logged and the method falls through to null. Callers must tell
			// null (error or null cursor) apart from an empty array (no rows).
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		
		return null;
	}
	
	
	public static UP_EQI_Answer getID(Context context, int id) {
		String select = "_id='"+id+ "'";
		
		new Helper_EQI_Answer(context);
		
		try {
			Cursor cursor =
                    sqlBuilder.query(CGAApp.getInstance().getConnect(),
                                     null,
                                     select,
                                     null,
                                     null,
                                     null,
                                     null);

            if (cursor != null) {
            	// On an empty result getFromCursor returns null, so a missing id gives null. If
            	// several rows match, only the first is read.
            	cursor.moveToFirst();
            	UP_EQI_Answer model = getFromCursor(cursor);
                cursor.close();
                return model;
            }
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		return null;
	}
	
	
	/**
	 * Gives back the all of an inspection answers 
	 * 
	 * @param liid : Local inspection id
	 * */
	
	public static UP_EQI_Answer[] getAll(Context context, int liid) {
		String select = "liid='"+liid+"' ";
		
		new Helper_EQI_Answer(context);
		
		try {
            Cursor cursor =
                    sqlBuilder.query(CGAApp.getInstance().getConnect(),
                                     null,
                                     select,
                                     null,
                                     null,
                                     null,
                                     null);

            if (cursor != null) {
            	UP_EQI_Answer[] models = new UP_EQI_Answer[cursor.getCount()];
            	    int counter = 0;
            	    cursor.moveToFirst();
                    while ( ! cursor.isAfterLast()) {
                    models[counter] = getFromCursor(cursor);
                    counter++;
                    cursor.moveToNext();
                    }
                    cursor.close();
                    return models;
            }
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		
		return null;
	}
	
	
	
	public static UP_EQI_Answer[] getInspectionValidated(Context context, int liid) {
		
		// Picks rows of the inspection with status 1 and a NULL answer. Rows whose answer is an
		// empty string are matched by getInspectionValidated2 instead, so the two queries together
		// cover both ways an answer can be blank.
		String select = "liid='"+liid+"' AND status ='1' AND answer is null ";
		L.i("ANSWER", select);
		new Helper_EQI_Answer(context);
		
		try {
			Cursor cursor =
                    sqlBuilder.query(CGAApp.getInstance().getConnect(),
                                     null,
                                     select,
                                     null,
                                     null,
                                     null,
                                     null);

            if (cursor != null) {
            	UP_EQI_Answer[] models = new UP_EQI_Answer[cursor.getCount()];
            	int counter = 0;
            	 cursor.moveToFirst();
                 while ( ! cursor.isAfterLast()) {
                    models[counter] = getFromCursor(cursor);
                    counter++;
                    cursor.moveToNext();
                 }
                 cursor.close();
                return models;
            }
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		
		// Reached only after an exception or a null cursor, since a successful query returns
		// earlier.
		L.i("ANSWER", "null");
		return null;
	}
	
	
	public static UP_EQI_Answer[] getInspectionValidated2(Context context, int liid) {
		
		// Uses the same inspection and status filter as getInspectionValidated but matches answers
		// stored as an empty string. NULL never equals '' in SQL, so the two result sets do not
		// overlap.
		String select = "liid='"+liid+"' AND status ='1' AND answer =''";
		L.i("IA", select);
		new Helper_EQI_Answer(context);
		
		try {
			Cursor cursor =
                    sqlBuilder.query(CGAApp.getInstance().getConnect(),
                                     null,
                                     select,
                                     null,
                                     null,
                                     null,
                                     null);

            if (cursor != null) {
            	UP_EQI_Answer[] models = new UP_EQI_Answer[cursor.getCount()];
            	int counter = 0;
            	 cursor.moveToFirst();
                 while ( ! cursor.isAfterLast()) {
                    models[counter] = getFromCursor(cursor);
                    counter++;
                    cursor.moveToNext();
                 }
                 cursor.close();
                return models;
            }
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		
		return null;
	}
	
	
	public static UP_EQI_Answer[] getInspectionValidatedCommentMandatory(Context context, int liid) {
		
		// Requires status 1 and mandatory 1 with an empty-string comment. SQL's = is never true
		// for NULL, so rows whose comment is NULL are not returned.
		String select = "liid='"+liid+"' AND status ='1' AND mandatory ='1' AND comment =''";
		L.i("IA", select);
		new Helper_EQI_Answer(context);
		
		try {
			Cursor cursor =
                    sqlBuilder.query(CGAApp.getInstance().getConnect(),
                                     null,
                                     select,
                                     null,
                                     null,
                                     null,
                                     null);

            if (cursor != null) {
            	UP_EQI_Answer[] models = new UP_EQI_Answer[cursor.getCount()];
            	int counter = 0;
            	 cursor.moveToFirst();
                 while ( ! cursor.isAfterLast()) {
                    models[counter] = getFromCursor(cursor);
                    counter++;
                    cursor.moveToNext();
                 }
                 cursor.close();
                return models;
            }
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		
		return null;
	}
	
	
	private static UP_EQI_Answer getFromCursor(Cursor cursor) {
		// Reads only the row the cursor is on, so callers must position it first; an empty cursor
		// yields null instead of an exception.
		if (cursor.getCount() == 0)
            return null;

        UP_EQI_Answer model = new UP_EQI_Answer();
        model.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setLiid(cursor.getInt(cursor.getColumnIndex("liid")));
        model.setType(cursor.getInt(cursor.getColumnIndex("type")));
		model.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
        model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        model.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        model.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatory")));
        
        return model;
	}


	private static ContentValues getContentValue(UP_EQI_Answer model, boolean fullsave){
		ContentValues values = new ContentValues();
		// Only insertTransferList passes true, which copies the model's local id into _id. Save
		// and Update pass false, so Save does not write _id and Update never rewrites it.
		if(fullsave){
			values.put("_id", model.getLocalId());
		}
		values.put("liid", model.getLiid());
		values.put("type", model.getType());
		values.put("answer", model.getAnswer());
		values.put("status",model.getStatus());
		values.put("comment",model.getComment());
		values.put("mandatory", model.getMandatory());
		return values;
	}
	
	/**
	 * Delete all data 
	 * */
	
	public static int deleteAllRows(Context context) {
		int rowsDeleted = 0;
		try {
			// A null where clause targets every row of the table; an exception leaves the count at
			// 0.
			rowsDeleted = CGAApp.getInstance().getConnect().delete("UP_EQI_answer", null, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		return rowsDeleted;
	}
	
	public static int deleteID(Context context, int id) {
		int rowsDeleted = 0;
		// Unlike the query methods, the id is not quoted here: id 7 gives _id=7.
		String select = "_id=" + id;
		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("UP_EQI_answer", select, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		return rowsDeleted;
	}
	
	/**
	 * Delete data for a specific liid
	 * 
	 * @param liid local inspection id
	 * */
	
	public static int deleteLIID(Context context, int liid) {
		int rowsDeleted = 0;
		String select = "liid=" + liid;
		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("UP_EQI_answer", select, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		return rowsDeleted;
	}
	
	public static long Save(Context context, UP_EQI_Answer model) {
		long lastid =0;
		try {
			ContentValues values = getContentValue(model,false);
			// SQLiteDatabase.insert returns the new row id, or -1 when it fails without throwing;
			// a thrown exception gives 0 instead.
			lastid = CGAApp.getInstance().getConnect().insert("UP_EQI_answer", null,values);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
			lastid = 0L;
		}
		return lastid;
	}

	public static int Update(Context context, UP_EQI_Answer model) {
		int result = 0;
		ContentValues values = getContentValue(model,false);
		try {
			// Matches the row by the model's local id and rewrites the other six columns. The
			// result is the number of rows changed, or 0 on an exception.
			result = CGAApp.getInstance().getConnect().update("UP_EQI_answer", values,"_id="+model.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
		}
		return result;
	}
	
}
