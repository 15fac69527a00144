/*
 * Keeps the local DATA_DSE_assessment table in step with a server and offers lookups on it. doSync
 * posts a JSON SyncPull.Request in a loop, bulk-inserts each page of returned records and moves
 * the request's updatedate to the server's update time, stopping when the server says there is no
 * more or sends a result other than 1. It then records the outcome in SyncHistory and SyncMaster
 * and saves both. initalSync loads an already-fetched JSON array of files the same way without the
 * network. Reads share a static SQLiteQueryBuilder that each Context construction resets to this
 * table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.dse;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.dse.Provider_DSEAssessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Assessment;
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

public class Helper_DSEAssessment implements Helper_Base {
	
	public static String TAG = Helper_DSEAssessment.class.getSimpleName();
	/**
	 * Shared by every read and replaced whenever the Context constructor runs.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	
	/////////////////////////////////////
	//CONSTRUCTORS
	/////////////////////////////////////
	public Helper_DSEAssessment(){}
	public Helper_DSEAssessment(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_DSE_assessment");
	}

	public void doSync(
			Context context,
			ConnectionState conn_state,
			SyncMaster sync_master,
			SyncHistory sync_history,
			Boolean clean
	) throws Exception {
		SyncPull pull = new SyncPull();
		SyncPull.Request request 	= pull.new Request();
		request.setAction("download");
		request.setType("DSE_Assessment");
		// Lastsync is kept in milliseconds, but the request sends seconds, so 5000 becomes 5.
		request.setUpdatedate(sync_master.getLastsync()/1000L);
		request.setRecordCount(request.getDefaultRecordCount(context));
		request.setNewSync(true);

		// A pending force-clean on the sync master turns this run into a clean sync whatever the
		// caller passed.
		if(sync_master.getForceClean() > 0) {
			clean = true;
		}

		// A clean run, or one that has never synced, starts from updatedate 1 instead of 0, and
		// only a clean run sends the force-clean flag.
		if(clean || request.getUpdatedate() == 0) {
			request.setUpdatedate(1L);
			if(clean) {
				request.setForceClean(1);
			}
		}

		// matches gathers every id received across all pages and recordCount counts them. lastSync
		// is stamped before each post, so after the loop it holds the start of the final request.
		int result,recordCount=0;
		Long lastSync;
		boolean more = true,dorefresh=false,doinvalid=false;
		ArrayList<String> matches = new ArrayList<String>();
		try {
			while (true) {
				// Reset on each pass, so after the loop it only tells whether the final response
				// had result 1.
				dorefresh=false;
				lastSync = System.currentTimeMillis();
				String body 						= new Gson().toJson(request);
				SyncPull.SyncResponse response 		= util_Network.postSync(conn_state, body, request.getQueueid());
				
				// A null response ends the loop with dorefresh false, so no success is recorded.
				if(response==null){more=false;break;}
				result = response.getResult();

				// Only result 1 can continue the loop. 99059 marks the run invalid, and any other
				// code ends it.
				switch(result) {
					case 1: {
						break;
					}
					case 99053: {
						// server requested a reset: flag it and drop all local rows
						SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
						editor.putBoolean("delete", true);
						editor.apply();
						deleteAllRows(context);
						more = false;
						break;
					}
					case 99059: {
						doinvalid=true;
						more = false;
						break;
					}
					default: {
						more = false;
					}
				}
				
				if ( result == 1  ) {
					ArrayList<DSE_Assessment> objs = new ArrayList<DSE_Assessment>();
					
					if ( response != null && response.getResult() == 1 ) {
						// For result 1 the server decides whether another page follows.
						more = response.isMore();
						SyncPull.Files[] files=response.getFiles();
						for (SyncPull.Files file : files) {
							DSE_Assessment obj			= 	new Gson().fromJson(file.getData(), DSE_Assessment.class);
							// Ids are kept as strings for the NOT IN clause built by
							// deleteExceptIDS.
							matches.add(obj.getDseassessmentId()+"");
							objs.add(obj);
							recordCount++;
						}
						
						if(objs.size() > 0 ) {
							// insertList throws a RuntimeException when the bulk insert fails,
							// which reaches the catch below and aborts the sync.
							insertList(context,objs);
						}
						objs.clear();
						// After the first page, newSync is false, and the next request continues
						// from the server's update time.
						request.setNewSync(false);
						request.setUpdatedate((long) response.getUpdateTime());
					}
					dorefresh=true;
				}

				//LOOP BREAK EXIT
				if(!more){
					break;
				}
			}
			//DELETE NOT IN ARRAY
			if(clean && dorefresh && matches.size() > 0)
			{
				deleteExceptIDS(context, matches);
				sync_master.setForceClean(0);
			}
		} catch ( Exception  e) {
			sync_history.setRecords(recordCount);
			sync_master.setSearchname(util_Customer.replaceVariables(context, sync_master.getDisplayname()));
			Helper_Sync.saveSync(context, sync_master);
			Helper_SyncHistory.insert(context, sync_history);
			throw e;
		}
		sync_history.setRecords(recordCount);
		
		sync_master.setSearchname(util_Customer.replaceVariables(context, sync_master.getDisplayname()));
		if(!more){
			
			// On success nextsync is lastSync plus frequency, so lastSync 10000 with frequency 500
			// gives 10500.
			if(dorefresh){
				sync_history.setResult(1);
				sync_master.setLastsync(lastSync);
				sync_master.setNextsync(lastSync+sync_master.getFrequency());
			}
			// An invalid result sets result 2 and delays the next sync by one hour.
			if(doinvalid){
				sync_history.setResult(2);
				sync_master.setNextsync(lastSync+util_Constants.F_HOUR);
			}
			// The reset counter rises on each finished run. When it passes 100 it returns to 0 and
			// the history for this sync name is cleaned.
			sync_master.setReset(sync_master.getReset()+1);
			if(sync_master.getReset()>100){sync_master.setReset(0);Helper_SyncHistory.cleanHistory(context, sync_master.getName());}
		}
		//SAVE SYNC
		Helper_Sync.saveSync(context, sync_master);
		Helper_SyncHistory.insert(context, sync_history);
		
		// Incremental runs then remove rows with status '0'; a failure here is only logged.
		if(!clean)
		{
			try {
				int inactive = deleteInactive(context);
				Log.i(TAG, "inactive" + inactive);
			} catch (Exception e){
				Log.i(TAG,"EXCEPTION deleteInactive" + e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * content must be a JSON array of SyncPull.Files. If it parses to null, nothing is inserted
	 * and the sync master is left unchanged, and parse or insert errors are rethrown.
	 */
	public void initalSync(Context context, ConnectionState conn_state, SyncMaster sync_master, String content) throws Exception {
		
		Boolean save=false;
		try {
			ArrayList<String> matches = new ArrayList<String>();
			SyncPull.Files[] files=new Gson().fromJson(content, SyncPull.Files[].class);
			
			if ( files != null ) {
				save=true;
				ArrayList<DSE_Assessment> objs = new ArrayList<DSE_Assessment>();
				for (SyncPull.Files file : files) {
					DSE_Assessment obj			= 	new Gson().fromJson(file.getData(), DSE_Assessment.class);
					matches.add(obj.getDseassessmentId()+"");
					objs.add(obj);
				}
				
				if(objs.size() > 0 ) {
					insertList(context,objs);
				}
				objs.clear();
			}
			
		} catch (Exception e) {
			throw e;
		}
		sync_master.setSearchname(util_Customer.replaceVariables(context, sync_master.getDisplayname()));
		
		// A successful load stamps lastsync and nextsync from the current time and applies the
		// same reset-counter rule as doSync.
		if(save){
			sync_master.setLastsync(System.currentTimeMillis());
	    	sync_master.setNextsync(System.currentTimeMillis()+sync_master.getFrequency());
	    	sync_master.setReset(sync_master.getReset()+1);
			if(sync_master.getReset()>100){sync_master.setReset(0);Helper_SyncHistory.cleanHistory(context, sync_master.getName());}
			Helper_Sync.saveSync(context, sync_master);
		}
		
	}
	
	/**
	 * Always returns true; a failed insert surfaces as the RuntimeException thrown by
	 * insertEmployeeGroupList.
	 */
	@Override
	public boolean insertList(Context context, ArrayList objsArray) {
		insertEmployeeGroupList(context, (DSE_Assessment[]) objsArray.toArray(new DSE_Assessment[objsArray.size()]));
		return true;
	}
	
	/**
	 * Rows keep their server _id. A negative bulkInsert result, or any exception, is rethrown
	 * wrapped in a RuntimeException, so callers learn of failure only by exception.
	 */
	public static void insertEmployeeGroupList(Context context, DSE_Assessment[] objsArray) {
		if (objsArray.length == 0) 
		{
			return;
		}
		ArrayList<ContentValues> cv = new ArrayList<ContentValues>();
		for (DSE_Assessment item : objsArray) 
		{
			cv.add(getContentValue(item));
		}

		try 
		{
			if (Provider_DSEAssessment.bulkInsert(CGAApp.getInstance().getConnect(), cv.toArray(new ContentValues[cv.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Removes every row whose status is '0' and returns the count, or 0 after an exception.
	 */
	public static int deleteInactive(Context context) {
		int  result =0;
		try {
			result=CGAApp.getInstance().getConnect().delete("DATA_DSE_assessment", "status='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}
	
	public static int totalCount(Context context){
		int count=0;
		try {
			new Helper_DSEAssessment(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count"}, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		    cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return count;
	}
	
	/**
	 * Reads the cursor's current row, or returns null for an empty result. The sections column
	 * holds a JSON string copied into SectionsJSON.
	 */
	private static DSE_Assessment getFromCursor(Cursor cursor) {
		if(cursor.getCount()==0){return null;}
		
		DSE_Assessment obj=new DSE_Assessment();
		
		obj.setDseassessmentId(cursor.getInt(cursor.getColumnIndex("_id")));
		obj.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		obj.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		obj.setAuditor(cursor.getInt(cursor.getColumnIndex("auditor")));
		obj.setDate(cursor.getInt(cursor.getColumnIndex("date")));
		obj.setScore(cursor.getInt(cursor.getColumnIndex("score")));
		obj.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		obj.setStartdate(cursor.getInt(cursor.getColumnIndex("startdate")));
		obj.setDuedate(cursor.getInt(cursor.getColumnIndex("duedate")));
		obj.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
		obj.setSectionsJSON(cursor.getString(cursor.getColumnIndex("sections")));
		obj.setStarted(cursor.getInt(cursor.getColumnIndex("started")));
		return obj;
		
	}
	
	/**
	 * _id is always included, so Update rewrites _id with the same value along with the other
	 * columns.
	 */
	private static ContentValues getContentValue(DSE_Assessment obj){
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getDseassessmentId());
		cv.put("projectid", obj.getProjectid());
		cv.put("employeeid", obj.getEmployeeid());
		cv.put("auditor", obj.getAuditor());
		cv.put("date", obj.getDate());
		cv.put("score", obj.getScore());
		cv.put("status", obj.getStatus());
		cv.put("startdate", obj.getStartdate());
		cv.put("duedate", obj.getDuedate());
		cv.put("masterid", obj.getMasterid());
		cv.put("sections", obj.getSectionsJSON());
		cv.put("started", obj.getStarted());
		
		return cv;
		
	}
	
	public static int deleteAllRows(Context context) {
		int result=0;
		new Helper_DSEAssessment(context);
		
		try {
			result= CGAApp.getInstance().getConnect().delete("DATA_DSE_assessment" , null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return result;
	}
	
	
	public static int deleteExceptIDS(Context context, ArrayList<String> matches){
		int result=0;
			
		// The id strings are joined into the list, so ["3","7"] deletes every row except ids 3 and
		// 7.
		String whereClause = "_id NOT IN ("+util_String.implode(", ", matches.toArray(new String[matches.size()]))+")";
		try {
			result= CGAApp.getInstance().getConnect().delete("DATA_DSE_assessment" , whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}
	/**
	 * Builds _id="5" for id 5 and returns null when no row matches or the query throws.
	 */
	public static DSE_Assessment getId(Context context, int id) {
		String where = "_id=\""+id+"\"";
		DSE_Assessment obj= null;
		new Helper_DSEAssessment(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,  null, null, null);
			if ( cursor != null ) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			obj=getFromCursor(cursor);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return obj;	
	}
	
	/**
	 * Selects assessments that are not started, assigned to userId as auditor, with status 1, and
	 * whose startdate is set and earlier than now in seconds. For example, 5000000 ms gives
	 * '5000'. Results are sorted newest startdate first.
	 */
	public static ArrayList<DSE_Assessment> getAllPending(Context context, int userId) {
		String where = "started" + "='0'"
				+" AND "+"auditor"+"='"+userId+"'"
				+" AND "+"status"+"='1'"
				+" AND "+"startdate"+">'0'"
				+" AND "+"startdate"+"<'"+System.currentTimeMillis()/1000L+"' ";
			
		String sortOrder = "startdate"+" DESC " ;

		new Helper_DSEAssessment(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,  null, null, sortOrder);
			if ( cursor != null ) {
				ArrayList<DSE_Assessment> objsArray = new ArrayList<DSE_Assessment>();
				cursor.moveToFirst();
				// Walks every row from the first; getFromCursor reads the row the cursor is on at
				// each step.
				while (cursor.isAfterLast() == false) {
					DSE_Assessment obj =getFromCursor(cursor);
					objsArray.add(obj);
					cursor.moveToNext();
				}
				cursor.close();
				
				// No matches gives an empty list, while a null cursor or an exception gives null.
				return objsArray;
				
			} else {
				return null;
			}
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return null;
		
	}

	/**
	 * Updates the row whose _id matches the object and returns the rows changed, or 0 after an
	 * exception.
	 */
	public static int Update(Context context, DSE_Assessment obj) {
		ContentValues cv = getContentValue(obj);
		int result=0;
		new Helper_DSEAssessment(context);
		try {
			result = CGAApp.getInstance().getConnect().update("DATA_DSE_assessment", cv, "_id="+obj.getDseassessmentId(), null);
		} catch ( Exception e ) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
		
	}
}
