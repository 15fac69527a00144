/*
 * Keeps a local SQLite table of sub-project permission rows (id, employee id, project id) in step
 * with the server and answers lookups on it. doSync posts paged download requests through
 * util_Network, turns each returned file's JSON into SUBProjectPermissions and bulk-inserts every
 * page through the provider. After a complete pull it deletes local rows whose ids were not
 * received. initalSync loads the same rows from a JSON array that was fetched earlier. Both record
 * the outcome on the SyncMaster and a SyncHistory and save them. The static readers first
 * construct an instance, because only the Context constructor sets the shared static query builder
 * to this table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_SUBProjectPermissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.SUBProjectPermissions;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_SubProjectPermissions implements Helper_Base {

	public static String TAG = Helper_SubProjectPermissions.class.getSimpleName();
	/**
	 * Shared by every static reader; the Context constructor replaces it on each call, and before
	 * any such call it is null, so a query fails and is caught and logged.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	

	
	/**
	 * Leaves sqlBuilder as it was; static readers still depend on the Context constructor having
	 * run.
	 */
	public Helper_SubProjectPermissions()
	{

	}

	public Helper_SubProjectPermissions(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_PP_subprojectpermissions");
	}

	


	/**
	 * Pulls all permission pages in a loop, inserting each page as it arrives, then prunes rows
	 * that were not sent and schedules the next run on master.
	 */
	public void doSync(Context context, ConnectionState connection, SyncMaster master, SyncHistory his, Boolean newSync) throws Exception {

		SyncPull request = new SyncPull();		        
	    SyncPull.Request req = request.new Request();
	    req.setAction("download");
	    req.setType("sub_projectpermissions");
	    req.setRecordCount(5000);
	    // lastsync is kept in milliseconds and sent in seconds, e.g. 1500000 ms becomes 1500.
	    req.setUpdatedate(master.getLastsync()/1000);
	    // a full resync with clean-up is always requested
	    Boolean forceClean = true;
	    req.setNewSync(true);
	    master.getForceClean();
	    // The update date is set to 1 rather than 0 so the pull starts from the beginning; because
	    // forceClean is true here, this branch is always taken.
	    if(forceClean || req.getUpdatedate()==0){
	    	req.setUpdatedate((long) 1); 
	    	if(forceClean){
	    		req.setForceClean(1);       		
	    	}
	    }
	    // Taken before the first request, so the next lastsync marks the start of this run rather
	    // than its end.
	    Long curTime = System.currentTimeMillis();

	    boolean more = true;
	    boolean success = false;
	    boolean updateErr = false;
	    int records = 0;
	    // Collected across all pages, so the prune after the loop sees every id the server sent.
	    ArrayList<String> ids = new ArrayList<String>();
	    
	    try{	    
		    while (more){    
		    	// After the first page, req carries newSync false and the update time returned by
		    	// the previous response, so each post asks for the following page.
		    	SyncPull.SyncResponse response = util_Network.postSync(connection, new Gson().toJson(req), req.getQueueid());
		    	// A missing response ends the pull with success still false, so lastsync is not
		    	// advanced.
		    	if (response == null) { 
		    		more = false;
		        	break; 
		        }
		    	switch(response.getResult()){
		    		case 1: {
		    			more = response.isMore();
		    			ArrayList<SUBProjectPermissions> permissionList = new ArrayList<SUBProjectPermissions>();
		    			for (SyncPull.Files file : response.getFiles()) {  
			    			SUBProjectPermissions permission = new Gson().fromJson(file.getData(), SUBProjectPermissions.class);
			    			// Stored as text because the ids are later joined into the NOT IN list
			    			// of deleteExceptIDS.
			    			ids.add(""+permission.getSubusersId());
			    			permissionList.add(permission); 
			    			records++;
			    		}
		    			if(permissionList.size()>0){  
		    				insertList(context,permissionList);  		
		    			}
		    			permissionList.clear();
		    			req.setNewSync(false);
		    			// The next request continues from the time the server reported for this
		    			// page.
		    			req.setUpdatedate((long) response.getUpdateTime());
		    			// True only when this page was the last one; earlier pages leave it false
		    			// until the final page arrives.
		    			success = !more;
		    			break;
		    		}
		    		case 99053: {
		    			// server requested the local data to be cleared
		    			SharedPreferences sp=context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
		    			SharedPreferences.Editor Ed=sp.edit();
		    			Ed.putBoolean("delete", true);
		    			Ed.apply();
		    			deleteAllRows(context);
		    			more = false;
		    			break;
		    		}
		    		case 99059:
		    			updateErr = true;
		    			more = false;
		    			break;
		    		default:
		    			more = false;
		    			break;
		    	}
		    }   // end of while loop
    
		    // Pruning runs only after the final page was stored, so rows not yet fetched are never
		    // removed.
		    if (forceClean && success && ids.size() > 0) {
	    		deleteExceptIDS(context, ids); 
	    		master.setForceClean(0);
	    	}
	    }catch(Exception e){
	    	// On any failure the partial record count and master are still saved and a history row
	    	// is added before the exception propagates; nextsync is left unchanged.
	    	his.setRecords(records);
	    	
	    	master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
	    	Helper_Sync.saveSync(context, master);
	    	Helper_SyncHistory.insert(context, his);
	    	throw e;
	    }

    	his.setRecords(records);  		
    	master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));        		
    	
    	if(!more){
    		// Success needs the last page. If a page succeeded before a 99059 response, lastsync
    		// stays and the one-hour retry is set.
    		if(success){    		
        		his.setResult(1);
        		master.setLastsync(curTime);
        		master.setNextsync(curTime + master.getFrequency());        		
        	}
    		if(updateErr){
    			// retry in an hour
    			his.setResult(2);
    			// Replaces the nextsync that a success branch may have set, so an update error
    			// always wins and the retry time is curTime plus one hour.
    			master.setNextsync(curTime + util_Constants.F_HOUR);
    		}
        	// Counts finished runs; when it passes 100 it returns to 0 and this sync's history is
        	// cleaned, e.g. 100 becomes 101, which triggers the cleanup.
        	master.setReset(master.getReset()+1);
    		if(master.getReset()>100){
    			master.setReset(0);
    			Helper_SyncHistory.cleanHistory(context,master.getName());
    		}
    	}
    	Helper_Sync.saveSync(context, master);
    	Helper_SyncHistory.insert(context, his);
	}
	

	/**
	 * Stores rows from a JSON array of zip entries already fetched by the caller, then updates
	 * master and writes a new history entry.
	 */
	public void initalSync(Context context, ConnectionState connection, SyncMaster master, String myJson) throws Exception {

		boolean success = false;
		int records = 0;
		ArrayList<String> ids = new ArrayList<String>();
    	try{        		
    		SyncPullZip[] zips = null;
    		ObjectMapper mapper = new ObjectMapper();
    		// Unknown properties are ignored, so extra fields in the JSON do not fail the parse.
    		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	        zips = mapper.readValue(myJson, SyncPullZip[].class);            	            	
	        if (zips!=null)
        	{    success = true;        		
        		ArrayList<SUBProjectPermissions> permissionList = new ArrayList<SUBProjectPermissions>();
        		for (SyncPullZip file : zips) {   					
        			SUBProjectPermissions permission = mapper.readValue(file.getData(), SUBProjectPermissions.class);		                
	                ids.add(""+permission.getSubusersId());
	                permissionList.add(permission); 
	                records++;
	    		}
        		if(permissionList.size()>0){  
    				insertList(context,permissionList);    			
    			}
        		permissionList.clear();
        	}
    	}catch(Exception e){    		
        	// Rethrows without saving master or history, unlike doSync's failure path.
        	throw e;
    	}
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
   		SyncHistory his = new SyncHistory(); 
   		his.setName(master.getName());
   		his.setRecords(records);	  
   		
   		// When nothing parsed, lastsync, nextsync and reset stay as they were, but master and a
   		// history row are still saved.
   		if(success){
   			his.setResult(1); 
   			master.setLastsync(System.currentTimeMillis());
   			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
   			master.setReset(master.getReset()+1);
    		if(master.getReset()>100){
    			master.setReset(0);
    			Helper_SyncHistory.cleanHistory(context,master.getName());
    		}
   		}
   		Helper_Sync.saveSync(context, master);	   		
   		his.setDate(System.currentTimeMillis());
   		Helper_SyncHistory.insert(context, his);
	}



	@Override
	public boolean insertList(Context context, ArrayList list)
	{
		// The raw list is copied into a typed array, so an element of another type raises
		// ArrayStoreException; the result is always true, and failures arrive only as exceptions.
		insertpermissionList(context,(SUBProjectPermissions[]) list.toArray(new SUBProjectPermissions[list.size()]));
		return true;
	}



	
	
	// inserts the permissions list into the database
	public static void insertpermissionList(Context context, SUBProjectPermissions[] permissions )
    {
		// An empty array returns before the provider is touched.
		if(permissions.length ==0)
		{ return; }
		
		//create an AL of contentvalues
		ArrayList<ContentValues> cvlist = new ArrayList<ContentValues>();	        		        
		for(SUBProjectPermissions s : permissions){
			cvlist.add(getContentValue(s));				
			}
        try
        {
            // Insert failures are printed and rethrown to the caller.
            if (Provider_SUBProjectPermissions.bulkInsert(CGAApp.getInstance().getConnect(),                    
                   cvlist.toArray(new ContentValues[cvlist.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Callers receive an unchecked exception; in doSync it reaches the catch that saves
            // history and rethrows.
            throw new RuntimeException(e);
        }
    }
	
	// returns total number of records in permission
	public static int totalCount(Context aContext) {

			int value = 0;
			
			try
			{         
				new Helper_SubProjectPermissions(aContext);
				String projection[];
				
				// Counted by SQLite and read back as the first column of the single result row.
				projection = (new String[] {"count(*) AS count"});
				
				
				
				Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, null, null, null, null, null);
				c.moveToFirst();
				value = c.getInt(0); //first column.
				c.close();
			}
	        catch(Exception e){
	        	// On failure 0 is returned, which cannot be told apart from an empty table.
	        	Log.i(TAG, "EXCEPTION"+ e.toString());
	        } 

			return value;
			
		
	}

	// returns ProjectId's for an employee Id
	public static String[] getEmployee(Context aContext, int employeeId) {

		String projectIds[] = null;
        // The id is embedded as a quoted literal in the where clause.
        String sWhere = "employeeid"+"=\"" + employeeId + "\"";
				new Helper_SubProjectPermissions(aContext);

		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					sWhere, null, null, null, null);
			if(c!=null)
			{
				int i=0;
				// Sized to the row count and filled in cursor order, e.g. three matching rows give
				// three project ids as strings.
				projectIds=new String [c.getCount()];
				for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){					
					SUBProjectPermissions s = getpermissionFromCursor(c);
					projectIds[i++]=""+s.getProjectid();
				}
				c.close();
				return projectIds;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}

		// Reached only after an exception; no matches give an empty array instead.
		return null;
	}


	// returns EmployeeId's for a project Id
	public static String[] getProject(Context aContext, int projectId) {
		
		String employeeIds[] = null;
        String sWhere = "projectid"+"=\"" + projectId + "\"";
        new Helper_SubProjectPermissions(aContext);

		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					sWhere, null, null, null, null);
			if(c!=null)
			{
				int i=0;
				employeeIds = new String[c.getCount()];
				
				for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){					
					SUBProjectPermissions s = getpermissionFromCursor(c);
					// contactid is filled from the employeeid column by getpermissionFromCursor.
					employeeIds[i++]=""+s.getContactid();
				}
				c.close();
				return employeeIds;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}
		return	null;
	}
	
	
	//@returns permission for a given id
	public static SUBProjectPermissions getGroupForId(Context aContext, int id) {
		String sWhere = "_id"+"=\"" + id + "\"";
		new Helper_SubProjectPermissions(aContext);

		try
		{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
			
			if(c!=null)
			{
				// Only the first matching row is used; with no match getpermissionFromCursor
				// returns null.
				c.moveToFirst();
				SUBProjectPermissions ret = getpermissionFromCursor(c);
				c.close();
				return ret;
			}
		}

		catch(Exception e)
		{
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}  
		return null;
	}

	
	private static SUBProjectPermissions getpermissionFromCursor(Cursor cursor){
		// Returns null for an empty cursor; otherwise it reads the row the caller has moved to.
		if(cursor.getCount()==0)
			return null;
		
		SUBProjectPermissions permission=new SUBProjectPermissions();
		// Column-to-field mapping: _id to subusersId and employeeid to contactid, mirrored in
		// getContentValue.
		permission.setSubusersId(cursor.getInt(cursor.getColumnIndex("_id")));
		permission.setContactid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		permission.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));		
		return permission;
	}
		
	
	private static int getPIDFromCursor(Cursor cursor){
		if(cursor.getCount()==0)
			return 0;	
		// Reads the current row; an empty cursor gives 0 instead.
		return cursor.getInt(cursor.getColumnIndex("projectid"));
	}
	
	// get the content value
	private static ContentValues getContentValue(
			SUBProjectPermissions s) {

		ContentValues ret = new ContentValues();

		// The server's subusersId becomes the primary key, which is the same id deleteExceptIDS
		// matches on.
		ret.put("_id",
				s.getSubusersId());
		ret.put("employeeid",s.getContactid());
		ret.put("projectid",s.getProjectid());

		return ret;
	}
	
	
	// deletes all the entries in permissions
	public static int deleteAllRows(Context aContext) {
		int success = 0;
		
		try
		{
			// A null where clause deletes every row and returns their count; an exception gives 0.
			success = CGAApp.getInstance().getConnect().delete("STD_PP_subprojectpermissions",
					null, null);
		}
		catch(Exception e)
		{
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}

		return success;
	}
	
	
	// deletes all rows whose ids were not received in the sync
		public static int deleteExceptIDS(Context aContext, ArrayList<String> ids) {
			int success = 0;
			// The ids are joined into a clause such as "_id NOT IN (4, 7, 9)", which keeps rows 4,
			// 7 and 9 and deletes the rest.
			String sWhere = "_id"+" NOT IN ("+ util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
			try  
			{
				success = CGAApp.getInstance().getConnect().delete("STD_PP_subprojectpermissions",
						sWhere, null);
			}
			catch(Exception e)
			{
				Log.i(TAG, "EXCEPTION"+ e.toString());
			}
			return success;
		}

	


		/**
		 * Runs the given where clause and order on this table; the caller owns the returned cursor
		 * and must close it, and null means the query threw.
		 */
		public static Cursor _executeCursor(Context aContext,
				String sWhere, String orderby) { 
			// execute anything passed as a Where clause
			// always ensure orderby is passed to valid field(s) this can be comma delimited to
			// create multiple field sorting
			new Helper_SubProjectPermissions(aContext);
			try
			{
				return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, orderby);
			}
				
			catch(Exception e)
			{
				Log.i(TAG, "EXCEPTION"+ e.toString());
			}

			return null;
		}
}
