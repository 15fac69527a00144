/*
 * Keeps a local SQLite table of training modules in step with a server and answers lookups over
 * it. doSync sends download requests through util_Network.postSync page by page, turns each
 * returned file's JSON into a TrainingModule, and bulk-inserts each page through
 * Provider_TrainingModules; initalSync does the same from an already-fetched JSON array. Both
 * update the SyncMaster schedule and a SyncHistory row and save them through Helper_Sync and
 * Helper_SyncHistory. The read methods query through a static SQLiteQueryBuilder that each one
 * recreates first, and map rows with getFromCursor, which uses the same column names that
 * getContentValue writes.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_TrainingModules implements Helper_Base {
	/**
	 * Shared by every instance and static method; each query method assigns a fresh builder before
	 * use, so none depends on what the constructor left here.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String 	TAG = Helper_TrainingModules.class.getSimpleName();
	public Helper_TrainingModules(){

	}
	/**
	 * Points the shared builder at the modules table; the no-argument constructor leaves it
	 * untouched.
	 */
	public Helper_TrainingModules(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_TM_modules");
	}

	/**
	 * Requests pages until the server stops; the first request carries lastsync converted from
	 * milliseconds to seconds (5000 ms becomes 5), later ones carry the server's updateTime.
	 */
	public void doSync(Context context, ConnectionState connstate, SyncMaster sync, SyncHistory history, Boolean reset) throws Exception {
		SyncPull.Request 						request 						= new SyncPull().new Request();
		request.setAction				("download");
		request.setType					("trainingmodules");
		request.setUpdatedate			(sync.getLastsync()/1000L);
		request.setRecordCount	(request.getDefaultRecordCount(context));
		request.setNewSync				(true);

		// A pending forceClean on the sync record turns this run into a reset even when the caller
		// passed false.
		if(sync.getForceClean() > 0) reset = true;
		// A reset or a never-synced record sends updatedate 1 instead of 0, and only a reset also
		// sends the forceClean flag.
		if(reset || request.getUpdatedate()== 0){
			request.setUpdatedate(1L);
			if(reset)
				request.setForceClean(1);
		}

		// keepgoing drives the loop, syncgood marks that at least one result-1 page arrived,
		// failed is set only by the catch, and complete only when a result-1 page reports no more
		// data.
		boolean 							keepgoing 						= true;
		boolean 							syncgood 							= false;
		boolean 							failed 								= false;
		boolean 							complete 							= false;
		SyncPull.SyncResponse response;
		SyncPull.Files 				smf;
		boolean 							updateday							= false;
		int 									records								= 0;
		long 									sync_start						= System.currentTimeMillis();
		try {
			ArrayList<TrainingModule>	all				= new ArrayList<>();
			ArrayList<String>					all_ids			= new ArrayList<>();

			// The loop ends on a null response, on any code other than 1, or on a result-1 page
			// whose isMore is false.
			while(keepgoing){
				response = util_Network.postSync(connstate, new Gson().toJson(request), request.getQueueid());
				if(response == null)
					keepgoing = false;
				else{

					switch(response.getResult()){
						case 1:
							syncgood = true;
							keepgoing = response.isMore();
							complete = !keepgoing;
							// all holds one page and is cleared per page, while all_ids
							// accumulates every id across pages for the reset cleanup below.
							all.clear();
							if(response != null && response.getResult() == 1){
								for (SyncPull.Files file : response.getFiles()) {
									smf = file;
									TrainingModule dependent = new Gson().fromJson(smf.getData(),TrainingModule.class);
									// Ids are kept as strings so they can be joined into the NOT
									// IN clause of deleteExceptIDS.
									all_ids.add(dependent.getModulelistId() + "");
									all.add(dependent);
									records ++;
								}
								if(all.size()>0)
									insertList(context, all);
								all.clear();

								// Later pages are sent as continuations, using the server's
								// updateTime as the point to resume from.
								request.setNewSync(false);
								request.setUpdatedate((long) response.getUpdateTime());
							}
							break;
						// This code sets the "delete" flag in the "Delete" preferences, empties
						// the whole table and stops paging.
						case 99053:
							SharedPreferences scp=context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor=scp.edit();
							editor.putBoolean("delete", true);
							editor.apply();
							Helper_TrainingModules.deleteAllRows(context);
							keepgoing = false;
							break;
						// This code stops paging with no data and switches the outcome to the
						// one-hour reschedule below.
						case 99059:
							updateday = true;
							keepgoing = false;
							break;
						// Any other code stops the loop without setting complete, so earlier good
						// pages still leave no result recorded.
						default:
							keepgoing = false;
							break;
					}
				}

				// Only after the final page of a reset are rows whose ids never arrived removed
				// and forceClean cleared; with no ids at all nothing is deleted.
				if(complete && reset == true && all_ids.size()>0) {
					deleteExceptIDS(context, all_ids);
					sync.setForceClean(0);
				}

			}
		}catch (Exception e){
			failed = true;
			throw e;
		}finally {
			// Runs on success and on exception alike, so records counts every module parsed even
			// in a failed run.
			history.setRecords(records);

			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			// results and next sync times are only recorded when the sync finished without error
			if(!failed && keepgoing == false) {
				// lastsync is the time taken before the first request, so with start 10000 and
				// frequency 3600000 the next sync is due at 3610000.
				if (syncgood && complete) {
					history.setResult(1);
					sync.setLastsync(sync_start);
					sync.setNextsync(sync_start + sync.getFrequency());
				}

				// If earlier pages succeeded and this code arrives later, result 2 and the
				// one-hour schedule apply.
				if (updateday) {
					history.setResult(2);
					sync.setNextsync(sync_start + util_Constants.F_HOUR);
				}

				// The counter grows once per run that ends without an exception; the 101st such
				// run resets it to 0 and trims this sync's history.
				sync.setReset(sync.getReset() + 1);
				if (sync.getReset() > 100) {
					sync.setReset(0);
					Helper_SyncHistory.cleanHistory(context, sync.getName());
				}
			}
			// Saved even after an exception, in which case no result was set on the history here.
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
		}
	}
	/**
	 * Parses data_enc with Jackson, ignoring unknown properties, as an array of SyncPullZip whose
	 * data fields each hold one TrainingModule's JSON; unlike doSync it deletes no rows. A parse
	 * or insert error propagates before anything is saved.
	 */
	public void initalSync(Context context, ConnectionState connstate, SyncMaster sync, String data_enc) throws Exception {
		boolean 						syncgood = false;
		SyncPullZip[] 				zipdata;
		int 								records 	= 0;
		try {
			ArrayList<String>		all_ids			= new ArrayList<>();
			ObjectMapper 				mapper;
			mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			zipdata = mapper.readValue(data_enc, SyncPullZip[].class);
			// A null array leaves syncgood false, so the history is saved with 0 records and no
			// result and the schedule is not moved; an empty array still counts as a good sync.
			if(zipdata != null){
				syncgood = true;
				ArrayList<TrainingModule>			all				= new ArrayList<>();
				/** loop through list and insert into database **/
				for (SyncPullZip aZip_data : zipdata) {
					TrainingModule dependent = mapper.readValue(aZip_data.getData(), TrainingModule.class);
					all_ids.add(dependent.getModulelistId() + "");
					all.add(dependent);
					records++;
				}
				if (all.size() > 0)
					insertList(context, all);
				all.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		SyncHistory history = new SyncHistory();
		history.setName(sync.getName());
		history.setRecords(records);

		if(syncgood) {
			history.setResult(1);
			// lastsync and nextsync read the clock separately, so nextsync can be a few
			// milliseconds past lastsync plus frequency.
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);

			if(sync.getReset() > 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		Helper_Sync.saveSync(context, sync);
		// The history date is set here just before insertion.
		history.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(context, history);
	}
	@Override
	public boolean insertList(Context context, ArrayList al_content) {

		// The array is sized to the list so toArray fills and returns this same typed array.
		TrainingModule[] carray = new TrainingModule[al_content.size()];
		// Every element must be a TrainingModule, otherwise toArray throws ArrayStoreException.
		// The result is always true when it returns; a failed insert throws.
		insertEmployeeGroupList(context, (TrainingModule[]) al_content.toArray(carray));
		return true;
	}
	/**
	 * Converts each module to ContentValues and bulk-inserts them on the app's connection; a
	 * negative count from the provider is turned into a failure, and an empty array returns before
	 * the provider is called.
	 */
	public static void insertEmployeeGroupList(Context context,
											   TrainingModule[] groupList) {
		// Insert errors are printed and rethrown, so callers see them.
		if (groupList.length == 0)
			return;
		ArrayList<ContentValues> arrayList = new ArrayList<>();
		for (TrainingModule gl : groupList)
			arrayList.add(getContentValue(gl));
		try{
			if (Provider_TrainingModules.bulkInsert(CGAApp.getInstance().getConnect(),arrayList.toArray(new ContentValues[arrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/**
	 * Counts rows with count(*); errors are logged and give 0, which cannot be told apart from an
	 * empty table.
	 */
	public static int totalCount(Context context){
		int totalRows = 0;
		try {
			sqlBuilder = new SQLiteQueryBuilder();
			sqlBuilder.setTables("STD_TM_modules");
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
			cursor.moveToFirst();
			totalRows = cursor.getInt(0);
			cursor.close();
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION totalCount"+e.toString());
		}
		return totalRows ;
	}


	/**
	 * Reads the row the cursor is already positioned on, so callers must move it first; it returns
	 * null only when the cursor has no rows.
	 */
	private static TrainingModule getFromCursor(Cursor cursor) {
		if(cursor.getCount()==0){
			return null;
		}

		final TrainingModule item = new TrainingModule();
		item.setModulelistId(					cursor.getInt			(cursor.getColumnIndex("_id")));
		item.setName					(                     cursor.getString	(cursor.getColumnIndex("name")));
		item.setCode						(                     cursor.getString	(cursor.getColumnIndex("code")));
		item.setDescription			(                     cursor.getString	(cursor.getColumnIndex("description")));
		item.setDuration				(                     cursor.getInt	(cursor.getColumnIndex("duration")));
		item.setDays						(                   cursor.getInt	(cursor.getColumnIndex("days")));
		item.setExpiry						(                     cursor.getInt	(cursor.getColumnIndex("expiry")));
		item.setActive					(                   cursor.getInt	(cursor.getColumnIndex("active")));
		item.setDeliverymethod		(                   cursor.getInt	(cursor.getColumnIndex("deliverymethod")));

		return item;
	}



	/**
	 * Keys match the column names read back by getFromCursor, with the module list id stored as
	 * _id.
	 */
	private static ContentValues getContentValue(TrainingModule item) {
		ContentValues values = new ContentValues();
		values.put("_id"				, item.getModulelistId());
		values.put("name"				, item.getName());
		values.put("code"				, item.getCode());
		values.put("description"		, item.getDescription());
		values.put("duration"			, item.getDuration());
		values.put("days"				, item.getDays());
		values.put("expiry"				, item.getExpiry());
		values.put("active"				, item.getActive());
		values.put("deliverymethod"		, item.getDeliverymethod());
		return values;
	}


	/**
	 * Returns how many rows were removed, or 0 if the delete threw.
	 */
	public static int deleteAllRows(Context context){
		int item = 0;
		try{
			item = CGAApp.getInstance().getConnect().delete("STD_TM_modules",null,null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return item ;
	}

	public static int deleteInactive(Context context){
		int item = 0;

		try{
			item = CGAApp.getInstance().getConnect().delete("STD_TM_modules", "active='0'",null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return item ;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> idslist){
		int item = 0;
		// The ids are joined by util_String.implode into one NOT IN list, and every row whose _id
		// is not in it is deleted.
		String where = "_id NOT IN ("+ util_String.implode(", ",idslist.toArray(new String[idslist.size()]))+")";
		try{
			item = CGAApp.getInstance().getConnect().delete("STD_TM_modules", where,null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}

		return item ;
	}

	/**
	 * Looks up one module by _id; returns null when no row matches or the query throws.
	 */
	public static TrainingModule getModule(Context context, int id){
		String where = "_id=\""+id+"\"";
		TrainingModule val = null;

		try {
			Helper_TrainingModules.sqlBuilder = new SQLiteQueryBuilder();
			Helper_TrainingModules.sqlBuilder.setTables("STD_TM_modules");
			sqlBuilder.setTables("STD_TM_modules");
			Cursor cursor = Helper_TrainingModules.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (cursor != null) {
				// Moving to the first row is needed before getFromCursor reads columns; an empty
				// result gives null through its getCount check.
				cursor.moveToFirst();
				val = getFromCursor(cursor);
				cursor.close();
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}


		return val;
	}

	/**
	 * Returns active modules with the given delivery method sorted by name, an empty list when
	 * none match, and null when the query throws.
	 */
	public static ArrayList<TrainingModule> getDeliveryType(Context context, int delivery){
		String where = "deliverymethod='"+delivery+"' AND active='1'";

		L.i("TM", where);
		try {
			Helper_TrainingModules.sqlBuilder = new SQLiteQueryBuilder();
			Helper_TrainingModules.sqlBuilder.setTables("STD_TM_modules");
			Cursor cursor = Helper_TrainingModules.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null,"name ASC");

			if (cursor != null) {
				L.i("TM", "Size "+cursor.getCount());
				ArrayList<TrainingModule> all = new ArrayList<>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					all.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return all;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION totalCount"+e.toString());
		}
		return null;
	}

	/**
	 * Returns the _id values as strings for active modules whose name contains the given text
	 * anywhere, since the argument is wrapped in % on both sides; for example "aid" matches "First
	 * Aid".
	 */
	public static String[] getFirstAid(Context context, String name){
		String where = "name LIKE ? AND active='1'";
		String[] whereArgs = new String[]{"%"+name+"%"};

		L.i("TM", where);
		try {
			Helper_TrainingModules.sqlBuilder = new SQLiteQueryBuilder();
			Helper_TrainingModules.sqlBuilder.setTables("STD_TM_modules");
			Cursor cursor = Helper_TrainingModules.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, whereArgs, null, null,"name ASC");

			if (cursor != null) {
				L.i("TM", "Size "+cursor.getCount());
				// The array is sized from getCount, so the index never runs past its end.
				String[] all = new String[cursor.getCount()];
				int i = 0 ;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					all[i] = cursor.getString(cursor.getColumnIndex("_id"));
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return all;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION totalCount"+e.toString());
		}
		return null;
	}

	/**
	 * Combines the delivery-method filter with a bound name substring match; the delivery value is
	 * put straight into the clause while the filter goes in as an argument.
	 */
	public static ArrayList<TrainingModule> filterModuleDelivery(Context context, String filter, int delivery){
		String where = "deliverymethod='"+delivery+"' AND active='1' AND name LIKE ?";
		String[] whereArgs = new String[]{"%"+filter+"%"};

		L.i("TM", where);
		try {
			Helper_TrainingModules.sqlBuilder = new SQLiteQueryBuilder();
			Helper_TrainingModules.sqlBuilder.setTables("STD_TM_modules");
			Cursor cursor = Helper_TrainingModules.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, whereArgs, null, null, "name ASC");

			if (cursor != null) {
				ArrayList<TrainingModule> all = new ArrayList<>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					all.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return all;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION totalCount"+e.toString());
		}
		return null;
	}

	/**
	 * Uses active greater than 0 rather than equal to 1, so any positive active value is included.
	 */
	public static ArrayList<TrainingModule> getAllActive(Context context){
		String where = "active>'0'";

		try {
			Helper_TrainingModules.sqlBuilder = new SQLiteQueryBuilder();
			Helper_TrainingModules.sqlBuilder.setTables("STD_TM_modules");
			Cursor cursor = Helper_TrainingModules.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "name ASC");

			if (cursor != null) {
				ArrayList<TrainingModule> all = new ArrayList<>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					all.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return all;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION totalCount"+e.toString());
		}
		return null;
	}


	/**
	 * Only this query sorts names with NOCASE, so upper and lower case names sort together.
	 */
	public static ArrayList<TrainingModule> filterAllTrainingModules(Context context, String filter){
		String where = "active>'0' AND " +
				"  ( " +
				"name LIKE ? " +
				" )";
		String[] whereArgs = new String[]{"%"+filter+"%"};

		L.d("SESSION_PID",where);
		try {
			Helper_TrainingModules.sqlBuilder = new SQLiteQueryBuilder();
			Helper_TrainingModules.sqlBuilder.setTables("STD_TM_modules");
			Cursor cursor = Helper_TrainingModules.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, whereArgs, null, null, "name COLLATE NOCASE ASC");

			if (cursor != null) {
				ArrayList<TrainingModule> all = new ArrayList<>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					all.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return all;
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION totalCount"+e.toString());
		}
		return null;
	}
}
