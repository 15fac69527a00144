package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_FLRA_flra;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

/** This is a data access object which is used whenever access to the FLRA_record table and transfermodel 
 * is needed. An instance of Helper_FLRA_record instantiates automatically a SQliteQueryBuilder which is responsible 
 * for all data access (Create, read, update, delete). **/
public class Helper_FLRA_record implements Helper_Base {
	
	// +++++ Variables ++++++++ 
	public static String TAG = Helper_FLRA_record.class.getSimpleName(); // used for logging and error messages
	/**
	 * The builder is static, so every instance shares it; each constructor call replaces it, and
	 * the last one decides which table the next query reads.
	 */
	private static SQLiteQueryBuilder sqlBuilder;  // the queryBuilder used for data access
	
	// +++++ Constructors ++++++++
	/** Default constructor */
	public Helper_FLRA_record() {}
	
	/** Constructor, which set the table which needs to be accessed. */
	public Helper_FLRA_record(Context context) {
		// Each static query method creates an instance only to reset this shared builder to
		// UP_FLRA_record before it queries.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_FLRA_record");
	}
	
	// +++++ Functions ++++++++
	/** reads the Files from the Table and sync them to the Server */
	public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory history, Boolean forceSync) throws Exception {
		int records = 0;
		boolean success = false;
		
		// READ ALL ROWS FROM THE TABLE ++++++++
		UP_FLRA_record[] flra = Helper_FLRA_record.getPush(context);
		boolean flraPresent = true;
		if(flra == null || flra.length == 0){
			flraPresent = false;
		}
		
		SyncPush.Request spush = new SyncPush().new Request();
		spush.setAction("upload");
		spush.setType("FLRA");
		try{
			if(flraPresent){
			// ++++++ MATERIAL FLRA_RECORD DB AND SUBELEMENTS TO TRANSFERMODEL +++++++ 
			SyncPush.Files[] files = new SyncPush.Files[flra.length];
			int index = 0;
			for(UP_FLRA_record z : flra){
					//Set Photos to Transfer Modell
					z.setAttachments(Helper_Photo.getPush(context, z.getLocalId(), false, 13));
					
					//Set FLRA Record to Transfer Model
					SyncPush.Files file = new SyncPush().new Files();
					file.setData(z.toString());
					files[index] = file;
					index++;
				
			}
			//	++++++ INSERT TRANSFERMODELL TO FILES AND PUSH IT TO SERVER +++++++
			if(files.length > 0){
				spush.setItems(files);
				SyncPush.Response response = util_Network.pushSync(connection, spush.toString());

				// ++++++ ANTWORT AUSWERTEN +++++++
				if (response != null) {
					if (response.getResult() == 1) {
						for (SyncPush.PushResult r : response.getFiles()) {
							if (r.getResult() == 1) {
								// Only rows the server confirmed with result 1 are deleted,
								// together with their type-13 photos; rejected rows keep
								// submitted=1 and are sent again on the next sync.
								Helper_FLRA_record.deleteID(context, r.getLocalid());
								Helper_Photo.deleteLIID(context, r.getLocalid(), 13);
							}
							// Every returned item is counted, whether it was accepted or not.
							records++;
						}
						// Success depends only on the overall response result; a null response or
						// any other result leaves it false, so lastsync and nextsync stay
						// unchanged.
						success = true;
					}
				}
			}
		}else{
			// With nothing submitted, the run counts as successful with zero records, so the
			// schedule still advances. A failed read (null) is not a success.
			success = flra != null;
		}
			
		}catch(Exception e){
			throw e;
		}
			
			// An exception from the push is rethrown above, so nothing below runs and neither sync
			// nor history is written for that run.
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			if (success) {
				history.setResult(1);
				sync.setLastsync(System.currentTimeMillis());
				// The next run is due one frequency after now, e.g. frequency 3600000 at now T
				// gives T + 3600000, in the same milliseconds as currentTimeMillis.
				sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
				sync.setReset(sync.getReset() + 1);
				// Reset counts successful runs; when it passes 100 it goes back to 0 and this
				// sync's history is cleaned, so starting from 0 the cleanup runs once every 101
				// successful runs.
				if (sync.getReset() > 100) {
					sync.setReset(0);
					Helper_SyncHistory.cleanHistory(context, sync.getName());
				}
			}
			// The sync master and history are saved after failed pushes too, so failed runs still
			// show up in the history.
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
	}
	
	/** reads the items from the table and exports them as SDCARD text file */
	public String doExport(Context context, ConnectionState connection, SyncMaster sync) throws Exception {
		String result = "";
		
		// READ ALL ROWS FROM THE TABLE ++++++++
		UP_FLRA_record[] flra = Helper_FLRA_record.getPush(context);
		boolean flraPresent = true;
		if(flra == null || flra.length == 0){
			flraPresent = false;
			// With nothing submitted, the localized message is returned and no file is written;
			// otherwise the result is "SUCCESS", and a failure while writing propagates as an
			// exception.
			result = context.getResources().getString(R.string.PX_no_items_to_export);
		}else{
			result = "SUCCESS";
		}
		
		SyncPush.Request spush = new SyncPush().new Request();
		spush.setAction("upload");
		spush.setType("FLRA");
		try{
			if(flraPresent){
				String exportDestination = util_FileSystem.getMyExportPath(context)+"/Flex/Export/";
				// ++++++ MATERIAL FLRA_RECORD DB TO TRANSFERMODEL +++++++ 
				SyncPush.Files[] files = new SyncPush.Files[flra.length];
				int index = 0;
				for(UP_FLRA_record flraRecord : flra){
					//Set FLRA Record to Transfer Model
					SyncPush.Files file = new SyncPush().new Files();
					// Export serializes the records without attaching photos, unlike doSync.
					file.setData(flraRecord.toString());
					files[index] = file;
					index++;
				}
				if(files.length > 0){
					spush.setItems(files);
					String syncString = spush.toString(); 
					
					util_FileSystem.createTextPlainExportFile(context, syncString, "FLRA.txt", exportDestination);
					// Warning 2 is set and saved only after the export file has been written.
					sync.setWarning(2);
					Helper_Sync.saveSync(context, sync);
				}
			}
			
		}catch(Exception e){
			String errorMessage = e.getMessage();
			throw e;
		}
		return result;
	}

	
	@Override
	/** insert transfermodell/list of attributes into table*/
	public boolean insertList(Context context, ArrayList list) {
		// The list must hold only UP_FLRA_record elements; any other type makes toArray throw
		// ArrayStoreException.
		UP_FLRA_record[] push = (UP_FLRA_record[]) list.toArray(new UP_FLRA_record[list.size()]);
		return Helper_FLRA_record.insertTransferList(context, push);
	}
	
	/** convert the FLRA_record-models to content values and bulk insert them into the table*/
	public static boolean insertTransferList(Context context, UP_FLRA_record[] list){
		// An empty array returns before any database access; a null array throws
		// NullPointerException here.
		if(list.length == 0){
			return true;
		}
		ArrayList<ContentValues> cvlist = new ArrayList<ContentValues>();
			for(UP_FLRA_record item : list){
				// contain_id is true, so the incoming local id is written to _id and the rows keep
				// the ids they were given.
				ContentValues value = getContentValue(item, true);
				cvlist.add(value);
			}
			ContentValues[] push = cvlist.toArray(new ContentValues[cvlist.size()]);
			try{
				if (Push_FLRA_flra.bulkInsert(CGAApp.getInstance().getConnect(), push) < 0) throw new RuntimeException("bulkInsert failed");
			}catch(Exception e){
				// Bulk-insert failures are printed and make insertList return false.
				e.printStackTrace();
				return false;
			}
			return true;
	}
	
	public static int totalCount(Context context){
		int count = 0;
		try{
			// PREPARING QUERY
			new Helper_FLRA_record(context);

			// QUERY DATABASE
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
			// PROCEED RESULTS
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		
		return count;
	}
	public static int totalCountPush(Context context){
		int count = 0;
		String selection;
		selection = "submitted='1'";

		try{
			// PREPARING QUERY
			new Helper_FLRA_record(context);

			// QUERY DATABASE
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, selection, null, null, null, null);
			// PROCEED RESULTS
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		
		return count;
	}
	
	/** read the submitted items from the DB and convert them to FLRA_record-model and give them back as array*/
	public static UP_FLRA_record[] getPush(Context context){
		String selection = "";
		//SQL String
		selection = "submitted='1'";
		
		try{
			// PREPARING QUERY
			new Helper_FLRA_record(context);
			
			// QUERY DATABASE
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			// PROCEED RESULTS
			if(c != null){
				// The array is sized by the row count, so no matching rows gives an empty array;
				// null is returned only on an exception or a null cursor.
				UP_FLRA_record[] result = new UP_FLRA_record[c.getCount()];
				int index = 0;
				c.moveToFirst();
				while(!c.isAfterLast()){
					result[index] = Helper_FLRA_record.getFromCursor(c);
					index++;
					c.moveToNext();
				}
				c.close(); // CLOSE BB'S!
				return result;
			}
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		
		return null;
	}
	
	/** get a specific item from the DB by using his localID*/
	public static UP_FLRA_record getRecord(Context context, int LocalId){
		String selection = "";
		//SQL String
		selection = "_id='" + LocalId + "'";
		
		try{
			// PREPARING QUERY
			new Helper_FLRA_record(context);
			
			// QUERY DATABASE
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			// PROCEED RESULTS
			if(c != null){
				c.moveToFirst();
				UP_FLRA_record result = Helper_FLRA_record.getFromCursor(c);
				c.close(); // CLOSE BB'S!
				return result;
			}
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		
		return null;
	}
	
	/** helper function for conversion from table to model for one item
	 * @param c - Cursor to the table; set on the correct column
	 * @return FLRA_record-model filled with the values from the current column on the table
	 */
	private static UP_FLRA_record getFromCursor(Cursor c){
		// An empty cursor yields null, which is how getRecord returns null for an unknown id.
		if(c.getCount() == 0){
			return null;
		}
		UP_FLRA_record result = new UP_FLRA_record();
		int localId = c.getInt(c.getColumnIndex("_id"));
		result.setLocalId(localId);
		result.setProjectid(c.getInt(c.getColumnIndex("projectid")));
		result.setDate(c.getLong(c.getColumnIndex("date")));
		result.setNumber(c.getLong(c.getColumnIndex("number")));
		result.setEmployees(c.getInt(c.getColumnIndex("employees")));
		result.setOwner(c.getInt(c.getColumnIndex("owner")));
		result.setSubmitted(c.getInt(c.getColumnIndex("submitted")));
		result.setCompanyid(c.getInt(c.getColumnIndex("companyid")));
		return result;
	}
	
	/** helper function for conversion from model to table
	 * @param contain_id - set "true" if localID is part of the values (used for transferring only)
	 * @return ContentValue filled with the values from the model
	 */
	private static ContentValues getContentValue(UP_FLRA_record model, boolean contain_id){
		ContentValues result = new ContentValues();
		if(contain_id){
			result.put("_id", model.getLocalId());
		}
		result.put("projectid", model.getProjectid());
		result.put("date", model.getDate());
		result.put("number", model.getNumber());
		result.put("employees", model.getEmployees());
		result.put("owner", model.getOwner());
		result.put("submitted", model.getSubmitted());
		result.put("companyid", model.getCompanyid());
		return result;
	}
	 
	
	/** delete all rows from the table
	 * @return number of rows deleted
	 */
	public static int deleteAllRows(Context context) {
		int deleted = 0;
		try{
			deleted = CGAApp.getInstance().getConnect().delete("UP_FLRA_record", null, null);
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		return deleted;
	}
	
	/** delete row with specific localID
	 * @return number of rows deleted (1 if everything has gone right; otherwise 0)
	 */
	public static int deleteID(Context context, int localID){
		int deleted = 0;
		try{
			deleted = CGAApp.getInstance().getConnect().delete("UP_FLRA_record", "_id=" + localID, null);
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		return deleted;
	}
	
	/** insert new FLRA_record-model into the database 
	 * @return localID of inserted row ( 0 if something has gone wrong )
	 */
	public static long Save(Context context, UP_FLRA_record model){
		long recordId = 0;
		try{
			// _id is left out so SQLite assigns a new row id; insert itself reports a failed
			// insert as -1, and 0 remains only when an exception is thrown.
			ContentValues values = getContentValue(model, false);
			recordId = CGAApp.getInstance().getConnect().insert("UP_FLRA_record", null, values);
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		return recordId;
	}
	
	/** update row with the information inside the FLRA_record-model 
	 * @return number of rows updated ( 1 if everything has gone right; otherwise 0)
	 */
	public static int Update(Context context, UP_FLRA_record model){
		// _id is not among the values, so the key never changes; the row is matched by the model's
		// local id.
		ContentValues values = getContentValue(model, false);
		int updateCount = 0;
		try{
			updateCount = CGAApp.getInstance().getConnect().update("UP_FLRA_record", values, "_id='" + model.getLocalId() + "'", null);
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
		}
		return updateCount;
	}
	/** read all unsubmitted rows of an owner, ordered by date, and convert them to transferobjects */
	public static ArrayList<UP_FLRA_record> getAllPending(Context context, int Owner){
		String selection = "";
		//SQL String
		selection = "submitted='0' AND owner='" + Owner + "'";
		new Helper_FLRA_record(context);
		try{
			// Oldest records come first.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "date ASC ");
			if(c == null)
				return null;
			// PROCEED RESULTS
			ArrayList<UP_FLRA_record> result = new ArrayList<UP_FLRA_record>();
			c.moveToFirst();
			while(!c.isAfterLast()){
				UP_FLRA_record item = Helper_FLRA_record.getFromCursor(c);
				result.add(item);
				c.moveToNext();
			}
			c.close(); // CLOSE BB'S!
			return result;
		}catch(Exception err){
			Log.i(TAG, "EXCEPTION" + err.toString());
			return null;
		}
	}
}
