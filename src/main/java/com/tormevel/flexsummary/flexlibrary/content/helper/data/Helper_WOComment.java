/*
 * Keeps the local DATA_WO_comment table in step with a server by pulling work-order comments page
 * by page, and offers counting, lookup, update and delete over that table. doSync posts download
 * requests in a loop and passes each page of JSON records to insertList, which bulk inserts them.
 * It advances the request's update time from each response, then records the outcome on the
 * SyncMaster and SyncHistory and removes rows marked inactive. initalSync does the same insert
 * work from a response string already in hand. The static query builder is shared by every
 * instance and is set up only by the Context constructor, so the query methods build a helper
 * first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_WOComment;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOComment;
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

/**
 * Implements Helper_Base, whose insertList is the bulk path both sync methods use.
 */
public class Helper_WOComment implements Helper_Base {
	/**
	 * Shared across all instances and replaced each time the Context constructor runs, which is
	 * why totalCount, getId and getWO create a helper before querying.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_WOComment () {
		
	}

	public Helper_WOComment (Context mContext) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_WO_comment");
	}

	/**
	 * Runs one download sync. A force-clean count above zero on the master turns on clean-up,
	 * which later deletes every local row whose id was not downloaded.
	 */
	public void doSync(Context mContext, ConnectionState mConnectionState, SyncMaster mSyncMaster, SyncHistory mSyncHistory, Boolean mCleanUpActions) throws Exception {
		SyncPull mSyncPull = new SyncPull();
		SyncPull.Request mSyncRequest = mSyncPull.new Request();

		mSyncRequest.setAction("download");
		mSyncRequest.setType("wocomment");
		mSyncRequest.setRecordCount(mSyncRequest.getDefaultRecordCount(mContext));
		// The master keeps milliseconds while the request carries seconds; for example 5000 ms is
		// sent as 5.
		mSyncRequest.setUpdatedate(mSyncMaster.getLastsync()/1000L);
		mSyncRequest.setNewSync(true);

		if (mSyncMaster.getForceClean()>0)
		{
			mCleanUpActions = true;
		}

		// A clean-up or a first sync (stored time 0) sends update time 1 instead of the stored
		// value.
		if (mCleanUpActions || mSyncRequest.getUpdatedate() == 0L)
		{
			mSyncRequest.setUpdatedate(1L);

			if (mCleanUpActions) mSyncRequest.setForceClean(1);
		}

		int cntTotalRecords = 0;
		boolean isSuccessFull 					= false;
		boolean isMore 							= true;
		boolean isRetryLater 					= false;
		ArrayList<String> downloadedIdsArray 	= new ArrayList<>();
		Long mSyncStarttime 					= System.currentTimeMillis();


		try {
			do
			{
				// A null response ends the loop with isSuccessFull still false, so the sync times
				// are not advanced.
				SyncPull.SyncResponse mResponse = util_Network.postSync(mConnectionState,new Gson().toJson(mSyncRequest),mSyncRequest.getQueueid());

				if (mResponse==null) {
					isMore = false;
					break;
				}

				// Result 1 goes on to read the page. 99053 sets the "delete" preference and
				// empties the table. 99059 marks a retry later. Any other code ends the loop
				// without success.
				switch(mResponse.getResult())
				{
					case 1:
						break;
					case 99053:
						SharedPreferences mPreferences = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor mEditor = mPreferences.edit();
						mEditor.putBoolean("delete", true);
						mEditor.apply();
						deleteAllRows(mContext);
						isMore = false;
						break;
					case 99059:
						isRetryLater = true;
						isMore = false;
						break;
					default:
						isMore = false;
						break;
				}

				if (!isMore)
				{
					break;
				}

				// isSuccessFull becomes true only on the page whose isMore is false, so a loop
				// ended by any other result code leaves it false.
				if (mResponse!=null && mResponse.getResult() == 1)
				{
					isMore 		= mResponse.isMore();
					isSuccessFull = !isMore;

					ArrayList<WOComment> 	mWOComment = new ArrayList<>();
					for (SyncPull.Files mSyncData : mResponse.getFiles())
					{
						// Each file carries one JSON-encoded WOComment, and its id is collected
						// for the clean-up deletion.
						WOComment mNewObj = new Gson().fromJson(mSyncData.getData(), WOComment.class);
						downloadedIdsArray.add(""+mNewObj.getWocommentId());
						mWOComment.add(mNewObj);
						cntTotalRecords++;
					}

					if (mWOComment.size()>0)
					{
						if (!insertList(mContext,mWOComment))
						{
							throw new Exception("Bulk insert of wocomment failed");
						}
					}

					mWOComment.clear();

					// Later pages send the response's update time with newSync off, so each
					// request continues from where the previous page ended.
					mSyncRequest.setNewSync(false);

					mSyncRequest.setUpdatedate((long)mResponse.getUpdateTime());

				}
			} while (isMore);

			try {
				// Skipped when nothing was downloaded or the last page never came, so an empty or
				// partial response never wipes rows; the force-clean flag is cleared only after the
				// deletion ran.
				if (mCleanUpActions && isSuccessFull && downloadedIdsArray.size()>0){
					deleteExceptIDS(mContext, downloadedIdsArray);
					mSyncMaster.setForceClean(0);
				}
			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			//  always save the data
			mSyncHistory.setRecords(cntTotalRecords);
			// On any exception the record count and the master are still saved and a history row
			// is inserted before the exception is rethrown. The result is not set and lastsync is
			// left unchanged.
			mSyncMaster.setSearchname(util_Customer.replaceVariables(mContext, mSyncMaster.getDisplayname()));

			Helper_Sync.saveSync(mContext, mSyncMaster);
			Helper_SyncHistory.insert(mContext, mSyncHistory);
			throw e;
		}

		mSyncHistory.setRecords(cntTotalRecords);
		mSyncMaster.setSearchname(util_Customer.replaceVariables(mContext, mSyncMaster.getDisplayname()));

		// update sync info
		if(!isMore)
		{
			// lastsync takes the start time rather than the end time, so records changed during
			// the download fall inside the next request. Nextsync is the start time plus the
			// master's frequency.
			if (isSuccessFull)
			{
				mSyncHistory.setResult(1);
				mSyncMaster.setLastsync(mSyncStarttime);
				mSyncMaster.setNextsync(mSyncStarttime + mSyncMaster.getFrequency());
			}
			// A retry keeps lastsync as it was and schedules the next attempt one hour after this
			// start, so the same range is requested again.
			if (isRetryLater)
			{
				mSyncHistory.setResult(2);
				mSyncMaster.setNextsync(mSyncStarttime + util_Constants.F_HOUR);
			}



			// Reset counts finished syncs. Once it passes 100 it returns to 0 and the stored
			// history for this sync name is trimmed.
			mSyncMaster.setReset(mSyncMaster.getReset() + 1);

			if (mSyncMaster.getReset() > 100)
			{
				mSyncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, mSyncMaster.getName());
			}
		}

		Helper_Sync.saveSync(mContext, mSyncMaster);
		Helper_SyncHistory.insert(mContext, mSyncHistory);

		try {
			// This runs after the sync state is saved, so a failure here is only logged and cannot
			// change the recorded result.
			int cnt =  deleteInactive(mContext);
			Log.i(TAG,"inactive"+ cnt);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION deleteInactive"+ e.toString());
			e.printStackTrace();
		}
		return ;
	}


	/**
	 * Loads records from a response string instead of posting. mFound is set whenever the string
	 * parses to a non-null array, even an empty one, and that advances lastsync and nextsync.
	 */
	public void initalSync(Context mContext,ConnectionState mConnectionState, SyncMaster mSyncMaster, String mResponseString) throws Exception {
		SyncPull.Files[] mWOCommentList;
		ArrayList<WOComment> mDPList = new ArrayList<>();
		Boolean mFound = false;
		try {
			ArrayList<String>  mIDArrayList = new ArrayList<>();
			mWOCommentList = new Gson().fromJson(mResponseString, SyncPull.Files[].class);

            if (mWOCommentList!=null){
				mFound = true;
				for (SyncPull.Files mSyncData : mWOCommentList)
				{
					WOComment mNewObj = new Gson().fromJson(mSyncData.getData(), WOComment.class);
					mIDArrayList.add(""+mNewObj.getWocommentId());
					mDPList.add(mNewObj);
				}
				if(mDPList.size()>0)
				{
					if (!insertList(mContext, mDPList))
					{
						throw new Exception("Bulk insert of wocomment failed");
					}
				}
				mDPList.clear();
			}
		} catch (Exception e) {
			throw e;
		}
		// Unlike doSync, this writes no history row, and the master is saved even when nothing was
		// parsed.
		mSyncMaster.setSearchname(util_Customer.replaceVariables(mContext, mSyncMaster.getDisplayname()));
		if (mFound){
			mSyncMaster.setLastsync(System.currentTimeMillis());
			mSyncMaster.setNextsync(System.currentTimeMillis() + mSyncMaster.getFrequency());
			mSyncMaster.setReset(mSyncMaster.getReset() + 1);

			if (mSyncMaster.getReset() > 100)
			{
				mSyncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, mSyncMaster.getName());
			}
		}

		Helper_Sync.saveSync(mContext, mSyncMaster);

	}


	//region Insert
	public static boolean insertHistoryList(Context mContext,WOComment[] mItem)
	{
		// An empty array counts as success and does not touch the provider.
		if (mItem.length==0) return true;
        ArrayList<ContentValues> mValues = new ArrayList<>();

        for (WOComment cItem : mItem)
        {
            // Downloaded rows keep the server's id as _id, which Update and getId later match on.
            mValues.add(getContentValue(cItem,true));
        }

		try
		{
            // Insert errors are printed and reported as false, so insertList can tell when nothing
            // was stored.
            return Provider_WOComment.bulkInsert(CGAApp.getInstance().getConnect(), mValues.toArray(new ContentValues[mValues.size()])) >= 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Bulk Insert
	 */
	@Override
	public boolean insertList(Context mContext, ArrayList arrayList) {
		// The raw list must hold only WOComment objects; any other element makes toArray throw
		// ArrayStoreException.
		WOComment[] mItem = (WOComment[]) arrayList.toArray(new WOComment[arrayList.size()]);
        return insertHistoryList(mContext, mItem);
	}
	// remove inactive comments
	public static int deleteInactive(Context mContext) {
		int rowsDeleted = 0;
		try {
			// Rows the server sent with active 0 are removed here, after they have been stored by
			// the sync.
			String strWhere = "active='0'";
			rowsDeleted = CGAApp.getInstance().getConnect().delete(
					"DATA_WO_comment",strWhere,null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
			return 0;
		}
		return rowsDeleted;
	}

	public static int totalCount(Context mContext)
	{
        int iReturn = 0;
        try
        {
            Helper_WOComment mDB = new Helper_WOComment(mContext);
            // count(*) yields a single row, so column 0 of the first row is the total. Any error
            // leaves the result at 0.
            String[] columns = new String[] { "count(*) AS count" };
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
            mCursor.moveToFirst();
            iReturn = mCursor.getInt(0);
            mCursor.close();
            mCursor = null;
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
		return iReturn;
	}

	public static int Update(Context mContext,WOComment mItem)
	{
		Helper_WOComment mDB = new Helper_WOComment(mContext);

		ContentValues mValue = getContentValue(mItem, false);

		int iRet = 0;

		try
		{
			// Matches on the comment's id and returns the number of rows changed, which is 0 when
			// none match or the update throws.
			iRet = CGAApp.getInstance().getConnect().update("DATA_WO_comment", mValue, "_id" + "=" + mItem.getWocommentId(), null);
		}
        catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return iRet;
	}

	public static WOComment getId(Context mContext, int iID)
	{
		Helper_WOComment mDB = new Helper_WOComment(mContext);

		// For example, iID 42 gives _id='42'.
		String mWhereClause = String.format("%s='%s'",
				"_id",
				iID);


		Cursor mCursor = null;
		try
		{
			mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mWhereClause, null, null, null, null);
			if (mCursor != null)
			{
				// When no row matches, getFromCursor sees a count of 0 and returns null.
				mCursor.moveToFirst();
				WOComment mItem = Helper_WOComment.getFromCursor(mCursor);
				mCursor.close();
				return mItem;
			}
		}
        catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}

	private static WOComment getFromCursor(Cursor mCursor)
	{
		// Reads only the row the cursor is on, so callers must position the cursor first.
		if (mCursor.getCount() == 0) return null;
		WOComment mItem = new WOComment();
		mItem.setWocommentId(mCursor.getInt(mCursor.getColumnIndex("_id")));
		mItem.setWoid(mCursor.getInt(mCursor.getColumnIndex("woid")));
		mItem.setComment(mCursor.getString(mCursor.getColumnIndex("comment")));
		mItem.setCompany(mCursor.getInt(mCursor.getColumnIndex("company")));
		mItem.setPoster(mCursor.getInt(mCursor.getColumnIndex("poster")));
		mItem.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
		mItem.setActive(mCursor.getInt(mCursor.getColumnIndex("active")));

		return mItem;
	}

	private static ContentValues getContentValue(WOComment mItem, Boolean blnWithID)
	{
		ContentValues mValue = new ContentValues();

		// Update passes false because the id is already in its where clause and is not rewritten.
		if (blnWithID) mValue.put("_id", mItem.getWocommentId());
		mValue.put("woid", mItem.getWoid());
		mValue.put("comment", mItem.getComment());
		mValue.put("company", mItem.getCompany());
		mValue.put("poster", mItem.getPoster());
		mValue.put("date", mItem.getDate());
		mValue.put("active", mItem.getActive());


		return mValue;
	}

	public static int deleteAllRows(Context mContext){
		int rowsDeleted = 0;
		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete(
					"DATA_WO_comment",null,null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
			return 0;
		}
		return rowsDeleted;
	}

	public static int deleteExceptIDS(Context mContext,ArrayList<String> mIDS){

		// For example, ids "3" and "7" give _id NOT IN (3, 7). doSync calls this only with a
		// non-empty list.
		String strWhere = "_id NOT IN (" + util_String.implode(", ",
				mIDS.toArray(new String[mIDS.size()])) + ")";
		int rowsDeleted = 0;
		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete(
					"DATA_WO_comment",strWhere,null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION"+ e.toString());
			return 0;
		}
		return rowsDeleted;
	}

	public static WOComment[] getWO(Context mContext, int iWOId)
	{
		// For example, work order 12 gives woid='12' AND active='1', so inactive comments are left
		// out.
		String mWhereClause = String.format("%s='%s' AND %s='1'",
				"woid",
				iWOId,
				"active");

		Helper_WOComment mDB = new Helper_WOComment(mContext);

		Cursor mCursor = null;
		try
		{
			mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, mWhereClause, null, null, null, null);

			if (mCursor != null)
			{
				// The array is sized from the cursor count and filled in cursor order. No match
				// gives an empty array, and null is returned only after an exception.
				WOComment[] mItem = new WOComment[mCursor.getCount()];
				int iPos = 0;
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast())
				{
					mItem[iPos] = Helper_WOComment.getFromCursor(mCursor);
					iPos++;
					mCursor.moveToNext();
				}
				mCursor.close();
				return mItem;
			}
		}
        catch(Exception e)
		{
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}
	//endregion
	//region Tag
	public static String TAG 		= Helper_WOComment.class.getSimpleName();
	//endregion

}
