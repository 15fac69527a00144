/*
 * Keeps a local SQLite table of training days in step with a server and reads it back for the app.
 * doSync posts paged download requests through util_Network, turns each returned item from JSON
 * into a TM_trainingDays, bulk-inserts the items through the provider, and then records timing in
 * the SyncMaster and a SyncHistory row. initalSync does the same from a JSON string the caller
 * already holds. The read methods share one static SQLiteQueryBuilder, which each of them rebuilds
 * with the Context constructor just before using it. getContentValue and getFromCursor map the
 * model to and from the same ten table columns.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_trainingDays;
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
import java.util.Calendar;

public class Helper_TM_trainingDays implements Helper_Base{
	public static String TAG = Helper_TM_trainingDays.class.getSimpleName();
	 
	 /**
	  * Shared by every instance and every static method. Only the Context constructor sets it, so
	  * it stays null until that constructor has run once.
	  */
	 private static SQLiteQueryBuilder sqlBuilder;
	 
	 public Helper_TM_trainingDays(){
		 
	 }
	 
	 /**
	  * The context is not read; the call only replaces the shared builder with one bound to
	  * DATA_TM_trainingDays.
	  */
	 public Helper_TM_trainingDays(Context context){
		 sqlBuilder = new SQLiteQueryBuilder();
		   sqlBuilder.setTables("DATA_TM_trainingDays");  

	 }
	 
	/**
	 * The stored last sync is in milliseconds and the server takes seconds, so 5000 becomes 5. A
	 * forced run, or one with no earlier sync, asks from updatedate 1, which requests everything.
	 * Only a forced run also sends the forceClean flag.
	 */
	public void doSync(Context context, ConnectionState connection, SyncMaster syncmaster, SyncHistory history,Boolean force) throws Exception {
		SyncPull.Request syncRequest = (new SyncPull()).new Request();
		syncRequest.setAction("download");
		syncRequest.setType("TM_trainingDays");
		syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
		syncRequest.setUpdatedate(syncmaster.getLastsync() / 1000);
		syncRequest.setNewSync(true);
		
		// A pending forceClean on the SyncMaster turns this run into a forced one, which lets
		// local rows missing from the download be pruned afterwards.
		if((syncmaster.getForceClean() > 0))force = true;		

		if(force || syncRequest.getUpdatedate() ==0){
			syncRequest.setUpdatedate((long) 1); 
			if(force)syncRequest.setForceClean(1);
		}
				
		Boolean result = false;
		Boolean clean = false;
		int records =0;
		Long sync_start = System.currentTimeMillis();
		Boolean more=true;
		Boolean complete=false;
		try {	
			ArrayList<String> ids = new ArrayList<String>();
			
			// Each successful page moves updatedate to the server's update time and clears
			// newSync, so the next request continues from there. A null response stops the loop
			// without marking success.
			while(more){	
				SyncPull.SyncResponse response = util_Network.postSync(connection, new Gson().toJson(syncRequest),syncRequest.getQueueid());
				if(response == null){
					more=false;
					break;
				}
				switch(response.getResult()){
					case 1:
						more = response.isMore();
						complete = !more;
						ArrayList<TM_trainingDays> collection = new ArrayList<TM_trainingDays>();

					     for (SyncPull.Files col_item: response.getFiles()) {
					    	TM_trainingDays Attendance = new Gson().fromJson(col_item.getData(), TM_trainingDays.class);
					    	// IDs are gathered across all pages, because the prune after the loop
					    	// needs the full set the server sent.
					    	ids.add(Attendance.getTrainingdaysId()+"");
					    	collection.add(Attendance);
					    	records++;
					     }
					     // A failed insert throws a RuntimeException out of insertGroupList, which
					     // ends the loop and reaches the outer catch.
					     if(collection.size() > 0) insertList(context, collection);
					     collection.clear();
					     syncRequest.setNewSync(false);
					     syncRequest.setUpdatedate((long) response.getUpdateTime()); 
					     result = true;
						break;
					case 99053:	
						// Result 99053 records a "delete" flag in the "Delete" preferences and
						// empties the local table. The run is not counted as success.
						SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("delete", true);
						editor.apply();	
						Helper_TM_trainingDays.deleteAllRows(context);
						more = false;
						break;			
					// A clean result ends the loop; below it gives history result 2 and schedules
					// the next sync util_Constants.F_HOUR after the start.
					case 99059:
						clean = true;
						more = false;
						break;
					default:
						// any other result ends the sync
						more = false;
						break;
					}
				}
			
			try{
				// Pruning needs a forced run, a last page that said no more, and at least one ID,
				// so the NOT IN list is never empty. Clearing forceClean afterwards keeps the next
				// run from being forced again.
				if(force && complete && ids.size() > 0){deleteExceptIDS(context, ids);syncmaster.setForceClean(0);} 
			}catch (Exception e){
				throw e;
			}  	
		} catch (Exception e) {
			// On failure, the record count, SyncMaster and history are still saved before
			// rethrowing. Lastsync and nextsync stay unchanged, so the next run asks from the same
			// point.
			history.setRecords(records);
			syncmaster.setSearchname(util_Customer.replaceVariables(context,syncmaster.getDisplayname()));
			Helper_Sync.saveSync(context, syncmaster);
			Helper_SyncHistory.insert(context, history);

			throw e;
		}       
			
		history.setRecords(records);
		syncmaster.setSearchname(util_Customer.replaceVariables(context,syncmaster.getDisplayname()));
		if(!more){
			// Success needs at least one result-1 page plus a final page. Lastsync takes the time
			// read before the first request, not the time the run ended.
			if(result && complete){
				history.setResult(1);
				syncmaster.setLastsync(sync_start);
				syncmaster.setNextsync(sync_start+syncmaster.getFrequency());	
			}
			
			if(clean){
				history.setResult(2);
				syncmaster.setNextsync(sync_start+ util_Constants.F_HOUR);
			}
			// Reset counts the runs that reach this point. When it passes 100, it returns to 0 and
			// the stored history for this sync name is cleared.
			syncmaster.setReset(syncmaster.getReset() + 1);
			if(syncmaster.getReset() > 100){
				syncmaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncmaster.getName());
			}
		}
		Helper_Sync.saveSync(context, syncmaster);
		Helper_SyncHistory.insert(context, history);			

		// This runs after the sync state is saved, and its errors are only logged, so they cannot
		// undo a finished sync.
		try{
			int deleted = deleteInactive(context);
			Log.i(TAG, "inactive" + deleted);
		}catch (Exception e){
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}  			
	} 
	
	
	
 
	/**
	 * data must be a JSON array of SyncPull.Files. If it parses to null, nothing is inserted and
	 * the SyncMaster is not saved. An empty array still advances lastsync and nextsync. No history
	 * row is written and no rows are pruned here.
	 */
	public void initalSync(Context context,ConnectionState connection, SyncMaster syncmaster,String data)throws Exception{
		 Boolean custom_attributes = false;
		try{
			ArrayList<String> ids = new ArrayList<String>();
			SyncPull.Files[] cols =new Gson().fromJson(data, SyncPull.Files[].class);
			
		    if(cols != null){
		    	custom_attributes = true;
		    	ArrayList<TM_trainingDays> collection = new ArrayList<TM_trainingDays>();  		    	
		        for (SyncPull.Files col_item: cols){
		        	TM_trainingDays Attendance = new Gson().fromJson(col_item.getData(), TM_trainingDays.class);
			    	ids.add(Attendance.getTrainingdaysId() + "");  
			    	collection.add(Attendance);
		        }		    
		    	if(collection.size() > 0) insertList(context, collection); 			        
		    	collection.clear();
		    }
		}catch (Exception e){
			throw e ;
		}  

		syncmaster.setSearchname(util_Customer.replaceVariables(context,syncmaster.getDisplayname())); 
		if (custom_attributes){
			syncmaster.setLastsync(System.currentTimeMillis());
			syncmaster.setNextsync(System.currentTimeMillis() + syncmaster.getFrequency());  
			syncmaster.setReset(syncmaster.getReset() + 1);
			if(syncmaster.getReset() > 100){
				syncmaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncmaster.getName());
			}
			Helper_Sync.saveSync(context, syncmaster);			
		}	  
	}
	
	 @Override
	 public boolean insertList(Context context, ArrayList notificationsArrayList) {
		 // The list is untyped, so an element that is not a TM_trainingDays makes toArray throw.
		 // The method returns true in every case that does not throw, and failures surface only as
		 // exceptions.
		 insertGroupList(context, (TM_trainingDays[]) notificationsArrayList.toArray(new TM_trainingDays[notificationsArrayList.size()]));
		 return true;
	 }	
	 
	 static public void insertGroupList(Context context,TM_trainingDays[] daysArray){
		    // An empty array returns before the provider is called.
		    if(daysArray.length == 0) return;
		    
			ArrayList<ContentValues> values = new ArrayList<ContentValues>();	
		    
		    for(TM_trainingDays days : daysArray){
		      values.add(getContentValue(days));
		    }	
		    
			// Bulk insert errors are printed and rethrown, so callers do not count the records as
			// synced.
			try{
				// A negative count from the provider counts as failure. It is printed and wrapped
				// in a RuntimeException like any other error.
				if (Provider_TM_trainingDays.bulkInsert(CGAApp.getInstance().getConnect(),values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed"); 				
			}catch (Exception e){
				e.printStackTrace();				
				throw new RuntimeException(e);
			}	
	 }
	 
	 /**
	  * Removes rows whose active column equals '0' and returns how many went. On error it logs and
	  * returns 0.
	  */
	 public static int deleteInactive(Context context){
		 int deleted = 0;
		 try{
			 deleted = CGAApp.getInstance().getConnect().delete("DATA_TM_trainingDays", "active='0'", null);
		 }catch (Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
			return deleted;
	 }
	 
  	 /**
  	  * Counts every row in the table through the shared builder. If the query fails, it logs and
  	  * returns 0.
  	  */
  	 public static int totalCount (Context context){
		 int deleted = 0;
		 try{
			 new Helper_TM_trainingDays(context);
		      Cursor c = sqlBuilder.query(
		    		  		CGAApp.getInstance().getConnect(),
					        new String[] { "count(*) AS count" },
					        null,
					        null,
					        null,
					        null,
					        null);
			  c.moveToFirst();
			  deleted =  c.getInt(0); 
			  c.close();
		 }catch (Exception e){
			 Log.i(TAG, "EXCEPTION" + e.toString());
		 }
		 return deleted;
	 }
	 
	 /**
	  * Reads the row the cursor already points at, so the caller must position it first. It
	  * returns null only when the cursor has no rows at all. The _id column holds the
	  * training-days ID.
	  */
	 private static TM_trainingDays getFromCursor(Cursor c){
	    if(c.getCount() == 0) return null;
    	TM_trainingDays days = new TM_trainingDays();
    	days.setTrainingdaysId(c.getInt(c.getColumnIndex("_id")));
		days.setCourseid(c.getInt(c.getColumnIndex("courseid")));
		days.setDate(c.getLong(c.getColumnIndex("date")));
		days.setDay(c.getInt(c.getColumnIndex("day")));
		days.setLocation(c.getString(c.getColumnIndex("location")));
		days.setClosed(c.getInt(c.getColumnIndex("closed")));
		days.setActive(c.getInt(c.getColumnIndex("active")));
		days.setCoursename(c.getString(c.getColumnIndex("coursename")));
		days.setProjectid(c.getInt(c.getColumnIndex("projectid")));
		days.setAttendance(c.getString(c.getColumnIndex("attendance")));
		return days;
	 }
	 
	 /**
	  * Writes the same ten columns that getFromCursor reads, with the training-days ID stored as
	  * _id.
	  */
	 private static ContentValues getContentValue(TM_trainingDays days){
		 ContentValues values = new ContentValues();
		 values.put("_id", 	 days.getTrainingdaysId());
		 values.put("courseid", 	 days.getCourseid());
		 values.put("date", 	 days.getDate());
		 values.put("day", 	 days.getDay());
		 values.put("location", 	 days.getLocation());
		 values.put("closed", 	 days.getClosed());
		 values.put("active", 	 days.getActive());
		 values.put("coursename", 	 days.getCoursename());
		 values.put("projectid", 	 days.getProjectid());
		 values.put("attendance", 	 days.getAttendance());
		return values;	
	 }	 
	 
	 /**
	  * Overwrites every column of the row whose _id matches and returns the number of rows
	  * changed. On error it returns 0.
	  */
	 public static int Update(Context context, TM_trainingDays days) {
		int affected = 0;
		ContentValues values = getContentValue(days);
		try{
			affected = CGAApp.getInstance().getConnect().update("DATA_TM_trainingDays", values, "_id" + "=" + days.getTrainingdaysId(), null);	
		}catch (Exception e){Log.i(TAG, "EXCEPTION" + e.toString());} 	
			return affected;
	 }  
	 
	 public static int deleteAllRows(Context context){
		 int deleted = 0;
		 try{
			 deleted = CGAApp.getInstance().getConnect().delete("DATA_TM_trainingDays", null, null);
		 }catch (Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}
			return deleted;
	 }	 
	 /**
	  * With IDs 4 and 9, and implode joining them with the given separator, the clause reads _id
	  * NOT IN (4, 9), which deletes every other row.
	  */
	 public static int deleteExceptIDS(Context context,ArrayList<String> IDS){
		 int deleted = 0;
		 String IDS_STRING = "_id NOT IN ("+util_String.implode(", ", IDS.toArray(new String[IDS.size()]))+")";
		 new Helper_TM_trainingDays(context);
		 try{
			 deleted = CGAApp.getInstance().getConnect().delete("DATA_TM_trainingDays", IDS_STRING, null);
		 }catch (Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}	
			return deleted;
	 }	 
	 /**
	  * Builds today's window in local time as seconds since the epoch, from 00:00:00 to 23:59:59.
	  * Both bounds are strict, so a date exactly at either end is left out. Matching rows must
	  * also be active and not closed, and they come back ordered by date. On error it returns
	  * null.
	  */
	 public static ArrayList<TM_trainingDays> getAllActive(Context context) {
		    Calendar calendar =  Calendar.getInstance();
		    calendar.set(Calendar.HOUR_OF_DAY, 0);
		    calendar.set(Calendar.MINUTE, 00);
		    calendar.set(Calendar.SECOND, 00);
		    int startTimeOfDay = (int) (calendar.getTimeInMillis() / 1000);
		    
		    calendar.set(Calendar.HOUR_OF_DAY, 23);
		    calendar.set(Calendar.MINUTE, 59);
		    calendar.set(Calendar.SECOND, 59); 
		    int endTimeOfDay = (int) (calendar.getTimeInMillis() / 1000);
		    
		    String selectQuery = "date>'"+startTimeOfDay+"' AND date<'"+endTimeOfDay+"' AND active >'0' AND closed ='0'";
		    
		    new Helper_TM_trainingDays(context);
				try{
			     Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, "date ASC ");
			      if (cursor != null){
			    	  ArrayList<TM_trainingDays> tempArrays = new ArrayList<TM_trainingDays>();
						cursor.moveToFirst();        
				        while (!cursor.isAfterLast()) {   					          
				        	tempArrays.add(getFromCursor(cursor));  	
				        	cursor.moveToNext();
					    }  
				    cursor.close();
					return tempArrays;	 
				  }
				}catch (Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

	   return null;
	 }	
	 /**
	  * Returns the row with this _id, or null when there is none or the query fails.
	  */
	 public static TM_trainingDays getId(Context context,int id) {
		    String selectQuery = "_id=\""+id+"\"";
		    
		    new Helper_TM_trainingDays(context);
				try{
			     Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
			      if (cursor != null){	    	  
						cursor.moveToFirst();    	
				    	TM_trainingDays tempArrays = getFromCursor(cursor);
				    	
				    	cursor.close();
					return tempArrays;	 
				  }
				}catch (Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

	   return null;
	 }		 
	 /**
	  * Returns only the first row the query yields for the course, even when several training days
	  * share it. It returns null when there is no match or the query fails.
	  */
	 public static TM_trainingDays getIdByCourse(Context context,int courseid) {
		    String selectQuery = "courseid=\""+courseid+"\"";
		    
		    new Helper_TM_trainingDays(context);
				try{
			     Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectQuery, null, null, null, null);
			      if (cursor != null){	    	  
						cursor.moveToFirst();    	
				    	TM_trainingDays tempArrays = getFromCursor(cursor);
				    	
				    	cursor.close();
					return tempArrays;	 
				  }
				}catch (Exception e){Log.i(TAG, "EXCEPTION" + e.toString());}

	   return null;
	 }		 

}
