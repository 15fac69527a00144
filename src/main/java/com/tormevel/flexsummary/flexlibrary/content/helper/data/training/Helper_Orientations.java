/*
 * Keeps the local DATA_TOR_orienations table in step with orientation records from the sync
 * server, and answers local reads on that table. doSync pulls batches over the network in a loop
 * and writes each batch through insertList and insertHistoryList into
 * Provider_Orientations.bulkInsert. It then records the outcome on the SyncMaster and SyncHistory
 * objects. initalSync does the same write from a JSON array supplied by the caller. The static
 * query methods share one static SQLiteQueryBuilder, which only the Context constructor sets up,
 * so each of them builds a helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Orientations implements Helper_Base {

	/**
	 * Log tag for the Log.i calls below.
	 */
	public static String TAG = Helper_Orientations.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance and static method; a later Context-constructor
	 * call replaces it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_Orientations() {

	}

	/**
	 * Needed before any sqlBuilder query; the no-argument constructor leaves sqlBuilder as it was.
	 */
	public Helper_Orientations(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_TOR_orienations");
	}
	public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {


		SyncPull sp = new SyncPull();
		SyncPull.Request request = sp.new Request();

		request.setAction("download");
		request.setType("orientations");
		// getLastsync is in milliseconds and the request takes seconds, so 5,000 becomes 5; any
		// value under 1,000 becomes 0.
		request.setUpdatedate(sync.getLastsync()/1000);
		request.setNewSync(true);
		request.setRecordCount(5000);

		if(sync.getForceClean()>0){ forceClean = true; }
		// A request date of 0 or a forced clean both ask for everything from 1, and only a forced
		// clean sets the flag on the request.
		if(forceClean || request.getUpdatedate() == 0){
			request.setUpdatedate(1L);
			if(forceClean){ request.setForceClean(1);}
		}

		Boolean more=true;
		Boolean synced=false;
		Boolean maxedout=false;
		Boolean complete=false;
		ArrayList<String> idlist = new ArrayList<>();
		long syncTime = System.currentTimeMillis();
		int records = 0;
		try {
			// Each loop sends the request, stores one batch and moves updatedate to the server's
			// updateTime, so the next pass continues from there; the loop stops once isMore is
			// false or the result is not 1.
			while (more) {
				SyncPull.SyncResponse resp = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
				if(resp == null){ more = false; break; }
				switch(resp.getResult()) {
					case(1):synced=true;break;
					case(99053):
						// Result 99053 sets "delete" to true in the "Delete" preferences, empties
						// the table and ends the loop without marking the run complete.
						SharedPreferences.Editor prefs = context.getSharedPreferences("Delete",Context.MODE_PRIVATE).edit();
						prefs.putBoolean("delete",true);
						prefs.apply();
						deleteAllRows(context);
						more=false;break;
					// Result 99059 ends the loop; after it, the next sync is set F_HOUR past this
					// run's start.
					case(99059):maxedout=true;more=false;break;
					default:more=false;break;
				}
				if(!more){break;}

				ArrayList<Orientations> items = new ArrayList<>();
				if (resp != null && resp.getResult() == 1) {
					more = resp.isMore();
					complete = !more;
					for (SyncPull.Files file : resp.getFiles()) {
						Orientations obj = new Gson().fromJson(file.getData(), Orientations.class);
						// Every received id is kept, so a forced clean can later remove rows the
						// server no longer sent.
						idlist.add(obj.getCoursesId() + "");
						items.add(obj);
						records++;
					}
					if (items.size() > 0) { insertList(context, items); } items.clear();
					request.setNewSync(false);
					request.setUpdatedate((long)resp.getUpdateTime());
				}
			}


			// Pruning runs only after the last batch arrived and at least one id came in; with an
			// empty list the NOT IN clause would be empty.
			if(forceClean && complete && idlist.size()>0){
				deleteExceptIDS(context, idlist);
				sync.setForceClean(0);
			}
		}
		catch (Exception e) {
			// On failure the record count, sync row and history are still saved before rethrowing,
			// so partial progress is recorded.
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}


		history.setRecords(records);

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if(!more){
			// Result 1 is set only when a batch succeeded and the server reported no more data;
			// lastsync uses the time taken before the first request.
			if(synced && complete){
				history.setResult(1);
				sync.setLastsync(syncTime);
				sync.setNextsync(syncTime + sync.getFrequency());
			}

			if(maxedout){
				history.setResult(2);
				sync.setNextsync(syncTime + util_Constants.F_HOUR);
			}

			// Counts finished runs, and history is cleaned once the count passes 100: with 100
			// stored, it becomes 101 and is reset to 0.
			sync.setReset(sync.getReset() + 1);
			if(sync.getReset()>100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);

		try{
			// Runs after the sync is saved; rows with status 0 are removed on every run, and a
			// failure is only logged.
			int ac = deleteInactive(context);
			Log.i(TAG, "inactive"+ac);
		}
		catch (Exception e){
			Log.i(TAG, "EXCEPTION deleteInactive"+e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Takes a JSON array of SyncPull.Files instead of a network reply; if it parses to null,
	 * nothing is saved. No history row is written here.
	 */
	public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String json) throws Exception {
		Boolean synced = false;
		try {
			ArrayList<String> idlist = new ArrayList<>();
			SyncPull.Files[] files = new Gson().fromJson(json, SyncPull.Files[].class);
			if (files != null) {
				synced = true;
				ArrayList<Orientations> items = new ArrayList<>();
				for (SyncPull.Files file : files) {
					Orientations obj = new Gson().fromJson(file.getData(), Orientations.class);
					idlist.add(obj.getCoursesId() + "");
					items.add(obj);
				}

				if (items.size() > 0) { insertList(context, items);
				} items.clear();
			}
		}
		catch (Exception e) {
			throw e;
		}

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if(synced) {
			// Both times use the current clock, not a time taken before the insert.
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
	public boolean insertList(Context context, ArrayList items) {
		// The raw list is copied into an Orientations array, so every element must be an
		// Orientations.
		insertHistoryList(context, (Orientations[]) items.toArray(new Orientations[items.size()]));
		return true;
	}

	public static void insertHistoryList(Context context, Orientations[] objects) {

		// An empty array returns before the provider is called.
		if (objects.length == 0) {
			return;
		}

		ArrayList<ContentValues> contentValues = new ArrayList<>();
		for (Orientations obj : objects) {
			ContentValues values = getContentValue(obj);
			contentValues.add(values);
		}
		try {
			// Insert failures are printed and rethrown, so doSync does not count those records
			// as synced.
			if (Provider_Orientations.bulkInsert(CGAApp.getInstance().getConnect(), contentValues
					.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the insert result, or 0 if an exception was caught and logged.
	 */
	public static long Save(Context context, Orientations object) {
		long result = 0;
		try{
			ContentValues values = getContentValue(object);
			result = CGAApp.getInstance().getConnect().insert("DATA_TOR_orienations", null, values);
		}
		catch (Exception e){
			Log.i(TAG,"EXCEPTION Save"+e.toString());
		}
		return result;
	}

	public static int Update(Context context, Orientations object) {
		int result = 0;
		ContentValues values = getContentValue(object);
		try{
			// Matches the row whose _id equals the object's coursesId and returns the number of
			// rows changed, 0 on a caught exception.
			result = CGAApp.getInstance().getConnect().update("DATA_TOR_orienations", values, "_id="+object.getCoursesId(), null);
		}
		catch (Exception e){
			Log.i(TAG,"EXCEPTION Update"+e.toString());
		}
		return result;
	}

	public static int totalCount(Context context){
		int result = 0;
		try{
			Helper_Orientations helper = new Helper_Orientations(context);
			String[] columns = new String[]{ "count(*) AS count" };
			// Uses the builder's table with a count(*) column; the first column of the single row
			// is the total, or 0 on exception.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
			c.moveToFirst();
			result = c.getInt(0);
			c.close();
		}
		catch (Exception e){
			Log.i(TAG,"EXCEPTION totalCount"+e.toString());
		}
		return result;
	}

	private static Orientations getFromCursor(Cursor c) {

		// An empty cursor gives null; otherwise the cursor's current row is read.
		if (c.getCount() == 0)
			return null;

		Orientations object = new Orientations();
		// Reverses getContentValue: _id to coursesId, type to typeid, presenter to provider. Keep
		// the two mappings matched.
		object.setCoursesId(c.getInt(c.getColumnIndex("_id")));
		object.setTypeid(c.getInt(c.getColumnIndex("type")));
		object.setProvider(c.getInt(c.getColumnIndex("presenter")));
		object.setProjectid(c.getInt(c.getColumnIndex("projectid")));
		object.setDate(c.getInt(c.getColumnIndex("date")));
		object.setOwner(c.getInt(c.getColumnIndex("owner")));
		object.setStatus(c.getInt(c.getColumnIndex("status")));
		return object;
	}

	private static ContentValues getContentValue(Orientations object) {
		ContentValues values = new ContentValues();
		values.put("_id", object.getCoursesId());
		values.put("type", object.getTypeid());
		values.put("presenter", object.getProvider());
		values.put("projectid", object.getProjectid());
		values.put("date", object.getDate());
		values.put("owner", object.getOwner());
		values.put("status", object.getStatus());
		return values;
	}

	public static int deleteAllRows(Context context){
		int result = 0;
		try{
			result = CGAApp.getInstance().getConnect().delete("DATA_TOR_orienations",	null, null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION deleteAllRows"+e.toString());
		}
		return result;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> ids){
		int result = 0;
		// Ids are joined with ", ", so ["3", "8"] gives "_id NOT IN (3, 8)".
		String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		try{
			result = CGAApp.getInstance().getConnect().delete("DATA_TOR_orienations",	where, null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION deleteExceptIDS"+e.toString());
		}
		return result;
	}

	public static int deleteInactive(Context context){
		int result = 0;
		try{
			result = CGAApp.getInstance().getConnect().delete("DATA_TOR_orienations", "status='0'", null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION deleteInactive"+e.toString());
		}
		return result;
	}

	public static Orientations getCourse(Context context, int ID){
		// Reads the first matching row; it returns null if no row matches or an exception is
		// logged.
		String where = "_id=\"" + ID + "\"";
		Orientations object = null;
		try{
			Helper_Orientations helper = new Helper_Orientations(context);
			String[] columns = null;
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, where, null, null, null, null);
			if(c == null){ return null; }
			c.moveToFirst();
			object = getFromCursor(c);
			c.close();
		}
		catch (Exception e){
			Log.i(TAG,"EXCEPTION getCourse"+e.toString());
		}
		return object;
	}
	public static Orientations[] getCurrentOwner(Context context, int owner){
		// For owner 7 this gives "( owner='7' OR presenter='7' ) AND status in (1,2)", so a record
		// matches whether 7 is the owner or the presenter; rows are ordered by date ascending.
		String where = " ( owner='" + owner + "' OR presenter='" + owner + "' ) AND status in (1,2)";
		Orientations[] objects = null;
		try{
			Helper_Orientations helper = new Helper_Orientations(context);
			String[] columns = null;

			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, where, null, null, null, "date ASC ");
			L.i("TTX",where);
			if(c == null){ return null; }
			// The array is sized from the row count, so no matches give an empty array, not null;
			// null comes back only on a null cursor or an exception.
			objects = new Orientations[c.getCount()];

			c.moveToFirst();
			int i = 0;
			while (! c.isAfterLast()) {
				objects[i] = getFromCursor(c);
				i++;
				c.moveToNext();
			}
			c.close();
		}
		catch (Exception e){
			Log.i(TAG,"EXCEPTION totalCount"+e.toString());
			objects = null;
		}
		return objects;
	}
}
