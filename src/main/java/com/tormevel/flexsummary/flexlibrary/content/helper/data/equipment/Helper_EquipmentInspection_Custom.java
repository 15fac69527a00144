/*
 * Keeps a local SQLite table of custom inspection answers in step with a server and offers read
 * and delete queries over it. doSync sends paged download requests through postSync, decodes each
 * page of files into model objects, writes them with insertList and moves the request's update
 * date forward from each response. It then records the outcome on the SyncMaster and writes a
 * SyncHistory entry. initalSync decodes already fetched data the same way. The static queries
 * share one static SQLiteQueryBuilder that the Context constructor rebuilds, so each query
 * constructs a helper before using it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MasterInspection_CustomAnswers;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Custom;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class Helper_EquipmentInspection_Custom implements Helper_Base {

	public static String TAG = Helper_EquipmentInspection_Custom.class.getSimpleName();
	public Helper_EquipmentInspection_Custom(){}
	/**
	 * Shared by all instances and static methods, and null until a Context constructor has run,
	 * which is why the static queries build a helper first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EquipmentInspection_Custom(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_EQI_customanswers");
	}

	/**
	 * Asks for 500 records per request and loops while the server reports more pages. On success,
	 * lastsync is set to the time taken before the first request, not the time after the last
	 * page.
	 */
	public void doSync(Context context, ConnectionState connectionstate, SyncMaster sync, SyncHistory syncHistory, Boolean doClean) throws Exception{


		SyncPull.Request request = new SyncPull().new Request();
		request.setAction("download");
		request.setType("eqi_masterinspectionscustom");
		request.setRecordCount(500);
		// lastsync is held in milliseconds and the request takes seconds, so 5000 becomes 5.
		request.setUpdatedate(sync.getLastsync() / 1000);
		request.setNewSync(true);

		if(sync.getForceClean() > 0){
			doClean = true;
		}

		// A zero update date or a clean run is sent as 1 rather than 0. forceClean is flagged only
		// for clean runs.
		if(doClean || request.getUpdatedate() == 0){
			request.setUpdatedate(1l);
			if(doClean){
				request.setForceClean(1);
			}
		}

		boolean runAgain = true;

		int count = 0;
		Boolean failed = false;
		Boolean success = false;
		Boolean complete = false;
		Long  lastUpdateTime = System.currentTimeMillis();
		SyncPull.SyncResponse response = null;
		// Gathers every id received across all pages. It is used only after a completed clean run,
		// to remove rows the server did not send.
		ArrayList<String> deleteIDS = new ArrayList<String>();
		try {

			while (runAgain) {

				response = util_Network.postSync(connectionstate, new Gson().toJson(request), request.getQueueid());

				if (response == null) {
					runAgain = false;
					break;
				}

				switch (response.getResult()) {
					case 99053:
						// server asks for the local data to be cleared
						SharedPreferences sharedPref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putBoolean("delete", true);
						editor.apply();
						Helper_EquipmentInspection_Custom.deleteAllRows(context);
						runAgain = false;
						break;
					case 99059:
						// marks the sync as failed, next attempt in an hour
						runAgain = false;
						failed = true;
						break;
					case 1:
						runAgain = false;
						success = true;
						break;
					default:
						runAgain = false;
						break;

				}

				// Any result other than 1 ends the loop here, before any page data is read.
				if (response == null || response.getResult() != 1) {
					break;
				}

				// complete becomes true only on the page that reports no more data.
				runAgain = response.isMore();
				complete = !runAgain;

				SyncPull.Files[] files = response.getFiles();

				Gson gson = new Gson();

				ArrayList<Equipment_MasterInspection_Custom> customs = new ArrayList<>();

				for (SyncPull.Files file : files) {
					Equipment_MasterInspection_Custom custom = gson.fromJson(file.getData(), Equipment_MasterInspection_Custom.class);
					deleteIDS.add(custom.getEqicustomanswerId() + "");
					customs.add(custom);
					count++;
					// For inactive records, the stored photo named by the record id plus .jpg in
					// this photo folder is deleted.
					String photoDestination = util_FileSystem.getPhotoPath(context, 23);
					File photo = new File(photoDestination + custom.getEqicustomanswerId() + ".jpg");
					if (custom.getActive() == 0 && (photo.exists())) {
						photo.delete();
					}
				}

				if(customs.size() > 0){
					insertList(context,customs);
				}

				customs.clear();

				// Later pages are sent with newSync false and start from the update time the
				// server returned.
				request.setNewSync(false);
				request.setUpdatedate(((long) response.getUpdateTime()));
			}

			// Pruning needs a clean run, a reached final page and at least one id. An empty list
			// would produce "_id NOT IN ()".
			if(doClean && complete && deleteIDS.size() > 0){
				deleteExceptIDS(context, deleteIDS);
				sync.setForceClean(0);
			}

		}catch (Exception e) {
			// On an exception, the count so far, the sync row and a history entry are still saved
			// before the exception is rethrown. Result and next sync times stay unchanged.
			syncHistory.setRecords(count);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, syncHistory);
			throw e;
		}

		syncHistory.setRecords(count);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if (!runAgain) {
			// Result 1 with the final page reached sets lastsync and schedules the next sync by
			// frequency. Result 99059 reschedules one hour after the start time. Other results,
			// such as a null response, leave the history result and times as they were.
			if(success && complete){
				syncHistory.setResult(1);
				sync.setLastsync(lastUpdateTime);
				sync.setNextsync(lastUpdateTime + sync.getFrequency());
			}

			if(failed){
				syncHistory.setResult(2);
				sync.setNextsync(lastUpdateTime + util_Constants.F_HOUR);
			}

			// reset counts finished runs. At 100 it becomes 101, which is over the limit, so it
			// returns to 0 and that sync's history is cleaned.
			sync.setReset(sync.getReset() + 1);
			if(sync.getReset() > 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, syncHistory);

		// Inactive rows are purged after every sync. Failures here are only logged, so the saved
		// sync state stands.
		try{
			int c = Helper_EquipmentInspection_Custom.deleteInactive(context);
			Log.i(TAG, "inactive" + c);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Decodes a JSON array of files that were fetched earlier and inserts them. Sync times are
	 * updated whenever the array decodes to non-null, even if it is empty.
	 */
	public void initalSync(Context context, ConnectionState connectionstate, SyncMaster sync, String data) throws Exception {

		Boolean insert = false;

		try {

			ArrayList<String> exclude = new ArrayList<String>();
			SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
			if (files != null) {
				insert = true;
				ArrayList<Equipment_MasterInspection_Custom> customs = new ArrayList<>();
				for (SyncPull.Files file : files) {
					Equipment_MasterInspection_Custom custom = new Gson().fromJson(file.getData(), Equipment_MasterInspection_Custom.class);
					exclude.add(custom.getEqicustomanswerId() + "");
					customs.add(custom);
				}

				if(customs.size() > 0){
					insertList(context,customs);
				}
				customs.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if(insert) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			if(sync.getReset() > 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			Helper_Sync.saveSync(context, sync);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList toInsert){
		Equipment_MasterInspection_Custom[] ar = new Equipment_MasterInspection_Custom[toInsert.size()];
		toInsert.toArray(ar);
		insertHistoryList(context,ar);
		return true;
	}

	/**
	 * Provider errors are logged and rethrown unchecked, so callers see a failed insert.
	 */
	public static void insertHistoryList(Context context, Equipment_MasterInspection_Custom[] customs){

		// Empty input returns before the provider is touched.
		if(customs.length == 0){
			return;
		}

		ArrayList<ContentValues> inserts = new ArrayList<ContentValues>();
		for(Equipment_MasterInspection_Custom history: customs){
			ContentValues values = getContentValue(history);
			inserts.add(values);
		}

		try {
			ContentValues[] cv = new ContentValues[inserts.size()];
			cv = inserts.toArray(cv);
			// A negative count from bulkInsert is treated as a failure.
			if (Provider_Equipment_MasterInspection_CustomAnswers.bulkInsert(CGAApp.getInstance().getConnect(), cv) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Counts rows with count(*). Any error is logged and yields 0, so 0 does not tell an empty
	 * table from a failed query.
	 */
	public static int totalCount(Context context) {
		int count =0;
		try {
			new Helper_EquipmentInspection_Custom(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return count;
	}

	/**
	 * Reads the row the caller has already positioned the cursor on, and returns null only when
	 * the cursor holds no rows. The _id column maps to eqicustomanswerId, mirroring
	 * getContentValue.
	 */
	private static Equipment_MasterInspection_Custom getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}
		Equipment_MasterInspection_Custom custom = new Equipment_MasterInspection_Custom();
		custom.setEqicustomanswerId(cursor.getInt(cursor.getColumnIndex("_id")));
		custom.setQid(cursor.getInt(cursor.getColumnIndex("qid")));
		custom.setName(cursor.getString(cursor.getColumnIndex("name")));
		custom.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		custom.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		custom.setImage((cursor.getString(cursor.getColumnIndex("image"))));
		return custom;
	}


	/**
	 * These column names must match the ones getFromCursor reads.
	 */
	private static ContentValues getContentValue(Equipment_MasterInspection_Custom custom){
		ContentValues values = new ContentValues();
		values.put("_id", custom.getEqicustomanswerId());
		values.put("qid", custom.getQid());
		values.put("name", custom.getName());
		values.put("displayorder", custom.getDisplayorder());
		values.put("active", custom.getActive());
		values.put("image", custom.getImage());
		return values;
	}

	/**
	 * Returns the number of rows deleted, or 0 if the delete throws.
	 */
	public static int deleteAllRows(Context context){
		new Helper_EquipmentInspection_Custom(context);
		try {
			return CGAApp.getInstance().getConnect().delete("STD_EQI_customanswers", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Removes rows whose active column is 0 and returns how many were removed, or 0 on error.
	 */
	public static int deleteInactive(Context context){
		try {
			return CGAApp.getInstance().getConnect().delete("STD_EQI_customanswers", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> ids){
		// Joins the ids into one NOT IN list and deletes every other row. For example, ids 4 and 9
		// give "_id NOT IN (4, 9)".
		String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		new Helper_EquipmentInspection_Custom(context);
		try {
			return CGAApp.getInstance().getConnect().delete("STD_EQI_customanswers", selection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Returns null when the cursor is null, when no row matches or when the query throws.
	 */
	public static Equipment_MasterInspection_Custom getID(Context context, int id) {
		String selection = "_id=\"" + id + "\"";
		new Helper_EquipmentInspection_Custom(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();
			Equipment_MasterInspection_Custom custom = getFromCursor(cursor);
			cursor.close();
			return custom;
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return null;
		}
	}

	/**
	 * Returns the active answers for one qid, ordered by displayorder. The array is sized to the
	 * cursor count, so no match gives an empty array; null comes only from a null cursor or a
	 * failed query.
	 */
	public static Equipment_MasterInspection_Custom[] getInspectionQuestions(Context context,int qid) {

		String selection = "qid='"+ qid +"' AND active='1'";
		new Helper_EquipmentInspection_Custom(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null,	"displayorder ASC");
			if (cursor == null) {
				return null;
			}
			Equipment_MasterInspection_Custom[] customs = new Equipment_MasterInspection_Custom[cursor.getCount()];
			cursor.moveToFirst();
			int i =0;
			while (!cursor.isAfterLast()) {
				customs[i] = getFromCursor(cursor);
				i ++;
				cursor.moveToNext();
			}
			cursor.close();
			return customs;
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return null;
		}
	}
}
