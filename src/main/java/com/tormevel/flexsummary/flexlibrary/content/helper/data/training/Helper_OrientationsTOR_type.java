/*
 * Keeps the local SQLite table STD_TOR_Type in step with a server and reads rows back from it.
 * doSync posts paged download requests through util_Network.postSync, parses each returned file's
 * JSON into an Orientations_TOR_Type, and bulk-inserts each page through insertList and
 * insertHistoryList. initalSync does the same from a JSON string the caller already holds. Both
 * then update the timing fields of the SyncMaster and save it through Helper_Sync. The reading
 * methods share one static SQLiteQueryBuilder, so each of them constructs a helper with a context
 * before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_Orientations_TOR_type;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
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

public class Helper_OrientationsTOR_type implements Helper_Base{

	public static String TAG = Helper_OrientationsTOR_type.class.getSimpleName();
	/**
	 * Shared by every instance and static method; it stays null until the context constructor
	 * runs, and the no-argument constructor never sets it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_OrientationsTOR_type() {


	}

	/**
	 * Replaces the shared builder with a fresh one bound to STD_TOR_Type; totalCount, getType and
	 * getAllForTypeId call this first so sqlBuilder is set.
	 */
	public Helper_OrientationsTOR_type(Context context) 
	{

		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_TOR_Type");


	}

	

	/**
	 * Pulls pages until the server reports no more, writing each page before requesting the next.
	 * If anything throws, the record count, SyncMaster and history are still saved before the
	 * exception is rethrown, so a failed run is recorded too.
	 */
	public void doSync(final Context _context, final ConnectionState connState,final SyncMaster _mySync,final SyncHistory _history, Boolean forceClean) throws Exception {
		
		
		
		// get sync /////////////////////////
		SyncPull pull = new SyncPull();
		SyncPull.Request request = pull.new Request();
		request.setAction("download");
		request.setType("TOR_type");
		request.setRecordCount(request.getDefaultRecordCount(_context));
		// get the last updateTime
		request.setUpdatedate(_mySync.getLastsync() / 1000);
		request.setNewSync(true);

		// A positive forceClean stored on the SyncMaster overrides a false argument.
		if (_mySync.getForceClean() > 0){
			forceClean = true;
		}

		// An update date of 0 is replaced by 1 so the request starts from the beginning; a forced
		// clean also sets forceClean on the request that is sent.
		if (forceClean || request.getUpdatedate() == 0) {
			
			request.setUpdatedate(1L);
			if (forceClean) {
				request.setForceClean(1);
			}
			
		}
		
		
		// success stays true once any page returns 1, while complete is true only when the last
		// processed page reported no more data.
		Boolean retry = false;
		Boolean success = false;
		Boolean complete = false;
		int recordCount = 0;
		ArrayList<String> processedKeys = new ArrayList<String>();
		Gson jRequest = new Gson();
		
		Long currTime = System.currentTimeMillis();
		
		try {
			Boolean areMore = true;
			do{
				
				SyncPull.SyncResponse response = util_Network.postSync(connState, jRequest.toJson(request),request.getQueueid());
				
				// Cleared before each response is handled, so a null response or any result other
				// than 1 ends the loop after this pass.
				areMore = false;
				
				if (response == null){
					
					break;
				}
				// Result 99053 sets a "delete" flag in the "Delete" preferences and empties the
				// table; 99059 marks the run for retry; any other code does nothing here.
				switch (response.getResult()) {
					case 1:
							success = true;
							break;
					case 99053:
						
						SharedPreferences sharedPerferences =  _context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPerferences.edit();
						editor.putBoolean("delete", true);
						editor.apply();
						Helper_OrientationsTOR_type.deleteAllRows(_context);
						
						
						break;
					case 99059:
						retry = true;
						break;
				}
				if (success) {
					
					ArrayList<Orientations_TOR_Type> typeArray = new ArrayList<Orientations_TOR_Type>();
					// This is checked again because success is sticky: a later page with a
					// different result must not be parsed.
					if ((response != null) && (response.getResult() == 1)) {
						areMore = response.isMore();
						complete = !areMore;
						Gson gToObject = new Gson();
						for (int x = 0; x < response.getFiles().length; x++) {
							SyncPull.Files myFile = response.getFiles()[x];
							Orientations_TOR_Type gSuite = gToObject.fromJson(myFile.getData(),Orientations_TOR_Type.class);
							// Ids are kept as strings for deleteExceptIDS at the end of a forced
							// clean.
							processedKeys.add(gSuite.getTortypeId() + "");
							typeArray.add(gSuite);
							recordCount++;
						}
						// add them all in
						if (typeArray.size() > 0) {
							insertList(_context, typeArray);
						}
						typeArray.clear();
					
						request.setNewSync(false);
						// The next page is requested from the server's update time, with newSync
						// switched off.
						request.setUpdatedate(Long.valueOf(response.getUpdateTime()));
					}
				}				
			}while(areMore);
			// Rows missing from the download are deleted only after a forced pull has finished and
			// returned at least one id, so the NOT IN list is never empty. The stored flag is then
			// cleared.
			if (forceClean && complete && processedKeys.size() > 0) {
				Helper_OrientationsTOR_type.deleteExceptIDS(_context, processedKeys);
				_mySync.setForceClean(0);
			}
		} catch (Exception e) {
			_history.setRecords(recordCount);
			_mySync.setSearchname(util_Customer.replaceVariables(_context, _mySync.getDisplayname()));
			Helper_Sync.saveSync(_context, _mySync);
			Helper_SyncHistory.insert(_context, _history);
			throw e;
		}
		_history.setRecords(recordCount);
		_mySync.setSearchname(util_Customer.replaceVariables(_context, _mySync.getDisplayname()));
		if (recordCount > -1) {
			// lastsync advances only when all pages arrived; with frequency 3600000, nextsync
			// becomes currTime plus one hour.
			if (success && complete) {
				_history.setResult(1);
				// set History Success
				_mySync.setLastsync(currTime);
				_mySync.setNextsync(currTime+_mySync.getFrequency());
			}
			// A retry result moves nextsync one F_HOUR past currTime instead.
			if (retry) {
				_history.setResult(2);
				// the error requires we retry this sync now
				_mySync.setNextsync(currTime + util_Constants.F_HOUR);
			}
			// The counter rises by one each run; once it exceeds 100 it is zeroed and this sync's
			// history is cleaned, which happens on every 101st run.
			_mySync.setReset(_mySync.getReset()+1);
			if (_mySync.getReset() > 100){
				_mySync.setReset(0);
				Helper_SyncHistory.cleanHistory(_context,_mySync.getName());
			}
		} 
		Helper_Sync.saveSync(_context, _mySync);
		Helper_SyncHistory.insert(_context, _history);
		


	}

	/**
	 * Loads rows from a JSON array of files supplied by the caller instead of the network. If the
	 * array parses to null, success stays false and the SyncMaster is not saved, although its
	 * search name is still set in memory.
	 */
	public void initalSync(Context _context, ConnectionState connState,
			SyncMaster _mySync, String initalData) throws Exception {
		Boolean success = false;
		try {
			ArrayList<String> processedKeys = new ArrayList<String>();
			
			
			SyncPull.Files[] myFiles = new Gson().fromJson(initalData,SyncPull.Files[].class);

			if (myFiles != null) {
				ArrayList<Orientations_TOR_Type> typeArray = new ArrayList<Orientations_TOR_Type>();
				for (SyncPull.Files file : myFiles) {
					Orientations_TOR_Type  gSuite = new Gson().fromJson(file.getData(),Orientations_TOR_Type.class);
					processedKeys.add(gSuite.getTortypeId() + "");
					typeArray.add(gSuite);

				}
				success = true;
				if (typeArray.size() > 0) {
					insertList(_context,typeArray);
				}
				typeArray.clear();
								
			}
		} catch (Exception e) {
			throw e;
		}

		_mySync.setSearchname(util_Customer.replaceVariables(_context, _mySync.getDisplayname()));
		if (success) {
			_mySync.setLastsync(System.currentTimeMillis());
			_mySync.setNextsync(System.currentTimeMillis()+
			_mySync.getFrequency());
			_mySync.setReset(_mySync.getReset() + 1);
			if (_mySync.getReset() > 100) {
				_mySync.setReset(0);
				 Helper_SyncHistory.cleanHistory(_context, _mySync.getName());
			}
			Helper_Sync.saveSync(_context, _mySync);
		}

	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		
		 // Every element must be an Orientations_TOR_Type, or toArray throws ArrayStoreException.
		 // A failed bulk insert is printed and rethrown by insertHistoryList.
		 Helper_OrientationsTOR_type.insertHistoryList(context, (Orientations_TOR_Type[]) list.toArray(new Orientations_TOR_Type[list.size()]));
		 return true;
		 
	}


	/**
	 * An empty array returns at once. Otherwise each item becomes ContentValues and all rows go
	 * through one provider bulk insert. A negative result is turned into a RuntimeException, which
	 * the catch wraps again.
	 */
	public static void insertHistoryList(Context context, Orientations_TOR_Type[] orientations_TOR_Types) {
		if (orientations_TOR_Types.length == 0) {
			return;
		}
		ArrayList<ContentValues> cvArray = new ArrayList<ContentValues>();
		for (Orientations_TOR_Type gnp : orientations_TOR_Types) {
			cvArray.add(getContentValue(gnp));
		}
		try {
			if (Provider_Orientations_TOR_type.bulkInsert(CGAApp.getInstance().getConnect(),cvArray.toArray(new ContentValues[cvArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	
	
	
	/**
	 * Updates the row whose _id equals the item's tortypeId and returns the value of update, or 0
	 * if it threw.
	 */
	public static long Save(Context _context,Orientations_TOR_Type _st){
		long insid = 0;
		try {		
			ContentValues mCv = getContentValue(_st);
			insid = CGAApp.getInstance().getConnect().update("STD_TOR_Type",mCv,"_id=\""+_st.getTortypeId()+"\"" ,null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return insid;
	}
	
	/**
	 * Reads count(*) from the first column of the single result row; on any exception it logs and
	 * returns 0.
	 */
	public static int totalCount(Context _context){
		int total = 0;
		try {
			new Helper_OrientationsTOR_type(_context);
			Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
			mCursor.moveToFirst();
			total = mCursor.getInt(0);
			mCursor.close();
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION totalCount"+e.toString());
		}
		return total;
	}
	
	/**
	 * Maps only the row the cursor is on, so the caller must position it first. It returns null
	 * for an empty cursor. The column names must match the keys written by getContentValue.
	 */
	private static Orientations_TOR_Type getFromCursor(Cursor mCursor){
		// CHECK IF ANY RECORDS FOUND HERE
		if (mCursor.getCount() == 0){
			return null;
		}
		
		
		Orientations_TOR_Type  gSuite = new Orientations_TOR_Type ();
		gSuite.setTortypeId(mCursor.getInt(mCursor.getColumnIndex("_id")));
		gSuite.setProjectid(mCursor.getInt(mCursor.getColumnIndex("projectid")));
		gSuite.setTypeid(mCursor.getInt(mCursor.getColumnIndex("typeid")));
		gSuite.setName(mCursor.getString(mCursor.getColumnIndex("name")));
		gSuite.setEnabled(mCursor.getInt(mCursor.getColumnIndex("enabled")));
		gSuite.setActive(mCursor.getInt(mCursor.getColumnIndex("active")));

		
		return gSuite;
	}
	
	/**
	 * tortypeId is stored as _id, the key that Save, getType and deleteExceptIDS match on.
	 */
	private static  ContentValues getContentValue(Orientations_TOR_Type _tor){
		ContentValues mCv = new ContentValues();
		mCv.put("_id",_tor.getTortypeId());
		mCv.put("projectid",_tor.getProjectid());
		mCv.put("typeid", _tor.getTypeid());
		mCv.put("name", _tor.getName());
		mCv.put("enabled",_tor.getEnabled());
		mCv.put("active", _tor.getActive());
		 

		return mCv;
	}
	/**
	 * Deletes every row and returns the number removed, or 0 if the delete threw.
	 */
	public static int deleteAllRows(Context _context){
		int count = 0;
		try {
		
			count = CGAApp.getInstance().getConnect().delete("STD_TOR_Type", null, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return count;
		

	}
	
	/**
	 * Joins the ids to keep with ", " into a NOT IN clause and deletes all other rows, returning 0
	 * on failure.
	 */
	public static int deleteExceptIDS(Context _context,ArrayList<String> cKeep){
		int count = 0;
		String notIn = "_id NOT IN ("+util_String.implode(", ", cKeep.toArray(new String[cKeep.size()]))+")";
		try {
			
			count = CGAApp.getInstance().getConnect().delete("STD_TOR_Type",notIn , null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return count;
		
	}
	
	/**
	 * Removes rows whose active column is '0'.
	 */
	public static int deleteInactive(Context _context){
		int count = 0;
		try {	
			count = CGAApp.getInstance().getConnect().delete("STD_TOR_Type", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return count;
		
	}
	
	/**
	 * Returns the first row with this _id, null when none matches, and null after logging when the
	 * query throws.
	 */
	public static Orientations_TOR_Type getType(Context context, int orientationTypeId) {
		
		String where = "_id=\""+orientationTypeId+"\"";
		try {
			new Helper_OrientationsTOR_type(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, where , null, null, null, null);
			Orientations_TOR_Type item =null;
			if (cursor != null)
			{
				cursor.moveToFirst();
				item =  Helper_OrientationsTOR_type.getFromCursor(cursor);
				cursor.close();
				
			}
			return item;
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION totalCount"+e.toString());
		}
		return null;
	}

	/**
	 * Returns active rows of the given type that belong to the project or to project 0; for
	 * example, type 4 and project 12 matches projectid 12 or 0. No match gives an empty list, and
	 * an exception gives null.
	 */
	public static ArrayList<Orientations_TOR_Type> getAllForTypeId(Context context, int orientationTypeId, int projectId) {
		String where = "typeid='"+orientationTypeId+"' AND (projectid='"+projectId+"' OR projectid='0' ) AND active= '1'";
		Log.i("TOR","query"+where);
		try {
			new Helper_OrientationsTOR_type(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, where , null, null, null, null);
			
			if (cursor != null){
				ArrayList<Orientations_TOR_Type> items = new ArrayList<Orientations_TOR_Type>();

				cursor.moveToFirst();
				// On an empty cursor isAfterLast is already true, so getFromCursor is never asked
				// for a missing row.
				while (!cursor.isAfterLast()) {
					Orientations_TOR_Type item = getFromCursor(cursor);
					items.add(item);
					cursor.moveToNext();
					
				}
				cursor.close();
				
				return items;
			}
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION totalCount"+e.toString());
		}
		return null;
	}

}
