/*
 * Downloads master inspection question records from the remote sync service into the local
 * STD_EQI_masterquestions table, and reads them back for inspection forms. doSync posts paged
 * download requests through util_Network.postSync, turns each page's files into question objects
 * with Gson, and bulk inserts them through insertList and insertHistoryList. initalSync does the
 * same for a JSON array it is handed. Both then update the SyncMaster's lastsync, nextsync and
 * reset counter and save it through Helper_Sync. The query methods share one static
 * SQLiteQueryBuilder, which they rebuild by calling the Context constructor before each use.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_EquipmentInspectionQuestions implements Helper_Base {

	public static String TAG=Helper_EquipmentInspectionQuestions.class.getSimpleName();
	/**
	 * Shared by every static query method and null until the Context constructor runs; the
	 * no-argument constructor leaves it unset.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public Helper_EquipmentInspectionQuestions(){}
	public Helper_EquipmentInspectionQuestions(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_EQI_masterquestions");
	}
		
	/**
	 * Requests pages until the server reports no more, inserts each page as it arrives, and then
	 * writes the sync state and a history entry. Thrown errors are rethrown only after that state
	 * is saved.
	 */
	public void doSync(Context context,ConnectionState connection,SyncMaster sync,SyncHistory history,Boolean forceClean) throws Exception {
		
		SyncPull SyncRequest = new SyncPull();
		SyncPull.Request request = SyncRequest.new Request();

		request.setAction("download");
		request.setType("eqi_masterinspectionsquestions");
		request.setRecordCount(request.getDefaultRecordCount(context));
		// lastsync is stored in milliseconds (it is set from currentTimeMillis below), but the
		// request carries seconds; for example, 5000 ms becomes 5.
		request.setUpdatedate(sync.getLastsync()/1000);
		request.setNewSync(true);
		
		if(sync.getForceClean()>0 || forceClean){
			forceClean=true;
		}
		// A table that was never synced (update date 0) or a forced clean starts from update date
		// 1; only the forced case also sets the request's forceClean flag.
		if(forceClean || request.getUpdatedate()==0){
			request.setUpdatedate(1L);
			if(forceClean){
				request.setForceClean(1);	
			}
		}
		
		// Taken before the first request, so the saved lastsync and nextsync are based on when the
		// sync started, not when it ended.
		Long synctime = System.currentTimeMillis();
		boolean synced = false;
		int result = 0;
		int recordsProcessed = 0;
		boolean more = true;
		boolean complete = false;
		// Collects the ids of every page, so that a forced clean can remove rows the server no
		// longer sent.
		ArrayList<String> ids = new ArrayList<String>();
		try {
			while(more)
			{
				// A null response ends the loop with synced and complete still false, so lastsync
				// does not advance.
				SyncPull.SyncResponse response = util_Network.postSync(connection,new Gson().toJson(request),request.getQueueid());
				if(null==response)
				{
					more=false;
				}else{
					switch(response.getResult())
					{
						// Any other result ends the sync
						default:
							more=false;
							break;
						// Mark local data for deletion and clear the table
						case 99053:
							// Sets the "delete" flag in the "Delete" preferences and empties the
							// table; complete stays false, so no deleteExceptIDS follows.
							SharedPreferences expired = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					        SharedPreferences.Editor expiredEditor = expired.edit();
					        expiredEditor.putBoolean("delete", true);
					        expiredEditor.apply();
							deleteAllRows(context);
							more=false;
						break;
						case 99059:
							result=1;
							more=false;
						break;
						// Record Sucess 
						case 1:
							
							// Convert the records to question objects
							ArrayList<Equipment_MasterInspection_Questions> records = new ArrayList<Equipment_MasterInspection_Questions>();
							if(null!=response && response.getResult()==1)
							{
								// complete becomes true only on a page that reports no more data.
								more=response.isMore();
								complete=!more;
								 for( SyncPull.Files file : response.getFiles())
					               {
					            	   Equipment_MasterInspection_Questions record = new Gson().fromJson(file.getData(), Equipment_MasterInspection_Questions.class);
					            	   ids.add(record.getEquipmentinspectionquestionsId()+"");
					            	   records.add(record);
					            	   recordsProcessed++;
					               }
								 if(records.size()>0){
									 insertList(context, records);
								 }
								records.clear();
								synced=true;
								// Later pages are requested with newSync false and the server's
								// update time from the page just processed.
								request.setNewSync(false);
								request.setUpdatedate((long) response.getUpdateTime());
							}
						
							
						break;
					}
				}
			}			
			// Requires every page to have arrived and at least one id, since an empty list would
			// build "_id NOT IN ()"; the flag is cleared so the next sync is not forced.
			if(forceClean && complete && ids.size()>0){
				deleteExceptIDS(context, ids);
				sync.setForceClean(0);
			}
			
			
		} catch (Exception ex) {
			// On failure the partial record count is kept and the sync and history are still saved
			// before rethrowing; lastsync is not advanced.
			history.setRecords(recordsProcessed);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context,history);
			throw ex;
		}

		history.setRecords(recordsProcessed);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		
		if(!more){
			// Lastsync advances only if the last page arrived.
			if(synced && complete){
				history.setResult(1);
				sync.setLastsync(synctime);
				sync.setNextsync(synctime + sync.getFrequency());
			}
			// After a page followed by 99059 the history result is 2 and the next sync is one hour
			// out; lastsync stays.
			if(result==1){
				history.setResult(2);
				sync.setNextsync(synctime + util_Constants.F_HOUR);
			}		
			// Counts finished syncs; when the count passes 100 (100 + 1 = 101), it is reset to 0
			// and this sync's history is cleaned.
			sync.setReset(sync.getReset()+1);
			if(sync.getReset()>100)
			{
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			
		}	
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context,history);
	}
		
	/**
	 * Loads records from a JSON array of files that is already in hand, with no network paging and
	 * no history entry. The sync state is saved only when the array parses to non-null.
	 */
	public void initalSync(Context context,ConnectionState connection,SyncMaster sync,String json) throws Exception {
	
		boolean synced = false;
		try {
			ArrayList<String> ids = new ArrayList<String>();
			SyncPull.Files[] files = new Gson().fromJson(json, SyncPull.Files[].class);	
			if(null!=files)
			{
				synced=true;
				// Convert the records to question objects
				ArrayList<Equipment_MasterInspection_Questions> records = new ArrayList<Equipment_MasterInspection_Questions>();
				 for( SyncPull.Files item : files)
	               {     
	            	   Equipment_MasterInspection_Questions record = new Gson().fromJson(item.getData(), Equipment_MasterInspection_Questions.class);
	            	   ids.add(record.getEquipmentinspectionquestionsId()+"");
	            	   records.add(record);
	               }
				 if(records.size()>0){
					 insertList(context, records);
				 }
				records.clear();					
			}
			
			
		} catch (Exception ex) {
	
			throw ex;
		}
			
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		
		if(synced){
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset()+1);
			if(sync.getReset()>100)
			{
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			
			Helper_Sync.saveSync(context, sync);
		}
		
		
	}
	
	
	
	/*
	 * Bulkinsert into the database
	 */
	@Override
	public boolean insertList(Context context, ArrayList syncList) {
		// The raw list must hold only Equipment_MasterInspection_Questions; any other element
		// makes toArray throw ArrayStoreException.
		Equipment_MasterInspection_Questions[] list = (Equipment_MasterInspection_Questions[]) syncList.toArray(new Equipment_MasterInspection_Questions[syncList.size()]);
		// insert full list
		Equipment_MasterInspection_Questions[] history = list;
		insertHistoryList(context, history);
		return true;
	}
	
	/**
	 * Insert errors are rethrown, so a failed insert also fails insertList and the sync.
	 */
	public static void insertHistoryList(Context context,Equipment_MasterInspection_Questions[] array) {
		// An empty array returns at once, without calling the provider.
		if(array.length==0){
			return;
		}
		ArrayList<ContentValues> content = new ArrayList<ContentValues>();
			for(Equipment_MasterInspection_Questions record : array){
				content.add(getContentValue(record));
		}
		try
		{
			// A negative count from the provider counts as a failure; every error is wrapped in a
			// RuntimeException so the caller's sync fails too.
			if (Provider_Equipment_MasterInspection_Questions.bulkInsert(CGAApp.getInstance().getConnect(), content.toArray(new ContentValues[content.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
	
 
	/**
	 * Removes rows whose active column is '0' and returns how many were removed; errors are logged
	 * and give 0.
	 */
	public static int deleteInactive(Context context){
		int result = 0;
		try
		{
			result = CGAApp.getInstance().getConnect().delete("STD_EQI_masterquestions", "active='0'", null);	
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return result;
	}
	/**
	 * Counts every row in the table, whether active or not; returns 0 on error.
	 */
	public static int totalCount(Context context){
		int result = 0;
		try
		{
			new Helper_EquipmentInspectionQuestions(context);
			 Cursor cursor =	 sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[]{"count(*) AS count"}, null, null, null, null, null);
			 cursor.moveToFirst();
			 result = cursor.getInt(0);
			 cursor.close();
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return result;
	}
	
	


	/**
	 * Maps the row the cursor is currently on, so the caller must position it first; an empty
	 * cursor gives null.
	 */
	private static Equipment_MasterInspection_Questions getFromCursor(Cursor cursor) {
		
		if(cursor.getCount() == 0 ){
			return null;
		}
		Equipment_MasterInspection_Questions entry = new Equipment_MasterInspection_Questions();		
		
		entry.setEquipmentinspectionquestionsId(cursor.getInt(cursor.getColumnIndex("_id")));
		entry.setEquipmentcat(cursor.getInt(cursor.getColumnIndex("category")));
		entry.setInspectionid(cursor.getInt(cursor.getColumnIndex("inspectionid")));
		entry.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
		entry.setProductid(cursor.getInt(cursor.getColumnIndex("productid")));
		entry.setType(cursor.getInt(cursor.getColumnIndex("type")));
		entry.setDefaultAnswer(cursor.getString(cursor.getColumnIndex("defaultanswer")));
		entry.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		entry.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		entry.setDescription(cursor.getString(cursor.getColumnIndex("description")));
    	return entry;
	}
	
	/**
	 * The column names here must match the ones getFromCursor reads, or a stored record will not
	 * read back the same.
	 */
	private static ContentValues getContentValue(Equipment_MasterInspection_Questions record)
	{
		ContentValues values = new ContentValues();
		values.put("_id", record.getEquipmentinspectionquestionsId());
		values.put("category", record.getEquipmentcat());
		values.put("inspectionid", record.getInspectionid());
		values.put("question", record.getQuestion());
		values.put("productid", record.getProductid());
		values.put("type", record.getType());
		values.put("defaultanswer", record.getDefaultAnswer());
		values.put("displayorder", record.getDisplayorder());
		values.put("active", record.getActive());
		values.put("description", record.getDescription());
		return values;
	}
	/**
	 * Deletes every row and returns how many were removed; errors are logged and give 0.
	 */
	public static int deleteAllRows(Context context){
		
		new Helper_EquipmentInspectionQuestions(context);
		int result = 0;
		
		try
		{
			result = CGAApp.getInstance().getConnect().delete("STD_EQI_masterquestions", null, null);
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return result;
	}
	
	/**
	 * Joins the ids with ", ", so ids "4" and "9" give "_id NOT IN (4, 9)"; rows outside that set
	 * are deleted.
	 */
	public static int deleteExceptIDS(Context context,ArrayList<String> rowids){
		String where="_id NOT IN (" +
			    util_String.implode(", ", rowids.toArray(new String[rowids.size()])) + ")";
		new Helper_EquipmentInspectionQuestions(context);
		int result = 0;
		
		try
		{
			result = CGAApp.getInstance().getConnect().delete("STD_EQI_masterquestions", where, null);
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return result;
	}
	
	/**
	 * Matches on _id; for ID 7 the selection is _id="7". Returns null when no row matches or on
	 * error.
	 */
	public static Equipment_MasterInspection_Questions getID(Context context, int ID){
		
		String selection = "_id=\""+ID+"\"";
		new Helper_EquipmentInspectionQuestions(context);
		Equipment_MasterInspection_Questions entry = null;
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if(cursor!=null){
				cursor.moveToFirst();
				entry = getFromCursor(cursor);
				cursor.close();
			}
			
			
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return entry;
	}
	
	/**
	 * Returns the active questions of one form, ordered by displayorder. The array is sized from
	 * the cursor count, so no match gives an empty array; null is returned only when the query
	 * throws.
	 */
	public static Equipment_MasterInspection_Questions[] getInspectionQuestions(Context context, int formID) {
		
		String selection = "inspectionid='"+ formID + "'" + " AND " + 
			"active='1'";		
		new Helper_EquipmentInspectionQuestions(context);
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "displayorder ASC");
			
			if(cursor!=null){
				Equipment_MasterInspection_Questions[] questions  = new Equipment_MasterInspection_Questions[cursor.getCount()];
				int i=0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					questions[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return questions;
			}
			
			
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return null;
	}
	/**
	 * Uses the same filter as getInspectionQuestions, so its count equals the length of that
	 * array; returns 0 on error.
	 */
	public static int getInspectionQuestionsCount(Context context, int formID) {
		
		String selection = "inspectionid='"+ formID + "'" + " AND " + 
			"active='1'";		
		new Helper_EquipmentInspectionQuestions(context);
		int entry = 0;
		try
		{
			Cursor cursor =	 sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[]{"count(*) AS count"}, selection, null, null, null, null);
			cursor.moveToFirst();
			
			entry = cursor.getInt(0);
			cursor.close();
			
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return entry;
	}
}
