/*
 * Keeps a local work-order table in step with a server and answers queries against it. doSync
 * posts JSON requests in a loop, turns each returned file into an SNG_WorkOrder, bulk-inserts each
 * packet, and after a complete forced pull deletes rows whose ids were not received; initalSync
 * loads one pre-fetched JSON array the same way. Both methods update the SyncMaster schedule and
 * save it. Query methods build WHERE strings, run them through the static sqlBuilder, and map rows
 * back with getFromCursor, which mirrors the column keys written by getContentValue. sqlBuilder is
 * only assigned by the Context constructor, so each static query first creates an instance to make
 * sure the builder exists.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sng;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sng.Provider_SNG_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sng.SNG_WorkOrder;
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

public class Helper_SNG_WorkOrder implements Helper_Base{
	
	/**
	 * Log tag for the catch blocks that log an exception and then return a default value.
	 */
	public static String TAG = Helper_SNG_WorkOrder.class.getSimpleName(); 
	
	/**
	 * Shared by every instance and static method; it stays null until the first Context
	 * construction, and each later construction replaces it with a new builder for the same table.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Leaves sqlBuilder untouched, so it only suits the sync and insert paths, none of which query
	 * through sqlBuilder.
	 */
	public Helper_SNG_WorkOrder(){
		
	}
	
	/**
	 * The context is not read; the only effect is preparing the shared sqlBuilder.
	 */
	public Helper_SNG_WorkOrder(Context context){
		sqlBuilder = new SQLiteQueryBuilder();  
		sqlBuilder.setTables("DATA_SNG_WO_workorder");
	}
	
	/**
	 * Pulls packets until the server reports no more or returns a result other than 1, records the
	 * count in msyncHistory, then saves both the master and the history; on an exception it saves
	 * them too and rethrows.
	 */
	public void doSync(Context context, ConnectionState connectionstate, SyncMaster msyncMaster, SyncHistory msyncHistory, Boolean forceclean) throws Exception {
        
        int result = 0;
        int totalrecords = 0;
        Boolean morepackets = true;
        Boolean synced = false;
        Boolean nodata = false;
        Boolean complete = false;
        
        
        SyncPull syncPull = new SyncPull();
        SyncPull.Request it = syncPull.new Request();
        it.setAction("download");
        it.setType("snagtasks");
        // Sends a record count of 500 with each request.
        it.setRecordCount(500);
        // lastsync is stored in milliseconds (it is set from currentTimeMillis below), so it is
        // converted to seconds; 1,700,000,000,123 ms becomes 1,700,000,000.
        it.setUpdatedate(msyncMaster.getLastsync() / 1000);
        it.setNewSync(true);
        
        // if reset set true this then whipe
        if(msyncMaster.getForceClean() > 0){
        	forceclean = true;
        }
        
        // A first sync gives 0 here, because a lastsync under 1000 ms divides to 0; it and a
        // forced clean both send 1 instead, but only the forced case also sets the force-clean
        // flag.
        if(forceclean || it.getUpdatedate() == 0){
        	it.setUpdatedate((long) 1);
        	if(forceclean){
        		it.setForceClean(1);
        	}
        }
        
        
        // Taken before the first request; on success it becomes lastsync, so the next run's
        // updatedate is when this pull started, not when it finished.
        Long mstartTime = System.currentTimeMillis();
        
        // Collects ids across all packets, not per packet, so the final delete keeps every row
        // received in this run.
        ArrayList<String> ids = new ArrayList<String>();
        
        try {
        	
        	while (morepackets){
        		
            	String data = new Gson().toJson(it);
            	SyncPull.SyncResponse jObj = util_Network.postSync(connectionstate, data, it.getQueueid());
            	
            	ArrayList<SNG_WorkOrder> list;
            	
            	// A null response ends the loop without setting synced or complete, so the history
            	// result is not set to 1.
            	if(jObj == null){
        			morepackets = false;
        			break;
        		}
        		
                result = jObj.getResult();
        		
        		if (result == 1){
        			list = new ArrayList<SNG_WorkOrder>();
        			if(jObj != null && jObj.getResult() == 1){
        				
        				// complete is true only after the packet that reports no more data.
        				morepackets = jObj.isMore();
        				complete = !morepackets;
        				
        				SyncPull.Files[] mFiles = jObj.getFiles();
        				for (SyncPull.Files mfi : mFiles){
        					SNG_WorkOrder workorder = new Gson().fromJson(mfi.getData(), SNG_WorkOrder.class);
        					ids.add(""+workorder.getWorkorderId());
        					list.add(workorder);
							totalrecords++;
        				}
        				
        				// Each packet is stored as soon as it is parsed, so if a later packet
        				// fails, the rows from earlier packets remain in the table.
        				if(list.size() > 0){
        					insertList(context, list);
        				}
        				
        				list.clear();
        				
        				// Later requests are no longer new syncs and carry the server's update
        				// time from this packet.
        				it.setNewSync(false);
                		it.setUpdatedate((long) jObj.getUpdateTime());
        			}
        			synced = true;
        		} else {
        			// any other result ends the sync
        			if (result == 99053){
        				// Result 99053 sets the boolean "delete" in the "Delete" preferences,
        				// written asynchronously by apply, and then empties the table.
        				SharedPreferences.Editor mEditor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        mEditor.putBoolean("delete", true);
                        mEditor.apply();
                        deleteAllRows(context);
        			} else if (result == 99059){
        				// Result 99059 only marks nodata; any other result ends the sync with
        				// neither flag set.
        				nodata = true;
        			}
        			morepackets = false;
        			break;
        		}
        	}
        	
        	// if synced all excute remove anything in Db from that not in list
    		if(forceclean && complete && ids.size() > 0){
    			deleteExceptIDS(context, ids);
    			msyncMaster.setForceClean(0);
    		}

        	
        } catch (Exception mEx){
        	// Partial progress is still written, with the record count but no result code, before
        	// the exception propagates.
        	msyncHistory.setRecords(totalrecords);
        	msyncMaster.setSearchname(util_Customer.replaceVariables(context, msyncMaster.getDisplayname()));
			Helper_Sync.saveSync(context,msyncMaster);
        	Helper_SyncHistory.insert(context,msyncHistory);
        	throw mEx;
        }
        msyncHistory.setRecords(totalrecords);
        msyncMaster.setSearchname(util_Customer.replaceVariables(context, msyncMaster.getDisplayname()));
        
        // sync all done set the history result
    	if(!morepackets){
    		// Success schedules the next run from the start time; with start 1,000,000 ms and
    		// frequency 3,600,000 ms, nextsync becomes 4,600,000.
    		if(synced && complete){
    			msyncHistory.setResult(1);
    			msyncMaster.setLastsync(mstartTime);
        		msyncMaster.setNextsync(mstartTime + msyncMaster.getFrequency());
    		}
    		// lastsync is left unchanged, so the retry asks from the same point; nextsync is the
    		// start time plus F_HOUR.
    		if(nodata){
    			// retry in an hour
    			msyncHistory.setResult(2);
        		msyncMaster.setNextsync(mstartTime + util_Constants.F_HOUR);
    		}
    		// Counts finished runs; when the count reaches 101 it is reset to 0 and the stored
    		// history for this sync name is cleaned.
    		msyncMaster.setReset(msyncMaster.getReset() + 1);
        	if(msyncMaster.getReset() > 100){
        		msyncMaster.setReset(0);
        		Helper_SyncHistory.cleanHistory(context,msyncMaster.getName());
        	}
    		
    	}
    	
		// Saved after every run that did not throw, including runs that set no result code.
		Helper_Sync.saveSync(context,msyncMaster);
		Helper_SyncHistory.insert(context,msyncHistory);
    }
	
	/**
	 * Expects data to be a JSON array of files, each holding one work order as JSON; unlike doSync
	 * it writes no history entry and deletes nothing.
	 */
	public void initalSync(Context context, ConnectionState connectionstate, SyncMaster msyncMaster, String data) throws Exception {
		
        Boolean hasdata = false;
		
        try {
        	
        	ArrayList<String> ids = new ArrayList<String>();
        	// When Gson yields a null array, hasdata stays false and the master is not saved.
        	SyncPull.Files[] mFiles = new Gson().fromJson(data, SyncPull.Files[].class);
    		if (mFiles != null){
    			ArrayList<SNG_WorkOrder> list;
    			hasdata = true;
    			list = new ArrayList<SNG_WorkOrder>();
				for (SyncPull.Files mfi : mFiles){
					SNG_WorkOrder workorder = new Gson().fromJson(mfi.getData(), SNG_WorkOrder.class);
					ids.add(""+workorder.getWorkorderId());
    				list.add(workorder);
				}
				
				if(list.size() > 0){
					insertList(context, list);
				}
				
				list.clear();
    		}
        } catch (Exception ex) {
        	// Rethrown unchanged, so the master is neither updated nor saved on failure.
        	throw ex;
        }
        
        // The search name is changed on the object in every case but is only saved when data
        // arrived.
        msyncMaster.setSearchname(util_Customer.replaceVariables(context, msyncMaster.getDisplayname()));
    	
        if(hasdata){
			msyncMaster.setLastsync(System.currentTimeMillis());
			msyncMaster.setNextsync(System.currentTimeMillis() + msyncMaster.getFrequency());
			msyncMaster.setReset(msyncMaster.getReset() + 1);
        	if(msyncMaster.getReset() > 100){
        		msyncMaster.setReset(0);
            	Helper_SyncHistory.cleanHistory(context,msyncMaster.getName());
        	}
			Helper_Sync.saveSync(context,msyncMaster);
        }
    }
	
	/**
	 * Deletes rows with status '0' and returns how many were removed; an exception also returns 0,
	 * so it reads the same as "none deleted".
	 */
	public static int deleteInactive(Context context) {
		try{
		    return CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_workorder", "status='0'", null);  
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		} 
		return 0;  
	}

	/**
	 * Removes rows with status '2' whose completedate, in seconds, is more than 180 days old; at
	 * now = 1,600,000,000 s the cutoff is 1,584,448,000.
	 */
	public static void doCleanup(Context context) {
		// 180 days in seconds
		Long monthsec = 15552000L;
		String where = "completedate < '"+ ((System.currentTimeMillis() / 1000) - monthsec) +"' AND status='2'"; 
	    try {
			CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_workorder", where, null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
	}
	
	@Override  
	public boolean insertList(Context context, ArrayList list) {
		SNG_WorkOrder[] array = (SNG_WorkOrder[]) list.toArray(new SNG_WorkOrder[list.size()]);
		insertHistoryList(context,array);
		// A failed bulk insert throws instead of returning.
		return true;
	}
	
	/**
	 * An empty array returns before touching the database; otherwise every item is converted, and
	 * a negative insert count or any exception becomes a RuntimeException that reaches doSync's
	 * catch.
	 */
	public static void insertHistoryList(Context context, SNG_WorkOrder[] list){
		if(list.length == 0){
			return; 
		}
		
		ArrayList<ContentValues> ctv = new ArrayList<ContentValues>();
		
		for (SNG_WorkOrder cr : list) {
			ctv.add(getContentValue(cr));
		}
	
		try{
			if (Provider_SNG_WorkOrder.bulkInsert(CGAApp.getInstance().getConnect(), ctv.toArray(new ContentValues[ctv.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns 0 on any error, which cannot be told apart from an empty table.
	 */
	public static int totalCount(Context context){
		int totalcount = 0;
		try{
			// Built only so that sqlBuilder is assigned before the query below.
			Helper_SNG_WorkOrder h = new Helper_SNG_WorkOrder(context);
			
			// count(*) always yields exactly one row, so moveToFirst and getInt(0) need no empty
			// check.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
			
			c.moveToFirst();
			totalcount = c.getInt(0);
			c.close();  
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
				
		return totalcount; 
	}
	
	/**
	 * Despite the parameter name, the value is matched against _id; no match returns null, because
	 * getFromCursor checks the row count.
	 */
	public static SNG_WorkOrder getGroupForId(Context context, int companyid){
		SNG_WorkOrder data = null;
		String where = "_id=\""+companyid+"\"";
		Helper_SNG_WorkOrder h = new Helper_SNG_WorkOrder(context);
		try{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if(cursor != null){
				cursor.moveToFirst();
				data = getFromCursor(cursor);
				cursor.close();
			}
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		
		return data;
	}
	
	/**
	 * Reads whatever row the cursor is on, so callers must position it first; it returns null only
	 * when the cursor has no rows at all.
	 */
	private static SNG_WorkOrder getFromCursor(Cursor c){
		if(c.getCount() == 0){
			return null;
		}
		
		SNG_WorkOrder workorder = new SNG_WorkOrder();
		workorder.setWorkorderId(c.getInt(c.getColumnIndex("_id")));
		workorder.setProjectid(c.getInt(c.getColumnIndex("projectid")));
		workorder.setLocid(c.getInt(c.getColumnIndex("locid")));
		workorder.setCategory(c.getInt(c.getColumnIndex("category")));
		workorder.setSource(c.getString(c.getColumnIndex("source")));
		workorder.setEqcat(c.getInt(c.getColumnIndex("eqcat")));
		workorder.setSourceid(c.getString(c.getColumnIndex("sourceid")));
		workorder.setSubsourceid(c.getInt(c.getColumnIndex("subsourceid")));
		workorder.setNumber(c.getString(c.getColumnIndex("number")));
		workorder.setName(c.getString(c.getColumnIndex("name")));
		workorder.setDescription(c.getString(c.getColumnIndex("description")));
		workorder.setStartdate(c.getLong(c.getColumnIndex("startdate")));
		workorder.setDuedate(c.getLong(c.getColumnIndex("duedate")));
		workorder.setCompletedate(c.getLong(c.getColumnIndex("completedate")));
		workorder.setCreator(c.getInt(c.getColumnIndex("creator")));
		workorder.setCompanyid(c.getInt(c.getColumnIndex("companyid")));
		workorder.setOwner(c.getInt(c.getColumnIndex("owner")));
		workorder.setPriority(c.getInt(c.getColumnIndex("priority")));
		workorder.setStatus(c.getInt(c.getColumnIndex("status")));
		workorder.setRead_assigned(c.getInt(c.getColumnIndex("read_assigned")));
		workorder.setRead_workfor(c.getInt(c.getColumnIndex("read_workfor")));
		workorder.setSignature_owner(c.getString(c.getColumnIndex("sig_owner")));
		workorder.setSignature_requestor(c.getString(c.getColumnIndex("sig_for")));
		workorder.setConfidential(c.getInt(c.getColumnIndex("confidential")));
		workorder.setSngstageId(c.getInt(c.getColumnIndex("sngstageId")));
		return workorder;
	}
		
	/**
	 * Inverse of getFromCursor: the column keys must stay identical to those read there, including
	 * sig_for for the requestor signature and sig_owner for the owner signature.
	 */
	private static ContentValues getContentValue(SNG_WorkOrder mItem){
		ContentValues list = new ContentValues();
        list.put("_id", mItem.getWorkorderId());
        list.put("projectid", mItem.getProjectid());
        list.put("locid", mItem.getLocid());
        list.put("category", mItem.getCategory());
        list.put("source", mItem.getSource());
        list.put("eqcat", mItem.getEqcat());
        list.put("sourceid", mItem.getSourceid());
        list.put("subsourceid", mItem.getSubsourceid());
        list.put("number", mItem.getNumber());
        list.put("name", mItem.getName());
        list.put("description", mItem.getDescription());
        list.put("startdate", mItem.getStartdate());
        list.put("duedate", mItem.getDuedate());
        list.put("completedate", mItem.getCompletedate());
        list.put("creator", mItem.getCreator());
        list.put("owner", mItem.getOwner());
        list.put("companyid", mItem.getCompanyid());
        list.put("priority", mItem.getPriority());
        list.put("status", mItem.getStatus());
        list.put("read_assigned", mItem.getRead_assigned());
        list.put("read_workfor", mItem.getRead_workfor());
        list.put("sig_for", mItem.getSignature_requestor());
        list.put("sig_owner", mItem.getSignature_owner());
        list.put("confidential", mItem.getConfidential());
        list.put("sngstageId", mItem.getSngstageId());
        return list;
	}

	/**
	 * Matches by _id and rewrites every column, _id included, with the object's values; returns
	 * the rows changed, which is 0 when the id is absent or an exception occurs.
	 */
	public static int Update(Context context, SNG_WorkOrder mWorkOrder) {
		
		ContentValues cv = getContentValue(mWorkOrder);
		int update = 0;
		
		try{
			update = CGAApp.getInstance().getConnect().update("DATA_SNG_WO_workorder", cv, "_id="+mWorkOrder.getWorkorderId(), null);
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		
		return update;
	}
	
	/**
	 * A null WHERE clause deletes every row; the return value is the number removed.
	 */
	public static int deleteAllRows(Context context) {
		
		try{
			return CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_workorder", null, null);
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return 0;
	}
	
	/**
	 * Joins the ids into one clause, so ["5","9"] becomes _id NOT IN (5, 9).
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		
		String where = "_id NOT IN ("+ util_String.implode(", ", ids.toArray(new String[ids.size()])) +")";
		try{
			return CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_workorder", where, null);
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return 0;
	}

	/**
	 * Returns started, open (status '1') work orders that are either owned by this user in this
	 * company with read_assigned '0', or listed as unread in the WOCC helper, sorted by due date;
	 * the list may be empty, and null means an error.
	 */
	public static ArrayList<SNG_WorkOrder> getMyUnread(Context context, int CompanyID, int UserID) {

        String[] woids = Helper_SNG_WOCC.getWOIDsForCC_Unread(context, CompanyID, UserID);
        String where = "startdate<'"+(System.currentTimeMillis() / 1000) +"' AND" +" ("+
                "( status" +
                    "='1' AND " +
                    "companyid='"+CompanyID+"' AND " +
                    "owner='"+UserID +
                    "'" + " AND "+
                    "read_assigned='0'"+
                " ) ";

        // Without CC ids the OR branch is left out, so no empty IN list is built.
        if (woids.length > 0) {
            where += " OR ("+
                    "_id" +
                    " IN ("+
                        util_String.implode(",", woids)
                        + ") AND " +
                    "status" + "='1')";
        }
        where += " )";

		Helper_SNG_WorkOrder h = new Helper_SNG_WorkOrder(context);
		try{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,where, null, null, null, "duedate ASC");
			if(c != null){
				ArrayList<SNG_WorkOrder> mList = new ArrayList<SNG_WorkOrder>();
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					mList.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return mList;
			}
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		
		return null;
	}

	/**
	 * Runs a caller-supplied WHERE and ORDER BY unchanged; null for both returns every row in
	 * table order.
	 */
	public static ArrayList<SNG_WorkOrder> _execute(Context context, String where, String order) {
		Helper_SNG_WorkOrder h = new Helper_SNG_WorkOrder(context);
		try{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,where, null, null, null, order);
			if(c != null){
				ArrayList<SNG_WorkOrder> mList = new ArrayList<SNG_WorkOrder>();
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					mList.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return mList;
			}
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		
		return null;
	}

	/**
	 * Selects category '500' rows for one company and project that have status above 0 and a
	 * startdate before now in seconds, sorted by due date.
	 */
	public static ArrayList<SNG_WorkOrder> getAllForREDLine(Context context, int companyId, int selectedProjectId) {
		Long time = System.currentTimeMillis() / 1000;
		String where = "category='500' AND companyid='"+companyId+"' AND projectid='"+selectedProjectId+"' AND status>'0'"+ 
				"AND startdate<'"+time+"'";
		Helper_SNG_WorkOrder h = new Helper_SNG_WorkOrder(context);
		try{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,where, null, null, null, "duedate ASC");
			if(c != null){
				ArrayList<SNG_WorkOrder> mList = new ArrayList<SNG_WorkOrder>();
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					mList.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return mList;
			}
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	/**
	 * Same lookup as getGroupForId but with the id quoted; a missing row gives null from
	 * getFromCursor.
	 */
	public static SNG_WorkOrder getOrder(Context context, int mWorkOrderID) {
		Helper_SNG_WorkOrder h = new Helper_SNG_WorkOrder(context);
		try{
			String where = "_id='"+mWorkOrderID+"'";
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,where, null, null, null, null);
			if(c != null){
				c.moveToFirst();
				SNG_WorkOrder d = getFromCursor(c);
				c.close();
				return d;
			}
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}
	
	/**
	 * Collects ids of status '1' rows whose startdate is more than 180 days old; the array is
	 * sized from the cursor count, so it is empty when nothing matches and null only after an
	 * error.
	 */
	public static String[] getSnagIdsOlderThan6Months(Context context) {
		
		// 180 days in seconds
		Long monthsec = 15552000L;
		String where = "startdate < '"+ ((System.currentTimeMillis() / 1000) - monthsec) +"' AND status='1'"; 
	    
	    Helper_SNG_WorkOrder h = new Helper_SNG_WorkOrder(context);
	    
		try{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if(c != null){
				String[] idarray = new String[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					idarray[i] = ""+c.getInt(c.getColumnIndex("_id"));
					c.moveToNext();
					i++;
				}
				c.close();
				return idarray;
			}
		}catch(Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		
		return null;
	}

}
