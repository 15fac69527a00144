/*
 * Keeps the local STD_JRM_review SQLite table in step with review records downloaded from the
 * server, and reads them back for callers. doSync pages through download responses from
 * util_Network.postSync, parses each file's JSON into JRM_MasterReview, bulk-inserts through
 * Provider_JRM_MasterReview, and on a forced clean deletes rows whose ids were not received; it
 * then updates the SyncMaster schedule and stores a SyncHistory row. initalSync loads the same
 * records from a JSON array that was already fetched. The query methods share one static
 * SQLiteQueryBuilder, so each builds an instance first to make sure the builder is set.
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

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReview;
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

public class Helper_JRM_MasterReview implements Helper_Base {
	public static String TAG = Helper_JRM_MasterReview.class.getSimpleName();

	/**
	 * Static and shared by all instances; every Context constructor call replaces it, and
	 * totalCount, getAll and getId read it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	private static SQLiteOpenHelper sqliteOpenHelper;

	/**
	 * Leaves the shared builder as it is.
	 */
	public Helper_JRM_MasterReview() {
	};

	// Create an SQLite builder to select from the data table.
	public Helper_JRM_MasterReview(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_JRM_review");
	}


	public void doSync(Context context, ConnectionState connect,SyncMaster sync,SyncHistory history,Boolean forceclean) throws
			Exception
	{
		ArrayList<String> removeids;
		SyncPull pull = new SyncPull();
		SyncPull.Request req = pull.new Request();
		req.setAction("download");
		req.setType("JRM_Reviews");
		// lastsync is kept in milliseconds but the request carries seconds, e.g. 5000 ms is sent
		// as 5.
		req.setUpdatedate(sync.getLastsync()/1000);
		req.setNewSync(true);
		req.setRecordCount(req.getDefaultRecordCount(context));

		// Force a clean sync if we meet any of these criteria
		if(sync.getForceClean()>0) forceclean=true;
		// An update date of 0 (never synced, or lastsync under 1000 ms) becomes 1 so the server
		// sends everything; the forceClean flag is sent only when a clean was requested.
		if(forceclean || req.getUpdatedate()==0)
		{
			req.setUpdatedate(Long.parseLong("1"));
			if(forceclean)req.setForceClean(1);
		}

		// more drives the page loop, updated is reset on every pass, and error is set only by
		// result 99059.
		boolean more=true,updated=false,error=false;
		int records=0;
		long SyncStart=0;
		try
		{
			removeids = new ArrayList<String>();
			while(more)
			{
				updated=false;
				// Taken again for every page, so after the loop it holds the start of the last
				// request and becomes lastsync.
				SyncStart = System.currentTimeMillis();
				SyncPull.SyncResponse resp = util_Network.postSync(connect,new Gson().toJson(req), req.getQueueid());
				// If we cannot get a response then lets get outta here...
				if(resp==null)
				{
					more=false;
					break;
				}
				// Result 1 leaves the switch to process files; every other result sets more to
				// false, and continue then ends the loop.
				switch(resp.getResult())
				{
					// Result == 1 so we got data.
					case 1:
						break;
					// Result == 99053 and we got a clean command so clean-clean this table
					case 99053:
						// Records a "delete" flag in the "Delete" preferences before wiping the
						// whole table.
						SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("delete",true);
						editor.apply();
						deleteAllRows(context);
						more=false;
						continue;
					// No break, so execution runs into default and the loop also ends.
					case 99059:
						error=true;
					default:
						more=false;
						continue;
				}
				ArrayList<JRM_MasterReview> ArrayList = new ArrayList<JRM_MasterReview>();
				if(resp!=null&&resp.getResult()==1)
				{
					// If there is more data to be had the build and go get it.
					more = resp.isMore();
					for (SyncPull.Files file : resp.getFiles())
					{
						// If sync was clean then we need to keep track of these id's.
						JRM_MasterReview obj = new Gson().fromJson(file.getData(), JRM_MasterReview.class);
						// Ids from every page are kept as strings so a forced clean can delete
						// rows the server no longer sends.
						removeids.add(""+obj.getJrmcustomreviewId());
						ArrayList.add(obj);
						++records;
					}
					if (ArrayList.size()>0) insertList(context, ArrayList);
					ArrayList.clear();
					// Later pages continue from the server's update time rather than the original
					// lastsync.
					req.setNewSync(false);
					req.setUpdatedate((long) resp.getUpdateTime());
					updated=true;
				}
			}
			// Because updated is reset each pass, pruning only happens when the final pass
			// processed a result-1 page; for example, if page 1 arrives and page 2 returns null,
			// nothing is deleted and forceClean stays set.
			if(forceclean&&updated&&removeids.size()>0)
			{
				deleteExceptIDS(context,removeids);
				sync.setForceClean(0);
			}
		}
		catch (Exception ex)
		{
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context,sync);
			Helper_SyncHistory.insert(context,history);
			throw ex;
		}
		history.setRecords(records);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if(!more)
		{
			// lastsync and nextsync advance only when the last pass delivered data.
			if(updated)
			{
				history.setResult(1);
				sync.setLastsync(SyncStart);
				sync.setNextsync(SyncStart+sync.getFrequency());

			}
			if(error)
			{
				// On error the retry is one hour out instead of the frequency; lastsync stays.
				history.setResult(2);
				sync.setNextsync(SyncStart+util_Constants.F_HOUR);
			}
			// Counts finished syncs; on the 101st the counter returns to 0 and the history for
			// this sync name is cleaned.
			sync.setReset(sync.getReset()+1);
			if(sync.getReset()>100)
			{
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context,sync);
		Helper_SyncHistory.insert(context,history);
	}


	/**
	 * data must be a JSON array of SyncPull.Files; if Gson yields null, nothing is inserted and
	 * the sync record is not saved.
	 */
	public void initalSync(Context context,ConnectionState connect,SyncMaster sync,String data) throws Exception
	{
		SyncPull.Files[] files;
		Boolean updated=false;
		try
		{
			ArrayList<String> removeids =  new ArrayList<String>();
			files = new Gson().fromJson(data, SyncPull.Files[].class);
			if (files!=null)
			{
				// Set even for an empty array, so lastsync still advances when no rows arrive.
				updated=true;
				ArrayList<JRM_MasterReview> ArrayList = new ArrayList<JRM_MasterReview>();
				for (SyncPull.Files file : files)
				{
					JRM_MasterReview obj = new Gson().fromJson(file.getData(), JRM_MasterReview.class);
					removeids.add(""+obj.getJrmcustomreviewId());
					ArrayList.add(obj);
				}
				if (ArrayList.size()>0) insertList(context, ArrayList);
				ArrayList.clear();
			}
		}
		catch (Exception ex) {throw ex;}
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if(updated)
		{
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis()+sync.getFrequency());
			sync.setReset(sync.getReset()+1);
			if(sync.getReset()>100)
			{
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			Helper_Sync.saveSync(context,sync);
		}
	}


	@Override
	public boolean insertList(Context context, ArrayList list)
	{
		// The raw list must hold only JRM_MasterReview objects, or toArray throws
		// ArrayStoreException.
		insertEmployeeGroupList(context, (JRM_MasterReview[])list.toArray(new JRM_MasterReview[list.size()]));
		return true;
	}



	/**
	 * An empty array returns without touching the database; insert failures are printed and
	 * rethrown.
	 */
	public static void insertEmployeeGroupList(Context context,JRM_MasterReview values[]) {
		if (values.length == 0) return;
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for (JRM_MasterReview value : values) {
			ContentValues contentValues = getContentValue(value);
			list.add(contentValues);
		}
		try {

			// A negative return from bulkInsert counts as a failure; the wrapping RuntimeException
			// reaches doSync's catch, which saves the history and rethrows.
			if (Provider_JRM_MasterReview.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/**
	 * Removes rows whose active column is '0'; on an exception it logs and returns 0.
	 */
	public static int deleteInactive(Context context) {
		int count = 0;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			count = db.delete("STD_JRM_review", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	public static int totalCount(Context context) {
		new Helper_JRM_MasterReview(context);
		int total = 0;
		try {
			// count(*) yields a single row; any failure is logged and the method returns 0.
			Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
			cur.moveToFirst();
			total = cur.getInt(0);
			cur.close();
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return total;
	}

	// From cursor converts the cursor into a review object.
	private static JRM_MasterReview getFromCursor(Cursor cursor) {
		// Reads the row the caller has already positioned, and returns null only when the cursor
		// has no rows. The column mapping mirrors getContentValue, with _id holding the review id.
		if (cursor.getCount() == 0)return null;
		JRM_MasterReview val = new JRM_MasterReview();
		val.setJrmcustomreviewId(cursor.getInt(cursor.getColumnIndex("_id")));
		val.setName(cursor.getString(cursor.getColumnIndex("name")));
		val.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
		val.setManualAssign(cursor.getInt(cursor.getColumnIndex("manualAssign")));
		val.setUsergroup(cursor.getInt(cursor.getColumnIndex("usergroup")));
		val.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		val.setPs(cursor.getInt(cursor.getColumnIndex("ps")));
		val.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		return val;
	}

	// Creates a content value to insert into our sqlite table.
	private static ContentValues getContentValue(JRM_MasterReview obj) {
		ContentValues value = new ContentValues();
		// _id is filled from jrmcustomreviewId, so getId and deleteExceptIDS match on the server's
		// review id.
		value.put("_id", obj.getJrmcustomreviewId());
		value.put("name", obj.getName());
		value.put("typeid", obj.getTypeid());
		value.put("manualAssign", obj.getManualAssign());
		value.put("usergroup", obj.getUsergroup());
		value.put("displayorder", obj.getDisplayorder());
		value.put("ps", obj.getPs());
		value.put("active", obj.getActive());
		return value;
	}


	public static int deleteAllRows(Context context) {
		new Helper_JRM_MasterReview(context);
		int count = 0;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			count = db.delete("STD_JRM_review", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}


	public static int deleteExceptIDS(Context context,ArrayList<String> jrmids) {

		new Helper_JRM_MasterReview(context);
		int count = 0;
		// Ids are joined without quotes, e.g. ["4","7"] gives "_id NOT IN (4, 7)"; doSync calls
		// this only with a non-empty list, which avoids an empty "()".
		String where = "_id NOT IN ("+util_String.implode(", ",jrmids.toArray(new String[jrmids.size()]))+")";
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			count = db.delete("STD_JRM_review", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}


	public static ArrayList<JRM_MasterReview> getAll(Context context,int typeid) {

		ArrayList<JRM_MasterReview> values = new ArrayList<JRM_MasterReview>();
		// Returns only active rows of one type, sorted by displayorder. An empty list means there
		// were no matches, while null means the query threw.
		String whereCondition = "active ='1' AND typeid=" + "'" + typeid + "'";
		new Helper_JRM_MasterReview(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereCondition, null,null,null, "displayorder ASC");
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					JRM_MasterReview org = Helper_JRM_MasterReview.getFromCursor(cursor);
					values.add(org);
					cursor.moveToNext();
				}
				cursor.close();
				return values;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}



	public static JRM_MasterReview getId(Context context,int value)
	{
		// Returns null when no row matches (through getFromCursor) or when the query throws.
		String whereCondition = "_id=\"" + value + "\"";
		new Helper_JRM_MasterReview(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereCondition, null, null, null, null);
			if (cursor != null)
			{
				cursor.moveToFirst();
				JRM_MasterReview val = Helper_JRM_MasterReview.getFromCursor(cursor);
				cursor.close();
				return val;
			}
			else return null;
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}


}
