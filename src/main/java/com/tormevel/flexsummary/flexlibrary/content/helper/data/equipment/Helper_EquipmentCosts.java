/*
 * Keeps the local DATA_EQ_costs table in step with a server feed of equipment cost records, and
 * reads rows back as Equipment_Costs models. doSync requests pages through util_Network.postSync,
 * turns each file's JSON into a model and bulk-inserts each page through the provider. It then
 * records the outcome on the SyncMaster and SyncHistory and drops inactive rows. initalSync does
 * the same decoding and insert for one JSON array that was fetched elsewhere. Queries share one
 * static SQLiteQueryBuilder that only the Context constructor sets, so each query method builds a
 * helper first; deletes go straight to the app's database connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_Costs;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Costs;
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

/**
 * Equipment Cost Table
 */
public class Helper_EquipmentCosts implements Helper_Base {

	public static String TAG = Helper_EquipmentCosts.class.getSimpleName();
	/**
	 * Shared by every instance and static method; it stays null until the Context constructor has
	 * run at least once.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves sqlBuilder as it is, so query methods cannot rely on this constructor alone.
	 */
	public Helper_EquipmentCosts(){

	}

	/**
	 * Each call replaces the shared builder with a fresh one bound to DATA_EQ_costs; the context
	 * argument is not read.
	 */
	public Helper_EquipmentCosts(Context context){

		Helper_EquipmentCosts.sqlBuilder = new SQLiteQueryBuilder();
		Helper_EquipmentCosts.sqlBuilder.setTables("DATA_EQ_costs");

	}


	public void doSync(Context context, ConnectionState mConnector,SyncMaster sync, SyncHistory mSynchist, Boolean clean) throws Exception{
		SyncPull mSyncPull = new SyncPull();
		SyncPull.Request syncRequest = mSyncPull.new Request();
		syncRequest.setAction("download");
		syncRequest.setType("eq_costs");
		// The stored last sync is in milliseconds and the request takes seconds, so 5000 becomes
		// 5.
		syncRequest.setUpdatedate(sync.getLastsync()/1000);
		syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
		syncRequest.setNewSync(true);
		if ( sync.getForceClean() > 0 ) {
			clean = true;
		}
		// A never-synced table (update date 0) or a clean run asks from 1 to get the full set, but
		// the force clean flag goes to the server only on a clean run.
		if(clean || syncRequest.getUpdatedate() == 0 ){
			syncRequest.setUpdatedate(1L);
			if(clean){
				syncRequest.setForceClean(1);
			}
		}
		// Taken once before the first request, so lastsync and nextsync are based on the start of
		// the download.
		Long currentTime = System.currentTimeMillis();
		boolean doSync = true;
		boolean downloadSuccess = false;
		boolean downloadFail = false;
		int RowCount = 0;

		try{
		// Collects the ids of every page, not just the last one, so a clean run can keep all of
		// them when pruning.
		final ArrayList<String> eid = new ArrayList<String>();
		// Each pass posts the same request object; after a successful page its update date and
		// newSync flag have been moved on.
		while(doSync){
			downloadSuccess = false;
			SyncPull.SyncResponse response = util_Network.postSync(mConnector, new Gson().toJson(syncRequest), syncRequest.getQueueid());
			// A null response leaves both flags false, so no result, lastsync or nextsync is set
			// below, though the reset counter still advances.
			if(response == null ){
				doSync = false;
				break;
			}
			// Only result 1 lets the loop go on. 99059 marks a failure, 99053 wipes local data,
			// and any other code stops without setting either flag.
			switch(response.getResult()){
				case 1:
					downloadSuccess = true;
					break;								
				case 99053:
					// Flag local data for deletion and clear this table
					SharedPreferences.Editor m = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
					m.putBoolean("delete", true);
					m.apply();

					// deleteAllRows logs and swallows its own errors, so the loop still ends
					// normally here.
					Helper_EquipmentCosts.deleteAllRows(context);
					doSync = false;
					break;
				case 99059:
					downloadFail = true;
					doSync = false;
					break;
				default:
					doSync = false;
					break;
			}
			ArrayList<Equipment_Costs> list = new ArrayList<Equipment_Costs>();
			// On success, isMore decides whether another page follows, so the last page leaves the
			// loop with downloadSuccess still true.
			if(response != null  && response.getResult() == 1){
				doSync = response.isMore();
				SyncPull.Files[] array = response.getFiles();
				for(SyncPull.Files item: array){
					Equipment_Costs model = new Gson().fromJson(item.getData(), Equipment_Costs.class);
					// Ids are kept as strings so deleteExceptIDS can join them into its NOT IN
					// list.
					eid.add("" + model.getEquipmentcostId());
					list.add(model);
					RowCount++;
				}
				if(list.size() > 0){
					insertList(context, list);
				}
				list.clear();
				// Later pages continue from the server's reported update time instead of the
				// original last-sync value.
				syncRequest.setNewSync(false);
				syncRequest.setUpdatedate((long) response.getUpdateTime());
			}
		}
		// Pruning runs only when at least one record arrived and the last page succeeded, so an
		// empty or partial download leaves the table alone. The force clean flag is cleared only
		// here, so it stays set for the next run otherwise.
		if( clean &&  eid.size() > 0 && downloadSuccess){
			Helper_EquipmentCosts.deleteExceptIDS(context, eid);
			sync.setForceClean(0);
		}	
		}catch(Exception e){
			// A failure mid-download still saves the sync row and a history entry with the records
			// counted so far, but sets no result and no new lastsync before rethrowing.
			mSynchist.setRecords(RowCount);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, mSynchist);
			throw e;
		}
		mSynchist.setRecords(RowCount);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if(doSync == false){
			if(downloadSuccess){
				mSynchist.setResult(1);
				sync.setLastsync(currentTime);
				// The next run is scheduled from the start time: with a frequency of 60000, a run
				// started at t is next due at t+60000.
				sync.setNextsync(currentTime + sync.getFrequency());
			}
			if(downloadFail){
				mSynchist.setResult(2);
				// A 99059 failure keeps the old lastsync and retries one F_HOUR after the start.
				sync.setNextsync(currentTime + util_Constants.F_HOUR);
			}
			// Counts finished runs. When the counter goes from 100 to 101 it is reset to 0 and
			// this sync's history is cleaned.
			sync.setReset(sync.getReset() + 1);
			if(sync.getReset()  > 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, mSynchist);
		try {
			// Runs after the sync state is saved; a failure here is only logged and does not
			// affect the recorded result.
			int i = deleteInactive( context );
			Log.i(TAG, "inactive" + i);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * data must be a JSON array of SyncPull.Files. Any array, even an empty one, counts as
	 * success, while a null parse result leaves lastsync and the stored sync row unchanged.
	 */
	public void initalSync(Context context,ConnectionState con,SyncMaster sync, String data) throws Exception {
		Boolean success = false;
		try{
			ArrayList<String> eid = new ArrayList<String>();
			SyncPull.Files[] array = new Gson().fromJson(data, SyncPull.Files[].class);	
			if(array != null){
				success = true;
				ArrayList<Equipment_Costs> list = new ArrayList<Equipment_Costs>();			
				for(SyncPull.Files item: array){
					Equipment_Costs model = new Gson().fromJson(item.getData(), Equipment_Costs.class);
					eid.add("" + model.getEquipmentcostId());
					list.add(model);
				}
				if(list.size() > 0){
					insertList(context, list);
				}
				list.clear();
			}
		}catch(Exception e){
			// Parse or insert errors propagate before the sync row is touched.
			throw e;
		}
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if(success){
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			if(sync.getReset()  > 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			Helper_Sync.saveSync(context, sync);
		}
	}


	@Override
	public boolean insertList(Context context, ArrayList objs) {
		// Every element must be an Equipment_Costs. A failed bulk insert is printed and rethrown
		// below.
		Equipment_Costs[] a = (Equipment_Costs[]) objs.toArray(new Equipment_Costs[objs.size()]);
		Helper_EquipmentCosts.insertHistoryList(context, a);
		return true;
	}


	/**
	 * Bulk insert a list of equipment cost records
	 * @param context
	 * @param models
	 */
	public static void insertHistoryList(Context context, Equipment_Costs[] models){
		// An empty array returns without calling the provider.
		if(models.length == 0){
			return;
		}
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for(Equipment_Costs model: models){
			list.add(getContentValue(model));
		}
		try {
			// A negative count from the provider counts as a failure, and every exception is
			// wrapped, so callers get an unchecked RuntimeException.
			if (Provider_Equipment_Costs.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static int deleteInactive(final Context context){
		try{
			// Removes rows whose active column is '0'. Errors return 0, so a 0 result may mean
			// either nothing was deleted or the delete failed.
			return CGAApp.getInstance().getConnect().delete("DATA_EQ_costs", "active='0'", null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Count of equipment cost records on mobile
	 * @param context
	 */
	public static int totalCount(final Context context){
		try{
			// Built only to set the shared sqlBuilder; the count(*) query yields one row whose
			// first column is the total.
			Helper_EquipmentCosts helper = new Helper_EquipmentCosts(context);
			Cursor cursor = Helper_EquipmentCosts.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{ "count(*) AS count" }, null, null, null, null, null);
			cursor.moveToFirst();
			int returnValue = cursor.getInt(0);
			cursor.close();
			return returnValue;
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Reads the row the cursor already points at, so the caller must position it. It returns null
	 * only when the cursor has no rows.
	 */
	private static Equipment_Costs getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) { return null; }
		Equipment_Costs data = new Equipment_Costs();
		// The _id column maps to equipmentcostId and sourceid to id, the reverse of
		// getContentValue.
		data.setEquipmentcostId(cursor.getInt(cursor.getColumnIndex("_id")));
		data.setEquipmentid(cursor.getInt(cursor.getColumnIndex("equipmentid")));
		data.setCategoryid(cursor.getInt(cursor.getColumnIndex("categoryid")));
		data.setCostid(cursor.getInt(cursor.getColumnIndex("costid")));
		data.setDate(cursor.getInt(cursor.getColumnIndex("date")));
		data.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		data.setSource(cursor.getString(cursor.getColumnIndex("source")));
		data.setId(cursor.getInt(cursor.getColumnIndex("sourceid")));
		data.setUnitprice(cursor.getString(cursor.getColumnIndex("unitprice")));
		data.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
		data.setCost(cursor.getString(cursor.getColumnIndex("cost")));
		data.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		return data;
	}

	/**
	 * Column names and field mapping must stay in line with getFromCursor, or rows will not read
	 * back as written.
	 */
	private static ContentValues getContentValue(Equipment_Costs data){
		ContentValues values = new ContentValues();
		values.put("_id"			,data.getEquipmentcostId());
		values.put("equipmentid"			,data.getEquipmentid());
		values.put("categoryid"			,data.getCategoryid());
		values.put("costid"			,data.getCostid());
		values.put("date"			,data.getDate());
		values.put("projectid"			,data.getProjectid());
		values.put("source"			,data.getSource());
		values.put("sourceid"			,data.getId());
		values.put("unitprice"			,data.getUnitprice());
		values.put("quantity"			,data.getQuantity());
		values.put("cost"			,data.getCost());
		values.put("active"			,data.getActive());
		return values;
	}


	public static int deleteAllRows(final Context context){
		final Helper_EquipmentCosts helper = new Helper_EquipmentCosts(context);
		try{
			// A null where clause deletes every row and returns how many were removed.
			return CGAApp.getInstance().getConnect().delete("DATA_EQ_costs", null, null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Delete equipment cost records except those listed
	 * @param context
	 * @param ids
	 */
	public static int deleteExceptIDS(final Context context, ArrayList<String> ids){
		// For ids ["4","7"] this builds "_id NOT IN (4, 7)". doSync calls it only when the list is
		// not empty.
		String ex = "IN ("+util_String.implode(", ", ids.toArray(new String[ids.size()]))+")";
		final String where = "_id NOT " + ex;
		final Helper_EquipmentCosts helper = new Helper_EquipmentCosts(context);
		try{
			return CGAApp.getInstance().getConnect().delete("DATA_EQ_costs", where, null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}


    /**
     * Return Object, find by internal primary key _ID
     * @param context
     * @param _id
     */
    public static Equipment_Costs getID(Context context, int _id){
        // For 12 this gives _id="12".
        final String where = "_id=\"" + _id+ "\"";
        final Helper_EquipmentCosts helper = new Helper_EquipmentCosts(context);
        Equipment_Costs data = null;
        try{
            Cursor cursor = Helper_EquipmentCosts.sqlBuilder.query(	CGAApp.getInstance().getConnect(), null,
                    where, null, null, null, null);
            if(cursor != null){
                // With no matching row, getFromCursor returns null, so null means either a missing
                // id or a failed query.
                cursor.moveToFirst();
                data = getFromCursor(cursor);
                cursor.close();				
            }
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return data;
    }

	/**
	 * Get equipment cost array by source and source ID
	 * @param context
	 * @param source
	 * @param sourceid
	 */
	public static Equipment_Costs[] getSourceID(Context context, String source, int sourceid){
		final String where = "source=? AND sourceid=?";
		final String[] whereArgs = new String[]{ String.valueOf(source), String.valueOf(sourceid) };
		final Helper_EquipmentCosts helper = new Helper_EquipmentCosts(context);
		Equipment_Costs[] data = null;
		try{
			Cursor cursor = Helper_EquipmentCosts.sqlBuilder.query(	CGAApp.getInstance().getConnect(), null,
					where, whereArgs, null, null, null);
			if(cursor != null){
				// Sized to the match count, so no matches gives a zero-length array; null comes
				// back only when the query fails before this point.
				data = new Equipment_Costs[cursor.getCount()];
				int pos = 0;
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					Equipment_Costs model = getFromCursor(cursor);
					data[pos] = model;
					pos = ++pos;
					cursor.moveToNext();
				}
				cursor.close();				
			}
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return data;
	}

	/**
	 * Returns an open cursor that the caller must close, or null on error. The where text is used
	 * as raw SQL with no bound arguments.
	 */
	public static Cursor _executeCursor(Context context, String where,  String orderBy){
		final Helper_EquipmentCosts helper = new Helper_EquipmentCosts(context);
		try{
			return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    null, null, null, orderBy);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
			return null;
		}
	}


}
