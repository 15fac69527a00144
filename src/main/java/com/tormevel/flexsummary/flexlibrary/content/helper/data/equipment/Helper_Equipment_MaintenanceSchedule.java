/*
 * Downloads equipment maintenance schedule records from a server in pages, stores them in the
 * local DATA_EQM_dates table, and offers lookups and deletes on that table. doSync posts a
 * download request and parses each returned file as a schedule. It bulk inserts each page through
 * the provider and carries the response's update time into the next request, then writes the
 * outcome into the sync and history records and saves both. initalSync inserts from an already
 * fetched JSON array without any network call. The static query methods first construct an
 * instance with a Context, because that constructor is what sets the table on the shared static
 * query builder they all use.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MaintenanceSchedule;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenanceSchedule;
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

public class Helper_Equipment_MaintenanceSchedule implements Helper_Base {
	
	public static String TAG = Helper_Equipment_MaintenanceSchedule.class.getSimpleName();
	/**
	 * Shared by every static method; only the Context constructor assigns it, so each query builds
	 * a helper with a Context before touching it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves the static query builder untouched, so a helper made this way does not prepare it for
	 * the static queries.
	 */
	public Helper_Equipment_MaintenanceSchedule() {
	
	}	
	public Helper_Equipment_MaintenanceSchedule(Context context) {
		
		sqlBuilder = new android.database.sqlite.SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_EQM_dates");

	}
	
	 /**
	  * Requests pages until the server reports no more, stops on an error code or a missing
	  * response, and records the outcome; exceptions still save the sync and history before
	  * propagating.
	  */
	 public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {

	    	SyncPull syncPull = new SyncPull();
	    	SyncPull.Request request = syncPull.new Request();
			request.setAction("download");
			request.setType("eqm_dates");
			request.setRecordCount(request.getDefaultRecordCount(context));
			// Last sync is kept in milliseconds but the request takes seconds, e.g.
			// 1,700,000,000,000 ms becomes 1,700,000,000.
			request.setUpdatedate(sync.getLastsync() / 1000L);
			request.setNewSync(true);

			boolean keepGoing = false;			
			boolean errored = false;		
			int records = 0;
			boolean succeeded = false;
			boolean complete = false;
			
			 // Force Clean did we do a reset?
			forceClean = sync.getForceClean() > 0 ? true : forceClean;
			// A forced clean, or a sync that never ran (update date 0), asks for everything from
			// update date 1.
			if (forceClean || request.getUpdatedate() == 0) {
				request.setUpdatedate(1L);
				if (forceClean) {				
					request.setForceClean(1);
				}
			}
			
			// Taken before the first page is fetched; on full success it becomes the last sync, so
			// the next run starts from when this one began.
			Long thisSyncTime = System.currentTimeMillis();
			ArrayList<Equipment_MaintenanceSchedule> finalSchedules = new ArrayList<Equipment_MaintenanceSchedule>();

	        try {
	        	// Collects the id of every record received across all pages, for the forced-clean
	        	// delete after the loop.
	        	ArrayList<String> sqlIDnot = new ArrayList<String>();
	        	keepGoing = true;
	        	while (keepGoing) {	
	        
	        		SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
					if (response != null) {
						switch (response.getResult()) {
							case 1: 
								finalSchedules = new ArrayList<Equipment_MaintenanceSchedule>();
								
						    	if (response != null && response.getResult() == 1) {	
							    	// A success page without more data ends the loop and marks the
							    	// pull complete; complete is never set by an error path.
							    	keepGoing = response.isMore();								
							    	complete = !keepGoing;
									for (SyncPull.Files file : response.getFiles()) {	
										Equipment_MaintenanceSchedule schedule = new Gson().fromJson(file.getData(), Equipment_MaintenanceSchedule.class);
										// Ids are kept as strings so they can be joined into the
										// NOT IN list.
										sqlIDnot.add("" + schedule.getMaintenancedatesId());
										finalSchedules.add(schedule);
										records++;
										
									}
									if (finalSchedules.size() > 0) {								
										insertList(context, finalSchedules);
									}
									finalSchedules.clear();
						
									// Later requests continue from the server's update time rather
									// than starting a new sync.
									request.setNewSync(false);
									request.setUpdatedate((long) response.getUpdateTime());
						    	}								
								// Set after any one successful page; result 1 also needs complete,
								// so a later failure leaves the result unset.
								succeeded = true;
			
						      	break;
						      	
							// The server asked for a wipe: a "delete" preference is set and the
							// table is emptied. The sync is not counted as successful.
							case 99053:
							
								SharedPreferences wipe = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
								SharedPreferences.Editor wipedata = wipe.edit();
								wipedata.putBoolean("delete", true);
								wipedata.apply();
								deleteAllRows(context);
								keepGoing = false;
								break;
							// Marks the run as errored, which below gives history result 2 and a
							// retry one hour later.
							case 99059: 
								keepGoing = false;
								errored = true;
								break;
							// Any other code ends the loop without success or error, so neither
							// last sync nor history result changes.
							default:
								keepGoing = false;
						}
						
					} else { /* Never got a response! */										 	
						// A null response ends the loop with nothing changed.
						keepGoing = false;
					}
				}
	        
	        	// Local rows not sent by the server are removed only when a forced clean finished
	        	// every page; with no ids received, no delete runs.
	        	if (forceClean && complete && sqlIDnot.size() > 0) {
					deleteExceptIDS(context, sqlIDnot);
					// Clearing the flag makes the next run incremental; it stays set if the clean
					// did not complete.
					sync.setForceClean(0);
				}
			} catch (Exception e) {
				// Records counted so far are still saved, while last sync is not advanced, so the
				// next run repeats the same window.
				history.setRecords(records);
				sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
				Helper_Sync.saveSync(context, sync);
				Helper_SyncHistory.insert(context, history);
				throw e;
			}

	        history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			if (!keepGoing) {
				if (succeeded && complete) {
					history.setResult(1);					
					sync.setLastsync(thisSyncTime);
					// Next sync is the start time plus the frequency, e.g. start 1,000,000 and
					// frequency 60,000 gives 1,060,000.
					sync.setNextsync(thisSyncTime + sync.getFrequency());
				}
				// If an error follows successful pages, the error result and the one-hour retry are
				// set, and last sync stays where it was.
				if (errored) {
					history.setResult(2);
					sync.setNextsync(thisSyncTime + util_Constants.F_HOUR);
				}
															
				// Counts finished runs; once it passes 100 the history for this sync name is
				// cleaned and the count restarts at 0.
				sync.setReset(sync.getReset() + 1);
				if (sync.getReset() > 100) {
					sync.setReset(0);
					Helper_SyncHistory.cleanHistory(context, sync.getName());
				}
			}
						
			// Reached on every path that did not throw, including a null response or an unknown
			// result code.
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
	    }
	 
	 /**
	  * Stores schedules from a JSON array of files already fetched; the sync record is updated and
	  * saved only when the array parses to non-null, even if it is empty.
	  */
	 public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String jFiles) throws Exception {
			
			Boolean findUser = false;
	    	
			try {
				
				ArrayList<String> sqlIDnot = new ArrayList<String>();
				ArrayList<Equipment_MaintenanceSchedule> finalSchedules = new ArrayList<Equipment_MaintenanceSchedule>();
				SyncPull.Files[] files = new Gson().fromJson(jFiles, SyncPull.Files[].class);

				if (files != null) {
					findUser = true;
					for (SyncPull.Files file : files) {
						Equipment_MaintenanceSchedule schedule = new Gson().fromJson(file.getData(), Equipment_MaintenanceSchedule.class);
						sqlIDnot.add("" + schedule.getMaintenancedatesId());	
						finalSchedules.add(schedule);
						
					}
					if (finalSchedules.size() > 0) {								
						insertList(context, finalSchedules);
					}
					finalSchedules.clear();
				} 
						
			} catch (Exception e) {
				// Rethrown unchanged, so the sync record is left unsaved.
				throw e;
			}
										
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			if (findUser) {
				// Each timestamp comes from its own clock call, so last and next sync can differ
				// by slightly more than the frequency.
				sync.setLastsync(System.currentTimeMillis());
				sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
				sync.setReset(sync.getReset() + 1);
				if (sync.getReset() > 100) {
					sync.setReset(0);
					Helper_SyncHistory.cleanHistory(context, sync.getName());
				}
				Helper_Sync.saveSync(context, sync);
			}
	    }
	
	@Override
	public boolean insertList(Context c, ArrayList objArray) {
		// The list must hold only Equipment_MaintenanceSchedule, or the array copy throws. A
		// failed insert throws instead of returning.
		insertHistoryList(c, (Equipment_MaintenanceSchedule[]) objArray.toArray(new Equipment_MaintenanceSchedule[objArray.size()]));
		
		return true;
	}
	
	/**
	 * Insert errors are printed and rethrown, so the calling sync does not advance.
	 */
	public static void insertHistoryList(Context context, Equipment_MaintenanceSchedule[] objArray) {
	  // An empty array returns at once without calling the provider.
	  if (objArray.length == 0) return;

	  ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
	  for (Equipment_MaintenanceSchedule _obj : objArray) {
	      contentValues.add(getContentValue(_obj));
	  }      
	    
		try {
			// Inserts through the application's shared connection, not the given context; a
			// negative count is treated as failure.
			if (Provider_Equipment_MaintenanceSchedule.bulkInsert(CGAApp.getInstance().getConnect(), contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
	
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	    
	/**
	 * Deletes rows whose active column is '0' and returns how many went; an exception also returns
	 * 0, so 0 does not tell the two apart.
	 */
	public static int deleteInactive(Context c){
	    String where = "active='0'";

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_EQM_dates", where, null);
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return 0;
		}
	}
	
	/**
	 * Builds the helper first so the shared builder targets the table; any failure returns a count
	 * of 0.
	 */
	public static int totalCount(Context context){
		int count = 0;
	    
		try {
			new Helper_Equipment_MaintenanceSchedule(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
										 new String[]{"count(*) AS count"}, 
										 null, 
										 null, 
										 null,     
										 null, 
									 	 null);
		
			// A count(*) query yields exactly one row, so its first column is read directly.
			cursor.moveToFirst(); 
			count = cursor.getInt(0);
		
			cursor.close();
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		
		return count;
	}
	
	/**
	 * Reads the row the cursor is on, so callers move to the first row first; an empty cursor
	 * gives null.
	 */
	private static Equipment_MaintenanceSchedule getFromCursor(Cursor cursor) {
	  
	  if (cursor.getCount() == 0) return null;
		  
	  Equipment_MaintenanceSchedule obj = new Equipment_MaintenanceSchedule();
	  // Column names here must match the keys written in getContentValue, since getColumnIndex
	  // looks them up by name.
	  obj.setMaintenancedatesId(cursor.getInt(cursor.getColumnIndex("_id")));
	  obj.setEqid(cursor.getInt(cursor.getColumnIndex("equiptmentid")));		  
	  obj.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));		  
	  obj.setLastrun(cursor.getLong(cursor.getColumnIndex("lastrun")));		  
	  obj.setNextrun(cursor.getLong(cursor.getColumnIndex("nextrun")));		  
	  obj.setLastrunid(cursor.getInt(cursor.getColumnIndex("lastrunid")));		  
	  obj.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));		  
	  obj.setProvider(cursor.getInt(cursor.getColumnIndex("provider")));		  
	  obj.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));		  
	  obj.setNextodo(cursor.getInt(cursor.getColumnIndex("nextodo")));		  
	  obj.setActive(cursor.getInt(cursor.getColumnIndex("active")));
	  	
	  return obj;

	}
	
	/**
	 * Maps a schedule to the table's columns; the server's maintenance dates id is stored as the
	 * row's _id.
	 */
	private static ContentValues getContentValue(Equipment_MaintenanceSchedule _obj) {
	
		ContentValues value = new ContentValues();
		
		value.put("_id", _obj.getMaintenancedatesId());
		value.put("equiptmentid", _obj.getEqid());
		value.put("typeid", _obj.getTypeid());
		value.put("lastrun", _obj.getLastrun());
		value.put("nextrun", _obj.getNextrun());
		value.put("lastrunid", _obj.getLastrunid());
		value.put("frequency", _obj.getFrequency());
		value.put("provider", _obj.getProvider());
		value.put("interval", _obj.getInterval());
		value.put("nextodo", _obj.getNextodo());
		value.put("active", _obj.getActive());
	
		return value;
	}

	/**
	 * Empties the whole table and returns the number of rows removed, or 0 on exception.
	 */
	public static int deleteAllRows(Context c){
		Helper_Equipment_MaintenanceSchedule helper = new Helper_Equipment_MaintenanceSchedule(c);

		try {
			return CGAApp.getInstance().getConnect().delete(helper.sqlBuilder.getTables(), null, null);
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return 0;
		}
	}

	/**
	 * Keeps only the listed ids, e.g. ["4", "9"] gives "_id NOT IN (4, 9)" and deletes every other
	 * row.
	 */
	public static int deleteExceptIDS(Context c, ArrayList<String> sqlIds) {
		String NotIn = util_String.implode(", ",sqlIds.toArray(new String[sqlIds.size()]));
	    String where = "_id NOT IN ("+NotIn+")";
		new Helper_Equipment_MaintenanceSchedule(c);
		
	    try {
	    	return CGAApp.getInstance().getConnect().delete(sqlBuilder.getTables(), where, null);
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return 0;
		}
	}
	
	/**
	 * Returns the row with this _id, or null when none matches or the query throws.
	 */
	public static Equipment_MaintenanceSchedule getID(Context context, int _id) {
		String where = "_id=\""+_id+"\"";
		
		new Helper_Equipment_MaintenanceSchedule(context);
		
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
														null, 
														where, 
														null, 
														null,     
														null, 
														null);
		
			if (cursor != null) { 
				cursor.moveToFirst();
				Equipment_MaintenanceSchedule obj = getFromCursor(cursor);
				cursor.close();
				return obj;
			} else {
				return null;
			}
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return null;
		}
	}
	
	/**
	 * Returns the active row for this equipment with the smallest nextrun, e.g. rows with nextrun
	 * 500 and 200 give the 200 row.
	 */
	public static Equipment_MaintenanceSchedule getNextMaintenance(Context context, int _eqid) {
		String where = "equiptmentid=\""+_eqid+"\"";
		where += " AND active ='1'";
		
		new Helper_Equipment_MaintenanceSchedule(context);
		
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
														null, 
														where, 
														null, 
														null,     
														null, 
														"nextrun ASC");
		
			if (cursor != null) { 
				cursor.moveToFirst();
				Equipment_MaintenanceSchedule obj = getFromCursor(cursor);
				cursor.close();
				return obj;
			} else {
				return null;
			}
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return null;
		}
	}
	
	/**
	 * Returns the first active row of this type; no order is given, so with several matches the
	 * choice is left to the database.
	 */
	public static Equipment_MaintenanceSchedule getType(Context context, int _typeid) {
		String where = "typeid=\""+_typeid+"\"";
		where += " AND active ='1'";
		
		new Helper_Equipment_MaintenanceSchedule(context);
		
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
														null, 
														where, 
														null, 
														null,     
														null, 
														null);
		
			if (cursor != null) { 
				cursor.moveToFirst();
				Equipment_MaintenanceSchedule obj = getFromCursor(cursor);
				cursor.close();
				return obj;
			} else {
				return null;
			}
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return null;
		}
	}	
	
	/**
	 * Returns the typeid of every active row for this equipment, as strings; no match gives an
	 * empty array and an exception gives null.
	 */
	public static String[] getTypeIDS(Context context, int _eqid) {
		String where = "equiptmentid=\""+_eqid+"\"";
		where += " AND active ='1'";
		
		new Helper_Equipment_MaintenanceSchedule(context);
		
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
														null, 
														where, 
														null, 
														null,     
														null, 
														null);
		
			if (cursor != null) { 
				
				// Sized from the row count so each row fills exactly one slot in cursor order.
				String[] array = new String[cursor.getCount()];
				int row = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					array[row] = cursor.getString(cursor.getColumnIndex("typeid"));
					row++;
					cursor.moveToNext();
		        }
				cursor.close();
				return array;
			} else {
				return null;
			}
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return null;
		}
	}	
	/**
	 * Runs a query with the caller's where and order strings on the table; the caller gets the
	 * open cursor, must close it, and gets null on exception.
	 */
	public static Cursor _executeCursor(Context c, String where, String order) {
		new Helper_Equipment_MaintenanceSchedule(c);		
		
		try {
			return sqlBuilder.query(CGAApp.getInstance().getConnect(), 
										null, 
										where, 
										null, 
										null, 
										null, 
										order);
			
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
			return null;
		}
	}

}
