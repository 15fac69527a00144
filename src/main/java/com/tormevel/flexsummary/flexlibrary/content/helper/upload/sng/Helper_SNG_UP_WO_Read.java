/*
 * Keeps the queue of work order read records in the local table UP_SNG_WO_read and sends it out.
 * doSync reads the whole table through getPush and wraps each record's toString text in a SyncPush
 * request of type SNG_Read. It posts the request with util_Network.pushSync, deletes each row
 * whose per-file result is 1, then updates the SyncMaster schedule and writes a SyncHistory entry.
 * doExport writes the same queue to a text file instead of sending it to the server. Each query
 * first builds an instance so that the constructor resets the shared static sqlBuilder to this
 * table, and most errors are logged and returned as 0 or null.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_read;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class Helper_SNG_UP_WO_Read implements Helper_Base {
	/**
	 * Shared by all query methods and reset by the Context constructor, which every query calls
	 * first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_SNG_UP_WO_Read.class.getSimpleName();

	public Helper_SNG_UP_WO_Read(){
		
	}
	
	public Helper_SNG_UP_WO_Read(Context mContext){
		sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SNG_WO_read");
	}
	
	/**
	 * Accepts the list without storing anything and always reports success.
	 */
	@Override
	public boolean insertList(Context mContext, ArrayList records){
		return true;
	}
	
	/**
	 * Uploads the stored work order read records, deletes the ones the server accepted
	 * and saves the sync state and history.
	 */
	public void doSync(Context mContext, ConnectionState connectState, SyncMaster sync, SyncHistory history, Boolean showGUI) throws Exception{
        UP_SNG_WO_read[] records = getPush(mContext);
		// Both null and an empty array mean there is nothing to push. isPushComplete then starts
		// true for an empty array, so an empty queue still counts as a successful sync and moves
		// the schedule on; a failed read (null) does not.
		boolean existPush = !(records == null || records.length == 0);
		boolean isPushComplete = !existPush && records != null;

		int records_process = 0;
    	// Every push carries the action upload and the type SNG_Read; items are added only when
    	// there are records.
    	SyncPush.Request request = new SyncPush().new Request();
    	request.setAction("upload");
    	request.setType("SNG_Read");
        try{
        	if( existPush ){
	    		SyncPush.Files[] item = new SyncPush.Files[records.length];
		    	int index = 0;
	        	for (UP_SNG_WO_read transfer: records){
	        		SyncPush.Files items = new SyncPush().new Files();
	        		// Each record travels as its toString text; the server answers per file with a
	        		// local id, which is how accepted rows are found again for deletion.
	        		items.setData(transfer.toString());
	        		item[index]= items;
	        		index++;
	        	}
	        	if( item.length > 0 ){
		        	request.setItems(item);
		        	SyncPush.Response response = util_Network.pushSync(connectState, request.toString());
		        	// Only a response result of 1 marks the push complete; a null response or any
		        	// other value leaves it false, so no rows are deleted and the schedule does
		        	// not advance.
		        	if( response != null && response.getResult()==1 ){
		        		isPushComplete = true;
		        		for( SyncPush.PushResult result : response.getFiles() ){
		        			// Rows are deleted only for entries with result 1, but every returned
		        			// entry counts toward records_process; for example, three entries with
		        			// one rejected give 3 processed and 2 deleted.
		        			if( result.getResult()==1 ) deleteID(mContext, result.getLocalid());
		        			records_process++;
		        		}
		        	}
		    	}
	    	}
        } catch (Exception e) {
        	// The exception is rethrown, so a failure in pushSync skips the saving below and
        	// neither the sync state nor the history is written.
        	throw e;
		}
       	// The count is stored even when the push failed, in which case it is 0.
       	history.setRecords(records_process);
       	sync.setSearchname(util_Customer.replaceVariables(mContext, sync.getDisplayname()));
       	if( isPushComplete ){
       		history.setResult(1);
       		sync.setLastsync(System.currentTimeMillis());
       		// The frequency is added to the current millisecond time, so a frequency of 60000 puts
       		// the next run one minute later.
       		sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
       		// reset counts successful syncs; going past 100 sets it back to 0 and clears this
       		// sync's history, so starting from 0 the history is cleaned on every 101st successful
       		// sync.
       		sync.setReset(sync.getReset()+1);
       		if( sync.getReset() > 100){
       			sync.setReset(0);
       			Helper_SyncHistory.cleanHistory(mContext, sync.getName());
       		}
   		}
   		// Saved on every run that does not throw, including failed pushes, so the updated search
   		// name is kept either way.
   		Helper_Sync.saveSync(mContext, sync);
   		Helper_SyncHistory.insert(mContext, history);
	}
	
	/**
	 * Writes the stored work order read records, one per line, to the file
	 * "SNG_Read" in the export folder.
	 */
	public void doExport(Context mContext, ConnectionState connectState, SyncMaster sync) throws Exception{
		UP_SNG_WO_read[] records = getPush(mContext);
		boolean existPush = !(records == null || records.length == 0);
		// Nothing is written for an empty or unreadable table, and any earlier export file stays
		// as it was.
		if( existPush ){
	    	try{
	    		String dir;
		    	String path = util_FileSystem.getMyExportPath(mContext);
		    	path += "/Flex/Export/";
			    SyncPush.Files items;
		    	SyncPush.Files[] item;
		    	List<String> filter = new ArrayList<>();
		    	
	    		item = new SyncPush.Files[records.length];
		    	int index = 0;
	        	for (UP_SNG_WO_read transfer: records){
	        		items = new SyncPush().new Files();
	        		items.setData(transfer.toString());
	        		item[index]= items;
	        		index++;
	        		// filter holds the lines to write, one per record in cursor order.
	        		filter.add(transfer.toString());
	        	}
	        	if( filter.size() > 0 ){
			    	dir = path;
				    File file = new File(dir);
				    if( file.exists() == false ) file.mkdirs();
				    file = new File(dir, "SNG_Read");
				    // An existing file is deleted first, so each export replaces it completely.
				    if( file.exists() ) file.delete();
			        FileWriter writer = new FileWriter(file);
					BufferedWriter out = new BufferedWriter(writer);
			        if( filter.size() > 0 ){
				        for (String string : filter){
					        out.write(string);
						    out.newLine();
				        }
			        }
					out.close();
			    }
	    	} catch (Exception e) {
				throw e;
			}
		}
	}
	
	public static int totalCount(Context mContext){
        int count = 0;
        try{
        	new Helper_SNG_UP_WO_Read(mContext);
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            cur.moveToFirst();
            count = cur.getInt(0);
			cur.close();			
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
        return count;
    }
	
	/**
	 * Counts every row in the table, exactly as totalCount does.
	 */
	public static int totalCountPush(Context mContext){
        int count = 0;
        try{
        	new Helper_SNG_UP_WO_Read(mContext);
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            cur.moveToFirst();
            count = cur.getInt(0);				
			cur.close();			
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
        return count;
    }
	
	/**
	 * Reads the whole table and returns an empty array when it has no rows; it returns null when
	 * the query throws or gives no cursor, and doSync treats these two cases differently.
	 */
	public static UP_SNG_WO_read[] getPush(Context mContext){
		new Helper_SNG_UP_WO_Read(mContext);
		try{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
			if (cursor != null) {
				UP_SNG_WO_read[] list = new UP_SNG_WO_read[cursor.getCount()];
				cursor.moveToFirst();
				int index = 0;
				while(!cursor.isAfterLast()) {
					list[index] = getFromCursor(cursor);
					index++;
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
    }
	
    private static UP_SNG_WO_read getFromCursor(Cursor cursor){
        // getID relies on this check: when no row matches, moveToFirst fails and this method
        // returns null instead of reading an invalid position.
        if (cursor.getCount()==0) return null;
        UP_SNG_WO_read item = new UP_SNG_WO_read();
        item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
        item.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employee")));
        item.setCompanyid(cursor.getInt(cursor.getColumnIndex("company")));
        return item;
    }
    
    private static ContentValues getContentValue(UP_SNG_WO_read transfer, Boolean newRow){
        ContentValues values = new ContentValues();
        // Save and Update pass false, so these methods never write _id and the row keeps its key
        // or gets one from the table.
        if(newRow) values.put("_id", transfer.getLocalId());
        values.put("woid", transfer.getWoid());
        values.put("company", transfer.getCompanyid());
        values.put("employee", transfer.getEmployeeid());
        return values;
    }

    public static int deleteAllRows(Context mContext){
		int result = 0;
		try{
			result = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_read", null, null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}
    
    public static int deleteID(Context mContext, int id){
		String where = "_id=" + id;
		int result = 0;
		try{
			result = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_read", where, null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}
    
    public static int deleteIDs(Context mContext, String id){
		// The id is bound as an argument, so the string is compared against _id rather than placed
		// in the SQL.
		String where = "_id=?";
		int result = 0;
		try{
			result = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_read", where, new String[]{id});
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}

    public static long Save(Context mContext, UP_SNG_WO_read transfer){
        long result = 0;
        try{
            ContentValues values = getContentValue(transfer, false);
			result = CGAApp.getInstance().getConnect().insert("UP_SNG_WO_read", null, values);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
    }
    
    public static int Update(Context mContext, UP_SNG_WO_read transfer){
		// Matches the row by its local id; the return value is the count of changed rows, which is
		// 0 when none matched or the update threw.
		String where = "_id='" + transfer.getLocalId()+"'";
		int result = 0;
        ContentValues values = getContentValue(transfer, false);
		try{
			result = CGAApp.getInstance().getConnect().update("UP_SNG_WO_read", values, where, null);
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
    }

    public static void clearIDS(Context mContext, ArrayList<Integer> transfers){
    	// Each id is deleted in its own call, so a failure on one is logged and the rest still go
    	// ahead.
    	for(Integer transfer: transfers){
    		deleteID(mContext, transfer);
    	}
    }
    
    public static UP_SNG_WO_read getID(Context mContext, int id){
		// Returns the single record with this local id, or null when it is missing or the query
		// fails.
		String where = "_id='" + id+"'";
		new Helper_SNG_UP_WO_Read(mContext);
		try{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				UP_SNG_WO_read transfer = getFromCursor(cursor);
				cursor.close();
				return transfer;
			}
		}catch(Exception ex){
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}
}
