package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.Provider_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubProjects;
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

public class Helper_SubProjects implements Helper_Base{

	public static String TAG = Helper_SubProjects.class.getSimpleName();
	private	static SQLiteQueryBuilder		sqlBuilder;
	
	public	Helper_SubProjects()
	{
		//Blank initialization
	}
	
	public	Helper_SubProjects(Context context)
	{
		// The query builder is static and shared by every static query below, so each of them
		// calls this constructor first to make sure it exists and points at STD_SUB_projects
		// before use.
		sqlBuilder	=	new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_SUB_projects");
	}

	public
	void	doSync(Context context, ConnectionState conn, SyncMaster sync, SyncHistory history, Boolean clean) throws Exception
	{
		//Create a request given a type and an action
		SyncPull.Request	r					=	(new SyncPull()).new Request();
		r.setAction("download");
		r.setType("subprojects");
		
		// For example, 90000 ms becomes 90 s. The remainder is dropped by integer division.
		r.setUpdatedate ( sync.getLastsync() / 1000L );	//Divide by 1000 to convert from milliseconds to seconds
		// This is the page size. Each pass of the loop below asks for at most this many records.
		r.setRecordCount(5000);
		
		r.setNewSync(true);

		if (sync.getForceClean() > 0)
		{
			clean	=	true;
		}
		
		//Updating the date to zero forces a new sync
		if (clean || r.getUpdatedate() == 0)
		{
			// Both a clean request and a first run end up sending 1 instead of 0. A lastsync below
			// 1000 ms also becomes 0 after the division above.
			r.setUpdatedate(1L);	//make it one so we don't accidentally run a new sync
			
			if (clean)
			{
				r.setForceClean(1);
			}
		}
		
		String	json				=	"";
		Gson	gson				=	null;
		Boolean	moreData			=	true;
		int		records				=	0;
		Boolean	success				=	false;
		Boolean	error				=	false;
		Boolean	complete			=	false;
		
		Long 	sTime				=	System.currentTimeMillis();
		
		//Use this array when we do a clean sync and want to delete ids not in this list
		ArrayList<String>	cleanSync				=	new ArrayList<String>();

		
		try
		{
			//This will run as many times as needed until all data is returned.
			while(moreData)
			{
				//send pull request
				gson				=	new Gson();
				json				=	gson.toJson(r);
				
				SyncPull.SyncResponse response = util_Network.postSync(conn, json, r.getQueueid());

				//Nothing was returned, we got nothing to work on
				if (response == null)
				{
					moreData	=	false;
					break;
				}
				
				
				
				switch(response.getResult())
				{
					case 1:	//Processed successfully
					{
						//Process the data
						
						ArrayList<SubProjects> list	=	new ArrayList<SubProjects>();
						
						if (response != null && response.getResult() == 1)
						{
							//More data to be pulled, set the updatetime to the value returned and process the data.
							moreData	=	response.isMore();
							complete	=	!moreData;
							
							//Loop through all the files and build our local data
							for (SyncPull.Files f : response.getFiles())
							{
								SubProjects	sp	=	gson.fromJson(f.getData(), SubProjects.class);

								//Add the id for checking against
								cleanSync.add("" + sp.getSubprojectsId());
								
								//Add it to the list for later processing
								list.add(sp);
								
								records++;
							}
							
							//Save them to the database
							if (list.size() > 0)
							{
								insertList(context, list);
							}
							
							list.clear();
							
							//Only take 5000 at a time (the requested amount)
							r.setNewSync(false);
							// Later pages continue from the server's returned update time and are
							// no longer flagged as a new sync.
							r.setUpdatedate((long)response.getUpdateTime());
						}
						
						success		=	true;
						
						break;
					}
					
					// An inactive user flags the app for deletion through the "Delete" preferences
					// and empties this table straight away.
					case 99053:	//Inactive user
					{
						SharedPreferences sPrefs;
		                sPrefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
		                SharedPreferences.Editor prefsEditor = sPrefs.edit();
		                //Save the value to shared preferences
		                prefsEditor.putBoolean("delete", true);
		                prefsEditor.apply();
						
						//Delete all content and restart has been forced
						deleteAllRows(context);
						
						moreData	=	false;
						
						break;						
					}
					
					// This only pushes the next attempt one hour past the start of this run. The
					// last sync time is not moved.
					case 99059:
					{
						//Something went wrong, try again in another hour
						moreData	=	false;
						error	=	true;
						
						break;
					}
					
					// Any other result code ends the loop without marking success or error, so the
					// history result and schedule are left unchanged.
					default:
					{
						moreData	=	false;
						
						break;
					}
				}
			}
			
			//If clean, then remove all records that don't match the IDs from the server
			if (clean && complete)
			{
				if (cleanSync.size() > 0)
				{
					deleteExceptIDS(context, cleanSync);
					sync.setForceClean(0);
				}
			}
			
			}
			catch(Exception ex)
			{
				//Record what was done so far, then pass the error on
				history.setRecords(records);
				
				sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
				
				Helper_Sync.saveSync(context, sync);
				
				Helper_SyncHistory.insert(context, history);
				
				throw ex;
			}
				
		//Update the history record to the latest information
		history.setRecords(records);
		
		//Get the search term
		String	searchTerm	=	util_Customer.replaceVariables(context, sync.getDisplayname());
		
		sync.setSearchname(searchTerm);
		
		//Insert a record of this event into the history database
		if (moreData == false)
		{
			//Only update if it returned success
			if (success && complete)
			{
				history.setResult(1);
				
				// This is the start time of this run, not its end. The next request's window
				// therefore begins before any page of this run was fetched.
				sync.setLastsync(sTime);
				sync.setNextsync(sTime + sync.getFrequency());
			}
			
			//Only update if there was an error
			if (error)
			{
				history.setResult(2);
				
				sync.setNextsync(sTime + util_Constants.F_HOUR);
			}
			
			// This counts every finished run, failed or not. The counter goes 1..100, and on the
			// 101st run it returns to 0 and old history for this sync name is pruned.
			sync.setReset(sync.getReset() + 1);
			
			if (sync.getReset() > 100)
			{
				sync.setReset(0);
				
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		//Save Sync info
		Helper_Sync.saveSync(context, sync);
		
		//Save the history entry
		Helper_SyncHistory.insert(context, history);
		
	}

	public void initalSync(Context context, ConnectionState conn, SyncMaster sync, String json) throws Exception
	{
		//Handle the initial sync from the contents of a zip file
		int		records				=	0;
		Boolean	success				=	false;
		
		try
		{
			//Use this array when we do a clean sync and want to delete ids not in this list
			ArrayList<String>	cleanSync				=	new ArrayList<String>();
			
			ObjectMapper objectMapper = new ObjectMapper();
			// Fields in the payload that SubProjects does not declare are ignored rather than
			// failing the whole import.
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	  		//map json data to SyncPullZip[]
			SyncPullZip[] result	=	objectMapper.readValue(json, SyncPullZip[].class);
			
			if (result != null)
			{
				// A parsed array counts as success even when it is empty, which still advances the
				// schedule.
				success	=	true;
				
				ArrayList<SubProjects> list	=	new ArrayList<SubProjects>();
				
				//Loop through all the files and build our local data
				for (SyncPullZip f : result)
				{
					SubProjects	sp	=	objectMapper.readValue(f.getData(), SubProjects.class);
					
					//Add it to the list for later processing
					cleanSync.add("" + sp.getSubprojectsId());
									
					list.add(sp);
					
					records++;
				}
				
				//Save them to the database
				if (list.size() > 0)
				{
					insertList(context, list);
				}
				
				list.clear();
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}
		
		//Get the search term
	  	String	searchTerm	=	util_Customer.replaceVariables(context, sync.getDisplayname());
	  	
	  	sync.setSearchname(searchTerm);
	  			
	  	//Create a history record for this sync
	  	SyncHistory			history				=	new SyncHistory();

	  	history.setName(sync.getName());
	  	history.setRecords(records);
	  	
	  	if (success)
	  	{
	  		history.setResult(1);
	  		
	  		//Update the sync schedule
	  		sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

			sync.setReset(sync.getReset() + 1);
			
			if (sync.getReset() > 100)
			{
				sync.setReset(0);
				
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
	  	}
	  	
	  	Helper_Sync.saveSync(context, sync);
	  	
	  	// Only this path sets the history date explicitly.
	  	history.setDate(System.currentTimeMillis());
	  	
	  	Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Insert a list into the database
	 * @param context
	 * @param list
	 */

	@Override
	public
	boolean insertList(Context context, ArrayList list)
	{
		// Every element must be a SubProjects. Anything else makes toArray throw
		// ArrayStoreException. A failed insert throws instead of returning.
		insertSubProjectsList(context, (SubProjects[]) list.toArray( new SubProjects[list.size()]));
		
		return	true;
	}
	
	/**
	 * Insert a bulk set of subprojects
	 * @param context
	 * @param list
	 */
	public	static
	void insertSubProjectsList(Context context, SubProjects[] list)
	{
		if (list.length == 0) return;

		ArrayList<ContentValues>values			=	new ArrayList<>();
		ContentValues			initialValues	=	null;
		
		//Loop through all the subproject records
		for (SubProjects sp : list)
		{
			//Create the content values pair for saving to the database
			initialValues	=	getContentValue(sp);
			
			//Add it to the array list for bulk insert
			values.add(initialValues);
		}
		
		// Insert failures are printed and rethrown, so callers of insertList or this method can
		// tell that the rows were not written.
		try {
			if (Provider_SubProjects.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Save a subproject to the database
	 * @param context
	 * @param sub
	 * @return ID of the record
	 */
	public static int Save(Context context, SubProjects sub)
	{
		int	id	=	0;
		
		try
		{
			//Create the content values pair for saving to the database
			ContentValues	initialValues	=	getContentValue(sub);
	        
	        long	reason	=	CGAApp.getInstance().getConnect().insert("STD_SUB_projects", null, initialValues);
			
	        // The row id is narrowed to int. The method returns 0 if an exception was thrown.
	        id	=	(int)reason;
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	id;
	}
	
	/**
	 * Total number of records in subprojects
	 * @return
	 */
	public	static
	int	totalCount(Context context)
	{
		int	count	=	0;
		
		try
		{
		//Get the helper instance
		new	Helper_SubProjects(context);
		
		//execute the query
		Cursor	cursor	=	sqlBuilder.query(CGAApp.getInstance().getConnect(), new	String[] { "count(*) AS count"}, 
				   															null,
				   															null, null, null, null);
		
		// count(*) always yields exactly one row. The method returns 0 if the query throws.
		cursor.moveToFirst();
		count				=	cursor.getInt(0);//Total rows
		
		cursor.close();
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		
		return	count;
	}
	
	/**
	 * Get a subproject from a database cursor
	 * @param c
	 * @return
	 */
	private	static
	SubProjects getFromCursor(Cursor c)
	{
		SubProjects	sub		=	null;
		
		//Make sure the cursor is valid
		if (c.getCount() == 0) return sub;
		
		//Create the subproject object
		sub					=	new	SubProjects();
		
		// The table's _id column holds the subproject id. getContentValue writes the same mapping
		// in reverse, so the two must change together.
		sub.setSubprojectsId(c.getInt(c.getColumnIndex("_id")));
		sub.setSubid(c.getInt(c.getColumnIndex("subid")));
		sub.setProjectid(c.getInt(c.getColumnIndex("projectid")));
		sub.setApproved(c.getInt(c.getColumnIndex("approved")));
		sub.setApprovedby(c.getInt(c.getColumnIndex("approvedby")));
		sub.setApproveddate(c.getLong(c.getColumnIndex("approveddate")));
		sub.setActive(c.getInt(c.getColumnIndex("active")));

		return	sub;
	}
	
	/**
	 * Get a ContentValues object
	 * @param sub
	 * @return
	 */
	private	static
	ContentValues getContentValue(SubProjects sub)
	{
		// Column names here must match those read back in getFromCursor.
		ContentValues initialValues = new ContentValues();

		initialValues.put("_id", 				sub.getSubprojectsId());
		initialValues.put("subid", 			sub.getSubid());
		initialValues.put("projectid", 		sub.getProjectid());
		initialValues.put("approved",	 		sub.getApproved());
		initialValues.put("approvedby", 		sub.getApprovedby());
		initialValues.put("approveddate", 		sub.getApproveddate());
		initialValues.put("active", 			sub.getActive());
		
		return	initialValues;
	}
	
	/**
	 * Delete all rows from the database
	 * @param context
	 * @return
	 */
	public	static
	int	deleteAllRows(Context context)
	{
		int rows	=	0;
		
		try
		{
	        //null deletes all rows
	        rows	=	CGAApp.getInstance().getConnect().delete("STD_SUB_projects", null, null);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	rows;
	}
	
	/**
	 * Delete all rows except the record ids in the array
	 * @param context
	 * @return
	 */
	public	static
	int	deleteExceptIDS(Context context, ArrayList<String> ids)
	{
		int rows	=	0;
		// Ids are joined without quotes, so each one must be a plain number. For example, ["12",
		// "40"] becomes "_id NOT IN (12, 40)".
		String where	=	"_id NOT IN (" 
						+ util_String.implode(", ", ids.toArray(new String[ids.size()])) +")";
		
		try
		{
	        rows	=	CGAApp.getInstance().getConnect().delete("STD_SUB_projects", where, null);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	rows;
	}
	
	/**
	 * Delete any inactive records from the database
	 * @param context
	 * @return
	 */
	public	static
	int	deleteInactive(Context context)
	{
		int rows	=	0;
		// The active flag is compared as the text '0'. The lookups below keep only rows with
		// active='1'.
		String where	=	"active='0'";
		
		try
		{
	        rows	=	CGAApp.getInstance().getConnect().delete("STD_SUB_projects", where, null);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	rows;
	}
	
	/**
	 * Get all of the sub id's tied to a project id
	 * @param projectid
	 * @return
	 */
	public	static
	String[]	getSIDforPID(Context context, String projectid)
	{
		// projectid is passed as a bound argument here, while the int overload below builds it
		// into the string.
		String	selection	=	"projectid =? AND " +
								"active='1'";
		
		try
		{
		//Get the helper instance
		new	Helper_SubProjects(context);
		
		//execute the query
		Cursor	cursor	=	sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
				   			selection,	
				   			new String[] { String.valueOf(projectid) }, null, null, null);
		
		if (cursor != null)
		{
			// The array is sized from the row count, so it is empty, not null, when nothing
			// matches. The method returns null only when an exception is caught.
			String[]	rets		=	new String[cursor.getCount()];
			int			i			=	0;
			
			//Loop over the results and put them in the array
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast())
			{
				// Ids are returned as decimal strings.
				rets[i]				=	"" + cursor.getInt(cursor.getColumnIndex("subid"));
				
				i++;
				
				cursor.moveToNext();
			}
			
			cursor.close();
			
			return	rets;
		}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	null;
	}

	/**
	 * Get all of the project id's tied to a subcontractor id
	 * @param subid
	 * @return
	 */
	public	static
	String[]	getPIDforSID(Context context, int subid)
	{
		String	selection	=	"subid ='" + subid + "' AND " +
								"active='1'";
		
		try
		{
		//Get the helper instance
		new	Helper_SubProjects(context);
		
		//execute the query
		Cursor	cursor	=	sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
				   			selection,	
				   			null, null, null, null);
		
		if (cursor != null)
		{
			String[]	rets		=	new String[cursor.getCount()];
			int			i			=	0;
			
			//Loop over the results and put them in the array
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast())
			{
				rets[i]				=	"" + cursor.getInt(cursor.getColumnIndex("projectid"));
				
				i++;
				
				cursor.moveToNext();
			}
			
			cursor.close();
			
			return	rets;
		}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	null;
	}

	/**
	 * Get all of the project id's tied to a set of subcontractor ids
	 * @param subids
	 * @return
	 */
	public	static
	String[]	getPIDforSID(Context context, String[] subids)
	{
		// subids are joined without quotes, so each must be a plain number.
		String	selection	=	"subid IN (" + util_String.implode(", ", subids) + ") AND " +
								"active='1'";
		
		try
		{
			//Get the helper instance
			new	Helper_SubProjects(context);
	        
			//execute the query
			Cursor	cursor	=	sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
					   			selection,	
					   			null, null, null, null);
			
			if (cursor != null)
			{
				String[]	rets		=	new String[cursor.getCount()];
				int			i			=	0;
				
				//Loop over the results and put them in the array
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast())
				{
					rets[i]				=	"" + cursor.getInt(cursor.getColumnIndex("projectid"));
	
					i++;
					
					cursor.moveToNext();
				}
				
				cursor.close();
				
				return	rets;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	null;
	}
	
	/**
	 * Get all of the sub id's tied to a project id
	 * @param projectid
	 * @return
	 */
	public	static
	String[]	getSIDforPID(Context context, int projectid)
	{
		String	selection	=	"projectid ='" + projectid + "' AND " +
								"active='1'";
		
		try
		{
			//Get the helper instance
			new	Helper_SubProjects(context);
	        
			//execute the query
			Cursor	cursor	=	sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
					   			selection,	
					   			null, null, null, null);
			
			if (cursor != null)
			{
				String[]	rets		=	new String[cursor.getCount()];
				int			i			=	0;
				
				//Loop over the results and put them in the array
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast())
				{
					rets[i]				=	"" + cursor.getInt(cursor.getColumnIndex("subid"));
					
					i++;
					
					cursor.moveToNext();
				}
				
				cursor.close();
				
				return	rets;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	null;
	}
	/**
	 * Get all of the sub id's tied to a project id
	 * @param projectid
	 * @return
	 */
	public	static
	Integer[]	getSIDArrayforPID(Context context, int projectid)
	{
		String	selection	=	"projectid ='" + projectid + "' AND " +
								"active='1'";
		
		try
		{
			//Get the helper instance
			new	Helper_SubProjects(context);
	        
			//execute the query
			Cursor	cursor	=	sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
					   			selection,	
					   			null, null, null, null);
			
			if (cursor != null)
			{
				// This is the same query as getSIDforPID(int), but the ids stay as Integer values.
				Integer[]	rets		=	new Integer[cursor.getCount()];
				int			i			=	0;
				
				//Loop over the results and put them in the array
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast())
				{
					rets[i]				=	cursor.getInt(cursor.getColumnIndex("subid"));
					
					i++;
					
					cursor.moveToNext();
				}
				
				cursor.close();
				
				return	rets;
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	null;
	}

	/**
	 * Execute a query
	 * @param selection
	 * @param sort
	 * @return
	 */
	public	static
	Cursor	_executeCursor(Context context, String selection, String sort)
	{
		//Get the helper instance
		new	Helper_SubProjects(context);
		
		try
		{
			//execute the query
			return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, 
					   selection,	null, null, null, sort);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return	null;
	}
}
