/*
 * Keeps a local queue of equipment decommission records in the UP_EQ_decommission table and moves
 * them out either by uploading them or by writing them to an export file. doSync and doExport both
 * read every queued row through getPush and turn each row's toString text into one item of an
 * "upload" request of type EQ_Decommission. doSync sends that request with util_Network.pushSync,
 * while doExport writes it as EQ_Decommission.txt. After an upload, only the rows the server
 * reports as accepted are deleted by local id, and then the sync master and history are saved. The
 * query methods share one static SQLiteQueryBuilder that the Context constructor replaces, so each
 * of them constructs an instance before it queries.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQ_Decommission;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Decommission;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Files;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.PushResult;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Request;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Response;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_EQ_Decommission implements Helper_Base{

public static String TAG = Helper_EQ_Decommission.class.getSimpleName();
	
	/**
	 * Shared by every static query method and null until the Context constructor has run once,
	 * which is why totalCount, totalCountPush and getPush each build an instance first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Leaves the shared query builder untouched, so it does not prepare the static queries.
	 */
	public Helper_EQ_Decommission(){
		
	}
	
	/**
	 * The context is not used; each call replaces the shared builder with a fresh one bound to
	 * UP_EQ_decommission.
	 */
	public Helper_EQ_Decommission(Context context){
		
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EQ_decommission");
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		
		// Every element must be an UP_EQ_Decommission, or toArray throws ArrayStoreException. The
		// method returns false when the insert fails.
		UP_EQ_Decommission temp[] = (UP_EQ_Decommission[]) list.toArray(new UP_EQ_Decommission[list.size()]);
		return insertTransferList(context, temp);
	}
	
	/**
	 * Runs one upload pass and records it: on any pass that does not throw, the master is saved
	 * and a history row is inserted. lastsync, nextsync and the reset counter move only when
	 * complete is true. Exceptions from building or sending the request are rethrown before the
	 * master or history is touched.
	 */
	public void doSync(Context context, ConnectionState conState, SyncMaster master, SyncHistory history, Boolean canSubmitt) throws Exception {
		
		UP_EQ_Decommission[] objs = Helper_EQ_Decommission.getPush(context);
		
		boolean complete = false;
		
		int iRecords = 0;
		
		// getPush returns null after a query error and an empty array for an empty table. Both
		// count as nothing to send; only the empty table counts as complete.
		boolean hasRecords = (objs != null && objs.length != 0);
		

		SyncPush objSyncPush = new SyncPush();
		Request objSyncPushRequest = objSyncPush.new Request();
	
		objSyncPushRequest.setAction("upload");
		objSyncPushRequest.setType("EQ_Decommission");
		
		if(hasRecords) {
			
			try {
			
				Files[] objFilesPush = new SyncPush.Files[objs.length];
				
				int i=0;
				
				for (UP_EQ_Decommission obj : objs) {
					
					Files objFile = objSyncPush.new Files();
					
					// Each row becomes one item whose payload is the model's toString text, kept
					// in the same order as getPush returned the rows.
					objFile.setData(obj.toString());
					objFilesPush[i] = objFile;
					i++;
				}
					
				if (objFilesPush.length > 0) {
					
					objSyncPushRequest.setItems(objFilesPush);
					
					Response objResponse = util_Network.pushSync(conState, objSyncPushRequest.toString());
					
					// A null response, or an overall result other than 1, leaves every row queued
					// and iRecords at 0.
					if (objResponse != null && objResponse.getResult() == 1) {
					
						// Rows are matched by the local id echoed in each result, so a result of 1
						// deletes exactly that _id. For example, three results with two of them at
						// 1 delete two rows but count three records.
						for(PushResult objFileResult : objResponse.getFiles()) {
							
							if(objFileResult.getResult() == 1) {
								
								Helper_EQ_Decommission.deleteID(context, objFileResult.getLocalid());
								
							}
							
							// Counts every result the server returned, whether accepted or not.
							iRecords  = iRecords  + 1;
						}
					}
				}

			}
			catch(Exception e) {
				
				throw e;
			}
			
		}
		else {
			
			complete = objs != null;
		}
		
		history.setRecords(iRecords);
		
		// The search name is rebuilt from the display name through util_Customer.replaceVariables
		// on every pass, complete or not.
		master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
		
		if (complete) {
			
			history.setResult(1);
			
			master.setLastsync(System.currentTimeMillis());
			
			// The next run is scheduled one frequency after now, in milliseconds. For example, a
			// frequency of 60000 puts nextsync about one minute past lastsync.
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			
			master.setReset(master.getReset() + 1);
			
			// The counter rises once per complete pass. When it goes from 100 to 101, it resets to
			// 0 and the history for this master's name is cleaned, so pruning happens about every
			// 101 complete passes.
			if (master.getReset() > 100) {
				
				master.setReset(0);
				
				Helper_SyncHistory.cleanHistory(context,master.getName());
			}
			
		}
		
		Helper_Sync.saveSync(context,master);
		
		Helper_SyncHistory.insert(context,history);
		
	}
	
	/**
	 * Writes the queued rows to a text file instead of sending them, and the rows stay in the
	 * table. Returns "SUCCESS", or the no-items message when getPush gave null or an empty array;
	 * in that case no file is written and the master is not saved.
	 */
	public String doExport(Context context, ConnectionState conState, SyncMaster master) throws Exception{
		
		UP_EQ_Decommission[] objs = Helper_EQ_Decommission.getPush(context);
		
		String strMessage = "SUCCESS";
		
		boolean hasRecords = (objs != null && objs.length != 0);
		
		if(!hasRecords){
			
			strMessage = context.getResources().getString(R.string.PX_no_items_to_export);
		}

		SyncPush objSyncPush = new SyncPush();
		Request objSyncPushRequest = objSyncPush.new Request();
	
		objSyncPushRequest.setAction("upload");
		objSyncPushRequest.setType("EQ_Decommission");
		
		
		if(hasRecords) {
			
			try {
				
				String strTextFile = util_FileSystem.getMyExportPath(context);
				
				// The file goes under the Flex/Export folder of the path returned by
				// util_FileSystem.getMyExportPath.
				strTextFile = strTextFile +"/Flex/Export/";
			
				Files[] objFilesPush = new SyncPush.Files[objs.length];
				
				int i=0;
				
				for (UP_EQ_Decommission obj : objs) {
					
					Files objFile = objSyncPush.new Files();
					
					objFile.setData(obj.toString());
					objFilesPush[i] = objFile;
					i++;
				}
					
				if (objFilesPush.length > 0) {
					
					objSyncPushRequest.setItems(objFilesPush);
					
					util_FileSystem.createTextPlainExportFile(context,objSyncPushRequest.toString() , "EQ_Decommission.txt", strTextFile);
					
					// Warning 2 is set only after the file was written, and the saveSync that
					// follows persists it.
					master.setWarning(2);
					
					Helper_Sync.saveSync(context,master);
				}

			}
			catch(Exception e) {
				
				e.getMessage();
				throw e;
			}
			
		}
		
		return strMessage;
	}
	
	/**
	 * Copies records, keeping their existing local ids as _id, through the provider's bulkInsert.
	 * An empty array returns true without touching the database, while a negative count or any
	 * exception returns false.
	 */
	public static boolean insertTransferList(Context context, UP_EQ_Decommission[] list){
		if(list.length == 0){
			return true;
		}
		
		ArrayList<ContentValues> contentVales = new ArrayList<ContentValues>();
		for (UP_EQ_Decommission obj : list) {
			contentVales.add(getContentValue(obj, true));
		}
		
		try{
			
			if (Push_EQ_Decommission.bulkInsert(CGAApp.getInstance().getConnect(), contentVales.toArray(new ContentValues[contentVales.size()])) < 0) throw new RuntimeException("bulkInsert failed");
			
			
		}catch(Exception e){
			// Failures are printed here and reported through the returned result.
			e.printStackTrace();
			return false;
		}
		return true;
		
	}
	
	
	/**
	 * Counts every row of UP_EQ_decommission with count(*); any error is logged and gives 0.
	 */
	public static int totalCount(Context context) {
		
		int count = 0;
		
		try {
		
			new Helper_EQ_Decommission(context);
			
			String[] columns = new String[]{"count(*) AS count"};
				  
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
			
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		
		} 
		catch (Exception e) {
		
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Applies no selection, so it counts the same whole table as totalCount.
	 */
	public static int totalCountPush(Context context) {
		
		int count = 0;
		
		try {
		
			new Helper_EQ_Decommission(context);
			
			String[] columns = new String[]{"count(*) AS count"};
				  
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
			
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} 
		catch (Exception e) {
		
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Fills an array of exactly getCount entries in cursor order, reading every column of each
	 * row. The catch resets the result to null so no half-filled array is returned.
	 */
	public static UP_EQ_Decommission[] getPush(Context context) {

		
		UP_EQ_Decommission[] list = null;
		
		new Helper_EQ_Decommission(context);
		
		
		Cursor cursor =null;
		
		try {
			
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, null, null, null, null,null);
			if (cursor != null) {
				list = new UP_EQ_Decommission[cursor.getCount()];
				int i = 0;
				// On an empty cursor, moveToFirst leaves the position after the last row, so the
				// loop body never runs and the array stays empty.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					UP_EQ_Decommission data = getFromCursor(cursor);
					list[i] = data;
					i++;
					cursor.moveToNext();
				}
				cursor.close();
			}
		} 
		catch (Exception e) {
			
			Log.i(TAG,"EXCEPTION" + e.toString());
			
			list = null;
		}
		
		return list;
	}
	
	
	/**
	 * Returns a single unit from cursor
	 */
	private static UP_EQ_Decommission getFromCursor(Cursor cursor) {
		
		// Reads the current row by column name, so the query must return _id, eqid, catid,
		// details, date and by; an empty cursor yields null.
		if (cursor.getCount() == 0) {
			return null;
		}
		
		UP_EQ_Decommission obj = new UP_EQ_Decommission();
		
		
		int index = cursor.getColumnIndex("_id");
		obj.setLocalId(cursor.getInt(index));
		
		index = cursor.getColumnIndex("eqid");
		obj.setEqid(cursor.getInt(index));
		
		index = cursor.getColumnIndex("catid");
		obj.setCatid(cursor.getInt(index));
		
		index = cursor.getColumnIndex("details");
		obj.setDetails(cursor.getString(index));
		
		index = cursor.getColumnIndex("date");
		obj.setDate(cursor.getLong(index));
		
		index = cursor.getColumnIndex("by");
		obj.setBy(cursor.getInt(index));
		
		return obj;
	}
	
	
	
	
	
	
	/**
	 * Maps a record to column values. includePK true keeps the local id as _id for bulk copies;
	 * false leaves _id out, so insert lets the database assign one and update does not rewrite it.
	 */
	private static ContentValues getContentValue(UP_EQ_Decommission obj, Boolean includePK) {
		
		ContentValues vals = new ContentValues();
		if(includePK){
			vals.put("_id", obj.getLocalId());
		}
		vals.put("eqid", obj.getEqid());
		vals.put("catid", obj.getCatid());
		vals.put("details", obj.getDetails());
		vals.put("date", obj.getDate());
		vals.put("by", obj.getBy());
		return vals;
	}
	
	/**
	 * Empties the whole queue and returns the number of rows deleted, or 0 after an error.
	 */
	public static int deleteAllRows(Context context){
		int intReturnValue = 0;
		
		try
		{
			
			intReturnValue = CGAApp.getInstance().getConnect().delete("UP_EQ_decommission", null, null);
			
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		
		return intReturnValue;
	}
	
	/**
	 * Deletes rows whose _id equals rowID and returns how many went, which is 0 when none matched
	 * or the delete threw.
	 */
	public static int deleteID(Context context, int rowID){
		int intReturnValue = 0;
		
		String selection =  "_id" +"=" + rowID;
	
		try
		{
			
			intReturnValue = CGAApp.getInstance().getConnect().delete("UP_EQ_decommission", selection, null);
			
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		
		return intReturnValue;
	}
	
	/**
	 * Inserts a new row without _id and returns its row id. SQLiteDatabase.insert gives -1 when
	 * the insert fails, while a thrown exception leaves 0.
	 */
	public static long Save(Context context, UP_EQ_Decommission obj)  {
		
		long intRecnum = 0;
		
		try
		{
			ContentValues values = getContentValue(obj,false);
			
			
			intRecnum = CGAApp.getInstance().getConnect().insert("UP_EQ_decommission",null, values);
			
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		
		return intRecnum;
	}
	
	
	/**
	 * Rewrites every column except _id on the row whose _id is the record's local id, and returns
	 * the number of rows changed, or 0 when none matched or on error.
	 */
	public static int Update(Context context, UP_EQ_Decommission obj)  {
		
		int intReturnValue = 0;
			
		ContentValues values = getContentValue(obj,false);
		
		try
		{
			
			intReturnValue = CGAApp.getInstance().getConnect().update("UP_EQ_decommission",values,"_id" + "=" + obj.getLocalId(),null );
			
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		
		return intReturnValue;
	}
	
	public static void  resetSubmitt(Context context, SyncMaster objSyncMaster) {
		
	
	}
	
}
