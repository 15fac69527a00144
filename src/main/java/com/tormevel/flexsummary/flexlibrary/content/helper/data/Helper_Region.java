/*
 * Keeps a local SYS_region table in step with a server and reads it back. doSync pages through
 * download responses, parses each file's JSON into a Region and bulk-inserts it, then records the
 * outcome on the SyncMaster and in a SyncHistory row. initalSync does the same for a JSON array of
 * files already in hand. Reads go through a static SQLiteQueryBuilder that the Context constructor
 * recreates, so each reader constructs a Helper_Region first. Rows map to and from the columns
 * _id, region, country and active.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_Region;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Region;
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

public class Helper_Region implements Helper_Base {
	public static String TAG = Helper_Region.class.getSimpleName();
	
	/**
	 * Shared by all instances and replaced on every Context constructor call; the no-argument
	 * constructor leaves it as it was.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_Region() {
		
	}
	
	public Helper_Region(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("SYS_region");
	}
	
	public void doSync(Context mContext, ConnectionState conn, SyncMaster master, SyncHistory history, Boolean forceClean) throws Exception {
		SyncPull sync = new SyncPull();
		SyncPull.Request mrequest = sync.new Request();
		mrequest.setAction("download");
		mrequest.setType("SYS_region");
		mrequest.setRecordCount(5000);
		//master.getLastsync() contains last sync timestamp- with milliseconds
		mrequest.setUpdatedate(master.getLastsync() / 1000L);
		mrequest.setNewSync(true);

    	// A clean sync is asked for either by the master's stored flag or by the caller's
    	// forceClean argument.
    	Boolean mClean = false;
    	if (master.getForceClean() > 0) { mClean = true; }
    	else if (forceClean) { mClean = true; }
    	// A first sync has an update date of 0; so does any lastsync under 1000 ms, since 999 /
    	// 1000 is 0. In both cases, and on a clean sync, the request starts from 1, and only a
    	// clean sync also sends the force-clean flag.
    	if (mClean || mrequest.getUpdatedate() == 0) {
    		mrequest.setUpdatedate(1L);
    		if (mClean) {
    			mrequest.setForceClean(1);
    		}
    	}
    	
    	// LOADS DATA
    	int mTotal = 0;
    	boolean mMore = true;
    	int mStatus = 0;
    	boolean mSuccess = false;
    	boolean _doSync = false;
    	Long startTime = System.currentTimeMillis();
    	ArrayList<String> mIDS = new ArrayList<String>();
    	Region mClass = null;

		try {
	    	// Each pass posts the current request; the loop ends on a null response, on any status
	    	// other than 1, or when a status-1 page reports no more data.
	    	while (mMore) {
		    	SyncPull.SyncResponse mResponse = util_Network.postSync(conn, new Gson().toJson(mrequest), mrequest.getQueueid());
	    		if (mResponse == null) {
	    			mMore = false;
	    		}else {
	    			mStatus = mResponse.getResult();
	    			switch (mStatus) {
		    			case 1: break;
		    			case 99053:
		    				// 99053: set the delete flag and clear all local rows
		    				SharedPreferences mSharedCache = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
		    		        SharedPreferences.Editor mCacheEditor = mSharedCache.edit();
		    		        mCacheEditor.putBoolean("delete", true);
		    		        mCacheEditor.apply();
		    				deleteAllRows(mContext);
		    				// Status 99053 leaves mSuccess false, so lastsync is not advanced.
		    				mMore = false;
		    				break;
		    			case 99059:
		    				// 99059: retry in an hour
		    				mMore = false;
		    				_doSync = true;
		    				break;
		    			default:
		    				mMore = false;
		    				break;
		    		}
	    			// Only status 1 carries rows; every other status has already stopped the loop
	    			// in the switch above.
	    			if (mStatus == 1) {
		    			ArrayList<Region> arItems = new ArrayList<>();
						if (mResponse != null && mResponse.getResult() == 1) {
							mMore = mResponse.isMore();
							for (SyncPull.Files mTemp : mResponse.getFiles()) {
								mClass = new Gson().fromJson(mTemp.getData(), Region.class);
								// IDs pile up across all pages so that a clean sync can later
								// delete every local row the server did not send.
								mIDS.add(mClass.getIsregionid() + "");
								arItems.add(mClass);
								mTotal++;
							}
						}
						if (arItems.size() > 0) {insertList(mContext, arItems);}
			    		arItems.clear();
						
						// UPDATE SYNC AND HISTORY
						mSuccess = !mMore;
		    			mrequest.setNewSync(false);
		    			// Later pages continue from the server's update time instead of the
		    			// original start point.
		    			mrequest.setUpdatedate((long) mResponse.getUpdateTime());
	    			}
		    	}
	    	}	    	
	    	// DELETE ROWS NOT SENT BY SERVER
	    	if (mClean && mSuccess && mIDS.size() > 0) {
	    		// Runs only on a clean sync that received its last page and at least one row. An
	    		// empty ID list would produce "NOT IN ()". The force-clean flag is cleared only here,
	    		// so a clean sync that gets no rows or is cut short is asked for again next time.
	    		deleteExceptIDS(mContext, mIDS);
	    		master.setForceClean(0);
	    	}
		}catch( Exception e) {
	    	// On failure, the count so far is saved with the master and history before rethrowing;
	    	// lastsync, nextsync and the reset counter are left unchanged.
	    	history.setRecords(mTotal);
	    	master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
	    	Helper_Sync.saveSync(mContext, master);
	    	Helper_SyncHistory.insert(mContext, history);
    		throw e;	
		}

    	history.setRecords(mTotal);
    	master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));

    	// if no more, then reset sync, or add retry timer, but update log sync history
    	if (!mMore) {
			if (mSuccess) { history.setResult(1);
				// lastsync is kept in milliseconds and divided by 1000 on the next run, so a
				// startTime of 5000 ms becomes an update date of 5.
				master.setLastsync(startTime);
	    		master.setNextsync(startTime + master.getFrequency());
    		}
			// If a page succeeded before a later page returned 99059, mSuccess is false, so
			// lastsync stays and result 2 with the one-hour retry is recorded.
			if (_doSync) { history.setResult(2);
    			master.setNextsync(startTime + util_Constants.F_HOUR);
			}
			// With the counter starting at 0, the 101st run takes it over 100, resets it to 0 and
			// clears this sync's history.
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, master.getName());
			}
		}
    	Helper_Sync.saveSync(mContext, master);
    	Helper_SyncHistory.insert(mContext, history);
		
		// Inactive rows are purged after sync state is saved; a failure here is only logged and
		// does not fail the sync.
		try {
			int deleted = deleteInactive(mContext);
			Log.i(TAG, "inactive" + deleted);
		}catch(Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}

	}

	public void initalSync(Context mContext, ConnectionState conn, SyncMaster master, String mFiles) throws Exception {
		Boolean isError = false;
		Region mClass = null;
		int mTotal = 0;
		
		try {
        	ArrayList<String> mIDS = new ArrayList<String>();
    		SyncPull.Files[] mFILES = new Gson().fromJson(mFiles, SyncPull.Files[].class);
    		if (mFILES != null) {
				// Set once the file array parses as non-null. An empty array still counts,
				// recording result 1 with 0 records.
				isError = true;
    			ArrayList<Region> arItems = new ArrayList<Region>();
	    		for (SyncPull.Files mTemp : mFILES) {
					mClass = new Gson().fromJson(mTemp.getData(), Region.class);
					mIDS.add(mClass.getIsregionid() + "");
					arItems.add(mClass);
					mTotal++;
	    		}
				if (arItems.size() > 0) {
					insertList(mContext, arItems);
				}
	    		arItems.clear();
    		}
			
		}catch(Exception e) {
			Log.e(TAG, "Error syncing", e);
			throw e;
		}
		
		master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
		SyncHistory history = new SyncHistory();
		history.setName(master.getName());
		history.setRecords(mTotal);
		// When no file array was parsed, only the search name and a history row with 0 records are
		// saved; lastsync and nextsync stay unchanged.
		if (isError) {
			history.setResult(1);
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, master.getName());
			}
		}
		Helper_Sync.saveSync(mContext, master);
		// The history date is set to the current time here, just before insertion.
		history.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(mContext, history);

		
	}

	@Override
	public boolean insertList(Context mContext, ArrayList mList) {
		// Every element must be a Region; any other type makes toArray throw an
		// ArrayStoreException.
		Region[] mClass =(Region[]) mList.toArray(new Region[mList.size()]);
		insertregionList(mContext, mClass);
		return true;
	}
	
	/**
	 * Insert failures are printed and rethrown, so the calling sync fails instead of counting
	 * the rows.
	 */
	public static void insertregionList(Context mContext, Region mList[]) {
		if (mList.length == 0) { return;}
		ArrayList<ContentValues> mArray = new ArrayList<ContentValues>(); 
	      for (Region mItem : mList) {
	    	  mArray.add(getContentValue(mItem));
	      }
	      try {
	    	  // A negative return from bulkInsert is treated as failure, and any failure reaches
	    	  // the caller wrapped in a RuntimeException.
	    	  if (Provider_Region.bulkInsert(CGAApp.getInstance().getConnect(), mArray.toArray(new ContentValues[mArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
	      }catch(Exception e) {
	    	  e.printStackTrace();
	    	  throw new RuntimeException(e);
	      }
	}

	public static int deleteInactive(Context mContext) {
		int mRows =0;
		try {
			// Removes rows whose active column equals '0' and returns how many went, or 0 if the
			// delete throws.
			mRows = CGAApp.getInstance().getConnect().delete("SYS_region", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			mRows = 0;
		}
		return mRows;
	}

    public static int totalCount(Context mContext) {
    	int mRows =0;
    	try {
    		new Helper_Region(mContext);
			// Recreates the builder first, then reads the single count(*) value from the first
			// row.
			Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
			mCursor.moveToFirst();
			mRows = mCursor.getInt(0); 
			mCursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			mRows = 0;
		}
		return mRows;
    }	

	private static Region getFromCursor(Cursor mCursor) {
		// Returns null for an empty cursor; otherwise it reads the row the cursor points at, so
		// callers must move the cursor there first.
		if (mCursor.getCount() == 0) { return null;} 
		Region mItem = new Region();
		mItem.setIsregionid(mCursor.getInt(mCursor.getColumnIndex("_id")));
		mItem.setRegion(mCursor.getString(mCursor.getColumnIndex("region")));
		mItem.setCountry(mCursor.getInt(mCursor.getColumnIndex("country")));
		mItem.setActive(mCursor.getInt(mCursor.getColumnIndex("active")));

		return mItem;
	}    
    
	private static ContentValues getContentValue(Region mItem) {
		ContentValues mValues = new ContentValues();
    	mValues.put("_id", mItem.getIsregionid());
		mValues.put("region", mItem.getRegion());
		mValues.put("country", mItem.getCountry());
		mValues.put("active", mItem.getActive());
        
		return mValues;
	}  	
	
    public static int deleteAllRows(Context mContext) {
    	int mRows = 0;
    	try{
    		// A null where clause deletes every row; errors are logged and give 0.
    		mRows = CGAApp.getInstance().getConnect().delete("SYS_region", null, null);
		} catch (Exception e) { mRows = 0; Log.i(TAG, "EXCEPTION" + e.toString()); }
    	return mRows;
    }

    public static int deleteExceptIDS(Context mContext, ArrayList<String> mIDS) {
    	int mRows = 0;
    	// The IDs are joined with ", " inside NOT IN. Callers must pass at least one ID, because
    	// an empty list produces "NOT IN ()".
    	String mWhere = "_id NOT IN (" + util_String.implode(", ", mIDS.toArray(new String[mIDS.size()])) + ")";
		try {
			mRows = CGAApp.getInstance().getConnect().delete("SYS_region", mWhere, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			mRows = 0;
		}
		return mRows;
    }
	
	public static Region getRegionID(Context mContext, int regionid) {
		Region mClass = null;
		// The ID is compared as a quoted value in the where clause.
		String mWhere = "_id=\"" + regionid + "\"";
		new Helper_Region(mContext);
		try {
			Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mWhere, null, null, null, null);
			if (mCursor != null) {
				// When nothing matches, getFromCursor sees a count of 0 and the method returns
				// null.
				mCursor.moveToFirst();
				mClass = getFromCursor(mCursor);
				mCursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return mClass;
	}

	public static ArrayList<Region> getAllForCountry(Context mContext, int countryID) {
        // Stays null if the query throws; a query with no matches yields an empty list.
        ArrayList<Region> mList =  null;
		Region mClass = null;
        // Only regions of the given country whose active value is above 0 are returned.
        String mWhere = "country='" + countryID + "' AND active >'0'";
		new Helper_Region(mContext);
		try {
			Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mWhere, null, null, null, null);
			if (mCursor != null) {
				mList = new ArrayList<Region>();
				mCursor.moveToFirst();
		        while (!mCursor.isAfterLast()) {
		        	mClass = getFromCursor(mCursor);
		        	mList.add(mClass);
		        	mCursor.moveToNext();
		        }
				mCursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return mList;
	}

}
