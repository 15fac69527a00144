/*
 * Keeps the local DATA_IR_sub_classification table in step with a server and reads it back. doSync
 * posts download requests page by page through util_Network.postSync, parses each returned file
 * into an IR_SetupSubClassification, stores the batch through insertList and insertGroupList, and
 * then records the outcome in the SyncMaster and SyncHistory. initalSync does the same for a JSON
 * array passed in directly. The reading methods first build a new instance, because only the
 * Context constructor points the shared static query builder at the table; rows are then mapped by
 * getFromCursor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull.Files;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull.Request;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull.SyncResponse;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_IR_SetupSubClassification implements Helper_Base{
	public static String TAG = Helper_IR_SetupSubClassification.class.getSimpleName();
	/**
	 * Shared by every static reader and null until a Context constructor has run, so each query
	 * through it must follow such a call.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_IR_SetupSubClassification(){}
	
	/**
	 * Each call replaces the static builder for all callers; the Context itself is not used.
	 */
	public Helper_IR_SetupSubClassification(Context c){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_IR_sub_classification");
	}

	/**
	 * Pages through the server until a page reports no more rows. Result 1 stores the page and
	 * continues, 99053 empties the table, and 99059 marks an error; any other result just stops.
	 * On an exception the state is saved and the exception is rethrown.
	 */
	public void doSync(Context c, ConnectionState cs, SyncMaster sm, SyncHistory sh, Boolean clean) throws Exception {
		Gson gson = new Gson();
		SyncPull mainObj = new SyncPull();
		Request sreq = mainObj.new Request();
		sreq.setAction("download");
		sreq.setType("IR_SetupSubClassification");
		// Lastsync is held in milliseconds while the request takes seconds, so 90000 becomes 90.
		sreq.setUpdatedate(sm.getLastsync()/1000);
		sreq.setRecordCount(sreq.getDefaultRecordCount(c));
		sreq.setNewSync(true);
		//ALLOW FOR FORCE CLEANING MANUALLY
		if(sm.getForceClean() > 0){clean = true;}
		// An update date of 1 instead of 0 asks for a full pull; the force-clean flag is sent only
		// on a clean run.
		if(clean || sreq.getUpdatedate() == 0){ sreq.setUpdatedate(1L); if(clean){sreq.setForceClean(1);} }
		
		boolean more = true;
		// Taken before the first request, so on success the next run asks for changes from when
		// this run started.
		Long sttime = System.currentTimeMillis();
		SyncResponse sResp;
		int totalRead = 0;
		boolean success = false;
		boolean error = false;
		// set when the last page has arrived
		boolean complete = false;
		// Gathers ids across all pages so the later prune keeps every row the server sent.
		ArrayList<String> idList= new ArrayList<String>();
		try {
			while(more) {
				sResp = util_Network.postSync(cs, gson.toJson(sreq), sreq.getQueueid());
				// A null response ends paging before the last page, so the run is no success.
				if(sResp==null){more = false; break;}
				switch (sResp.getResult()){
					case 1:
						ArrayList<IR_SetupSubClassification> toAdd = new ArrayList<IR_SetupSubClassification>();
						if(sResp!=null && sResp.getResult() == 1) {
							// complete turns true only when a page says nothing more follows.
							more = sResp.isMore();
							complete = !more;
							for(Files cs1 : sResp.getFiles()) {
								IR_SetupSubClassification mem = new Gson().fromJson(cs1.getData(),IR_SetupSubClassification.class);
								idList.add(""+mem.getReportsubclassificationId());
								toAdd.add(mem);
								totalRead++;
							}
							if(toAdd.size() > 0){insertList(c, toAdd);}
							toAdd.clear();
							// Later pages continue from the server's returned update time instead
							// of the original lastsync.
							sreq.setNewSync(false); 
							sreq.setUpdatedate((long) sResp.getUpdateTime());
						}
						success = true;
						// continue skips the more = false below, so only a successful page keeps
						// the loop going.
						continue;
					case 99053:
						// Stores a delete flag in the "Delete" preferences, then wipes the local
						// table before the loop stops.
						SharedPreferences prefs = c.getSharedPreferences("Delete",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("delete", true );
						editor.apply();
						deleteAllRows(c);
						break;
					case 99059:
						// Marks the run as failed so nextsync is set to sttime plus F_HOUR further
						// down.
						error = true;
						break;
					}
				// Any result other than success ends the sync
				more = false;
			}
			// Prunes only on a clean pull that got its last page and returned rows, so an empty or
			// partial response never deletes local rows; clearing forceClean stops the next run
			// from forcing a full pull again.
			if(clean && complete && idList.size() > 0){ deleteExceptIDS(c, idList); sm.setForceClean(0); }
		}catch (Exception ex) {
			// On an exception the read count, sync master and history are still saved, but no
			// result is set and lastsync is unchanged.
			sh.setRecords(totalRead);
			sm.setSearchname(util_Customer.replaceVariables(c, sm.getDisplayname()));
			Helper_Sync.saveSync(c, sm);
			Helper_SyncHistory.insert(c, sh);
			throw ex;
		}
		sh.setRecords(totalRead);
		sm.setSearchname(util_Customer.replaceVariables(c, sm.getDisplayname()));
		if(!more){
			// Lastsync moves forward only when the last page arrived, so a null response leaves it
			// as it was and the next run starts from the same point. With a frequency of 3600000,
			// nextsync becomes sttime + 3600000.
			if(success && complete){sh.setResult(1); sm.setLastsync(sttime); sm.setNextsync(sttime + sm.getFrequency());}
			if(error){sh.setResult(2); sm.setNextsync(sttime + util_Constants.F_HOUR );}
			//CLEAN HISTORY ON SCHEDULE
			sm.setReset(sm.getReset() + 1);
			if(sm.getReset() > 100){sm.setReset(0); Helper_SyncHistory.cleanHistory(c, sm.getName()); }
		}
		Helper_Sync.saveSync(c, sm);
		Helper_SyncHistory.insert(c, sh);
	}

	/**
	 * Parses files as a JSON array of Files and inserts every entry. When Gson yields null,
	 * nothing is written and the sync master is not saved. Exceptions pass through unchanged.
	 */
	public void initalSync(Context c, ConnectionState cs, SyncMaster sm, String files) throws Exception {
		Boolean run = false;
		try {
			Files[] updates = null;
			ArrayList<String> idList= new ArrayList<String>();
			ArrayList<IR_SetupSubClassification> toAdd = new ArrayList<IR_SetupSubClassification>();
			updates = new Gson().fromJson(files,Files[].class);
			if(updates != null){
				run = true;
				for(Files cs1 : updates) {
					IR_SetupSubClassification mem = new Gson().fromJson(cs1.getData(),IR_SetupSubClassification.class);
					idList.add(""+mem.getReportsubclassificationId());
					toAdd.add(mem);
				}
				if(toAdd.size() > 0){insertList(c, toAdd);}
				toAdd.clear();
			}
		}catch (Exception ex) { throw ex; }
		sm.setSearchname(util_Customer.replaceVariables(c, sm.getDisplayname()));
		if(run){
			sm.setLastsync(System.currentTimeMillis()); 
			sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
			//CLEAN HISTORY ON SCHEDULE
			sm.setReset(sm.getReset() + 1);
			if(sm.getReset() > 100){sm.setReset(0); Helper_SyncHistory.cleanHistory(c, sm.getName()); }
			Helper_Sync.saveSync(c, sm);
		}
	}
	
	@Override
	public boolean insertList(Context c, ArrayList Items) {
		Object[] OBJS = Items.toArray(new IR_SetupSubClassification[Items.size()]);
		IR_SetupSubClassification[] objs1 = (IR_SetupSubClassification[]) OBJS;
		insertGroupList(c, objs1);
		return true;
	}

	public static void insertGroupList(Context context,IR_SetupSubClassification[] objs){
		// An empty batch never reaches the provider.
		if (objs.length == 0) return;
		ArrayList<ContentValues> toadd = new ArrayList<ContentValues>();
		for(IR_SetupSubClassification obj : objs) {
			ContentValues cv = getContentValue(obj);
			toadd.add(cv);
		}
		try{
			// A negative count or any provider exception is rethrown as a RuntimeException, so
			// doSync's catch records the failed run.
			if (Provider_IR_SetupSubClassification.bulkInsert(CGAApp.getInstance().getConnect(), toadd.toArray(new ContentValues[toadd.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}

	/**
	 * Removes rows whose active column is 0. It returns the deleted count, or 0 when the delete
	 * throws.
	 */
	public static int deleteInactive(Context context){
		int c = 0;
		String where = "active='0'";
			try{
				c = CGAApp.getInstance().getConnect().delete("DATA_IR_sub_classification", where, null);
			}catch(Exception ex){Log.i(TAG, "EXCEPTION"+ex.toString());}
		return c;
	}

	public static int totalCount(Context context){
		int results = 0;
		Cursor cursor = null;
		{
			try{
				new Helper_IR_SetupSubClassification(context);
				// Reads the single count(*) value; errors are logged and give 0.
				cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, null, null, null, null, null);
				cursor.moveToFirst();
				results = cursor.getInt(0);
				cursor.close();
			}catch (Exception ex){Log.i(TAG, "EXCEPTION"+ex.toString());}
		}
		return results;
	}

	/**
	 * Reads the row the cursor is already on, so callers must move it first; an empty cursor gives
	 * null. The _id column becomes the report sub-classification id.
	 */
	private static IR_SetupSubClassification getFromCursor(Cursor cursor){
		if (cursor.getCount() == 0) return null;
		IR_SetupSubClassification obj = new IR_SetupSubClassification();
		obj.setReportsubclassificationId(cursor.getInt(cursor.getColumnIndex("_id")));
		obj.setName(cursor.getString(cursor.getColumnIndex("name")));
		obj.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		obj.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		obj.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));
		obj.setIncidentType(cursor.getInt(cursor.getColumnIndex("incidentType")));
		return obj;
	}

	/**
	 * Column names match getFromCursor, so a stored entry reads back with the same fields.
	 */
	private static ContentValues getContentValue(IR_SetupSubClassification entry){
		ContentValues v = new ContentValues();
		v.put("_id", entry.getReportsubclassificationId());
		v.put("name", entry.getName());
		v.put("displayorder", entry.getDisplayorder());
		v.put("active", entry.getActive());
		v.put("extraOption", entry.getExtraOption());
		v.put("incidentType", entry.getIncidentType());
		return v;
	}

	/**
	 * Matches on _id and returns the number of rows changed, which is 0 when no row matches or the
	 * update throws.
	 */
	public static int Update(Context context,IR_SetupSubClassification obj){	
		int i = 0;
		ContentValues cv = getContentValue(obj);
		try{
			i = CGAApp.getInstance().getConnect().update("DATA_IR_sub_classification", cv, "_id="+obj.getReportsubclassificationId(), null);
		}catch(Exception ex){Log.i(TAG, "EXCEPTION"+ex.toString());}
		return i;
	}

	public static int deleteAllRows(Context context){
		int c = 0;
			// A null where clause removes every row; errors are logged and give 0.
			try{ c = CGAApp.getInstance().getConnect().delete("DATA_IR_sub_classification", null, null); }catch(Exception ex){Log.i(TAG, "EXCEPTION" + ex.toString());}
		return c;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> ids){
		int c = 0;
		// Ids "3" and "7" give "_id NOT IN (3, 7)"; doSync calls this only with a non-empty list.
		String wareClause = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		new Helper_IR_SetupSubClassification(context);
			try{ 
				c = CGAApp.getInstance().getConnect().delete("DATA_IR_sub_classification", wareClause, null); 
			}catch(Exception ex){Log.i(TAG, "EXCEPTION" + ex.toString());}
		return c;
	}

	/**
	 * Returns null when no row has that id or the query throws.
	 */
	public static IR_SetupSubClassification getID(Context context,int id){
		IR_SetupSubClassification obj = null;
		String where = "_id='"+id + "'";
		new Helper_IR_SetupSubClassification(context);
		Cursor cursor = null;
		{
		try{
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if(cursor!=null){
				cursor.moveToFirst();
				IR_SetupSubClassification found = getFromCursor(cursor);
				cursor.close();
				obj = found;
				}
		}catch (Exception ex){Log.i(TAG, "EXCEPTION" + ex.toString());}
		}
		return obj;
	}

	/**
	 * Returns active rows of the given incidentType in numeric displayorder, so 10 comes after 9
	 * instead of before it as text. Returns an empty list when nothing matches and null when the
	 * query throws.
	 */
	public static ArrayList<IR_SetupSubClassification> getAll(Context context, int type){
		IR_SetupSubClassification ob;
		String where = "active>'0' AND incidentType= '"+ type +"' ";
		new Helper_IR_SetupSubClassification(context);
		Cursor cursor = null;
		ArrayList<IR_SetupSubClassification> obs = null;
		{
			try{
				cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "CAST (displayorder AS INTEGER) ASC " );
				if(cursor!=null){
					cursor.moveToFirst();
					ArrayList<IR_SetupSubClassification> found = new ArrayList<IR_SetupSubClassification>();
					while (!cursor.isAfterLast()) {
				    	ob = getFromCursor(cursor);
				    	found.add(ob);
						cursor.moveToNext();
						}
					cursor.close();
					obs = found;
					}
			}catch (Exception ex){Log.i(TAG, "EXCEPTION" + ex.toString());}
		}
		return obs;
	}
}
