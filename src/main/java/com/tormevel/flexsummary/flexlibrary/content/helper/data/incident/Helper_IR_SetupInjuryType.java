/*
 * Keeps a local table of injury types in step with a server and serves reads from it. doSync posts
 * paged download requests, stores each page through insertList and insertGroupList, and then
 * records the outcome in SyncMaster and SyncHistory. initalSync loads rows from a JSON string that
 * the caller supplies. The static query methods depend on a shared static SQLiteQueryBuilder that
 * only the Context constructor sets up, so each of them builds an instance before it queries. All
 * writes and reads use the connection from CGAApp, not the Context that is passed in.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupInjuryType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupInjuryType;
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

public class Helper_IR_SetupInjuryType implements Helper_Base {
    public static String TAG = Helper_IR_SetupInjuryType.class.getSimpleName();
    
    /**
     * Shared by every instance and static method, and null until the Context constructor runs;
     * each call to that constructor replaces it with a new builder bound to DATA_IR_injury_type.
     */
    private static SQLiteQueryBuilder sqlBuilder = null;


	/**
	 * Leaves sqlBuilder untouched, so code that uses this constructor must not rely on the query
	 * methods having a builder.
	 */
	public Helper_IR_SetupInjuryType() {
	}
	
	public Helper_IR_SetupInjuryType(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_IR_injury_type");
	}
	

	/**
	 * Pulls pages in a loop while the server reports more, and collects every received id across
	 * pages for the final force-clean delete. It saves syncMaster and inserts syncHistory on both
	 * the normal and the exception path.
	 */
	public void doSync(Context context, ConnectionState connect, SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceClean) throws Exception {
		//initialize variables
		int recordsProcessed = 0;
		Boolean hasErrors = false;
		Boolean hasProcessed = false;	
		Boolean moreUpdates = false;
		// set when the last page has arrived
		Boolean complete = false;
		ArrayList<String> ids = new ArrayList<String>();

		//Get start time.
		long start = System.currentTimeMillis();
		
		//Create new Sync Request
		SyncPull syncSData = new SyncPull();
		SyncPull.Request syncPayload = syncSData.new Request();
		syncPayload.setAction("download");
		syncPayload.setType("IR_SetupInjuryType");
		// lastsync is held in milliseconds and the request carries seconds, so a stored 5000 is
		// sent as 5.
		syncPayload.setUpdatedate(syncMaster.getLastsync()/1000);
		syncPayload.setRecordCount(syncPayload.getDefaultRecordCount(context));
		syncPayload.setNewSync(true);
		

		if (syncMaster.getForceClean() > 0) {
			forceClean = true;
		}

		// A first run, where lastsync is 0, or a forced clean asks for everything changed since 1.
		if (forceClean || syncPayload.getUpdatedate() == 0 ) {
			syncPayload.setUpdatedate((long) 1);
			if (forceClean) {
				syncPayload.setForceClean(1);
			}
		}			
				
		try {
			do {
				//Send Request
				SyncPull.SyncResponse syncResponse = util_Network.postSync(connect,new Gson().toJson(syncPayload),syncPayload.getQueueid());
				// A null response ends the loop with hasProcessed still false, so the history
				// result is not set to 1.
				if (syncResponse == null) {
					moreUpdates = false;
				} else {
					switch (syncResponse.getResult())
					{
						case 0:
							moreUpdates = false;
							break;
						case 1:
							moreUpdates = syncResponse.isMore();
							hasProcessed = true;
							SyncPull.Files[] syncResult = syncResponse.getFiles();
							int len = syncResult.length;
							ArrayList<IR_SetupInjuryType> groups = new ArrayList<IR_SetupInjuryType>();
							
							for (int i = 0; i < len; i++) {

								SyncPull.Files file = syncResult[i];

                                IR_SetupInjuryType ss = new Gson().fromJson(file.getData(), IR_SetupInjuryType.class);
								ids.add("" + ss.getReportinjuriesId());

								groups.add(ss);
                                recordsProcessed += 1;
							}
							if (groups.size() > 0) {
								insertList(context, groups);
							}
							groups.clear();
							syncPayload.setNewSync(false);
							// The next page request starts from the update time the server
							// returned, not from the original lastsync.
							syncPayload.setUpdatedate((long) syncResponse.getUpdateTime());
							moreUpdates = syncResponse.isMore();
							complete = !moreUpdates;
							break;
						case 2:
							moreUpdates = false;
							break;
						case 99053:
							// Sets the boolean "delete" in the private "Delete" preferences, wipes
							// the whole table and ends the loop.
							SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("delete", true);
							editor.apply();
							deleteAllRows(context);
							moreUpdates = false;
							break;
						case 99059:
							hasErrors = true;
							moreUpdates = false;
							break;
						default:
							moreUpdates = false;
							break;
					}
				}
			} while (moreUpdates);
			// With no ids received or without the last page, nothing is deleted and the
			// force-clean flag stays set for the next run.
			if (forceClean && complete && ids.size() > 0) {
				deleteExceptIDS(context, 	ids);
				syncMaster.setForceClean(0);
			}
		} catch (Exception e) {
			// Records counted before the failure are still written to history, lastsync stays
			// unchanged, and the exception is passed on to the caller.
			syncHistory.setRecords(recordsProcessed);
			syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
			Helper_Sync.saveSync(context, syncMaster);
			Helper_SyncHistory.insert(context, syncHistory);
			throw e;
		}
		syncHistory.setRecords(recordsProcessed);
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
		// The loop exits only with moreUpdates false, so on a normal return this block always
		// runs.
		if (!moreUpdates) {
			if (hasProcessed && complete) {
				syncHistory.setResult(1);
				// Uses the time taken before the first request, so the next run asks again from
				// the point where this one began.
				syncMaster.setLastsync(start);
				syncMaster.setNextsync(start + syncMaster.getFrequency());					
			}

			// An error result gives result 2, keeps lastsync and retries in one hour instead of
			// after the normal frequency.
			if (hasErrors) {
				syncHistory.setResult(2);
				syncMaster.setNextsync(start + util_Constants.F_HOUR);					
			}
			//Count syncs and clean the history every 100 runs.
			syncMaster.setReset(syncMaster.getReset() + 1);
			// A stored 100 becomes 101, which exceeds 100, so it resets to 0 and the history for
			// this sync name is cleared.
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}
		}
		Helper_Sync.saveSync(context, syncMaster);
		Helper_SyncHistory.insert(context, syncHistory);			
		return;		
	}

    /**
     * This method processes the inital data synchronizations. 
     */
	public void initalSync(Context context, ConnectionState connect, SyncMaster syncMaster, String data) throws Exception {

		//Initialize variables
		Boolean hadRows 			= false;
		ArrayList<String> ids 		= new ArrayList<String>();

		try {
			//Get result and process data. 
			SyncPull.Files[] syncResult = new Gson().fromJson(data,SyncPull.Files[].class);
			if (syncResult != null) {
				hadRows = true;
				ArrayList<IR_SetupInjuryType> groups = new ArrayList<IR_SetupInjuryType>();
				int len = syncResult.length;

				for (int i = 0; i < len; i++) {
					
					SyncPull.Files file = syncResult[i];

                    IR_SetupInjuryType ss = new Gson().fromJson(file.getData(), IR_SetupInjuryType.class);
					ids.add("" + ss.getReportinjuriesId());		
					
					groups.add(ss);								
				}
				if (groups.size() > 0) {
					insertList(context, groups);					
				}
			
				groups.clear();
			}
		} catch (Exception e) {
			throw e;
		}

	    //Set last processed values. 
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
		if (hadRows) {
			syncMaster.setLastsync(System.currentTimeMillis());
			syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
			//Count syncs and clean the history every 100 runs.
			syncMaster.setReset(syncMaster.getReset() + 1);
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}
			Helper_Sync.saveSync(context, syncMaster);					
		}
	}
	@Override
	public boolean insertList(Context context, ArrayList row) {
        IR_SetupInjuryType[] report = (IR_SetupInjuryType[])row.toArray(new IR_SetupInjuryType[row.size()]);
		insertGroupList(context, report);
		return true;
	}

	/**
	 * Converts every row with getContentValue and hands them to the provider in one bulk insert;
	 * an empty array returns before the provider is touched.
	 */
	public static void insertGroupList(Context context,IR_SetupInjuryType[] row) {
		//Create object array to hold all fields
		if (row.length == 0) return;
		
		ArrayList<ContentValues> obj = new ArrayList<>();
		for (IR_SetupInjuryType ss : row) {
			obj.add(getContentValue(ss));
		}

		// Insert failures are printed and rethrown, so callers such as doSync see them.
		try {
			// A negative count from bulkInsert is turned into an exception, which the catch below
			// wraps once more.
			if (Provider_IR_SetupInjuryType.bulkInsert(CGAApp.getInstance().getConnect(), obj.toArray(new ContentValues[obj.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Deletes rows whose active column equals '0' and returns the deleted count, or 0 if the
	 * delete throws.
	 */
	public static int deleteInactive(Context context) {
	    int del = 0;
        try {
            del = CGAApp.getInstance().getConnect().delete("DATA_IR_injury_type",
                    "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return del;
	}
	
	
	public static int totalCount(Context context){
		int count = 0;
		Cursor c = null;
		try {
			// Initialises the shared query builder.
			new Helper_IR_SetupInjuryType(context);
			// Returns a single row holding count(*); if the query throws, the method returns 0.
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" } , null, null, null, null, null );
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Reads the row at the cursor's current position, so the caller must have positioned the
	 * cursor. It returns null only when the cursor has no rows.
	 */
	private static IR_SetupInjuryType getFromCursor(Cursor c) {
	    IR_SetupInjuryType ss = null;
		if(c.getCount()==0) return ss;
		
		ss = new IR_SetupInjuryType();
		ss.setReportinjuriesId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
		ss.setName(c.getString(c.getColumnIndex("name")));
		ss.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
		ss.setActive(c.getInt(c.getColumnIndex("active")));
		ss.setExtraOption(c.getInt(c.getColumnIndex("extraOption")));
		return ss;
	}

	
	/**
	 * Maps reportinjuriesId to _ID, so the server id becomes the row key that Update, getInjury
	 * and deleteExceptIDS match against.
	 */
	private static ContentValues getContentValue(IR_SetupInjuryType ss){
		ContentValues row       = new ContentValues();
		row.put(BaseColumns._ID, ss.getReportinjuriesId());
		row.put("name",		ss.getName());
		row.put("displayorder",		ss.getDisplayorder());
		row.put("active",		ss.getActive());
		row.put("extraOption", ss.getExtraOption());
		return row;
	}
	
	/**
	 * Matches the row on _ID equal to the object's reportinjuriesId and returns the number of rows
	 * updated, or 0 on failure.
	 */
	public static int Update(Context context, IR_SetupInjuryType ss) {
		int upd = 0;
		ContentValues row = getContentValue(ss);
		try {
			upd = CGAApp.getInstance().getConnect().update("DATA_IR_injury_type", row, BaseColumns._ID+"="+ss.getReportinjuriesId(), null);
		} catch (Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());			
		}
		return upd;
	}	

	/**
	 * Returns the number of rows removed, or 0 if the delete throws.
	 */
	public static int deleteAllRows(Context context)
	{
		int del = 0;
		try {
			del = CGAApp.getInstance().getConnect().delete("DATA_IR_injury_type", null, null);
		} catch (Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return del;
	}
	
	/**
	 * The ids are joined with ", " into a NOT IN clause, so ids "3" and "7" give _id NOT IN (3, 7)
	 * and every other row is deleted.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		int del = 0;
		String idString = util_String.implode(", ", ids.toArray(new String[ids.size()]));
		String where = BaseColumns._ID + " NOT IN (" + idString + ")";
		try {
			del = CGAApp.getInstance().getConnect().delete("DATA_IR_injury_type", where, null);
		} catch (Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());			
		}
		return del;
	}
	
	/**
	 * Returns active rows ordered by displayorder, read as an integer so that 10 sorts after 9. An
	 * empty table gives an empty list, and an exception or null cursor gives null.
	 */
	public static ArrayList<IR_SetupInjuryType> getAllInjury(Context context) {
		// Initialises the shared query builder.
		new Helper_IR_SetupInjuryType(context);
		Cursor c = null;
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
							     "active>'0'", null,  
							     null, null, "CAST (displayorder AS INTEGER) ASC " );
			if (c != null) {
				ArrayList<IR_SetupInjuryType> ss = new ArrayList<IR_SetupInjuryType>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					ss.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return ss;
			}
		} catch (Exception e){
			Log.i(TAG, "EXCEPTIONHERE" + e.toString());
		}
		return null;
	}	
	
	public static IR_SetupInjuryType getInjury(Context context, int reportinjuriesId) {
		// For id 5 the filter is _id='5'; the result is null when no row matches or when the query
		// fails.
		String where = BaseColumns._ID + "='" + reportinjuriesId + "'"; 
		// Initialises the shared query builder.
		new Helper_IR_SetupInjuryType(context);
		Cursor c = null;
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where , null, null, null, null);
			if (c != null) {
				c.moveToFirst();
				IR_SetupInjuryType ss = getFromCursor(c);
				c.close();
				return ss;
			}
		} catch (Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
}
