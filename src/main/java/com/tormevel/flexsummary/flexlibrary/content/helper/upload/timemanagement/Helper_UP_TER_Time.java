/*
 * Stores time-management records in the local SQLite table UP_TER_item and sends them to the
 * server. Each row carries a submit flag: the upload and count paths select '1', the active
 * lookups select '0', and getLocalPush selects '-1'. doSync reads queued rows through getPush,
 * wraps each row's text form in a SyncPush upload request, deletes the rows the server accepts,
 * then records the outcome in the SyncMaster and SyncHistory. doExport writes the same request to
 * a text file instead. Every read through the query builder first constructs an instance with a
 * Context, because that constructor is what points the shared static builder at the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_TER_Time implements Helper_Base {

	/**
	 * Shared by every static read and null until the Context constructor has run, so each query
	 * method builds an instance just before it queries.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_UP_TER_Time.class.getSimpleName();


	/**
	 * Leaves the static builder untouched, so it does not prepare the class for the static reads.
	 */
	public Helper_UP_TER_Time(){
		
	}

	/**
	 * Replaces the static builder with a new one bound to UP_TER_item on each call; the context
	 * argument is not read.
	 */
	public Helper_UP_TER_Time(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_TER_item");
		
	}

	/**
	 * Results go into the passed sync and hist objects, which are saved at the end of a normal
	 * run; the items argument is not read.
	 */
	public void doSync(Context context, ConnectionState state, SyncMaster sync, SyncHistory hist, Boolean items) throws Exception {

		UP_TER_TimeManagement[] push = getPush(context);
		Boolean success = false;
		int records = 0;

		// A null from getPush (query failure) sends nothing, like an empty queue, but only the
		// empty queue counts as a success with zero records.
		if (push != null && push.length != 0){
			try {
				success = true;
				SyncPush sync_push = new SyncPush();
				SyncPush.Request request = sync_push.new Request();
				request.setAction("upload");
				request.setType("TER_TimeManagement");

				SyncPush.Files[] files = new SyncPush.Files[push.length];

				int i=0;
				for(UP_TER_TimeManagement ters: push){

					SyncPush.Files file = sync_push.new Files();
					// Each file's data is the row's toString text, in the order getPush returned
					// the rows.
					file.setData(ters.toString());
					files[i] = file;

					i++;
				}

				if(!(files.length > 0)){
					success = false;
				}else{			
					request.setItems(files);
					// A null response or a top-level result other than 1 marks the run as failed
					// and leaves every queued row in the table for the next run.
					SyncPush.Response response = util_Network.pushSync(state, request.toString());

					if (response != null && response.getResult() == 1){
						// remove the rows the server accepted; every returned result is counted
						SyncPush.PushResult[] result = response.getFiles();
						for (SyncPush.PushResult push_result : result){
							if (push_result.getResult() == 1){      
								//submitted ok! remove workitem!
								deleteID(context, push_result.getLocalid());
							}
							// Example: the server returns three results, two with result 1, so two
							// rows are deleted and records ends at 3.
							records++;
						}
						success = true;
					}else{
						success = false;

					}
				}
			} catch (Exception e) {
				// Rethrowing skips the saves below, so a push that throws leaves neither a history
				// entry nor an updated sync row.
				throw e;
			}
		}else{
			success = push != null;
		}

		//add sync log info
		hist.setRecords(records);
		// The search name is rebuilt from the display name on every run, whether or not it
		// succeeded.
		sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
		if (success) {
			//update sync table to record last sync time
			hist.setResult(1);
			sync.setLastsync(System.currentTimeMillis());
			// Frequency is added to a millisecond clock, so a frequency of 900000 puts the next
			// sync 15 minutes after now.
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);


			//reset sync log after 100 runs
			if (sync.getReset() > 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}

			//add to sync chain
			if (records > 0){
				// Makes the workorders sync due now, but only when the server returned at least
				// one result.
				Helper_Sync.bulkSetNext(context, new String[]{"workorders"}, System.currentTimeMillis());
			}
		}
		// Also saved on failure, which keeps the old last and next sync times but stores the new
		// search name.
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, hist);

	}

	/**
	 * Returns "SUCCESS" when queued rows exist, otherwise the localized no-items message. Exported
	 * rows are not deleted, so a later sync or export sends them again.
	 */
	public String doExport(Context context, ConnectionState state, SyncMaster sync) throws Exception {

		String pushonexport;
		
		UP_TER_TimeManagement[] push = getPush(context);

		
		if (push != null && push.length != 0){
			pushonexport = "SUCCESS";
		}else{
			pushonexport = context.getResources().getString(R.string.PX_no_items_to_export);
		}
		
		if (push != null && push.length != 0){
			try {
				SyncPush sync_push = new SyncPush();
				SyncPush.Request request = sync_push.new Request();
				request.setAction("upload");
				request.setType("TER_TimeManagement");

				//export path
				String exportpath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				

				SyncPush.Files[] files = new SyncPush.Files[push.length];
				int i=0;
				for(UP_TER_TimeManagement ters: push){

					SyncPush.Files file = sync_push.new Files();
					file.setData(ters.toString());
					files[i] = file;

					i++;
				}

				if((files.length > 0)){
					request.setItems(files);
					// The file name is the same on every export, in the Flex/Export folder under
					// the export root.
					util_FileSystem.createTextPlainExportFile(context, request.toString(), "TER_TimeManagement"+".txt", exportpath);		
					
					// Only a completed file write stores warning level 2 and saves the sync row;
					// with nothing queued, doExport leaves the sync untouched.
					sync.setWarning(2);
					Helper_Sync.saveSync(context, sync);

				}			
			} catch (Exception e) {
				e.getMessage();
				throw e;
			}
		}


		return pushonexport;
	}
	


// **********************ALL**********************
		public static int totalCount(Context context){
		int count = 0;
		Cursor abCur = null;

		try {
			new Helper_UP_TER_Time(context);
			String where = "submit" + "='1'";
			abCur = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, where, null, null, null, null);
			abCur.moveToFirst();
			count = abCur.getInt(0);
			abCur.close();
		} catch (Exception e) {  
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

		/**
		 * Runs the same query and returns the same count as totalCount.
		 */
		public static int totalCountPush(Context context){
			int count = 0;
			Cursor abCur = null;

			try {
				new Helper_UP_TER_Time(context);
				String where = "submit" + "='1'";
				abCur = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, where, null, null, null, null);
				abCur.moveToFirst();
				count = abCur.getInt(0);
				abCur.close();
			} catch (Exception e) {  
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return count;
		}


		
	/**
	 * Returns every row queued for upload. An empty queue gives an empty array and an exception
	 * gives null, and doSync treats these two cases differently.
	 */
	public static UP_TER_TimeManagement[] getPush(Context context){ 
		Cursor abCur = null;
		try {
			new Helper_UP_TER_Time(context);	
			String where = "submit" + "='1'";
			abCur = sqlBuilder.query(CGAApp.getInstance(). getConnect(), null, where, null, null, null,null);

			if (abCur != null){
				// The array is sized from the cursor count, so the loop fills every slot. On an
				// empty cursor moveToFirst leaves it after the last row and the loop does not run.
				UP_TER_TimeManagement[] items = new UP_TER_TimeManagement[abCur.getCount()];
				int i = 0;
				abCur.moveToFirst();
				while (!abCur.isAfterLast()) {
					items[i] = getFromCursor(abCur);
					i++;
					abCur.moveToNext();
				}
				abCur.close();
				return items;
			}	

		} catch (Exception e) {  
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null; 
	}
	
	/*
	 * Gets the items of the given source and source id that are marked submit='-1'.
	 * */
	public static UP_TER_TimeManagement[] getLocalPush(Context context, String source_table, int sourceID){ 
		// The source table is bound as a query argument, while the integer sourceID is written
		// into the SQL text; only rows flagged '-1' match. The where clause is logged before the
		// query.
		String where = "source" + "=? AND " + 
				"sourceid" + "='" + sourceID + "' AND " + 
				"submit" + "=" + "'" + "-1" + "'";
		
		L.i("SYNC_EQI", where);
		Cursor abCur = null;
		
		try {
			new Helper_UP_TER_Time(context);
			abCur = sqlBuilder.query(CGAApp.getInstance(). getConnect(), null, where, new String[] { String.valueOf(source_table) }, null, null,null);

			if (abCur != null){
				UP_TER_TimeManagement[] items = new UP_TER_TimeManagement[abCur.getCount()];
				int i = 0;
				abCur.moveToFirst();
				while (!abCur.isAfterLast()) {
					items[i] = getFromCursor(abCur);
					i++;
					abCur.moveToNext();
				}
				abCur.close();
				return items;
			}	

		} catch (Exception e) {  
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;

	}



	/**
	 * Returns every row for this source id, whatever its source or submit value; null on
	 * exception.
	 */
	public static UP_TER_TimeManagement[] getWO(Context context,int b){ 
		String where = "sourceid" + "='" + b + "'";

		Cursor abCur = null;
		try {
			new Helper_UP_TER_Time(context);
			abCur = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null,null);
			if (abCur != null){
				UP_TER_TimeManagement[] items = new UP_TER_TimeManagement[abCur.getCount()];
				int i = 0;
				abCur.moveToFirst();
				while (!abCur.isAfterLast()) {
					items[i] = getFromCursor(abCur);
					i++;
					abCur.moveToNext();
				}
				abCur.close();
				return items;
			}		

		} catch (Exception e) {  
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}


	/**
	 * Reads the row the cursor is on by column name and returns null only for an empty cursor, so
	 * callers must position the cursor first. The submit column lands in the complete field, and
	 * getContentValue writes it back to submit, so a read followed by Update keeps the flag.
	 */
	private static UP_TER_TimeManagement getFromCursor(Cursor cur){

		if (cur.getCount() == 0)
			return null;
		else{
			UP_TER_TimeManagement item = new UP_TER_TimeManagement();

			item.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
			item.setSource(cur.getString(cur.getColumnIndex("source")));
			item.setSourceid(cur.getInt(cur.getColumnIndex("sourceid")));
			item.setCompanyid(cur.getInt(cur.getColumnIndex("companyid")));
			item.setEmployeeid(cur.getInt(cur.getColumnIndex("employeeid")));
			item.setStarttime(cur.getLong(cur.getColumnIndex("start_time")));
			item.setEndtime(cur.getLong(cur.getColumnIndex("end_time")));
			item.setStartgps(cur.getString(cur.getColumnIndex("start_gps")));
			item.setEndgps(cur.getString(cur.getColumnIndex("end_gps")));
			item.setComplete(cur.getInt(cur.getColumnIndex("submit")));
			item.setCategoryid(cur.getInt(cur.getColumnIndex("categoryid")));
			
			return item;
		}
	}



	/**
	 * With isSync true the local id is written as _id. Every caller here passes false, so an
	 * insert gets a new _id from SQLite and an update never changes _id.
	 */
	private static ContentValues getContentValue(UP_TER_TimeManagement item, Boolean isSync){

		ContentValues vals = new ContentValues();		
		if (isSync)
			vals.put("_id", item.getLocalId());
		vals.put("source", 	                   item.getSource());
		vals.put("sourceid", 	               item.getSourceid());
		vals.put("companyid", 	               item.getCompanyid());
		vals.put("employeeid",                  item.getEmployeeid());
		vals.put("start_time",           		item.getStarttime());
		vals.put("end_time",              		item.getEndtime());
		vals.put("start_gps",                    item.getStartgps());
		vals.put("end_gps",                      item.getEndgps());
		vals.put("submit",                 item.getComplete());
		vals.put("categoryid",                  item.getCategoryid());

		return vals;

	}

	/**
	 * A null where clause removes every row; returns the number deleted, or 0 after an exception.
	 */
	public static int deleteAllRows(Context context){
		int result = 0;

		try {

			result = CGAApp.getInstance().getConnect().delete("UP_TER_item", null, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * Deletes by primary key and returns 1 when the row existed, otherwise 0, also after an
	 * exception. doSync calls it once for each accepted result.
	 */
	public static int deleteID(Context context, int id){
		int result = 0;
		String where = null;

		try {

			where = "_id" + "=" + id;
			result = CGAApp.getInstance().getConnect().delete("UP_TER_item", where, null);

		} catch (Exception e) {  
			Log.i(TAG, "EXCEPTION" + e.toString());

		}

		return result;
	}

	


	/**
	 * Same delete as deleteID, but the id is passed as a bound string argument.
	 */
	public static int deleteIDs(Context context, String id){
		int result = 0;
		String where = null;

		try {

			where = "_id" + "=?";

			result = CGAApp.getInstance().getConnect().delete("UP_TER_item", where, new String[] { String.valueOf(id) });

		} catch (Exception e) {  
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return result;
	}

	/**
	 * Removes every row linked to one source and source id, whatever its submit value; the source
	 * is bound and sourceID is written into the SQL.
	 */
	public static int deleteIDs(Context context, String sourcetable, int sourceID){ 

		int result = 0;
		String where = null;

		try {
			where = "source"    + "=?" +
					" AND " +   
					"sourceid"  + "='" + sourceID   + "'";

			result = CGAApp.getInstance().getConnect().delete("UP_TER_item", where, new String[] { String.valueOf(sourcetable) });

		} catch (Exception e) {  
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return result;
	}	

	/*
	 * Save must not pass the ID
	 */
	public static long Save(Context context, UP_TER_TimeManagement item){
		// Returns the new row id. SQLiteDatabase.insert gives -1 when the insert fails, and this
		// method gives 0 when an exception is thrown. The item's local id is not stored.
		long result = 0;
		try{
			ContentValues vals = getContentValue(item,false);
			result = CGAApp.getInstance().getConnect().insert("UP_TER_item", null, vals);
		}
		catch (Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}

	/*
	 * Updates the row matching the item's local id.
	 */
	public static int Update(Context context, UP_TER_TimeManagement item){

		// Returns the number of rows changed, 1 when the local id exists and 0 otherwise. Every
		// column except _id is overwritten, including submit.
		int result = 0;

		ContentValues vals = getContentValue(item,false);
		try {
			result = CGAApp.getInstance().getConnect().update("UP_TER_item", vals, "_id" + "='" + item.getLocalId() + "'",  null);

		} catch (Exception e) {  
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return result;
	}

	/**
	 * Issues one delete per listed id and discards each result, so ids with no row are skipped
	 * silently.
	 */
	public static void clearIDS(Context context, ArrayList<Integer> eqiIDs){ 


		for (Integer ID : eqiIDs) {
			deleteID(context,ID);
		}

	}
	
	/**
	 * Returns the row with this local id, or null when there is none (getFromCursor sees an empty
	 * cursor) or when the query throws.
	 */
	public static UP_TER_TimeManagement getID(Context context, int id){ 
		 String where = "_id" + "='" + id + "'";

	 	Cursor abCur = null;
	 	try {
	 		new Helper_UP_TER_Time(context);
	 		abCur = sqlBuilder.query(CGAApp.getInstance(). getConnect(), null, where, null, null, null,null);		 
	 		if (abCur != null){
	 			abCur.moveToFirst();
	 			UP_TER_TimeManagement item = getFromCursor(abCur);
	 			abCur.close();
				return item;
			}		 			
	 			
	 	} catch (Exception e) {  
	 		Log.i(TAG, "EXCEPTION" + e.toString());
	 	}
	 	return null;
	}
	
	
	/**
	 * Returns only the first row for this source and source id, whatever its submit value; SQLite
	 * decides which row comes first when several match.
	 */
	public static UP_TER_TimeManagement getSourceID(Context context,String source,int sourceID){ 

		 String where = "source" + "=? AND " + "sourceid" + "='" + sourceID + "'";

	 	Cursor abCur = null;
	 	try {
	 		new Helper_UP_TER_Time(context);
	 		abCur = sqlBuilder.query(CGAApp.getInstance(). getConnect(), null, where, new String[] { String.valueOf(source) }, null, null,null);
	 		if (abCur != null){
	 			abCur.moveToFirst();
	 			UP_TER_TimeManagement item = getFromCursor(abCur);
	 			abCur.close();
				return item;
			}		 			
	 			
	 	} catch (Exception e) {  
	 		Log.i(TAG, "EXCEPTION" + e.toString());
	 	}
	 	return null;
	 }
	
	/**
	 * Like getSourceID, but only rows with submit='0' match, and only the first one is returned.
	 */
	public static UP_TER_TimeManagement getSourceID_Active(Context context,String source,int sourceID){ 

		 String where = "source" + "=? AND " + 
				 		"sourceid" + "='" + sourceID + "' AND " +
				 		"submit" + "='0'";

	 	Cursor abCur = null;
	 	try {
	 		new Helper_UP_TER_Time(context);
	 		abCur = sqlBuilder.query(CGAApp.getInstance(). getConnect(), null, where, new String[] { String.valueOf(source) }, null, null,null);
	 		if (abCur != null){
	 			abCur.moveToFirst();
	 			UP_TER_TimeManagement item = getFromCursor(abCur);
	 			abCur.close();
				return item;
			}		 			
	 			
	 	} catch (Exception e) {  
	 		Log.i(TAG, "EXCEPTION" + e.toString());
	 	}
	 	return null;
	 }
	
	/**
	 * Returns every row with submit='0' for this source and source id. It gives an empty list when
	 * none match and null when the query throws.
	 */
	public static ArrayList<UP_TER_TimeManagement> getListSourceID_Active(Context context,String source,int sourceID){ 

		 String where = "source" + "=? AND " + 
				 		"sourceid" + "='" + sourceID + "' AND " +
				 		"submit" + "='0'";

	 	Cursor abCur = null;
	 	try {
	 		new Helper_UP_TER_Time(context);
	 		abCur = sqlBuilder.query(CGAApp.getInstance(). getConnect(), null, where, new String[] { String.valueOf(source) }, null, null,null);

	 		if (abCur != null){
	 			
	 			ArrayList<UP_TER_TimeManagement> list = new ArrayList<>();
	 			abCur.moveToFirst();
	 			while (!abCur.isAfterLast()) {
	 				list.add(getFromCursor(abCur));
		 			abCur.moveToNext();
	 			}
	 			abCur.close();
				return list;
			}		 			
	 			
	 	} catch (Exception e) {  
	 		Log.i(TAG, "EXCEPTION" + e.toString());
	 	}
	 	return null;
	 }
	
	/**
	 * Returns every row for this source and source id, whatever its submit value; null on
	 * exception.
	 */
	public static ArrayList<UP_TER_TimeManagement> getTime(Context context,String source,int sourceID){ 

		 String where = "source" + "=? AND " + 
				 		"sourceid" + "='" + sourceID + "' ";

	 	Cursor abCur = null;
	 	try {
	 		new Helper_UP_TER_Time(context);
	 		abCur = sqlBuilder.query(CGAApp.getInstance(). getConnect(), null, where, new String[] { String.valueOf(source) }, null, null,null);

	 		if (abCur != null){
	 			
	 			ArrayList<UP_TER_TimeManagement> list = new ArrayList<>();
	 			abCur.moveToFirst();
	 			while (!abCur.isAfterLast()) {
	 				list.add(getFromCursor(abCur));
		 			abCur.moveToNext();
	 			}
	 			abCur.close();
				return list;
			}		 			
	 			
	 	} catch (Exception e) {  
	 		Log.i(TAG, "EXCEPTION" + e.toString());
	 	}
	 	return null;
	 }
	
	public static void resetSubmitt(Context mContext, SyncMaster sync) {

	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		return true;
	}
	
	
}
