package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.Provider_SupplierTypes;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SupplierTypes;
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

public class Helper_SupplierTypes implements Helper_Base
{
	/**
	 * Shared builder, set only by the Context constructor. Each static query creates an instance
	 * first to point it at the table.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_SupplierTypes.class.getSimpleName();

	public Helper_SupplierTypes()
	{
	}

	public Helper_SupplierTypes(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_SUB_type");
	}

	public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory history, Boolean fc)  throws Exception
	{
		boolean synced = false, more = true, complete = false;
		int total_records = 0;
		int retry = 0;

		// Setup the Base Request
		SyncPull pull = new SyncPull();
		SyncPull.Request request = pull.new Request();
		request.setAction("download");
		request.setType("subtypes");
		// Page size is fixed at 5000 here, whereas Helper_SubWarning asks the request for its
		// default count.
		request.setRecordCount(5000);
		// Milliseconds in the sync master become seconds in the request, e.g. 1500000000000 is
		// sent as 1500000000.
		request.setUpdatedate(sync.getLastsync()/1000);
		request.setNewSync(true);

		Boolean forceClean = false;
		if(sync.getForceClean()>0)
		{
			forceClean = true;
		}
		else
		{
			forceClean = fc;
		}

		// The request never carries 0: a first sync or a forced clean starts from 1.
		if(forceClean || request.getUpdatedate()==0)
		{
			request.setUpdatedate((long)1);
			if(forceClean){
				request.setForceClean(1);
			}
		}

		// Current time in Long format for NextSync
		Long lastSyncTime = System.currentTimeMillis();

		// Used for Force Clean
		ArrayList<String> items = new ArrayList<String>();
		try
		{
			// We loop until we have no more records left to pull
			while (more) {
				SyncPull.SyncResponse response = util_Network.postSync(connection, new Gson().toJson(request), request.getQueueid());

				if (response == null) {
					more = false;
				} else {

					switch (response.getResult()) {

						case 1: {
							ArrayList<SupplierTypes> processItems = new ArrayList<SupplierTypes>();
							if(response!=null)
							{
								switch (response.getResult())
								{
									case 1:
										// Loop the Files
										more = response.isMore();
										complete = !more;

										for ( SyncPull.Files f: response.getFiles() )
										{
											// Build the object
											Gson gson = new Gson();
											SupplierTypes r = gson.fromJson(f.getData(), SupplierTypes.class);

											// Save the ID
											items.add(r.getSuppliertypeId() + "");

											// Save the Object
											processItems.add(r);
											total_records += 1;
										}

										// Process and Clear
										if(processItems.size()>0){
											insertList(context, processItems);
										}
										processItems.clear();
										synced = true;

										// UPDATE the response time and new Sync
										request.setNewSync(false);
										// The next page continues from the server's reported
										// update time.
										request.setUpdatedate((long) response.getUpdateTime());
										break;
								}
							}
						}
						break;

						case 99059:
							retry = 99059;
							more = false;
							break;

						// Sets the "delete" preference key and empties the table. The run ends
						// before its last page, so it does not count as synced.
						case 99053: // Flag and delete the local data
							SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("delete",true);
							editor.apply();

							Helper_SupplierTypes.deleteAllRows(context);
							more = false;
							break;

						default:
							more = false;
							break;
					}
				}
			}

			// A forced clean removes local rows whose id did not arrive. It is skipped when
			// nothing or not the last page arrived, and the force-clean flag then stays set for
			// the next sync.
			if(forceClean && complete && items.size()>0)
			{
				Helper_SupplierTypes.deleteExceptIDS(context, items);
				sync.setForceClean(0);
			}
		}
		catch(Exception e)
		{
			// Save what was synced before the failure, then rethrow
			history.setRecords(total_records);
			// lastsync is not changed on failure, so the next run pulls again from the previous
			// time.
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		// Save the Total Records into the Sync History
		history.setRecords(total_records);

		//update the search name template
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		// Update the Master Sync
		if(!more) {

			// Save the Sync Time in the Sync Master + Sync History
			if (synced && complete) {
				history.setResult(1);
				sync.setLastsync(lastSyncTime);
				sync.setNextsync(lastSyncTime + sync.getFrequency());
			}

			// A 99059, even on a later page, sets result 2 and the next sync one hour ahead;
			// lastsync stays.
			if (retry == 99059) {
				history.setResult(2);
				sync.setNextsync(lastSyncTime + util_Constants.F_HOUR);
			}

			// Increase reset, if more than 100 reset
			sync.setReset(sync.getReset() + 1);
			// A reset of 100 becomes 101, so it returns to 0 and the history is cleaned once every
			// 101 completed runs.
			if (sync.getReset() > 100) {
				sync.setReset(0);
				// Clean the sync history
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		// Save Sync + Sync History
		Helper_Sync.saveSync(context, sync);
		// Unlike Helper_SubWarning, there is no deleteInactive after saving. Inactive rows stay in
		// the table and getActive filters them out.
		Helper_SyncHistory.insert(context, history);

	}

	/**
	 * If data parses to null nothing is saved, while an empty array still advances the sync times.
	 * No history row is written.
	 */
	public void initalSync(Context context, ConnectionState connection, SyncMaster sync, String data)  throws Exception
	{
		Boolean synced = false;
		ArrayList<String> items = new ArrayList<String>();
		try
		{
			SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);

			if(files!=null)
			{
				synced = true;
				ArrayList<SupplierTypes> processItems = new ArrayList<SupplierTypes>();

				for ( SyncPull.Files f : files )
				{
					// Build the object
					Gson gson = new Gson();
					SupplierTypes r = gson.fromJson(f.getData(), SupplierTypes.class);

					// Save the ID
					items.add(r.getSuppliertypeId() + "");

					// Process the Items to INSERT
					processItems.add(r);
				}

				// Process and Clear
				if(processItems.size()>0){
					insertList(context, processItems);
				}
				processItems.clear();
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		//update the search name template
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		// Save the Items
		if(synced) {
			// Save the Sync Time in the Sync Master
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

			// Increase reset, if more than 100 reset
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				// Clean the sync history
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			// Save Sync
			Helper_Sync.saveSync(context, sync);
		}
	}
	public static int totalCount(Context context)
	{
		try
		{
			new Helper_SupplierTypes(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[] { "count(*) AS count" },null,null,null,null,null);

			cursor.moveToFirst();
			int count =  cursor.getInt(0);
			cursor.close();
			return count;
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}

		// A failure also returns 0, the same as an empty table.
		return 0;
	}

	private static SupplierTypes getFromCursor(Cursor c)
	{
		if(c.getCount()==0){
			return null;
		}

		SupplierTypes mSrh = new SupplierTypes();
		mSrh.setSuppliertypeId(c.getInt(c.getColumnIndex("_id")));
		mSrh.setName(c.getString(c.getColumnIndex("name")));
		mSrh.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
		mSrh.setActive(c.getInt(c.getColumnIndex("active")));
		return mSrh;
	}

	private static ContentValues getContentValue(SupplierTypes item)
	{
		ContentValues cv = new ContentValues();
		cv.put("_id", item.getSuppliertypeId());
		cv.put("name", item.getName());
		cv.put("displayorder", item.getDisplayorder());
		cv.put("active",item.getActive());
		return cv;
	}

	public static int deleteAllRows(Context context)
	{
		try
		{
			return CGAApp.getInstance().getConnect().delete(
					"STD_SUB_type",
					null,
					null);
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}

		return 0;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> items)
	{
		// items must not be empty, and doSync only calls this when it is not.
		String sWhere = "_id NOT IN (" + util_String.implode(", ", items.toArray(new String[items.size()])) + ")";

		try
		{
			return CGAApp.getInstance().getConnect().delete(
					"STD_SUB_type",
					sWhere,
					null);
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return 0;
	}

	@Override
	public boolean insertList(Context context, ArrayList array) {

		// Every element must be a SupplierTypes, or toArray throws ArrayStoreException. A failed
		// insert throws instead of returning.
		insertCategoryList(context,(SupplierTypes[]) array.toArray(new SupplierTypes[array.size()]));

		return true;
	}

	public static void insertCategoryList(Context context, SupplierTypes[] array)
	{
		if(array.length==0){
			return;
		}

		ArrayList<ContentValues> mContentValue = new ArrayList<ContentValues>();

		for(SupplierTypes srh : array)
		{
			mContentValue.add(getContentValue(srh));
		}
		try {
			// Provider failures are printed and rethrown.
			if (Provider_SupplierTypes.bulkInsert(CGAApp.getInstance().getConnect(),mContentValue.toArray(new ContentValues[mContentValue.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static int deleteInactive(Context context)
	{
		try
		{
			return CGAApp.getInstance().getConnect().delete(
					"STD_SUB_type",
					"active='0'",
					null);
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION" + e.toString());
		}

		return 0;
	}

	public static SupplierTypes getType(Context context, int id)
	{
		// The id is compared as a quoted value inside the statement text.
		String where = "_id=\"" + id + "\"";

		try
		{
			new Helper_SupplierTypes(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,null,null,null);
			if(cursor != null)
			{
				cursor.moveToFirst();
				// Null when no row matches, because getFromCursor returns null for an empty
				// cursor. Also null after a failure.
				SupplierTypes c = getFromCursor(cursor);
				cursor.close();
				return c;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION totalCount" + e.toString());
		}

		return null;
	}

	public static SupplierTypes[] getActive(Context context)
	{
		try
		{
			new Helper_SupplierTypes(context);
			// Only rows with active 1 are returned, ordered by displayorder ascending.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active='1'", null,null,null,"displayorder ASC");
			if(cursor != null)
			{
				// The array is sized from the row count, so no rows gives an empty array while
				// null means the query failed.
				SupplierTypes[] rows = new SupplierTypes[cursor.getCount()];
				int i = 0;
				for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext())
				{
					rows[i] = getFromCursor(cursor);
					i++;
				}
				cursor.close();
				return rows;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION totalCount" + e.toString());
		}

		return null;
	}
}
