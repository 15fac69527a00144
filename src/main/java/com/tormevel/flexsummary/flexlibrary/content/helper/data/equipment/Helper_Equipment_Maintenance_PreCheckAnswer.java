/*
 * Downloads maintenance pre-check answer records from the server into the local
 * DATA_EQ_eqm_maintenance_check_answer table, and reads, updates and deletes rows there. doSync
 * pages through download requests and initalSync parses a JSON array already in hand. Both turn
 * each file's JSON into an answer object and pass the batch through insertList to
 * insertHistoryList, which bulk inserts it. Both then update the SyncMaster timing and reset
 * counter and save it. The static query helpers share one static SQLiteQueryBuilder that only the
 * Context constructor sets up, so the helpers that use it construct an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MaintenancePreCheckAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenancePreCheckAnswers;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Equipment_Maintenance_PreCheckAnswer implements Helper_Base
{
	public static String TAG = Helper_Equipment_Maintenance_PreCheckAnswer.class.getSimpleName();
	
    /**
     * Shared by every caller and null until the Context constructor runs. Each construction
     * replaces it, so totalCount, getAnswer and getPreChecks call new before querying.
     */
    private static SQLiteQueryBuilder sqlBuilder = null;
    public Helper_Equipment_Maintenance_PreCheckAnswer(){
    	
    }
    /**
     * The context argument is not used. The constructor only rebuilds the shared builder so that
     * it targets the answer table.
     */
    public Helper_Equipment_Maintenance_PreCheckAnswer(Context context){

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_eqm_maintenance_check_answer");
    }
	
	/**
	 * Requests pages until the server reports no more records or returns a non-success result. The
	 * sync times advance only when the last page succeeded with nothing left. On an exception, the
	 * record count so far, the sync row and a history row are saved before the exception is
	 * rethrown.
	 */
	public void doSync(Context context, ConnectionState connectState, SyncMaster syncInfo, SyncHistory historyInfo, Boolean forceClean) throws Exception {
		

        // Our Sync Job
		SyncPull.Request syncRequest = new SyncPull().new Request();
        syncRequest.setAction( "download" );
        syncRequest.setType( "eqm_maintenanceprecheck" );
        syncRequest.setRecordCount(5000);
        // Converts lastsync from milliseconds to seconds for the server. For example,
        // 1,700,000,000,000 ms is sent as 1,700,000,000.
        syncRequest.setUpdatedate( syncInfo.getLastsync() / 1000L);
        syncRequest.setNewSync( true );

        if( syncInfo.getForceClean() > 0 )
            forceClean = true;

        // An updatedate of zero means there was no previous sync, or lastsync was under 1000 ms.
        // In that case, and on a forced clean, updatedate becomes 1. Only a forced clean also
        // sends the force-clean flag.
        if( forceClean || syncRequest.getUpdatedate() == 0  ){
            syncRequest.setUpdatedate( 1L );

            if( forceClean )
                syncRequest.setForceClean( 1 );
        }

        // hold updated time for results
        Long millis = System.currentTimeMillis();
        
        int totalRecords = 0;
        boolean saveData = false;
        boolean moreRecords = true;
        boolean error = false;
        boolean complete = false;

        try{
            // Collects the ID of every record received across all pages. The forced-clean purge
            // after the loop keeps only these rows.
            ArrayList<String> arrKeys = new ArrayList<String>();
	        while( moreRecords ){
	
	        	SyncPull.SyncResponse syncResponse = util_Network.postSync(connectState, new Gson().toJson(syncRequest), syncRequest.getQueueid());
	
				if(syncResponse != null)
				{
					switch( syncResponse.getResult() ){
												
						// success
						case 1:
							moreRecords = syncResponse.isMore();
							
			                // records loaded
			                ArrayList<Equipment_MaintenancePreCheckAnswers> recordList = new ArrayList<Equipment_MaintenancePreCheckAnswers>();
							if(syncResponse != null && syncResponse.getResult() == 1 )
							{
								moreRecords = syncResponse.isMore();
								// complete becomes true only when a successful page says nothing
								// is left. If a later call fails or stops the loop, complete keeps
								// the value it had after the last successful page.
								complete = !moreRecords;
								for( SyncPull.Files file : syncResponse.getFiles() )
								{
									Equipment_MaintenancePreCheckAnswers curAnswer = new Gson().fromJson(file.getData(), Equipment_MaintenancePreCheckAnswers.class );
									arrKeys.add("" + curAnswer.getPrechecksId());
									L.i("EQ_ANS", curAnswer.toString());
									recordList.add( curAnswer );
			                    
			                        totalRecords++;
								}
									
								if( recordList.size() > 0 ){
									insertList( context, recordList );
								}
										       
		                        recordList.clear();
		                        // Later pages are sent with newSync false and with the server's
		                        // reported update time, so the next request continues from where
		                        // this page ended.
		                        syncRequest.setNewSync( false );
		                        syncRequest.setUpdatedate( (long)syncResponse.getUpdateTime());
							}
							saveData = true;
							break;
							
				    	// sync error, retried later
				    	case 99059:
				    		// Stops paging and sets error. After the loop this gives history
				    		// result 2 and a next sync one hour out.
				    		moreRecords = false;
				    		error = true;
				    		break;
				    		
				    	// flag local data for deletion and clear the table
				    	case 99053:
				    		// Records a "delete" preference flag, then empties the whole table and
				    		// stops paging. error is not set, so the timing depends on whether an
				    		// earlier page completed.
				    		SharedPreferences pre = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
				    		SharedPreferences.Editor editor = pre.edit(); //need editor to save data
				    		editor.putBoolean("delete", true);
				    		editor.apply();
				    		moreRecords = false;
							deleteAllRows(context);
				    		break;

				    	// Any other result code, like a null response, ends the loop without
				    	// setting the error flag.
				    	default:
				    		moreRecords = false;
				    		break;
				        	
					}
				}
				else{
					moreRecords = false;
				}
            }
	        
	        // Runs only after a forced run that finished every page and received at least one
	        // record. It then deletes every row whose _id was not downloaded and clears the
	        // force-clean flag so the next run is incremental.
	        if( forceClean && complete && arrKeys.size() > 0 )
	        {
	        	deleteExceptIDS(context, arrKeys);
	        	syncInfo.setForceClean(0);
	        }
			
        }catch( Exception e ){

            // Save number of records added so far to history info
            historyInfo.setRecords( totalRecords );

            // Create a search name from the display type
            syncInfo.setSearchname( util_Customer.replaceVariables( context, syncInfo.getDisplayname() ) );

            Helper_Sync.saveSync(context, syncInfo);
            Helper_SyncHistory.insert(context, historyInfo);
            throw e;
        }

        // Save number of records added to history info
        historyInfo.setRecords( totalRecords );

        // Create a search name from the display type
		syncInfo.setSearchname( util_Customer.replaceVariables( context, syncInfo.getDisplayname() ) );

        // Set new sync record if more records live
        if (!moreRecords) {

            // If syncing was good set last updated
            if( saveData && complete ) {

                // Update history record for final save
                historyInfo.setResult( 1 );

                // Set check times
                syncInfo.setLastsync( millis );
                // The next sync is the start time plus the frequency. With millis 1,000 and a
                // frequency of 3,600,000, nextsync is 3,601,000.
                syncInfo.setNextsync( millis + syncInfo.getFrequency() );
            }

            // When a page succeeded and a later call returned 99059, the next sync is one hour
            // out, not the normal time.
            if( error )
            {
                // Update history record for final save
                historyInfo.setResult( 2 );

                // Set check time for one hour
                syncInfo.setNextsync(millis+ util_Constants.F_HOUR);
            }

            // Update reset count
            syncInfo.setReset( syncInfo.getReset() + 1 );
            // If over limit, set to zero and remove old ones
            if( syncInfo.getReset() > 100 ) {
                // The counter goes up once per finished run. When it reaches 101 it wraps to 0 and
                // the history for this sync name is cleaned.
                syncInfo.setReset( 0 );

                Helper_SyncHistory.cleanHistory(context, syncInfo.getName());
            }

		}

		// End sync
		Helper_Sync.saveSync(context, syncInfo);
	
		// Save history record
		Helper_SyncHistory.insert(context, historyInfo);
        
	}
	
	/**
	 * Inserts records from a JSON array of files that the caller supplies, without any network
	 * call. The sync times, reset counter and saved sync row change only when the array parsed to
	 * a non-null value.
	 */
	public void initalSync(Context context, ConnectionState connectState, SyncMaster syncInfo, String data) throws Exception {
		
		boolean updateRecord = false;
		try {
            ArrayList<String> arrKeys = new ArrayList<String>();
            // When Gson yields null here, nothing is inserted and syncInfo is neither given new
            // times nor saved.
            SyncPull.Files[] fileList = new Gson().fromJson(data, SyncPull.Files[].class);
			if( fileList != null) {
				updateRecord = true;
                ArrayList<Equipment_MaintenancePreCheckAnswers> recordList = new ArrayList<Equipment_MaintenancePreCheckAnswers>();
				for (SyncPull.Files fileData : fileList ) {
					Equipment_MaintenancePreCheckAnswers curAnswer = new Gson().fromJson(fileData.getData(), Equipment_MaintenancePreCheckAnswers.class );
					arrKeys.add("" + curAnswer.getPrechecksId());
					recordList.add( curAnswer );
				}
				if( recordList.size() > 0 ){
					insertList( context, recordList );
				}
               
                recordList.clear();
            }

		}catch(Exception ex){
			throw ex;
		}

        syncInfo.setSearchname( util_Customer.replaceVariables( context, syncInfo.getDisplayname() ) );
		// This branch is the only place the method saves syncInfo. The search name set just above
		// is not saved when parsing gave null.
		if( updateRecord )
        {
            // Set check times
            syncInfo.setLastsync(System.currentTimeMillis());
            syncInfo.setNextsync(System.currentTimeMillis() + syncInfo.getFrequency());

            // Update reset count
            syncInfo.setReset(syncInfo.getReset() + 1);
            // If over limit, set to zero and remove old ones
            if (syncInfo.getReset() > 100) {
                syncInfo.setReset(0);

                Helper_SyncHistory.cleanHistory( context, syncInfo.getName() );
            }

            Helper_Sync.saveSync(context, syncInfo);
        }
	}
	
	/**
	 * The raw list must hold only Equipment_MaintenancePreCheckAnswers, or toArray throws. The
	 * method always returns true, and insert failures surface as the RuntimeException that
	 * insertHistoryList throws.
	 */
	@Override
	public boolean insertList( Context context, ArrayList recordList ) {
    	
		Equipment_MaintenancePreCheckAnswers[] itmArr = new Equipment_MaintenancePreCheckAnswers[recordList.size()];
		itmArr = (Equipment_MaintenancePreCheckAnswers[]) recordList.toArray( itmArr );
		
    	insertHistoryList( context, itmArr );
    	
		return true;
	}
	
	/**
	 * An empty array returns without touching the database. Insert failures are printed and
	 * rethrown, so the calling sync does not advance.
	 */
	public static void insertHistoryList(Context context, Equipment_MaintenancePreCheckAnswers[] itmArr)
    {
        if( itmArr.length == 0 ){
            return;
        }

        ArrayList<ContentValues> dataList = new ArrayList<ContentValues>();
        for(  Equipment_MaintenancePreCheckAnswers oneItm : itmArr ){
        	L.d("EQ_Insert", oneItm.toString());
            // Built with insert true, so each row carries its server ID as _id.
            dataList.add( getContentValue( oneItm, true ) );
        }

        // Insert to database.
        try {
        	// The provider's bulk insert is treated as failed when it returns a negative count.
        	if (Provider_Equipment_MaintenancePreCheckAnswer.bulkInsert(CGAApp.getInstance().getConnect(), dataList.toArray(new ContentValues[dataList.size()]) ) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * Counts all rows through the shared builder. Any exception is logged and 0 is returned, so 0
	 * can mean either an empty table or a failed query.
	 */
	public static int totalCount( Context context ){
		
		int count = 0;
        try {          	
        	new Helper_Equipment_Maintenance_PreCheckAnswer(context);
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
           
            cur.moveToFirst();
            count = cur.getInt(0);
            cur.close();
        } catch (Exception e) {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        }
        
        return count;
	}

    /**
     * Reads the row at the cursor's current position, which the caller must already have moved to.
     * Returns null only when the cursor has no rows.
     */
    private static Equipment_MaintenancePreCheckAnswers getFromCursor(Cursor cur) {

        if (cur.getCount() == 0) {
            return null;
        }

        Equipment_MaintenancePreCheckAnswers item = new Equipment_MaintenancePreCheckAnswers();
        item.setPrechecksId( cur.getInt( cur.getColumnIndex( "_id" ) ) );
        item.setMainid( cur.getInt( cur.getColumnIndex( "mainid" ) ) );
        item.setCheckid( cur.getInt( cur.getColumnIndex( "checkid" ) ) );
        item.setAnswer( cur.getInt( cur.getColumnIndex( "answer" ) ) );

        return item;
    }

    /**
     * The insert flag decides whether _id is written. Updates leave it out so that the key is only
     * used in the WHERE clause and is never rewritten.
     */
    private static ContentValues getContentValue( Equipment_MaintenancePreCheckAnswers answer, boolean insert )
    {
        ContentValues values = new ContentValues();

        if( insert ){
            values.put( "_id", answer.getPrechecksId() );
        }

        values.put( "mainid", answer.getMainid() );
        values.put( "checkid", answer.getCheckid() );
        values.put( "answer", answer.getAnswer() );

        return values;
    }
    
    /**
     * Returns the number of rows removed, or 0 if the delete throws.
     */
    public static int deleteAllRows( Context context )
    {
    	int count = 0;
        try {
        	return CGAApp.getInstance().getConnect().delete("DATA_EQ_eqm_maintenance_check_answer", null, null);
        } catch (Exception e) {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        }
        
        return count;
    }
    
    public static int deleteExceptIDS( Context context, ArrayList<String> excludedIDs )
    {
		// The kept IDs are joined with util_String.implode and ", " into a NOT IN list. Every row
		// whose _id is outside that list is deleted.
		String whereClause = "_id NOT IN (" + util_String.implode(", ", excludedIDs.toArray(new String[excludedIDs.size()])) + ")";
    	
    	int count = 0;
    	new Helper_Equipment_Maintenance_PreCheckAnswer(context);
        try {
        	return CGAApp.getInstance().getConnect().delete("DATA_EQ_eqm_maintenance_check_answer", whereClause, null);
        } catch (Exception e) {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        }
        
        return count;
    }
    
    /**
     * Looks the row up by the checkid column, not by _id, and returns the first match. It returns
     * null when no row matches or the query throws.
     */
    public static Equipment_MaintenancePreCheckAnswers getAnswer(Context context, int precheck_id )
    {
    	new Helper_Equipment_Maintenance_PreCheckAnswer(context);

        final String where = "checkid=\"" + precheck_id + "\"";
        
        try {
        	Cursor cur = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null);

            if( cur != null )
            {
            	cur.moveToFirst();
            		
                Equipment_MaintenancePreCheckAnswers answer = getFromCursor(cur);
                cur.close();
                return answer;
            }
        	
        } catch (Exception e) {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        }
        
       return null;
    }
    
    /**
     * Writes mainid, checkid and answer to the row whose _id equals the answer's pre-check ID.
     * Returns the number of rows changed, which is 0 when none match or the update throws.
     */
    public static int Update( Context context, Equipment_MaintenancePreCheckAnswers answer )
    {
    	int count = 0;
    	ContentValues contentValues = getContentValue(answer, false);
        try {
          	count = CGAApp.getInstance().getConnect().
          				update( "DATA_EQ_eqm_maintenance_check_answer", 
          						contentValues, 
          						"_id=" + answer.getPrechecksId(),
          						null);        	
        } catch (Exception e) {
        	Log.i(TAG, "EXCEPTION" + e.toString());
        }
        
    	return count;
    }
    
    /**
     * Returns every row whose mainid equals recid, in cursor order. A null cursor gives null.
     */
    public static Equipment_MaintenancePreCheckAnswers[] getPreChecks( Context context, int recid )
    {
    	final String where = "mainid=\"" + recid + "\"";
    	
    	// Create builder
    	new Helper_Equipment_Maintenance_PreCheckAnswer(context);
    	
    	// Get cursor with data
    	Cursor cur = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, 
    								   where, 
    								   null,
                                       null,
                                       null, 
                                       null);
    	if( cur != null )
    	{		
    		// The array is sized from the row count. With no matching rows, moveToFirst leaves the
    		// cursor after the last row, the loop does not run, and an empty array is returned.
    		Equipment_MaintenancePreCheckAnswers[] itmArr = new Equipment_MaintenancePreCheckAnswers[cur.getCount()];
    		int counter = 0;
    		cur.moveToFirst();
    		while( !cur.isAfterLast() )
    		{
    			itmArr[counter++] = getFromCursor(cur);
    			cur.moveToNext();
    		}
    		
    		// Close cursor
    		cur.close();
    		
    		// Return items
    		return itmArr;
    	}
    	
    	return null;
    }
}
