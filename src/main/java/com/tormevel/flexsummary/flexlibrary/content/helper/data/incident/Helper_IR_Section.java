/*
 * Keeps incident section records in the local table STD_IR_Section in step with the server and
 * reads them back. doSync posts paged download requests, parses each returned file's JSON into an
 * IR_Section, bulk-inserts each page and moves the request's update date forward from the
 * response. After a finished forced-clean pass it deletes local rows the server did not send.
 * initalSync loads an already-fetched JSON array the same way. The query methods share the static
 * sqlBuilder, which only the Context constructor sets, so each of them builds an instance before
 * querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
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

public class Helper_IR_Section implements Helper_Base{
	
	public static String TAG = Helper_IR_Section.class.getSimpleName();
	
	/**
	 * Shared by every instance and static method; null until the Context constructor runs, and
	 * each such call replaces it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_IR_Section(){}
	
	public Helper_IR_Section(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_IR_Section");
	}
		
	/**
	 * Update dates are sent in seconds, so lastsync is divided by 1000: a lastsync of 5000 ms is
	 * sent as 5. A SyncMaster forceClean above 0 overrides the forceClean argument.
	 */
	public void doSync(Context context, ConnectionState cState, SyncMaster master, SyncHistory history, Boolean forceClean) throws Exception{
		SyncPull pull = new SyncPull();
		SyncPull.Request request= pull.new Request();
		request.setAction("download");
		request.setType("IR_Section");
		request.setRecordCount(request.getDefaultRecordCount(context));
		request.setUpdatedate(master.getLastsync()/1000);
		request.setNewSync(true);
		
		// force a clean sync (if required)
		if(master.getForceClean()>0) forceClean = true;
		// if not done before, set to initial sync
		if((forceClean)||(request.getUpdatedate()==0)){
			// Both a clean sync and a first sync replace the last-sync date with 1.
			request.setUpdatedate((long)1);
			if(forceClean) request.setForceClean(1);
		}
		
		// Collects the ID of every record received across all pages, for the clean-up delete after
		// the loop.
		ArrayList<String> servIDs = new ArrayList<String>();
		
		Boolean busy = true;
		Boolean synced = false;
		// set when the last page has arrived
		Boolean complete = false;
		int count = 0;
		int queue = 0;
		
		// Taken before any request, so lastsync and nextsync count from the start of this run.
		Long now = System.currentTimeMillis();
		try {
			while(busy){
				SyncPull.SyncResponse res = util_Network.postSync(cState,new Gson().toJson(request), request.getQueueid());
				
				if(res!=null){
					// Result 1 continues paging. 99059 stops and marks the run as queued. 99053
					// sets the "delete" preference, empties the table and stops. Any other code
					// stops.
					switch(res.getResult()){
					case 1:
						synced = true;
						break;
					case 99059:
						busy = false;
						queue = 1;
						break;
					case 99053:
						SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putBoolean("delete", true);
						edit.apply();
						deleteAllRows(context);		
						busy = false;					
						break;
					default:
						busy = false;
						break;
					}
				} else {
					busy = false;
				}
				
				// On success, paging continues only while the response reports more pages, and
				// complete is set only on the page that reports none.
				if((res!=null)&&(res.getResult()==1)){
										
					ArrayList<IR_Section> arr = new ArrayList<IR_Section>();
					
					busy = res.isMore();
					complete = !busy;

					SyncPull.Files[] files = res.getFiles();
					for(SyncPull.Files file :files){
						IR_Section section = new Gson().fromJson(file.getData(), IR_Section.class);
						
						servIDs.add(section.getIncidentsectionId()+"");
						arr.add(section);
						count++;
					}
					
					if(arr.size()>0){
						insertList(context, arr);
					}
					arr.clear();
					
					// Later pages are not marked as a new sync and ask for records after the
					// update time the server returned.
					request.setNewSync(false);
					request.setUpdatedate((long)res.getUpdateTime());
				}				
			}
			// clean up
			if(forceClean && complete){
				if(servIDs.size()>0){
					deleteExceptIDS(context, servIDs);
					master.setForceClean(0);
				}
			}

		} catch (Exception e) {
			// The partial record count and the master are still saved before the exception is
			// rethrown.
			history.setRecords(count);
			master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
			
			Helper_Sync.saveSync(context, master);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}
			
		history.setRecords(count);
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
		
		if(!busy){
			// lastsync moves only when a success page ended the series. With a frequency of
			// 3600000 and now at 10000, nextsync becomes 3610000.
			if(synced && complete){
				history.setResult(1);
				master.setLastsync(now);
				master.setNextsync(now + master.getFrequency());					
			}
			
			if(queue>0){
				// A queued response is recorded as result 2 and retried after F_HOUR instead of
				// the normal frequency.
				history.setResult(2);
				master.setNextsync(now + util_Constants.F_HOUR);
			}
			// The reset counter goes up once per run. When it goes from 100 to 101 it wraps to 0
			// and the history for this sync name is cleared.
			master.setReset(master.getReset()+1);
			if(master.getReset()>100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}

		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Takes a JSON array of files rather than a server response, writes no history and deletes
	 * nothing. If parsing yields null, op stays false and the master is not saved.
	 */
	public void initalSync(Context context, ConnectionState cState, SyncMaster master, String responseJsonString) throws Exception{
		Boolean op = false;
		try {
			ArrayList<String> servIDs = new ArrayList<String>();
			ArrayList<IR_Section> arr = new ArrayList<IR_Section>();
			
			SyncPull.Files[] files = new Gson().fromJson(responseJsonString, SyncPull.Files[].class);
			if(files!=null){
					for(SyncPull.Files file :files){
						IR_Section section = new Gson().fromJson(file.getData(), IR_Section.class);
						
						servIDs.add(section.getIncidentsectionId()+"");
						arr.add(section);
					}
					if(arr.size()>0){
						insertList(context, arr);
					}
					arr.clear();
				
				op=true;
			} 

		} catch (Exception e) {
			throw e;
		}
	
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
		if(op){
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			
			master.setReset(master.getReset()+1);
			if(master.getReset()>100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
			Helper_Sync.saveSync(context, master);
		}
		
	}

	@Override
	public boolean insertList(Context context, ArrayList arr) {
		// toArray with an IR_Section[] target throws if the list holds any other type. Always
		// returns true: failures surface as the RuntimeException from insertGroupList.
		insertGroupList(context, (IR_Section[]) arr.toArray(new IR_Section[0]));		
		return true;
	}
	
	public static void insertGroupList(Context context, IR_Section[] arr){
		// An empty array returns without touching the database.
		if(arr.length==0) return;
		
		ArrayList<ContentValues> vArr = new ArrayList<ContentValues>();
		
		for(IR_Section site:arr){
			vArr.add(getContentValue(site));
		}
		// A negative count from bulkInsert counts as a failure. That exception is caught below and
		// wrapped again.
		try {
			// Failures are printed and rethrown to the caller.
			if (Provider_IR_Section.bulkInsert(CGAApp.getInstance().getConnect(), vArr.toArray(new ContentValues[0])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Removes rows whose active column is '0'. Returns 0 if the delete throws.
	 */
	public static int deleteInactive(Context context){
		int rowsDeleted = 0;
		// Network free
		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("STD_IR_Section","active='0'",null);	
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}		
		return rowsDeleted;
	}
	
	public static int totalCount(Context context){
		int count = 0;
		// Network free
		try {
			Helper_IR_Section dao = new Helper_IR_Section(context);
			// count(*) over the whole table, active or not. Returns 0 if the query throws.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect() , new String[] {"count(*) AS count"}, null, null, null, null, null);
			c.moveToFirst();
			count += c.getInt(0) ;
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return count;
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must position it first. Returns
	 * null only when the cursor has no rows.
	 */
	private static IR_Section getFromCursor(Cursor cursor){		
		if(cursor.getCount()!=0){
			IR_Section section = new IR_Section();        	
			section.setIncidentsectionId(cursor.getInt(cursor.getColumnIndex("_id")));
			section.setName(cursor.getString(cursor.getColumnIndex("name")));
			section.setUnique(cursor.getString(cursor.getColumnIndex("uniques")));
			section.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
			section.setManditory(cursor.getString(cursor.getColumnIndex("manditory")));
			section.setMobile(cursor.getInt(cursor.getColumnIndex("mobile")));
			section.setActive(cursor.getInt(cursor.getColumnIndex("active")));
			return section;
		}
		return null;
	}
	
	/**
	 * Writes the same seven columns that getFromCursor reads back, with incidentsectionId stored
	 * as _id.
	 */
	private static ContentValues getContentValue(IR_Section section) {
		ContentValues cv = new ContentValues();	
		cv.put("_id",section.getIncidentsectionId());
		cv.put("name",section.getName());
		cv.put("uniques",section.getUnique());
		cv.put("displayorder",section.getDisplayorder());
		cv.put("manditory",section.getManditory());
		cv.put("mobile",section.getMobile());
		cv.put("active",section.getActive());
		return cv;
	}
	
	/**
	 * Matches on _id and returns the number of rows changed, 0 when no row matches or the update
	 * throws.
	 */
	public static int Update(Context context, IR_Section section){
		// Network free
		int rowCount = 0;
		ContentValues cv = getContentValue(section);
		try {
			rowCount = CGAApp.getInstance().getConnect().update("STD_IR_Section", cv , "_id=" +section.getIncidentsectionId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}		
		return rowCount;
	}
	
	/**
	 * Empties the table. doSync calls it when the server returns 99053.
	 */
	public static int deleteAllRows(Context context){
		int rowsDeleted = 0;
		// network free
		Helper_IR_Section dao = new Helper_IR_Section(context);
		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("STD_IR_Section",null,null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return rowsDeleted;
	}
	
	public static int deleteExceptIDS(Context context, ArrayList<String> servIDs){
		int i = 0;
		Helper_IR_Section dao = new Helper_IR_Section(context);
		// Builds a clause that removes every row whose _id is not among the IDs collected from the
		// server.
		String implode = "_id NOT IN ("+util_String.implode(", ", servIDs.toArray(new String[servIDs.size()])) + ")";
		try {
			i = CGAApp.getInstance().getConnect().delete("STD_IR_Section",implode,null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return i;
	}
	
	public static IR_Section[] getSections(Context context){
		IR_Section[] section = null;
		// Local queries only
		Helper_IR_Section dao = new Helper_IR_Section(context);
		try {
			// Active rows only, ordered on displayorder as stored, unlike the overload below,
			// which casts it to an integer. Returns an empty array when no rows match and null if
			// the query throws first.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null , "active ='1'", null, null, null,  "displayorder ASC");
			if(c!=null){
				section = new IR_Section[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()){	
					section[i]= getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();        
			}
	    } catch (Exception e) {
	    	Log.i(TAG, "EXCEPTION"+e.toString());
	    }  
		return section;
	}

	public static IR_Section[] getSections(Context context, String[] ids){
		// Adds an ID filter and a mobile check to the active filter.
		String where = "_id IN (" + util_String.implode(", ", ids) + ") AND active='1' AND mobile>'0'";
		IR_Section[] section = null;
		Helper_IR_Section dao = new Helper_IR_Section(context);
		try {	
			// The cast sorts numerically, so a displayorder of 10 comes after 2.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null , where , null, null, null,  "CAST (displayorder AS INTEGER)" +" ASC ");
			int i = 0;
			if(c!=null){
				section = new IR_Section[c.getCount()];
				c.moveToFirst();
				while (!c.isAfterLast()){	
					section[i]= getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();        
			}
	    } catch (Exception e) {
	    	Log.i(TAG, "EXCEPTION"+e.toString());
	    }  
		// Local queries only
		return section;
	}
	
	/**
	 * Returns null when no row has this _id, because getFromCursor then sees an empty cursor.
	 */
	public static IR_Section getId(Context context, int req_id){
		String where = "_id=\"" + req_id+"\"";
		Helper_IR_Section dao = new Helper_IR_Section(context);
		IR_Section section = null;
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null , where , null, null, null, null);
			if(c!=null){
				c.moveToFirst();
				section = getFromCursor(c);
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return section;
	}

	/**
	 * Looks up the uniques column, not name, and returns only the first matching row, or null when
	 * there is none.
	 */
	public static IR_Section getName(Context context, String name){
		// the name is bound as an argument, not written into the query
		String where = "uniques=?";
		Helper_IR_Section dao = new Helper_IR_Section(context);
		IR_Section section = null;
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null , where , new String[]{String.valueOf(name)}, null, null, null);
			if(c!=null){
				c.moveToFirst();
				section = getFromCursor(c);
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return section;
	}

	
}
