/*
 * Manages a local queue of equipment location transfers held in UP_EQ_location, where each row
 * links an equipment id to a location id, plus a date and a "by" value. getPush loads the pending
 * rows, and each row becomes one toString payload in an "upload" request of type EQ_LocTransfer.
 * doSync sends that request and deletes the rows the server accepted, while doExport writes it to
 * EQ_LocTransfer.txt and leaves the rows in place. The query helpers depend on a static
 * SQLiteQueryBuilder, which is replaced whenever the Context constructor runs.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQ_LocationTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_LocationTransfer;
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

public class Helper_EQ_LocationTransfer  implements Helper_Base{

	public static String TAG = Helper_EQ_LocationTransfer.class.getSimpleName();
	
	/**
	 * Null until a Context constructor call, so totalCount, totalCountPush and getPush each create
	 * an instance first to point the builder at UP_EQ_location.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Does not touch the shared builder.
	 */
	public Helper_EQ_LocationTransfer(){
		
	}
	
	/**
	 * Ignores the context and swaps a new builder into the shared static field.
	 */
	public Helper_EQ_LocationTransfer(Context context){
		
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EQ_location");
	}
	
	@Override
	public boolean insertList(Context context, ArrayList list) {
		
		// Elements that are not UP_EQ_LocationTransfer make toArray throw ArrayStoreException. The
		// result is false when the bulk insert failed.
		UP_EQ_LocationTransfer temp[] = (UP_EQ_LocationTransfer[]) list.toArray(new UP_EQ_LocationTransfer[list.size()]);
		return insertTransferList(context, temp);
	}

	
/**
 * One upload pass. It counts as complete when the table was empty, or when the server answered
 * with overall result 1 even if some items were refused. In both cases lastsync, nextsync and the
 * reset counter advance. The master and history are saved on every pass that does not throw.
 */
public void doSync(Context context, ConnectionState conState, SyncMaster master, SyncHistory history, Boolean canSubmitt) throws Exception{
		
		UP_EQ_LocationTransfer[] objs = Helper_EQ_LocationTransfer.getPush(context);
		
		boolean complete = false;
		
		int iRecords = 0;
		
		// A null result from a failed query sends nothing, like an empty table, but is not
		// complete.
		boolean hasRecords = (objs != null && objs.length != 0);
		

		SyncPush objSyncPush = new SyncPush();
		Request objSyncPushRequest = objSyncPush.new Request();
	
		objSyncPushRequest.setAction("upload");
		objSyncPushRequest.setType("EQ_LocTransfer");
		
		if(hasRecords) {
			
			try {
			
				Files[] objFilesPush = new SyncPush.Files[objs.length];
				
				int i=0;
				
				for (UP_EQ_LocationTransfer obj : objs) {
					
					Files objFile = objSyncPush.new Files();
					
					// One request item per row, with the model's toString text as its data.
					objFile.setData(obj.toString());
					objFilesPush[i] = objFile;
					i++;
				}
					
				if (objFilesPush.length > 0) {
					
					objSyncPushRequest.setItems(objFilesPush);
					
					Response objResponse = util_Network.pushSync(conState, objSyncPushRequest.toString());
					
					// With overall result 1 the pass is complete, yet each row is still deleted
					// only when its own result is 1, so refused rows stay queued for the next
					// pass.
					if (objResponse != null && objResponse.getResult() == 1) {
						
						complete = true;
					
						for(PushResult objFileResult : objResponse.getFiles()) {
							
							if(objFileResult.getResult() == 1) {
								
								Helper_EQ_LocationTransfer.deleteID(context, objFileResult.getLocalid());
								
							}
							
							// iRecords counts result entries, not deletions. For example, four
							// results with one refused delete three rows and record four.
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
		
		
		// The search name is recomputed from the display name on every pass, before the complete
		// check.
		master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
		
		if (complete) {
			
			history.setResult(1);
			
			master.setLastsync(System.currentTimeMillis());
			
			// nextsync is now plus the frequency in milliseconds; for example, a frequency of
			// 900000 schedules the next pass about fifteen minutes ahead.
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			
			master.setReset(master.getReset() + 1);
			
			// Once the counter passes 100, it returns to 0 and the history stored under this
			// master's name is cleaned.
			if (master.getReset() > 100) {
				
				master.setReset(0);
				
				Helper_SyncHistory.cleanHistory(context,master.getName());
			}
			
		}
		
		Helper_Sync.saveSync(context,master);
		
		Helper_SyncHistory.insert(context,history);
		
	}
	
/**
 * Exports instead of uploading, so no rows are deleted. The result is "SUCCESS", or the localized
 * no-items text when getPush returned null or nothing; then no file is written and the master is
 * left unsaved.
 */
public String doExport(Context context, ConnectionState conState, SyncMaster master) throws Exception{
		
		UP_EQ_LocationTransfer[] objs = Helper_EQ_LocationTransfer.getPush(context);
		
		String strMessage = "SUCCESS";
		
		boolean hasRecords = (objs != null && objs.length != 0);
		
		if(!hasRecords){
			
			strMessage = context.getResources().getString(R.string.PX_no_items_to_export);
		}

		SyncPush objSyncPush = new SyncPush();
		Request objSyncPushRequest = objSyncPush.new Request();
	
		objSyncPushRequest.setAction("upload");
		objSyncPushRequest.setType("EQ_LocTransfer");
		
		if(hasRecords) {

			try {
			
				String strTextFile = util_FileSystem.getMyExportPath(context);
				
				// The export folder is Flex/Export under the path util_FileSystem.getMyExportPath
				// returns.
				strTextFile = strTextFile +"/Flex/Export/";
				
				Files[] objFilesPush = new SyncPush.Files[objs.length];
				
				int i=0;
				
				for (UP_EQ_LocationTransfer obj : objs) {
					
					Files objFile = objSyncPush.new Files();
					
					objFile.setData(obj.toString());
					objFilesPush[i] = objFile;
					i++;
				}
					
				if (objFilesPush.length > 0) {
					
					objSyncPushRequest.setItems(objFilesPush);
					
					util_FileSystem.createTextPlainExportFile(context,objSyncPushRequest.toString() , "EQ_LocTransfer.txt", strTextFile);
					
					// The master's warning is set to 2 only after the file write returned, and
					// saveSync stores it.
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
	 * Bulk-copies records with their local ids kept as _id. An empty array succeeds at once, while
	 * a negative bulkInsert count or any exception makes the result false.
	 */
	public static boolean insertTransferList(Context context, UP_EQ_LocationTransfer[] list){
		if(list.length == 0){
			return true;
		}
		
		ArrayList<ContentValues> contentVales = new ArrayList<ContentValues>();
		for (UP_EQ_LocationTransfer obj : list) {
			contentVales.add(getContentValue(obj, true));
		}
		
		try{
			
			if (Push_EQ_LocationTransfer.bulkInsert(CGAApp.getInstance().getConnect(), contentVales.toArray(new ContentValues[contentVales.size()])) < 0) throw new RuntimeException("bulkInsert failed");
			
		}catch(Exception e){
			// Errors are printed and reported to the caller as a false result.
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns count(*) over all of UP_EQ_location, or 0 after a logged error.
	 */
	public static int totalCount(Context context) {
		
		int count = 0;
		
		try {
		
			new Helper_EQ_LocationTransfer(context);
			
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
	 * No selection is passed, so the figure is the same whole-table count as totalCount.
	 */
	public static int totalCountPush(Context context) {
		
		int count = 0;
		
		try {
		
			new Helper_EQ_LocationTransfer(context);
			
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
	 * Builds an array of getCount entries from every row in cursor order. A thrown exception is
	 * logged and turns the result into null rather than a partly filled array.
	 */
	public static UP_EQ_LocationTransfer[] getPush(Context context) {

		
		UP_EQ_LocationTransfer[] list = null;
		
		new Helper_EQ_LocationTransfer(context);
		
		
		Cursor cursor =null;
		
		try {
			
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, null, null, null, null,null);
			if (cursor != null) {
				list = new UP_EQ_LocationTransfer[cursor.getCount()];
				int i = 0;
				// For an empty cursor this move fails and isAfterLast is already true, so an empty
				// array is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					UP_EQ_LocationTransfer data = getTransferFromCursor(cursor);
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
	private static UP_EQ_LocationTransfer getTransferFromCursor(Cursor cursor) {
		
		// Columns are found by name, and the locationid column feeds setLocid; an empty cursor
		// gives null.
		if (cursor.getCount() == 0) {
			return null;
		}
		
		UP_EQ_LocationTransfer obj = new UP_EQ_LocationTransfer();
		
		
		int index = cursor.getColumnIndex("_id");
		obj.setLocalId(cursor.getInt(index));
		
		index = cursor.getColumnIndex("equipmentid");
		obj.setEquipmentid(cursor.getInt(index));
		
		index = cursor.getColumnIndex("locationid");
		obj.setLocid(cursor.getInt(index));
		
		index = cursor.getColumnIndex("date");
		obj.setDate(cursor.getLong(index));
		
		index = cursor.getColumnIndex("by");
		obj.setBy(cursor.getInt(index));
		
		return obj;
	}
	
	
	
	
	
	
	/**
	 * With includePK false, _id is left out so insert gets a database-assigned id and update keeps
	 * the row's key; true copies the local id for bulk transfers.
	 */
	private static ContentValues getContentValue(UP_EQ_LocationTransfer obj, boolean includePK) {
		
		ContentValues vals = new ContentValues();
		
		if(includePK){
			vals.put("_id", obj.getLocalId());
		}
		vals.put("equipmentid", obj.getEquipmentid());
		vals.put("locationid", obj.getLocid());
		vals.put("date", obj.getDate());
		vals.put("by", obj.getBy());
		
		return vals;
	}
	
	/**
	 * Removes every queued transfer and returns the deleted count, or 0 when the delete threw.
	 */
	public static int deleteAllRows(Context context){
		int intReturnValue = 0;
		
		try
		{
			
			intReturnValue = CGAApp.getInstance().getConnect().delete("UP_EQ_location", null, null);
			
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		
		return intReturnValue;
	}
	
	/**
	 * Deletes rows whose _id equals rowID; the count is 0 when nothing matched or on error.
	 */
	public static int deleteID(Context context, int rowID){
		int intReturnValue = 0;
		
		String selection =  "_id" +"=" + rowID;
	
		try
		{
			intReturnValue = CGAApp.getInstance().getConnect().delete("UP_EQ_location", selection, null);
			
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		
		return intReturnValue;
	}
	
	/**
	 * Inserts without _id and returns the new row id. SQLiteDatabase.insert reports failure as -1,
	 * and a caught exception leaves 0.
	 */
	public static long Save(Context context, UP_EQ_LocationTransfer obj)  {
		
		long intRecnum = 0;
		
		try
		{
			ContentValues values = getContentValue(obj,false);
			
			intRecnum = CGAApp.getInstance().getConnect().insert("UP_EQ_location",null, values);
			
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		
		return intRecnum;
	}
	
	
	/**
	 * Updates all columns but _id on the row keyed by the record's local id, returning the rows
	 * changed, or 0.
	 */
	public static int Update(Context context, UP_EQ_LocationTransfer obj)  {
		
		int intReturnValue = 0;
			
		ContentValues values = getContentValue(obj,false);
		
		try
		{
			
			intReturnValue = CGAApp.getInstance().getConnect().update("UP_EQ_location",values,"_id" + "=" + obj.getLocalId(),null );
			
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
