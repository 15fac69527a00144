/*
 * Keeps a local SQLite table of master questions in step with a server and reads it back for
 * callers. doSync posts paged download requests through util_Network, turns each returned file
 * into a model object with Gson, bulk-inserts each batch through the provider, and then records
 * the outcome in the sync record and the sync history. initalSync loads the same kind of file
 * array from a JSON string that has already been downloaded. Query and delete methods construct an
 * instance first, because that resets the shared static query builder that totalCount, getAll,
 * getSection and getId use; every method takes its database from the application's connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterQuestions;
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

public class Helper_JRM_MasterQuestions implements Helper_Base {
	public static String TAG = Helper_JRM_MasterQuestions.class.getSimpleName();

	private final static String DATABASE_TABLE = "STD_JRM_MasterQuestions";

	private static SQLiteOpenHelper sqliteOpenHelper;
	/**
	 * Static, so every instance shares it; only the Context constructor resets it to this table,
	 * which is why the query methods build an instance before using it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_JRM_MasterQuestions(){
	}

	public Helper_JRM_MasterQuestions(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables(DATABASE_TABLE);
	}

	// ============== Helper Methods - Sync
	public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean cleanData) throws Exception {
		SyncPull syncDataPull = new SyncPull();
		SyncPull.Request request;
		Gson gson = new Gson();

		request = syncDataPull.new Request();
		request.setAction("download");
		request.setType("JRM_MasterQuestions");
		// The stored last sync is in milliseconds and the request takes seconds, e.g. 5000 ms
		// becomes 5.
		request.setUpdatedate(sync.getLastsync()/1000L);
		request.setRecordCount(request.getDefaultRecordCount(context));
		request.setNewSync(true);
		// A pending forceClean on the sync record overrides the caller's cleanData flag.
		cleanData = sync.getForceClean() > 0 ? true: cleanData;
		// A clean request or a never-synced record (update date 0) is sent with update date 1;
		// only a clean request also sets forceClean.
		if(cleanData || request.getUpdatedate()==0) {
			request.setUpdatedate(1L);
			if(cleanData) {
				request.setForceClean(1);
			}
		}

		Boolean getMoreData = true;
		Boolean triggerUpdateFlag = false;
		Boolean resync = false;

		ArrayList<JRM_MasterQuestions> dataQueue;
		// Collects the ids from every batch of this run, so pruning after the loop keeps all rows
		// the server returned.
		ArrayList<String> cleanListIDS = new ArrayList<String>();

		SyncPull.SyncResponse response;
		// Taken at the start of each request, so after the loop it holds the start time of the
		// last request.
		Long syncTime = 0L;

		int records = 0;

		try{
			while(getMoreData){
				// Reset on every pass so that, after the loop, the flag reflects only the final
				// response.
				triggerUpdateFlag = false;
				syncTime = System.currentTimeMillis();
				// A null response ends the loop just like a failure result.
				response = util_Network.postSync(connectionState, gson.toJson(request), request.getQueueid());
				if(response != null){
					switch (response.getResult()) {
						case 1:
							// more data
							// parse data into bean
							// insert
							// process next query
							dataQueue = new ArrayList<JRM_MasterQuestions>();
							if (response != null && response.getResult() == 1) {
								// The server's isMore flag alone decides whether another request
								// follows.
								getMoreData = response.isMore();

								SyncPull.Files[] data = response.getFiles();
								for (SyncPull.Files syncData : data) {
									JRM_MasterQuestions ret = new Gson().fromJson(syncData.getData(), JRM_MasterQuestions.class);
									// Create list of active data
									cleanListIDS.add("" + ret.getJrmquestionId());
									// add to insert queue
									dataQueue.add(ret);
									records++;
								}
								if (dataQueue.size() > 0)
									insertList(context, dataQueue);
								dataQueue.clear();

								// setup request for next batch
								request.setNewSync(false);
								// The next batch asks for changes after the update time the server
								// reported for this one.
								request.setUpdatedate((long) response.getUpdateTime());

							}
							// flag has updated data
							triggerUpdateFlag = true;
							break;

						// The server asks for a purge: a "delete" flag is stored in the private
						// "Delete" preferences, every row is removed and the loop stops without
						// advancing the last sync.
						case 99053:
							// Client required to clear data
							SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("delete", true);
							editor.apply();
							deleteAllRows(context);
							getMoreData = false;
							// data purge
							break;

						// Resync stops the loop and schedules the next attempt one hour later,
						// below.
						case 99059:
							// flag to re-sync and gather
							resync = true;
							getMoreData = false;
							break;

						default:
							// failure
							getMoreData = false;
							break;
					}
				}else{
					getMoreData = false;
				}
			}

			// Pruning happens only on a clean run whose final response carried data; e.g. if the
			// batches returned ids 3 and 7, a stored row with _id 5 is deleted. forceClean is then
			// cleared so later runs are incremental.
			if(cleanData && triggerUpdateFlag && cleanListIDS.size() > 0) {
				Helper_JRM_MasterQuestions.deleteExceptIDS(context, cleanListIDS);
				sync.setForceClean(0);
			}

		}catch (Exception ex){
			//record the error
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw ex;
		}

		history.setRecords(records);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if(!getMoreData) {
			// Last sync and next sync move only when the final response was a data batch.
			if(triggerUpdateFlag) {
				history.setResult(1);
				// The last sync only moves forward when the last batch arrived, and it is the
				// start time of the last request.
				sync.setLastsync(syncTime);
				sync.setNextsync(syncTime + sync.getFrequency());
			}
			if(resync) {
				history.setResult(2);
				// Resync sets result 2 and moves only the next sync time, so the next run still
				// asks from the old last sync.
				sync.setNextsync(syncTime + util_Constants.F_HOUR);
			}
			// update reset counter
			sync.setReset(sync.getReset()+1);
			if(sync.getReset() > 100){
				sync.setReset(0);
				// do reset stuff - trim history
				Helper_SyncHistory.cleanHistory(context,sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);
	}

	public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String download) throws Exception {
		ArrayList<JRM_MasterQuestions> dataQueue = null;
		ArrayList<String> cleanListIDS = new ArrayList<String>();
		Boolean triggerUpdateFlag = false;

		try{
			// load data into database
			dataQueue = new ArrayList<JRM_MasterQuestions>();
			// download must be a JSON array of files; a null parse result leaves the sync record
			// untouched.
			SyncPull.Files[] data = new Gson().fromJson(download, SyncPull.Files[].class);

			if(data != null){
				// Set even for an empty array, so an empty download still advances the sync times.
				triggerUpdateFlag = true;
				for (SyncPull.Files syncData : data) {
					JRM_MasterQuestions ret = new Gson().fromJson(syncData.getData(), JRM_MasterQuestions.class);
					// Create list of active data
					cleanListIDS.add(""+ret.getJrmquestionId());
					// add to insert queue
					dataQueue.add(ret);
				}
				if(dataQueue.size() > 0)
					insertList(context, dataQueue);
				dataQueue.clear();
			}

		}catch (Exception ex){
			throw ex;
		}
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		// update full download flags...
		if(triggerUpdateFlag) {
			// Unlike doSync, the last sync here is the time of completion, not of the request.
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			// update reset counter
			sync.setReset(sync.getReset()+1);
			if(sync.getReset() > 100){
				sync.setReset(0);
				// do reset stuff - trim history
				Helper_SyncHistory.cleanHistory(context,sync.getName());
			}
			Helper_Sync.saveSync(context, sync);
		}
	}

	@Override
	public boolean insertList(Context c, ArrayList dataQueue) {
		JRM_MasterQuestions[] inserts = new JRM_MasterQuestions[dataQueue.size()];
		JRM_MasterQuestions[] array = (JRM_MasterQuestions[]) dataQueue.toArray(inserts);
		Helper_JRM_MasterQuestions.insertEmployeeGroupList(array);
		return true;
	}

	/**
	 * Insert errors are printed and rethrown; an empty array does nothing.
	 */
	public static void insertEmployeeGroupList(JRM_MasterQuestions[] retrieved) {
		if (retrieved.length == 0) {
			return;
		}
		ArrayList<ContentValues> bulkInsertList = new ArrayList<ContentValues>();
		for (JRM_MasterQuestions value : retrieved) {
			bulkInsertList.add(getContentValue(value));
		}

		ContentValues[] cv = new ContentValues[bulkInsertList.size()];
		try {
			// A negative provider result and any exception both surface as a RuntimeException,
			// which doSync's catch records before rethrowing.
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			if (Provider_JRM_MasterQuestions.bulkInsert(db, bulkInsertList.toArray(cv)) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes rows whose active column is '0' and returns how many were deleted; on error it logs
	 * and returns 0.
	 */
	public static int deleteInactive(Context context) {
		int result = 0;

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			result = db.delete(DATABASE_TABLE, "active" + "='0'", null);
		}catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return result;
	}

	/**
	 * Returns the row count of the table, or 0 if the query fails.
	 */
	public static int totalCount(Context context) {
		new Helper_JRM_MasterQuestions(context);

		int result = 0;
		String[] projection = new String[] { "count(*) AS count" };
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, projection, null, null, null, null, null);
			// valid cursor
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString()); //$NON-NLS-1$

		}
		return result;
	}

	// Helper Methods to manipulate the DB

	private static JRM_MasterQuestions getFromCursor(Cursor cursor) {
		JRM_MasterQuestions result = null;
		// Returns null only for an empty cursor; otherwise it reads whatever row the cursor is on,
		// so the caller must position it first.
		if (cursor.getCount() == 0) {
			return result;
		}
		result = new JRM_MasterQuestions();
		// The _id column stores the question id; the column names match those written by
		// getContentValue.
		result.setJrmquestionId(cursor.getInt(cursor.getColumnIndex("_id")));
		result.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
		result.setSectionid(cursor.getInt(cursor.getColumnIndex("sectionid")));
		result.setQtype(cursor.getInt(cursor.getColumnIndex("qtype")));
		result.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		result.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		return result;
	}

	/**
	 * Builds one insert row per question, using the same columns that getFromCursor reads back.
	 */
	private static ContentValues getContentValue(JRM_MasterQuestions e) {
		ContentValues initialValues = new ContentValues();
			initialValues.put("_id", e.getJrmquestionId());
			initialValues.put("question", e.getQuestion());
			initialValues.put("sectionid", e.getSectionid());
			initialValues.put("qtype", e.getQtype());
			initialValues.put("displayorder", e.getDisplayorder());
			initialValues.put("active", e.getActive());

		return initialValues;
	}

	/**
	 * Deletes every row and returns the count; on error it logs and returns 0.
	 */
	public static int deleteAllRows(Context context) {

		new Helper_JRM_MasterQuestions(context);
		int result = 0;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			result = db.delete(DATABASE_TABLE, null, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString()); //$NON-NLS-1$

		}
		return result;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> list) {
		new Helper_JRM_MasterQuestions(context);

		int result = 0;
		// Ids are joined with ", ", e.g. ["3","7"] gives "_id NOT IN (3, 7)".
		String where = "_id"+" NOT IN ("+util_String.implode(", ", list.toArray(new String[list.size()]))+")"; //$NON-NLS-1$
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			result = db.delete(DATABASE_TABLE, where,null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString()); //$NON-NLS-1$

		}
		return result;
	}

	/**
	 * Returns active questions of the given qtype in no set order: an empty list when none match
	 * and null when the query fails.
	 */
	public static ArrayList<JRM_MasterQuestions> getAll(Context context,int type) {
		String where = "active" + " ="+"\'1\'"+ " AND "
				+ "qtype" +"="+"\'"+type+"\'"; //$NON-NLS-1$
		ArrayList<JRM_MasterQuestions> result = null;
		new Helper_JRM_MasterQuestions(context);
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, null, where, null, null, null, null);
			if (cursor != null) {
				result = new ArrayList<JRM_MasterQuestions>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					// work on each entry in the cursor
					JRM_MasterQuestions q = getFromCursor(cursor);
					result.add(q);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString()); //$NON-NLS-1$
			result = null;
		}
		return result;
	}

	/**
	 * Look up the active questions of a section, ordered by display order
	 * 
	 */
	public static JRM_MasterQuestions[] getSection(Context context, int section) {
		// The array is sized from the cursor count and filled in display order; it is null if the
		// query fails.
		String where = "sectionid" + " ="+"\'"+section+ "\' AND " + "active" + " ="+"\'1\'  " ; //$NON-NLS-1$
		JRM_MasterQuestions[] result = null;
		new Helper_JRM_MasterQuestions(context);
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, null, where, null, null, null, "displayorder" + " ASC");
			if (cursor != null) {
				result = new JRM_MasterQuestions[cursor.getCount()];
				int i = 0;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), i++) {
					// work on each entry in the cursor
					JRM_MasterQuestions q = getFromCursor(cursor);
					result[i] = q;
				}

				cursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString()); //$NON-NLS-1$
			result = null;
		}
		return result;
	}
	/**
	 * Method to help retrieve a particular entry from the database
	 * 
	 * @param key
	 *            key of the item to be retrieved
	 * @return The question with that key, or null if none was found
	 */
	public static JRM_MasterQuestions getId(Context context, int key) {
		// When no row matches, getFromCursor sees an empty cursor and the method returns null.
		String where = "_id"+ "=\""+key+"\""; //$NON-NLS-1$
		JRM_MasterQuestions result = null;
		new Helper_JRM_MasterQuestions(context);
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, null, where, null, null, null, null);
			if (cursor!=null) {
				cursor.moveToFirst();
				result = getFromCursor(cursor);
				cursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString()); //$NON-NLS-1$
			result = null;
		}
		return result;
	}
}
