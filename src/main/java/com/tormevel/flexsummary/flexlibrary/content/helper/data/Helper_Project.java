/*
 * Keeps a local SQLite copy of the server's project records in the table STD_PP_project and
 * answers the app's project queries from it. Syncing works in one of two ways: doSync pages JSON
 * batches from util_Network.postSync, while initalSync parses one preloaded JSON array. Both turn
 * each record into a Project, write the batch through insertProjectList, then record the outcome
 * on the SyncMaster and in a SyncHistory entry. The static readers share one SQLiteQueryBuilder
 * field, so each first creates a Helper_Project with a context to point it at the table, then maps
 * rows back with getProjectFromCursor and sorts them with getProjectOrder. setProjectSession ties
 * these readers to the user's group and stores the resulting project ids on the Session.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ServerRegisterRequest;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Helper_Project implements Helper_Base
{
	public static String TAG = Helper_Project.class.getSimpleName();
	/**
	 * Shared by every static reader and set only by the context constructor. A reader that queried
	 * before any such construction would find it null, so each one builds a throwaway helper
	 * first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	ConnectionState cState;
	/**
	 * Written by doSync with the stored session when it checks the session's selected project
	 * after a sync.
	 */
	Session sess;
	/**
	 * Leaves the shared query builder as it was; the static readers use the context constructor
	 * instead.
	 */
	public Helper_Project() {}
	
	/**
	 * Recreates the shared builder and aims it at STD_PP_project; the context argument itself is
	 * not read.
	 */
	public Helper_Project(Context context) {
		super();
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_PP_project");
	}
	
	/**
	 * Pulls projects from the server page by page until the server reports no more, inserting each
	 * page as it arrives. cleanTable, or a pending force clean on m, marks the request as a force
	 * clean and afterwards deletes local rows the server did not send.
	 */
	public void doSync(Context context, ConnectionState cState, SyncMaster m, SyncHistory h, Boolean cleanTable) throws Exception {
		SyncPull p = new SyncPull();
        SyncPull.Request r = p.new Request();
        r.setAction("download");
        r.setType("project");
        // lastsync is kept in milliseconds but the request carries seconds, so a lastsync of 5000
        // is sent as 5.
        r.setRecordCount(r.getDefaultRecordCount(context));
        r.setUpdatedate((m.getLastsync()/1000));
        r.setNewSync(true);
        
        // A pending force clean on the sync master overrides the caller's flag.
        if(m.getForceClean()>0) {cleanTable = true;}
        
        //check for force clean
        if(cleanTable|| r.getUpdatedate()==0){
        	 r.setUpdatedate(new Long(1));
        	 
        	// Only an explicit clean, not a first sync, sets the force clean flag on the request.
        	if(cleanTable){
        		r.setForceClean(1);
        	}
        }

    	// Captured before the first request. On success it becomes the new lastsync, so the next
    	// sync resumes from when this one began.
    	Long lastSyncTime = new Long(System.currentTimeMillis());
    	// hasMore drives the paging loop, success becomes true only once the last page has been
    	// stored, and conflict marks a 99059 reply.
    	int recevied = 0;
    	Boolean hasMore = false;
    	Boolean success = false;
    	Boolean conflict = false;
    	
    	 try {
         	// Overwrites the connection state passed in with the persisted one, so the requests
         	// use the stored connection details.
         	cState = util_Persist.retrieveConnectionState(context);
         	// Collects the id of every project received across all pages, for the clean step after
         	// the loop.
         	ArrayList<String> toDelete = new ArrayList<String>(); 
         	
             do{
            	 // The request is serialised again on each pass, so the update date and new-sync
            	 // flag changed at the end of one page go out with the next.
            	 String body = new Gson().toJson(r);
            	 SyncPull.SyncResponse s= util_Network.postSync(cState, body, r.getQueueid());
            	 
            	 if (null != s) {
	                switch (s.getResult()) {
	                    case 1:
	                    	ArrayList<Project> adder = new ArrayList<Project>();
	                        if (s != null && s.getResult() == 1) {
                            hasMore = s.isMore();
                            for (SyncPull.Files j : s.getFiles()) {
                            	Project _m = new Gson().fromJson(j.getData(), Project.class);
                            	toDelete.add(_m.getProjectid()+"");
                            	adder.add(_m);
                            	recevied++;
                            	
                            	// For a project that arrives inactive (active below 1), its photo
                            	// file named <photo path><id>.jpg is removed; the row itself is
                            	// still inserted.
                            	String ppDir = util_FileSystem.getPhotoPath(context, 4);
                            	File aFile1 = new File(ppDir + _m.getProjectid() + ".jpg");
                            	if(_m.getActive() < 1){
                            		if(aFile1.exists()){aFile1.delete();}
                            	}
                            }
                            // A failed insert aborts the whole sync through the catch below, which
                            // still saves the sync record before rethrowing.
                            if (adder.size() > 0) {
                                if (!insertList(context, adder)) {
                                    throw new Exception("Project insert failed");
                                }
                            }
                            adder.clear();
                            // Later pages continue from the server's reported update time rather
                            // than from the original lastsync.
                            r.setNewSync(false);
                            r.setUpdatedate(new Long(s.getUpdateTime()));
	                        }
	                        // Only the final page, where isMore is false, marks the sync as
	                        // successful; an exception on a later page leaves success false.
	                        success = !hasMore;
	                    break;
	                    case 99053:

	                        // On this result code a "delete" flag is set in the "Delete"
	                        // preferences and every local project is removed. success stays false,
	                        // so lastsync is not advanced.
	                        SharedPreferences sharedPref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
	                        SharedPreferences.Editor editor = sharedPref.edit();
	                        editor.putBoolean("delete", true);
	                        editor.apply();
	                        Helper_Project.deleteAllRows(context);
	                        hasMore = false;
	                        break;
	                    // This result code ends paging as a conflict; the outcome block then
	                    // records result 2 and schedules the next sync F_HOUR after the start
	                    // time.
	                    case 99059:
                        	conflict = true;
                        	hasMore = false;
                        	break;
	                    // Any other result code, or a null response, ends paging with neither
	                    // success nor conflict set, so only the counters below change.
	                    default:
	                    	hasMore = false;
	                    	break;
	                }
	            } else {
	            	hasMore = false;
	            }
             }while(hasMore);
            	 
            	 //remove local rows that were not received from the server
            	if(cleanTable && success && toDelete.size() > 0){
            		// Only done when the last page and at least one id arrived, because an empty NOT
            		// IN list would match every row. The force clean flag is cleared only after the
            		// delete runs.
            		deleteExceptIDS(context, toDelete);
            		m.setForceClean(0);
            	}
         }catch (Exception e) {
        	 // On failure the count received so far is still recorded, and the sync master and
        	 // history are saved before the exception propagates; the history result is left as
        	 // the caller set it.
        	 h.setRecords(recevied);
        	 m.setSearchname(util_Customer.replaceVariables(context, m.getDisplayname()));
        	 Helper_Sync.saveSync(context, m);
        	 Helper_SyncHistory.insert(context, h);
        	 throw e;
         }
         h.setRecords(recevied);
         m.setSearchname(util_Customer.replaceVariables(context, m.getDisplayname()));
    	 // The loop can only finish normally with hasMore false, so this block runs on every
    	 // completed sync.
    	 if(!hasMore){
        	if(success){
        		h.setResult(1);
        		// The next sync is due one frequency after the start time: a lastSyncTime of 10000
        		// and a frequency of 600 give a nextsync of 10600.
        		m.setLastsync(lastSyncTime);
	            m.setNextsync(m.getLastsync()+m.getFrequency());
        	}
        	if(conflict){
        		h.setResult(2);
        		m.setNextsync(lastSyncTime+util_Constants.F_HOUR);
        	}
        	// reset counts completed syncs. Once it passes 100 it goes back to 0 and this sync's
        	// history is trimmed through cleanHistory; for example 100 becomes 101, then 0.
        	m.setReset(m.getReset()+1);
	        if(m.getReset()>100){
	        	m.setReset(0);
	        	Helper_SyncHistory.cleanHistory(context, m.getName());
	        }
         }
         // Saved after the outcome fields are set. The session check below runs afterwards, so it
         // sees the rows this sync wrote.
         Helper_Sync.saveSync(context, m);
         Helper_SyncHistory.insert(context, h);
         
         //reset the session project if it is no longer active
         sess = util_Persist.retrieveSession(context);
         // If the project selected in the session was removed or is no longer active after this
         // sync, the selection is cleared to 0 and the session is stored again.
         if(sess != null && sess.getSession_pid()>0){
        	 Project p2 = Helper_Project.getProject(context, sess.getSession_pid());
        	 if(p2 == null || p2.getActive() != 1){
        		 sess.setSession_pid(0);
        		 util_Persist.storeSession(context, sess);
        	 }
         }
         
	}
	
	/**
	 * Loads projects from the JSON array s instead of the network, where each element's data field
	 * holds one project and unknown JSON fields are ignored. Non-empty logo file names found along
	 * the way are queued as image records and stored after the projects.
	 */
	public void initalSync(Context context, ConnectionState c, SyncMaster m, String s) throws Exception {
		Boolean found = false;
		int received = 0;
		
        try {
        	ArrayList<String> toDelete = new ArrayList<String>(); 
        	ArrayList<Project> adder = new ArrayList<Project>();
        	ObjectMapper mapper = new ObjectMapper();
        	mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        	SyncPullZip[] szA = mapper.readValue(s, SyncPullZip[].class);
            
        	// A non-null array counts as found even when it is empty, which gives a history result
        	// of 1 with 0 records.
        	if (null != szA) {
        		found = true;
        		ArrayList<Images> imgtmp = new ArrayList<Images>();
            	for (SyncPullZip sz: szA) {
                    Project _m = mapper.readValue(sz.getData(), Project.class);
                    toDelete.add(_m.getProjectid()+"");
                    //insert Project image
                    if(_m.getLogo() !=null){
                    	if(!_m.getLogo().equalsIgnoreCase("")){
                    		Images _image = new Images();
                    		_image.setLocalId(_m.getProjectid()+"project");
                    		_image.setType("project");
                    		_image.setFilename(_m.getLogo());
                    		_image.setId(_m.getProjectid());
                    		_image.setLastupdate(new Long(System.currentTimeMillis()));
                    		imgtmp.add(_image);
                    	}
                    }
                    
                    adder.add(_m);
                    received++;
                }
                if (adder.size() > 0) {
                    if (!insertList(context, adder)) {
                        throw new Exception("Project insert failed");
                    }
                    // Images are written only after the project insert succeeds; a failed project
                    // insert throws before any image is stored.
                    if(imgtmp.size()>0){
                    	Helper_Images.insertAlertList(context, imgtmp.toArray(new Images[imgtmp.size()]));
                    }
                }
                adder.clear();
            }
        } catch (Exception e){
            throw e;
        }
        // When no array was parsed, the history is saved with its record count and no result, and
        // lastsync and nextsync stay unchanged.
        m.setSearchname(util_Customer.replaceVariables(context, m.getDisplayname()));
        SyncHistory h = new SyncHistory();
	    
	    h.setName(m.getName());
	    h.setRecords(received);
	    if(found){
	    	h.setResult(1);
	    	m.setLastsync(System.currentTimeMillis());
	    	m.setNextsync(System.currentTimeMillis()+m.getFrequency());
	    	m.setReset(m.getReset()+1);
	     	
	     	if(m.getReset()>100){
	     		m.setReset(0);
	     		Helper_SyncHistory.cleanHistory(context, m.getName());
	     	}
	     }
	    Helper_Sync.saveSync(context, m);
	    // Unlike doSync, this method builds its own history entry and stamps it with the current
	    // time.
	    h.setDate(System.currentTimeMillis());
	    Helper_SyncHistory.insert(context, h);
	}
	
	@Override
	public boolean insertList(Context context, ArrayList list) {
    	// Expects every element to be a Project; any other element type makes the typed array copy
    	// throw ArrayStoreException.
    	Project[] m = (Project[]) list.toArray(new Project[list.size()]);
    	return insertProjectList( context, m );
	}
	
	//Insert method
	public static boolean insertProjectList(Context context,Project[] m) 
	{
		// An empty array returns true without touching the provider. Otherwise each project is
		// converted with getContentValue, so the rows carry _id and the logo mapping described
		// there.
		if(m.length == 0){return true;} //sanity check
		ArrayList<ContentValues> adder = new ArrayList<ContentValues>();
	    ContentValues values;
	    for(Project p: m){
	    	values = getContentValue(p);
	    	adder.add(values);
	    }
	    try {
	    	ContentValues[] pa = adder.toArray(new ContentValues[adder.size()]);
	    	// Written in one bulk call through the provider. A failure is printed and reported
	    	// as false.
	    	return Provider_Project.bulkInsert(CGAApp.getInstance().getConnect(), pa) >= 0;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return false;
	    }
	}
		
	//Get the Total Count
	public static int totalCount(Context context)
	{
		int count = 0;
		try
		{
			// Created only to reset the shared builder to the project table before it is used.
			Helper_Project helper = new Helper_Project(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null, null,
					null);
			// A count(*) query returns exactly one row, so moving to the first row is enough to
			// read it.
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	//Get the object
	private static Project getProjectFromCursor(Cursor cursor)
	{
		if(cursor.getCount()==0){ return null;}
		Project m = new Project();
		m.setProjectid(cursor.getInt(cursor.getColumnIndex("_id")));
	    m.setSitename(cursor.getString(cursor.getColumnIndex("name")));
	    m.setProjectReference(cursor.getString(cursor.getColumnIndex("reference")));
	    m.setCategoryid(cursor.getInt(cursor.getColumnIndex("catid")));
	    m.setAddress1(cursor.getString(cursor.getColumnIndex("address1")));
	    m.setAddress2(cursor.getString(cursor.getColumnIndex("address2")));
	    m.setAddress3(cursor.getString(cursor.getColumnIndex("address3")));
	    m.setPostcode(cursor.getString(cursor.getColumnIndex("postcode")));
	    m.setRegion(cursor.getString(cursor.getColumnIndex("region")));
	    m.setRegionid(cursor.getInt(cursor.getColumnIndex("regionid")));
	    m.setCountry(cursor.getString(cursor.getColumnIndex("country")));
	    m.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
	    m.setPhone(cursor.getString(cursor.getColumnIndex("telephone")));
	    m.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
	    m.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
	    m.setFax(cursor.getString(cursor.getColumnIndex("fax")));
	    m.setLat(cursor.getString(cursor.getColumnIndex("lat")));
	    m.setLon(cursor.getString(cursor.getColumnIndex("lon")));	
	    m.setActive(cursor.getInt(cursor.getColumnIndex("active")));
	    m.setBaseurl(cursor.getString(cursor.getColumnIndex("baseurl")));
	    return m;
	}
	
	//Build the content values
	private static ContentValues getContentValue(Project m)
	{
		ContentValues values = new ContentValues();
		values.put("_id", m.getProjectid());
		values.put("name", m.getSitename());
		values.put("reference", m.getProjectReference());
	    values.put("catid", m.getCategoryid());
	    values.put("address1", m.getAddress1());
	    values.put("address2", m.getAddress2());
	    values.put("address3", m.getAddress3());
	    values.put("postcode", m.getPostcode());
	    values.put("region", m.getRegion());
	    values.put("regionid", m.getRegionid());
	    values.put("country", m.getCountry());
	    values.put("logo", "");
	    values.put("telephone", m.getPhone());
	    values.put("notes", m.getNotes());
	    values.put("website", m.getWebsite());
	    values.put("fax", m.getFax());
	    values.put("lat", m.getLat());
	    values.put("lon", m.getLon());
	    values.put("active", m.getActive());
	    values.put("baseurl", m.getLogo());
		return values;
	}
	
	//Build the content values, with the id only when includeId is set
		private static ContentValues getContentValue(Project m, Boolean includeId)
		{
			ContentValues values = new ContentValues();
			if(includeId){values.put("_id", m.getProjectid());}
			values.put("name", m.getSitename());
			values.put("reference", m.getProjectReference());
			values.put("catid", m.getCategoryid());
		    values.put("address1", m.getAddress1());
		    values.put("address2", m.getAddress2());
		    values.put("address3", m.getAddress3());
		    values.put("postcode", m.getPostcode());
		    values.put("region", m.getRegion());
		    values.put("regionid", m.getRegionid());
		    values.put("country", m.getCountry());
		    values.put("logo", "");
		    values.put("telephone", m.getPhone());
		    values.put("notes", m.getNotes());
		    values.put("website", m.getWebsite());
		    values.put("fax", m.getFax());
		    values.put("lat", m.getLat());
		    values.put("lon", m.getLon());
		    values.put("active", m.getActive());
		    values.put("baseurl", m.getLogo());
			return values;
		}

	//delete all entries
	public static int deleteAllRows(Context context){
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("STD_PP_project", null, null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
		
		//delete all entries except the given ids
		public static int deleteExceptIDS(Context context, ArrayList<String> ids){
			String where = "_id NOT IN ("+util_String.implode(", ", ids.toArray(new String[ids.size()]))+")";
			try{
				SQLiteDatabase db = CGAApp.getInstance().getConnect();
				return db.delete("STD_PP_project", where, null);
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return 0;
		}
	
	/**
	 * Sends one new project to the server as an appRegister request of type PP_NEW, with the
	 * project's toString output as the single payload. Each accepted result (result 1) stamps the
	 * server id onto item and inserts it locally. The same item is returned either way, and
	 * exceptions propagate to the caller.
	 */
	public static Project registeritem( Context context, ConnectionState cState, Project item) throws Exception {
		
         ServerRegisterRequest s = new ServerRegisterRequest();           
         s.setAction( "appRegister" );
         s.setType( "PP_NEW" );
         try{
           	SyncPush p = new SyncPush();
           	SyncPush.Files f = p.new Files();
           	f.setData( item.toString() );
           	SyncPush.Files items[] = new SyncPush.Files[1];
           	items[0] = f;
        	s.setItems( items );
        	
            SyncPush.Response ps = util_Network.pushRegister( cState, s.toString() );
            if ( null != ps && ps.getResult()==1) {
            	for (SyncPush.PushResult i: ps.getFiles()){
            		if(i.getResult() == 1) {
            			item.setProjectid(i.getServerId());
            			
            			Helper_Project.Insert(context, item);
            		}
            	}
            }
            return item;
       } catch( Exception e ) {
   		throw e;
   		}
	}
	
	//Insert method
	public static int Insert(Context context,Project m) 
	{
		long returnValue = 0;
		try
		{
			ContentValues values = getContentValue(m, true);
			returnValue = CGAApp.getInstance().getConnect().insert("STD_PP_project", null, values);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return (int) returnValue;
	}
		
	// delete the in active sites
	public static int deleteInactive(Context context)
	{
		int count = 0;
		try{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			String query = "active='0'";
			count = db.delete("STD_PP_project", query, null);
		} catch (Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	//Get the Site Detils for the PID
		public static Project getProject(Context context ,int pid)
		{
			String query = "_id='" + pid + "'";
			Helper_Project helper = new Helper_Project(context);
			try
			{
				Cursor pcsr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null,
						null, null);
				if(pcsr != null && pcsr!= null){
					pcsr.moveToFirst();
					Project m = getProjectFromCursor(pcsr);
					pcsr.close();
					return m;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;
		}
	
	//Get the project Detils for the PID
	public static Project getProjectForId(Context context ,int pid)
	{
		String query = "_id='" + pid + "'";
		Helper_Project helper = new Helper_Project(context);
		try
		{
			Cursor pcsr = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null,
					null, null);
			if(pcsr != null){
				pcsr.moveToFirst();
				Project m = getProjectFromCursor(pcsr);
				pcsr.close();
				return m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//Get the List of the Project
	public static Project[] getAllProjects(Context context)
	{
		Helper_Project helper = new Helper_Project(context);
		String query = "active >'0'";
		try
		{
			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					getProjectOrder(context));
			if(cursor !=null)
			{
				Project[] _m = new Project[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m[i++] = getProjectFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	
	//Get the List of the All Project
	public static ArrayList<Project> getAllActiveProjects(Context context)
	{
		Helper_Project helper = new Helper_Project(context);
		String query = "name!='' AND active >'0'";
		try
		{
			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					getProjectOrder(context));
		
			if(cursor !=null)
			{
				ArrayList<Project> _m = new ArrayList<Project>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m.add(getProjectFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//Get the All Project with Pictures
	public static Project[] getAllWithPictures(Context context)
	{
		Helper_Project helper = new Helper_Project(context);
		String query = "logo != '' AND logo IS NOT NULL  ";
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					null);

			if(cursor !=null)
			{
				Project[] _m = new Project[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m[i++] = getProjectFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//Order for the Project list
	public static String getProjectOrder(Context context)
	{
		Boolean sortname = true;
		String projectName = Helper_FlexOption.getID(context, "project_SortField");
        Boolean sortprojectref = false;
        // A reference sort rewrites projectName first, so the sitename test below fails and sets
        // sortname to false, while sortprojectref keeps the order. Example: projectReference with
        // direction DESC and numeric option 0 gives UPPER(reference) COLLATE NOCASE DESC.
        if (projectName != null && projectName.equalsIgnoreCase("projectReference")) {
	        projectName = "UPPER(reference)";
	        sortprojectref = true;
	        L.i("PP", "Order 1: "+projectName);
        }else{
        	L.i("PP", "Order 2: "+projectName);
        }
        if (projectName != null && projectName.equalsIgnoreCase("sitename")) {
        	sortname = true;
        	projectName = "UPPER(name)";
        	L.i("PP", "Order 3: "+projectName);
        }else{
        	sortname = false;
        	L.i("PP", "Order 4: "+projectName);
        }
        String projectDirection = Helper_FlexOption.getID(context, "project_SortDirection");
        String projectNumber = Helper_FlexOption.getID(context, "project_NumbericCode");
        
        String projectOrder = null;
        if (sortname || sortprojectref) {
            // When the numeric option is 1, the value is turned into a number with 0+, so 10 sorts
            // after 9 rather than before it. sitename with ASC gives (0+UPPER(name))  COLLATE
            // NOCASE ASC.
            if(projectNumber != null && projectNumber.equalsIgnoreCase("1")){
            	projectOrder = "(0+"+projectName+")  COLLATE NOCASE " + projectDirection;
            	L.i("PP", "Order 5: "+projectName);
            }else{
            	projectOrder = projectName+ " COLLATE NOCASE " + projectDirection;
            	L.i("PP", "Order 6: "+projectName);
            }
        }
        return projectOrder;
   }
	
	/**
	 * Returns active projects whose ids appear in ids, in project order; the ids are written
	 * directly into the IN list.
	 */
	public static Project[] getAllProjects_Filtered(Context context, String[] ids)
	{
		String filter =  "_id in (" + util_String.implode(", ", ids) + ")";
		String queryString = filter + " AND active >'0'";
		Log.i("SESSION_PID", "getAllProjects_Filtered "+queryString);

		Helper_Project helper = new Helper_Project(context);
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,queryString, null, null, null,
					getProjectOrder(context));
			if (cursor != null)
			{
				Project[] _m = new Project[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m[i++] = getProjectFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	
	//Get all the project List
	public static Project[] getAllProjectsforEmployee(Context context , int eid)
	{
		String[] filter = Helper_ProjectPermissions.getEmployee(context, eid);
		String query = null;
		if (filter.length > 0)
			query = "_id IN (" + util_String.implode(",", filter) + ") AND ";
		query = query +"active >'0'";
		Helper_Project helper = new Helper_Project(context);
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					getProjectOrder(context));
			if (cursor != null)
			{
				Project[] _m = new Project[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m[i++] = getProjectFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * The IN test is on the literal pid, not on a column. The answer therefore depends only on
	 * whether pid is among the session's available ids and whether any active project exists: pid
	 * 5 with ids 3 and 5 returns true when at least one active row is present.
	 */
	public static boolean hasProjectPermission(Context context , Session sess, int pid)
	{
		try
	    { 
			
	        String query = null;
	        String[] filter = null;
	        if (null != sess.getSession_projectsAvailable() && sess.getSession_projectsAvailable().length > 0) 
	        {
	        	filter = new String[sess.getSession_projectsAvailable().length];
	            int count =0;
	            for(int id: sess.getSession_projectsAvailable() ){
	            	filter[count] = "" + id; count++; 
	            }
	        }
	         if (filter.length > 0)
	        	 query = pid + " IN (" + util_String.implode(",", filter) + ") AND ";
	         
	         query = query +"active >'0'";
	         Log.i("TAG", "query"+query);
	        Helper_Project helper = new Helper_Project(context);
	        Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, getProjectOrder(context));
	        if (cursor !=null && cursor.getCount()>0)
	        {
	        	cursor.close();
	        	return true;
	        }
	     }
	     catch (Exception e)
	     {
	         Log.i(TAG,"EXCEPTION hasProjectPermission project"+ e.toString());
	     }
			return false;
	}
	
	//Get all the project List
		public static Project[] getAllProjectsforSubEmployee(Context context, int eid)
		{
			
			String[] filter = Helper_SubProjectPermissions.getEmployee(context, eid);
			String query = null;
			if (filter.length > 0)
				query = "_id IN (" + util_String.implode(",", filter) + ") AND ";
			query = query +"active >'0'";
			Helper_Project helper = new Helper_Project(context);
			try
			{
				Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
						getProjectOrder(context));
				if (cursor != null)
				{
					Project[] _m = new Project[cursor.getCount()];
					int i = 0;
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						_m[i++] = getProjectFromCursor(cursor);
						cursor.moveToNext();
					}
					cursor.close();
					return _m;
				}
			}
			catch (Exception e)
			{
				Log.i(TAG, "EXCEPTION" + e.toString());
			}
			return null;
		}

    //Get the project List for the SubContractor
    public static Project[] getSubContractorProjects(Context context,int sid)
    {
        String[] filter = Helper_SubProjects.getPIDforSID(context, sid);
        String query = "_id IN (" + util_String.implode(",", filter) + ")";
        query = query +" AND active >'0'";
        Helper_Project helper = new Helper_Project(context);
        try
        {
        	Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					getProjectOrder(context));
            if (cursor != null)
            {
                Project[] _m = new Project[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    _m[i++] = getProjectFromCursor(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
                return _m;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    
  //Get the List of the Project
  	public static List<Project> getSessionProjects(Context context)
  	{
  		Session sess = util_Persist.retrieveSession(context);
  		
  		String projectIds = "";
    	String[] filter = null;
        if (null != sess.getSession_projectsAvailable() && sess.getSession_projectsAvailable().length > 0) 
        {
            filter = new String[sess.getSession_projectsAvailable().length];
            int count =0;
            for(int id: sess.getSession_projectsAvailable() ){
            	filter[count] = "" + id; count++; 
            }
        }
    	
        projectIds = "_id IN ("+util_String.implode(", ", filter)+")";
        String query = projectIds+" AND active >'0'";
        Helper_Project helper = new Helper_Project(context);
  		
  		try
  		{
  			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
  					getProjectOrder(context));
  			if(cursor !=null)
  			{
  				List<Project> projectList = new ArrayList<Project>();
  				cursor.moveToFirst();
  				while (!cursor.isAfterLast())
  				{
  					projectList.add(getProjectFromCursor(cursor));
  					cursor.moveToNext();
  				}
  				cursor.close();
  				return projectList;
  			}
  		}
  		catch (Exception e)
  		{
  			Log.i(TAG, "EXCEPTION" + e.toString());
  		}
  		return null;
  	}
  	
  //Get the First List for the session.
  	public static int getFirstSessionProject(Context context)
  	{
  		Session sess = util_Persist.retrieveSession(context);
  		
  		String projectIds = "";
    	String[] filter = null;
        if (null != sess.getSession_projectsAvailable() && sess.getSession_projectsAvailable().length > 0) 
        {
            filter = new String[sess.getSession_projectsAvailable().length];
            int count =0;
            for(int id: sess.getSession_projectsAvailable() ){
            	filter[count] = "" + id; count++; 
            }
        }
    	
        projectIds = "_id IN ("+util_String.implode(", ", filter)+")";
        String query = projectIds+" AND active >'0'";
        Helper_Project helper = new Helper_Project(context);
  		
  		try
  		{
  			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
  					getProjectOrder(context));
  			if(cursor !=null)
  			{
  				cursor.moveToFirst();
  				if (!cursor.isAfterLast())
  				{
  					Project m = getProjectFromCursor(cursor);
  					cursor.close();
  					return m.getProjectid();
  				}
  			}
  		}
  		catch (Exception e)
  		{
  			Log.i(TAG, "EXCEPTION" + e.toString());
  		}
  		return 0;
  	}
	
	//Get the SubContractor projects whose name or reference matches the keyword
	public static Project[] getFiltredSubContractorProjects(Context context,int sid,String keyword)
    {
        String query = "";
        String[] filter = Helper_SubProjects.getPIDforSID(context, sid);
        if (filter.length > 0)
            query = "_id IN (" + util_String.implode(",", filter) + ") AND ";
        query =query+"  ( name LIKE ? OR reference LIKE ?  )";
        String[] args = new String[] { "%" + keyword + "%", "%" + keyword + "%" };
        
        query = query +" AND active >'0'";
        Helper_Project helper = new Helper_Project(context);
        try
        {
        	Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, args, null, null,
					getProjectOrder(context));
            if (cursor != null)
            {
                Project[] _m = new Project[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    _m[i++] = getProjectFromCursor(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
                return _m;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
	
	public static Project[] getAllProjectsforCategory(Context context, String[] categoryIds)
	{
		String query = "catid in (" + util_String.implode(", ", categoryIds) + ")";
		query = query +" AND active >'0'";
		Helper_Project helper = new Helper_Project(context);
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					getProjectOrder(context));
			if (cursor != null)
			{
				Project[] _m = new Project[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m[i++] = getProjectFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//Get all the project id List
	public static String[] getActivePID(Context context){
		String query = "active >'0'";
		Helper_Project helper = new Helper_Project(context);
		try
		{
			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					getProjectOrder(context));
		
			if(cursor !=null)
			{
				String[] _m = new String[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m[i++] = cursor.getInt(cursor.getColumnIndex("_id"))+"";
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Returns the projects with the given ids, active or not, in project order.
	 */
	public static Project[] getIDS(Context context, int[] ids){
		try
		{
			String[] ids2 = new String[ids.length];
			int count =0;
	        for(int f: ids){ids2[count] = ""+f; count++;}
			String query = "_id IN (" + util_String.implode(",", ids2) + ") ";
			Helper_Project helper = new Helper_Project(context);
	
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					getProjectOrder(context));
			if(cursor !=null)
			{
				Project[] _m = new Project[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m[i++] = getProjectFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Works like getIDS plus the same name and reference substring search as the subcontractor
	 * filter, again without an active filter.
	 */
	public static Project[] getIDS_filtred(Context context, int[] ids,String seach){
		try
		{
			String[] ids2 = new String[ids.length];
			int count =0;
	        for(int f: ids){ids2[count] = ""+f; count++;}
			String query = "_id IN (" + util_String.implode(",", ids2) + ") AND ";
					query =query+"  ( name LIKE ? OR reference LIKE ?  )";
			String[] args = new String[] { "%" + seach + "%", "%" + seach + "%" };
			Helper_Project helper = new Helper_Project(context);
	
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, args, null, null,
					getProjectOrder(context));
			if(cursor !=null)
			{
				Project[] _m = new Project[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m[i++] = getProjectFromCursor(cursor);
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	//Update entry
	public static int Update(Context context,Project m)
	{
		int rtval = 0;
		ContentValues values = getContentValue(m);
		try
		{
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// The id is concatenated as an integer, so no quoting or binding is used.
			rtval = db.update("STD_PP_project", values, "_id"
					+ "=" + m.getProjectid(), null);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rtval;
	}

	
	/**
	 * Runs the caller's where clause against the project table and returns the open cursor, which
	 * the caller must close; returns null on error.
	 */
	public static Cursor _executeCursor(Context context, String query, String orderBy){

		Helper_Project helper = new Helper_Project(context);
		try
		{
			return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,orderBy);
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		
		return null;
	}
	
	
	
	
	/**
	 * Maps the rows matching the caller's where clause to projects, sorted by getProjectOrder.
	 */
	public static List<Project> getCleaningProjects(Context context, String query, String orderBy){

		Helper_Project helper = new Helper_Project(context);
		try
		{
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null,
					getProjectOrder(context));
			if (cursor != null)
			{
				List<Project> _m = new ArrayList<Project>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					_m.add(getProjectFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return _m;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Works out which project ids the user may use and stores them, with a timeout, on the
	 * session. Returns SUCCESS or a message starting with ERR10000, and error returns happen only
	 * when autoAssign is set. With no usergroup and autoAssign false, the session is left
	 * unchanged and SUCCESS is still returned.
	 */
	public static String setProjectSession(Context context,Session sess, boolean autoAssign)
	{
		
		Usergroup ug = Helper_Usergroups.getGroupForId(context, sess.getSession_usergroup());
		if (ug == null && autoAssign)return "ERR10000: " + context.getResources().getString(R.string.PX_usergroup_not_set);
		
		if(ug != null){
		// A company value of 0 takes the staff path; any other value treats the user as a
		// subcontractor employee.
		if (sess.getCompany() == 0)
			{
				Project[] prjAvaible = null;
				
				// selectprojects 0 allows all active projects, 1 the employee's own permissions
				// and 2 the employee's permitted categories; any other value leaves the list null.
				switch(ug.getSelectprojects()){
				case 0:
					prjAvaible = Helper_Project.getAllProjects(context);
					if ((prjAvaible == null || prjAvaible.length == 0) )
					{
						L.i("USER", "All");
						if (autoAssign)
							return "ERR10000: " + context.getResources().getString(R.string.PX_no) + " " + util_Customer.replaceVariables(context, "%PROJECTS%")
									+ " " + context.getResources().getString(R.string.PX_permission_assigned);
					}
					break;
				case 1:
					 prjAvaible = Helper_Project.getAllProjectsforEmployee(context, sess.getSession_eid());
					if ((prjAvaible == null || prjAvaible.length == 0) )
					{
						L.i("USER", "Limited");
						if (autoAssign)
							return "ERR10000: " + context.getResources().getString(R.string.PX_no) + " " + util_Customer.replaceVariables(context, "%PROJECTS%") + " "
									+ context.getResources().getString(R.string.PX_permission_assigned);
					}
					break;
					
				case 2:
					 L.i("USER", "Project Category Filter");
					String[] categories= Helper_ProjectPermissions.getUserMultiCategoryPermission(context, sess.getSession_eid());
					// With no category permissions the switch exits with the project list still
					// null.
					if(categories==null)break;
					prjAvaible = Helper_Project.getAllProjectsforCategory(context,categories);
					if ((prjAvaible == null || prjAvaible.length == 0) && autoAssign)
						return "ERR10000: " + context.getResources().getString(R.string.PX_no_category_permission_assigned);
					break;
				}
				int[] prjIDS = util_Permissions.stripProjectID(prjAvaible);
				if ((prjIDS == null || prjIDS.length == 0) && autoAssign)
					return "ERR10000: " + context.getResources().getString(R.string.PX_no) + " " + util_Customer.replaceVariables(context, "%PROJECTS%")
							+ " " + context.getResources().getString(R.string.PX_permission_assigned);

				
				sess.setSession_projectsAvailable(prjIDS);
				// The stored list expires an hour later, since 3600000 ms is 60 minutes.
				sess.setSession_timeout(System.currentTimeMillis()+3600000L);
				
				util_Persist.storeSession(context, sess);
			} 
			else
			{
				Project[] prjAvailable = null;

				SubEmployee_m subEmployee = Helper_SubEmployee.getSubemployee(
						context, sess.getSession_eid());
				
				if (ug == null && autoAssign)return "ERR10000: " + context.getResources().getString(R.string.PX_usergroup_not_set);
				
				// Without a subemployee record the session is left as it was, and SUCCESS is still
				// returned.
				if (subEmployee != null) {
					switch (ug.getSelectprojects()) {
					case 0:
						String[] pids = Helper_SubProjects.getPIDforSID(context,subEmployee.getSubid());
						if (pids != null && pids.length > 0) {
							L.i("USER","All");
							prjAvailable = Helper_Project.getAllProjects_Filtered(context,pids);
						}
						break;
					case 1:
						pids = Helper_SubProjectPermissions.getEmployee(context,subEmployee.getSubemployeeId());
						if (pids != null && pids.length > 0) {
							L.i("USER"," Sub Limited");
							prjAvailable = Helper_Project.getAllProjects_Filtered(context,pids);
						}
						break;
					}
					int[] prjIDS = null;
					// An empty or missing result stores a null id list on the session rather than
					// an empty one.
					if (prjAvailable != null && prjAvailable.length > 0)
						prjIDS = util_Permissions.stripProjectID(prjAvailable);
					sess.setSession_projectsAvailable(prjIDS);
					sess.setSession_timeout(System.currentTimeMillis()+3600000L);
					
					util_Persist.storeSession(context, sess);
				}				
			}
		}
		
		
		return "SUCCESS";
	}
}
