/*
 * Pulls maintenance-certificate records from the server page by page and mirrors them into the
 * local DATA_EQ_maintenance_certificate table. doSync posts a JSON request through
 * util_Network.postSync and parses each page's file payloads into
 * Equipment_MaintenanceCertificates. It writes them through insertList, insertHistoryList and the
 * provider's bulkInsert, then updates and saves the sync master and a history row. initalSync does
 * the same from a JSON array it is given. totalCount and deleteExceptIDS first build an instance,
 * because only the Context constructor sets the shared static query builder.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MaintenanceCertificates;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenanceCertificates;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Equipment_MaintenanceCertificates implements Helper_Base
{
	public static String TAG = Helper_Equipment_MaintenanceCertificates.class.getSimpleName();

	/**
	 * Shared by all instances and static methods, and reset by each Context constructor call; it
	 * is null until one such call has run.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_Equipment_MaintenanceCertificates()
	{
		
	}	
	
	public Helper_Equipment_MaintenanceCertificates(Context _context)
	{
		// Table used by this helper
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_EQ_maintenance_certificate");
	}

	/**
	 * Repeats requests while the server reports more pages. The master advances only if the last
	 * page arrived and paging ended. On a full sync that finished, rows absent from the download
	 * are deleted.
	 */
	public void doSync(Context _context, ConnectionState _connectionState, 	SyncMaster _masterLast, SyncHistory _syncHistory, Boolean _fullSync) throws Exception  
	{
		SyncPull syncPull = new SyncPull();
		SyncPull.Request syncRequest = syncPull.new Request();

		syncRequest.setAction("download");
		syncRequest.setType("eqm_maintenancedocs");
		syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(_context));
		// The master stores milliseconds but the request carries seconds, so a lastsync of 5000 is
		// sent as 5.
		syncRequest.setUpdatedate(_masterLast.getLastsync() / 1000);
		syncRequest.setNewSync(true);

		Boolean continueloop = true;

		SyncPull.SyncResponse syncResponse = null;
		Gson gson = new Gson();

		String jsonSync;

		// A full sync, or a master that never synced, starts from update time 1 instead of the
		// stored time.
		if(_fullSync || syncRequest.getUpdatedate() == 0)
			syncRequest.setUpdatedate((long) 1);

		int totalrecord = 0;

		Boolean successfullPull = false;
		Boolean complete = false;
		Long newUpdateTime = null;
		
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<Equipment_MaintenanceCertificates> tempList = new ArrayList<Equipment_MaintenanceCertificates>();

		try
		{
			while (continueloop)
			{
				// Taken before each request, so after the loop it holds the start time of the last
				// page's request, which becomes lastsync.
				newUpdateTime = System.currentTimeMillis();
					 
				jsonSync = gson.toJson(syncRequest);
				syncResponse = util_Network.postSync(_connectionState,jsonSync ,syncRequest.getQueueid());
	
				if(syncResponse != null)
				{
					if(syncResponse.getResult() == 1)
					{
						tempList = new ArrayList<Equipment_MaintenanceCertificates>();
						tempList.clear();
		
						if(syncResponse != null && syncResponse.getResult() == 1)
						{
							// complete is true only when the server says no further page follows,
							// so a loop that ends on an error leaves it false.
							continueloop = syncResponse.isMore();
							complete = !continueloop;
							for (SyncPull.Files file : syncResponse.getFiles())
							{
								Equipment_MaintenanceCertificates newRecord = new Gson().fromJson(file.getData(), Equipment_MaintenanceCertificates.class);
								// IDs are gathered across all pages so the final cleanup sees the
								// whole downloaded set.
								ids.add(""+newRecord.getEqmaintenancecertificateId());
								tempList.add(newRecord);
								totalrecord++;
							}
							
							if(tempList.size() > 0)
								insertList(_context, tempList);
							tempList.clear();
							// Later pages are requested as a continuation from the server's own
							// update time rather than the client's.
							syncRequest.setNewSync(false);
							syncRequest.setUpdatedate((long) syncResponse.getUpdateTime());
						}
						successfullPull = true;
					}
					else if(syncResponse.getResult() == 99053)
					{
						// This result raises the "delete" flag in the "Delete" preferences and
						// empties the table. The run is not counted as successful, so the master is
						// not saved.
						SharedPreferences preferences = _context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();      
						editor.putBoolean("delete",true);
						editor.apply();
						
						deleteAllRows(_context);
						continueloop = false;
					}
					else
					{
						// Any other result code ends paging without setting complete, so the
						// master keeps its old sync times.
						continueloop = false;
					}
				}
				else
				{
					continueloop = false;
				}
			}
			
			// Only a full sync that reached the last page prunes, and an empty download skips
			// pruning so the table is not emptied.
			if(_fullSync && complete)
				if(ids.size() > 0)
					deleteExceptIDS(_context, ids);

		}
		catch(Exception e)
		{
			// On failure the count reached so far is recorded and the master is saved with its
			// sync times unchanged, then the error is rethrown to the caller.
			_syncHistory.setRecords(totalrecord);
			_masterLast.setSearchname(util_Customer.replaceVariables(_context, _masterLast.getDisplayname()));
			Helper_Sync.saveSync(_context, _masterLast);
			Helper_SyncHistory.insert(_context, _syncHistory);
			throw e;
		}

		_syncHistory.setRecords(totalrecord);
		_masterLast.setSearchname(util_Customer.replaceVariables(_context, _masterLast.getDisplayname()));
		
		// The last and next sync times move on only when the last page was accepted and paging
		// has ended.
		if(successfullPull && !continueloop && complete)
		{
			_syncHistory.setResult(1);
			_masterLast.setLastsync(newUpdateTime);
			_masterLast.setNextsync(newUpdateTime + _masterLast.getFrequency());
			// reset counts successful syncs; going from 100 to 101 passes the check, so it returns
			// to 0 and this master's history is cleaned.
			_masterLast.setReset(_masterLast.getReset() + 1);

			if(_masterLast.getReset() > 100)
			{
				_masterLast.setReset(0);
				Helper_SyncHistory.cleanHistory(_context, _masterLast.getName());
			}

			Helper_Sync.saveSync(_context, _masterLast);
		}

		Helper_SyncHistory.insert(_context, _syncHistory);
	}

	/**
	 * Takes an already fetched JSON array of files. If Gson parses it to null, nothing is inserted
	 * and the master is not saved. No paging, pruning or history row is involved here.
	 */
	public void initalSync(Context _context, ConnectionState _connectionState, 	SyncMaster _syncMasterLast, String _jsonSync) throws Exception  
	{	
		Gson gson = new Gson();
		SyncPull.Files[] files;
		Boolean successfullPull = false;
		
		try
		{
			ArrayList<String> ids = new ArrayList<String>();

			// Each element's data is itself a JSON string, parsed below into a record.
			files = gson.fromJson(_jsonSync, SyncPull.Files[].class);

			if (files != null)
			{
				Equipment_MaintenanceCertificates newRecord;
				ArrayList<Equipment_MaintenanceCertificates> tempList = new ArrayList<Equipment_MaintenanceCertificates>();

				successfullPull = true;
								
				for (SyncPull.Files file : files)
				{
					newRecord = new Gson().fromJson(file.getData(), Equipment_MaintenanceCertificates.class);
					ids.add(""+newRecord.getEqmaintenancecertificateId());
					tempList.add(newRecord);
				}
				
				if(tempList.size() > 0)
					insertList(_context, tempList);
			
				tempList.clear();
			}
		}
		catch(Exception e)
		{
			throw e;
		}

		_syncMasterLast.setSearchname(util_Customer.replaceVariables(_context, _syncMasterLast.getDisplayname()));
		
		if(successfullPull)
		{
			_syncMasterLast.setLastsync(System.currentTimeMillis());
			_syncMasterLast.setNextsync(System.currentTimeMillis() + _syncMasterLast.getFrequency());
			_syncMasterLast.setReset(_syncMasterLast.getReset() + 1);

			if(_syncMasterLast.getReset() > 100)
			{
				_syncMasterLast.setReset(0);
				Helper_SyncHistory.cleanHistory(_context, _syncMasterLast.getName());
			}

			Helper_Sync.saveSync(_context, _syncMasterLast);
		}
	}
	
	/**
	 * This inserts/updates a list of records to the database.
	 * @param 	_context The context to work in
	 * @param 	_list_records The records to insert
	 * @return	success 
	 */
	@Override
	public boolean insertList(Context _context, ArrayList _list_records)
	{
		// The list must hold only Equipment_MaintenanceCertificates, or toArray throws. Insert
		// errors are rethrown below.
		Equipment_MaintenanceCertificates[] records = new Equipment_MaintenanceCertificates[_list_records.size()];
		// The array is sized to the list, so toArray fills and returns this same array.
		records = (Equipment_MaintenanceCertificates[]) _list_records.toArray(records);
		insertHistoryList(_context, records);
		return true;
	}

	/**
	 * Inserts a list of new records into the database
	 * @param _context The applications context
	 * @param _list_history List of current records.
	 */
	public static void insertHistoryList(Context _context, Equipment_MaintenanceCertificates[] _list_history)
	{
		ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
	 	ContentValues[] valuesArray;
		
		// An empty array returns before the provider is called.
		if(_list_history.length == 0)
			return;
		
		for (Equipment_MaintenanceCertificates p : _list_history)
			valuesList.add(getContentValue(p));
		
		try
		{
			valuesArray = new ContentValues[valuesList.size()];
			// A negative result from bulkInsert is turned into an exception, so it surfaces the
			// same way as a thrown one.
			valuesArray = valuesList.toArray(valuesArray);

			// use a provider instead of a DB helper!!
			if (Provider_Equipment_MaintenanceCertificates.bulkInsert(CGAApp.getInstance().getConnect(), valuesArray) < 0) throw new RuntimeException("bulkInsert failed");
		}
		catch(Exception e)
		{
			// Insert failures are printed and rethrown, so the sync does not advance.
			e.printStackTrace();
			// Wrapping in RuntimeException lets the failure propagate through insertList and out
			// of the sync methods.
			throw new RuntimeException(e);
		}

		return;
	}

	
	/**
	 * Returns the total number of records in the database
	 * @param _context
	 * @return int, number of records
	 */
	public static int totalCount(Context _context)
	{
		int count = 0;
		try
		{
			// Built only to set the static sqlBuilder to this table before the query below.
			new Helper_Equipment_MaintenanceCertificates(_context);
			
			Cursor cursor;
			String[] sqlSelectClause = null;
			String sqlWhereClause = null;
			String[] sqlWhereArgs = null;
			String sqlSortOrder = null;
			
			// A single aggregate row, read by index 0.
			sqlSelectClause = new String[] {"count(*) AS count"};

			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), sqlSelectClause,sqlWhereClause, sqlWhereArgs,null, null, sqlSortOrder);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} 
		catch (Exception e)
		{
			// Any failure is logged and the method returns 0, so a 0 count may also mean the query
			// failed.
			Log.i(TAG, "EXCEPTION" + e.toString());
		} 
		
		return count;
	}
	
	/**
	 * Returns one record from the provided cursor position
	 * @param _cursor
	 * @return record object
	 */
	private static Equipment_MaintenanceCertificates getFromCursor(Cursor _cursor)
	{
		// An empty cursor yields null; otherwise the caller must already have moved the cursor
		// onto a row.
		if (_cursor.getCount() == 0)
			return null;

		Equipment_MaintenanceCertificates newRecord = new Equipment_MaintenanceCertificates();
		
		// Column names match those written by getContentValue, with the certificate id stored as
		// _id.
		newRecord.setEqmaintenancecertificateId(_cursor.getInt(_cursor.getColumnIndex("_id")));
		newRecord.setMaintenanceid(_cursor.getInt(_cursor.getColumnIndex("maintenanceid")));
		newRecord.setFilename(_cursor.getString(_cursor.getColumnIndex("filename")));
		newRecord.setActive(_cursor.getInt(_cursor.getColumnIndex("active")));			
		
		return newRecord;
	}
	
	private static ContentValues getContentValue(Equipment_MaintenanceCertificates _record)
	{
		ContentValues value = new ContentValues();
		// The server's certificate id becomes the row key, so a record with an existing id updates
		// or conflicts on that row as the provider decides.
		value.put("_id", _record.getEqmaintenancecertificateId());
		value.put("maintenanceid", _record.getMaintenanceid());
		value.put("filename", _record.getFilename());
		value.put("active", _record.getActive());
		return value;
	}

	public static int deleteAllRows(Context _context)
	{
		int count = 0;
		
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();		
			// A null where clause deletes every row; the return is the number removed, or 0 if the
			// delete threw.
			count = db.delete("DATA_EQ_maintenance_certificate", null, null);
		} 
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		} 
		
		return count;
	}
	
	public static int deleteExceptIDS(Context _context,  ArrayList<String> ids)
	{
		int count = 0;
		
        // With ids "4" and "9" this builds "_id NOT IN (4, 9)", removing every row whose id was
        // not downloaded.
        String  deleteSelection = "_id NOT IN ("+ util_String.implode( ", ", ids.toArray(new String[ids.size()]))+")";

		// Sets the static builder as the other helpers do, though the delete below goes straight
		// to the database.
		new Helper_Equipment_MaintenanceCertificates(_context);
		
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();		
			count = db.delete("DATA_EQ_maintenance_certificate", deleteSelection, null);
		} 
		catch (Exception e)
		{
			// Failures are logged only, so the caller sees a count of 0 and the sync still
			// completes.
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		
		return count;
	}
}
