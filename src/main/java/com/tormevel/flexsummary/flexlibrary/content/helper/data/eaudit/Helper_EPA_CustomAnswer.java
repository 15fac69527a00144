/*
 * Keeps the local SQLite table DATA_EPA_CustomAnswer in step with a server and reads it back.
 * doSync asks util_Network.postSync for pages of downloads, turns each file's JSON into an
 * EPA_CustomAnswer and bulk-inserts the rows through insertList and insertHistoryList. On a clean
 * sync it then deletes rows whose ids were not received, and it records the outcome in SyncMaster
 * and SyncHistory. initalSync inserts rows the same way from a message that has already arrived.
 * The read methods use the static sqlBuilder, which only the Context constructor sets up, so each
 * of them builds a helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits.Provider_EPA_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_CustomAnswer;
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

public class Helper_EPA_CustomAnswer implements Helper_Base {

	public static String TAG=Helper_EPA_CustomAnswer.class.getSimpleName();
	/**
	 * Shared by all instances and replaced by every Context construction; queries need that
	 * constructor to have run first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EPA_CustomAnswer() {

		
	}

	/**
	 * The context is not used; only the shared builder and its table are reset.
	 */
	public Helper_EPA_CustomAnswer(Context mContext) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_EPA_CustomAnswer");
	}

	public void doSync(Context mContext, ConnectionState connectionState, SyncMaster master_sync, SyncHistory history_sync, Boolean isClean) throws Exception {

		SyncPull pullSync = new SyncPull();

		SyncPull.Request request = pullSync.new Request();
		request.setAction("download");
		request.setType("EPA_CustomAnswer");
		request.setRecordCount(5000);
		// The stored last sync is in milliseconds and the request takes seconds, e.g. 90000
		// becomes 90.
		request.setUpdatedate(master_sync.getLastsync() / 1000);
		request.setNewSync(true);

		//--check to see if we need to do a clean
		if (master_sync.getForceClean() > 0) {
			isClean = true;
		}

		// A clean run, or one with no earlier sync, sends update date 1; only a clean run also
		// sets the forceClean flag.
		if (isClean || request.getUpdatedate() == 0) {
			request.setUpdatedate((long) 1);
			if (isClean) {
				request.setForceClean(1);
			}
		}


		Boolean moreData = true;
		Long startTime = System.currentTimeMillis();
		Boolean retryLater = false;
		Boolean syncFailed = false;

		Integer countRecords = 0;

		Integer syncResult = 0;
		// Becomes true only when a result-1 page reports no more data, so an interrupted run never
		// counts as complete.
		Boolean allPagesReceived = false;
		SyncPull.SyncResponse lastSync = null;

		//==========array id list==========//
		ArrayList<String> al = new ArrayList<String>();
		//=================================//

		try {

			// Each pass posts one page request; a null response or any result other than 1 ends
			// the loop.
			while (moreData) {

				lastSync = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
				if (lastSync != null) {
					switch (lastSync.getResult()) {
						case 1:
							ArrayList<EPA_CustomAnswer> myList = new ArrayList<EPA_CustomAnswer>();

							if (lastSync != null) {
								if (lastSync.getResult() == 1) {
									moreData = lastSync.isMore();
									SyncPull.Files[] mDataFiles = lastSync.getFiles();

									for (SyncPull.Files data : mDataFiles) {
										EPA_CustomAnswer itemData = new Gson().fromJson(data.getData(), EPA_CustomAnswer.class);
										al.add(itemData.getCustomanswerId() + "");
										myList.add(itemData);
										countRecords++;
									}

									if (myList.size() > 0) {
										insertList(mContext, myList);
									}
									myList.clear();

									// Later pages are marked as not new and continue from the
									// update time the server returned.
									request.setNewSync(false);
									request.setUpdatedate((long) lastSync.getUpdateTime());

								}

							}
							syncResult = 1;
							allPagesReceived = !moreData;
							break;

						// Sets the "delete" flag in the "Delete" preferences and empties the
						// table; syncResult stays 0, so the last sync time does not move.
						case 99053:
							SharedPreferences sp = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor edt = sp.edit();
							edt.putBoolean("delete", true);
							edt.apply();
							deleteAllRows(mContext);
							moreData = false;
							break;

						// Leaves the loop with retryLater set, so the finally block schedules the
						// next sync one hour after startTime.
						case 99059:
							retryLater = true;  //-retry in an hour
							moreData = false;
							break;

						default:
							moreData = false;
							break;
					}
				} else {
					moreData = false;
				}

			}

			// Prunes only after a complete clean download, and a non-empty id list keeps the NOT
			// IN clause from being empty; the cleared forceClean is saved in finally.
			if (isClean && allPagesReceived && al.size() > 0) {

				deleteExceptIDS(mContext, al);
				master_sync.setForceClean(0);

			}

		} catch (Exception ex) {

			// Marks the failure so finally skips the result updates, yet the master and history
			// records are still saved.
			syncFailed = true;
			throw ex;

		} finally {

			history_sync.setRecords(countRecords);
			master_sync.setSearchname(util_Customer.replaceVariables(mContext, master_sync.getDisplayname()));

			// E.g. three result-1 pages, the last with isMore false: the result becomes 1,
			// lastsync is startTime and nextsync is startTime plus the frequency.
			if (!syncFailed && !moreData) {
				if (syncResult == 1 && allPagesReceived) {
					history_sync.setResult(1);
					master_sync.setLastsync(startTime);
					master_sync.setNextsync(startTime + master_sync.getFrequency());
				}

				if (retryLater) {
					history_sync.setResult(2);
					master_sync.setNextsync(startTime + util_Constants.F_HOUR);
				}

				// Counts finished runs; once the counter passes 100 it returns to 0 and this
				// sync's history is trimmed.
				master_sync.setReset(master_sync.getReset() + 1);
				if (master_sync.getReset() > 100) {
					master_sync.setReset(0);
					Helper_SyncHistory.cleanHistory(mContext, master_sync.getName());
				}
			}


			Helper_Sync.saveSync(mContext, master_sync);
			Helper_SyncHistory.insert(mContext, history_sync);


		}
	}

	/**
	 * Parses initalMsg as an array of files; if parsing yields null, nothing is inserted and the
	 * master record is not saved.
	 */
	public void initalSync(Context mContext, ConnectionState connectionState, SyncMaster master_sync, String initalMsg) throws Exception {

		Boolean downloadFound = false;


		try {
			//===============id list===============//
			ArrayList<String> alId = new ArrayList<String>();
			//=====================================//

			SyncPull.Files[] mDataFiles = new Gson().fromJson(initalMsg, SyncPull.Files[].class);

			if (mDataFiles != null) {

				downloadFound = true;

				ArrayList<EPA_CustomAnswer> myList = new ArrayList<EPA_CustomAnswer>();

				for (SyncPull.Files data : mDataFiles) {
					EPA_CustomAnswer itemData = new Gson().fromJson(data.getData(), EPA_CustomAnswer.class);
					alId.add(itemData.getCustomanswerId() + "");
					myList.add(itemData);
				}

				if (myList.size() > 0) {
					insertList(mContext, myList);
				}
				myList.clear();
			}

		} catch (Exception ex) {

			throw ex;

		}

		master_sync.setSearchname(util_Customer.replaceVariables(mContext, master_sync.getDisplayname()));

		// A non-null but empty array still counts as found and moves the sync times forward.
		if (downloadFound) {
			master_sync.setLastsync(System.currentTimeMillis());
			master_sync.setNextsync(System.currentTimeMillis() + master_sync.getFrequency());
			master_sync.setReset(master_sync.getReset() + 1);
			if (master_sync.getReset() > 100) {
				master_sync.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, master_sync.getName());
			}
			Helper_Sync.saveSync(mContext, master_sync);
		}


	}

	/**
	 * Copies the raw list into an EPA_CustomAnswer array, so any other element type makes toArray
	 * throw.
	 */
	@Override
	public boolean insertList(Context mContext, ArrayList myList) {
		EPA_CustomAnswer[] d = new EPA_CustomAnswer[myList.size()];
		d = (EPA_CustomAnswer[]) myList.toArray(d);
		insertHistoryList(mContext, d);

		// Returns true when the insert completes; bulk insert errors are thrown to the caller.
		return true;
	}

	/**
	 * Delete all inactive in local database
	 * @param context
	 */
	public static int deleteInactive(Context context) {
		// Deletes rows whose active value is '0' and returns how many went, or 0 after a logged
		// exception.
		Helper_EPA_CustomAnswer helper = new Helper_EPA_CustomAnswer(context);

		try {

			return CGAApp.getInstance().getConnect().delete("DATA_EPA_CustomAnswer", "active='0'", null);

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());

			return 0;
		}
	}

	/**
	 * A bulk insert failure or a negative result is logged and rethrown as a RuntimeException,
	 * which reaches doSync through insertList.
	 */
	public static void insertHistoryList(Context context, EPA_CustomAnswer[] mData) {

		if (mData.length == 0) {
			return;
		}

		ArrayList<ContentValues> cv = new ArrayList<ContentValues>();

		for (EPA_CustomAnswer data : mData) {
			ContentValues mContentValues = getContentValue(data);
			cv.add(mContentValues);
		}

		try {
			if (Provider_EPA_CustomAnswer.bulkInsert(CGAApp.getInstance().getConnect(),
					cv.toArray(new ContentValues[cv.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			throw new RuntimeException(ex);
		}

	}

	public static int totalCount(Context context) {

		int count = 0;

		try {
			Helper_EPA_CustomAnswer helper = new Helper_EPA_CustomAnswer(context);

			// Counts all rows of the table; on any exception the logged count stays 0.
			Cursor mDatas = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[]{"count(*) AS count"}, null, null, null, null, null);

			mDatas.moveToFirst();
			count = mDatas.getInt(0);
			mDatas.close();
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return count;
	}

	/**
	 * Reads the row the cursor is already on, so callers must position it first; returns null only
	 * for an empty cursor.
	 */
	private static EPA_CustomAnswer getFromCursor(Cursor cursor) {

		EPA_CustomAnswer mData = null;
		if (cursor.getCount() == 0) {
			return mData;
		} else {
			mData = new EPA_CustomAnswer();
			
			// The table's _id column holds the model's custom answer id, matching getContentValue.
			mData.setCustomanswerId(cursor.getInt(cursor.getColumnIndex("_id")));
			mData.setQid(cursor.getInt(cursor.getColumnIndex("qid")));
			mData.setName(cursor.getString(cursor.getColumnIndex("name")));
			mData.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
			mData.setActive(cursor.getInt(cursor.getColumnIndex("active")));
				
			return mData;
		}

	}

	/**
	 * Returns full data information in content value (database format)
	 *
	 * @param data
	 */
	private static ContentValues getContentValue(EPA_CustomAnswer data) {

		ContentValues contentvalues = new ContentValues();

		contentvalues.put("_id", data.getCustomanswerId());
		contentvalues.put("qid", data.getQid());
		contentvalues.put("name", data.getName());
		contentvalues.put("displayorder", data.getDisplayorder());
		contentvalues.put("active", data.getActive());
			
		
		return contentvalues;
	}

	/**
	 * Returns the number of rows deleted, or 0 after a logged exception.
	 */
	public static int deleteAllRows(Context context) {
		try {
			return CGAApp.getInstance().getConnect().delete("DATA_EPA_CustomAnswer", null, null);

		} catch (Exception ex) {

			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}

	/**
	 * Keeps only the listed ids, e.g. ["4","9"] gives "_id NOT IN (4, 9)"; every other row is
	 * deleted.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> result_set_1) {

		//==========generate id range=========//
		String _ids=util_String.implode(", ", result_set_1.toArray(new String[result_set_1.size()]));
		_ids="_id NOT IN ("+_ids+")";
		//====================================//

		Helper_EPA_CustomAnswer helper = new Helper_EPA_CustomAnswer(context);

		try {

			return CGAApp.getInstance().getConnect().delete("DATA_EPA_CustomAnswer", _ids, null);

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());

			return 0;
		}
	}

	/**
	 * Search custom answer by id
	 */
	public static EPA_CustomAnswer getID(Context context, int id) {
		EPA_CustomAnswer recordData=null;
		// For id 7 the selection is _id="7".
		String selection = "_id" + "=\"" + id + "\"";
		Helper_EPA_CustomAnswer helper = new Helper_EPA_CustomAnswer(context);

		try {

			Cursor mDatas = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);

			// With no match, getFromCursor sees an empty cursor and null is returned.
			if (mDatas != null) {
				mDatas.moveToFirst();
				recordData=getFromCursor(mDatas);
				mDatas.close();
				return recordData;
			}

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}
		return recordData;
	}

	/**
	 * Returns the active answers for one question, ordered by displayorder; no match gives a
	 * zero-length array, and exceptions are not caught here.
	 */
	public static EPA_CustomAnswer[] getAuditQuestions(Context context,int qid){
		// For qid 12 the selection reads qid='12' AND active='1'.
		String selection="qid='"+ qid + "' AND active='1'";
		Helper_EPA_CustomAnswer helper = new Helper_EPA_CustomAnswer(context);
		Cursor mDatas = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, selection, null, null, null,"displayorder ASC ");

		EPA_CustomAnswer[] d=null;
		if(mDatas!=null){
			d=new EPA_CustomAnswer[mDatas.getCount()];
			int count=0;
			mDatas.moveToFirst();
			while (!mDatas.isAfterLast()) {
				d[count]=getFromCursor(mDatas);
				count++;
				mDatas.moveToNext();
			}
			mDatas.close();
		}
		return d;



	}
}
