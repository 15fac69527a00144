/*
 * Reads and writes rows of the UP_EQM_action table. getFromCursor maps a row to a UP_EQM_Action
 * model, and getContentValue maps it back over the same fourteen columns. Query methods first
 * construct the class so the shared static SQLiteQueryBuilder points at this table, then run a
 * where clause concatenated from lmid or _id. Each turns the cursor into an array, an id list or a
 * yes/no answer, and closes it. insertList passes a list to insertTransferList, which writes rows
 * including their local _id through Push_EQM_Answer.bulkInsert, while Save and Update leave _id
 * out.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Action;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_EQM_Action implements Helper_Base {

	
	public static String TAG = Helper_EQM_Action.class.getSimpleName();
	/**
	 * Null until a context-taking constructor runs. Every query method reconstructs it just before
	 * querying, so it points at UP_EQM_action when read.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Does not touch the builder; insertList and the static methods need no setup from it.
	 */
	public Helper_EQM_Action(){}
	
	/*
	 * Sets up the shared query builder for the action table
	 */
	public Helper_EQM_Action(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EQM_action");
	}
	
	@Override
	public boolean insertList(Context context, ArrayList listModel) {
		// The list must hold only UP_EQM_Action elements, or toArray throws ArrayStoreException.
		// This returns false when the bulk insert fails.
		return insertTransferList(context, (UP_EQM_Action[]) listModel.toArray(new UP_EQM_Action[listModel.size()]));
	}
	
	/**
	 * Used for inserting the given maintenance answers for Transfer to server
	 * */
	
	public static boolean insertTransferList(Context context, UP_EQM_Action[] answer){
		
		// An empty array succeeds without any database call.
		if(answer.length == 0){
			return true;
		}
		
		ArrayList<ContentValues> insertList = new ArrayList<ContentValues>();
		
		// fullsave true copies each model's local id into _id. A null element throws here, before
		// the try, so the exception propagates instead of returning false.
		for(UP_EQM_Action answ : answer){
			insertList.add(getContentValue(answ,true));
		}
		
		try {
			// Failures are printed and reported to the caller as false.
			if (Push_EQM_Answer.bulkInsert(CGAApp.getInstance().getConnect(), insertList.toArray(new ContentValues[insertList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}
	
	
	/**
	 * Gives back the answers for push to server
	 * 
	 *@param lmid : Local maintenance id
	 */ 
	
	
	public static UP_EQM_Action[] getPush(Context context, int lmid) {
		// lmid is quoted as text, so lmid 3 gives lmid='3'. getAll uses the identical clause, so
		// both methods return the same rows.
		String select = "lmid='"+lmid+"'";
		
		new Helper_EQM_Action(context);
		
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
            	// One slot per row, so no rows gives an empty array. Null means an exception or a
            	// null cursor.
            	UP_EQM_Action[] models = new UP_EQM_Action[cursor.getCount()];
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
			Log.i(TAG,"EXCEPTION getPush"+ e.toString());
		}
		
		return null;
	}
	
	
	public static UP_EQM_Action getID(Context context, int id) {
		String select = "_id='"+id+ "'";
		
		new Helper_EQM_Action(context);
		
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
            	// With no match getFromCursor sees a zero count and returns null. With several
            	// matches only the first row is read.
            	cursor.moveToFirst();
            	UP_EQM_Action model = getFromCursor(cursor);
                cursor.close();
                return model;
            }
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION getID"+ e.toString());
		}
		return null;
	}
	
	
	
	/**
	 * Gives back the all of an maintenance answers 
	 * 
	 * @param lmid : Local maintenance id
	 * */
	
	
	public static UP_EQM_Action[] getAll(Context context, int lmid) {
		String select = "lmid='"+lmid+"'";
		
		new Helper_EQM_Action(context);
		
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
            	UP_EQM_Action[] models = new UP_EQM_Action[cursor.getCount()];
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
			Log.i(TAG,"EXCEPTION getAll"+ e.toString());
		}
		
		return null;
	}
	
	
	public static ArrayList<Integer> getAllCompletedWithoutAnswer(Context context, int lmid) {
		// Selects rows for the lmid with status 2, serverstatus other than 2, and a blank answer.
		// The OR is needed because '' and NULL never compare equal in SQL. A NULL serverstatus
		// fails the != test, so such rows are left out.
		String select = "lmid='"+lmid+"' AND status='2' AND serverstatus!='2' AND ( answer='' OR answer IS NULL )";
		
		new Helper_EQM_Action(context);
		Log.i(TAG,"Query getAll"+ select);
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
            	// Collects only the _id column, in cursor order. No rows gives an empty list, and
            	// an exception gives null.
            	ArrayList<Integer> models = new ArrayList<Integer>();
            	cursor.moveToFirst();
                while ( ! cursor.isAfterLast()) {
                	models.add(cursor.getInt(cursor.getColumnIndex("_id")));
                    cursor.moveToNext();
                }
                cursor.close();
                return models;
            }
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION getAll"+ e.toString());
		}

		return null;
	}

	public static boolean getAllIncompleted(Context context, int lmid) {
		// Matches any row for the lmid whose status is not 2. A NULL status fails the != test and
		// is not counted.
		String select = "lmid='"+lmid+"' AND status!='2'"; 
		new Helper_EQM_Action(context);
		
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
            	Log.i("TAG","HERE NOT Complited");
            	// The count is taken before close so the cursor is released before deciding; any
            	// count above 0 yields true.
            	int count = cursor.getCount();
            	cursor.close();
            	if(count > 0){
            		return true;
            	}
                return false;
            }
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION getAllIncompleted"+ e.toString());
		}
		
		// Both an exception and a null cursor end here, so false means either no incomplete rows
		// or a failed query.
		return false;
	}
	
	private static UP_EQM_Action getFromCursor(Cursor cursor) {
		// Reads only the current row, so callers position the cursor first; an empty cursor gives
		// null.
		if (cursor.getCount() == 0)
            return null;

        UP_EQM_Action model = new UP_EQM_Action();
        model.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setLmid(cursor.getInt(cursor.getColumnIndex("lmid")));
        model.setType(cursor.getInt(cursor.getColumnIndex("type")));
        model.setServerid(cursor.getInt(cursor.getColumnIndex("serverid")));
		model.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
		model.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        model.setServerStatus(cursor.getInt(cursor.getColumnIndex("serverstatus")));
        model.setManual(cursor.getString(cursor.getColumnIndex("manual")));
        model.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        model.setHasComment(cursor.getInt(cursor.getColumnIndex("hasComments")));
        model.setQuestionid(cursor.getInt(cursor.getColumnIndex("questionid")));
        model.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
        model.setOperator(cursor.getInt(cursor.getColumnIndex("operator")));
        return model;
	}


	private static ContentValues getContentValue(UP_EQM_Action model, boolean fullsave){
		ContentValues values = new ContentValues();
		// Only insertTransferList passes true. Save and Update pass false, so Save does not write
		// the model's _id and Update cannot change a row's _id.
		if(fullsave){
			values.put("_id", model.getLocalId());
		}
		values.put("lmid", model.getLmid());
		values.put("type", model.getType());
		values.put("serverid", model.getServerid());
		values.put("answer", model.getAnswer());
		values.put("comment", model.getComment());
		values.put("status",model.getStatus());
		values.put("serverstatus",model.getServerStatus());
		values.put("manual", model.getManual());
		values.put("date", model.getDate());
		values.put("hasComments", model.getHasComment());
		values.put("questionid", model.getQuestionid());
		values.put("companyid", model.getCompanyid());
		values.put("operator", model.getOperator());
		return values;
	}
	
	/**
	 * Delete whole table
	 * */
	
	public static int deleteAllRows(Context context) {
		int rowsDeleted = 0;
		try {
			// A null where clause removes every row; the count stays 0 if the delete throws.
			rowsDeleted = CGAApp.getInstance().getConnect().delete("UP_EQM_action", null, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION deleteAllRows"+ e.toString());
		}
		return rowsDeleted;
	}
	
	public static int deleteID(Context context, int id) {
		int rowsDeleted = 0;
		// The id is concatenated unquoted: id 12 gives _id=12.
		String select = "_id=" + id;
		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("UP_EQM_action", select, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION deleteID"+ e.toString());
		}
		return rowsDeleted;
	}
	
	/**
	 * Delete from the table where lmid given
	 * */
	
	public static int deleteLIID(Context context, int lmid) {
		int rowsDeleted = 0;
		// Deletes the rows whose lmid matches, unquoted: lmid 4 gives lmid=4.
		String select = "lmid=" + lmid;
		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("UP_EQM_action", select, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION deleteLIID"+ e.toString());
		}
		return rowsDeleted;
	}
	
	public static long Save(Context context, UP_EQM_Action model) {
		long lastid =0;
		try {
			ContentValues values = getContentValue(model,false);
			// insert returns the new row id, or -1 on a failure it does not throw for; a thrown
			// exception gives 0.
			lastid = CGAApp.getInstance().getConnect().insert("UP_EQM_action", null,values);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION Save"+ e.toString());
			lastid = 0L;
		}
		return lastid;
	}

	public static int Update(Context context, UP_EQM_Action model) {
		int result = 0;
		ContentValues values = getContentValue(model,false);
		try {
			// Matches on the model's local id and rewrites the thirteen other columns. Returns the
			// number of rows changed, or 0 on an exception.
			result = CGAApp.getInstance().getConnect().update("UP_EQM_action", values,"_id="+model.getLocalId(), null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION Update"+ e.toString());
		}
		return result;
	}
	
}
