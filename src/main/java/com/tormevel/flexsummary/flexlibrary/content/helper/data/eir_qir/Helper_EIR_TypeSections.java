/*
 * Downloads EIR type-section rows from a sync server and mirrors them into the local
 * STD_EIR_type_section table, then records the outcome on the SyncMaster and SyncHistory. doSync
 * pages through server responses and feeds each page through insertList into insertGroupList,
 * which bulk-inserts through Provider_EIR_TypeSections. initalSync loads the same rows from a JSON
 * string without a network call. The static query and delete methods share one static
 * SQLiteQueryBuilder, which the Context constructor re-creates and points at the table, so methods
 * that use it construct a helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_TypeSections;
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

public class Helper_EIR_TypeSections implements Helper_Base {
	public Helper_EIR_TypeSections() {
	}

	/**
	 * Shared by every static query method; only the Context constructor sets it, so it stays null
	 * until one helper has been built that way.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG=Helper_EIR_TypeSections.class.getSimpleName();
	

	public Helper_EIR_TypeSections(Context context) {

		// Replaces the shared builder on each call, so static methods can call this constructor
		// just to make sure the builder exists and targets the right table.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_EIR_type_section");
	}
	public void doSync(Context context, ConnectionState connectState, SyncMaster mMaster, SyncHistory mHistory,Boolean resync) throws Exception {
		SyncPull pull = new SyncPull();
		SyncPull.Request mReq = pull.new Request();
		mReq.setAction("download");
		mReq.setType("EIR_TypeSections");
		// The stored last-sync time is set from System.currentTimeMillis below, so dividing by
		// 1000 sends seconds; a master with lastsync 0 yields 0 here and is raised to 1 by the
		// check that follows.
		mReq.setUpdatedate(mMaster.getLastsync() / 1000);
		mReq.setRecordCount(mReq.getDefaultRecordCount(context));
		mReq.setNewSync(true);

		Boolean doClean = false;
		// Either a pending force-clean flag on the master or an explicit resync request turns this
		// run into a full clean download.
		if (mMaster.getForceClean() > 0 || resync) {
			doClean = true;
		} else {
			doClean = false;
		}

		if (doClean || mReq.getUpdatedate() == 0) {
			mReq.setUpdatedate(1L);
			if (doClean) {
				mReq.setForceClean(1);
			}
		}

		Long syncStart = System.currentTimeMillis();
		Boolean downloadError = false;
		Boolean newData = false;
		Boolean keepGoing = true;
		int recordCount = 0;

		ArrayList<String> ids = new ArrayList<String>();
		try {
			// Each pass posts one request; the loop ends when the server reports no more pages,
			// returns an unhandled result, or returns nothing.
			while (keepGoing) {
				// Reset each pass, so after the loop it reflects only the last response: a run
				// whose final response is 99059 ends with newData false even if earlier pages
				// loaded rows.
				newData = false;
			
				SyncPull.SyncResponse syncResponse = util_Network.postSync(connectState, new Gson().toJson(mReq), mReq.getQueueid());
				if (null != syncResponse) {
					
					switch (syncResponse.getResult()) {
					case 1:
						SyncPull.Files[] files;
						ArrayList<EIR_TypeSections> mList = new ArrayList<EIR_TypeSections>();
						if (null != syncResponse && syncResponse.getResult() == 1) {
							EIR_TypeSections mEIR_TypeSections;

							keepGoing = syncResponse.isMore();
							files = syncResponse.getFiles();
							for (SyncPull.Files file : files) {
								mEIR_TypeSections = new Gson().fromJson(file.getData(), EIR_TypeSections.class);
								// Ids from every page are gathered, so the clean-up after the loop
								// keeps rows from all pages, not just the last one.
								ids.add(mEIR_TypeSections.getReportsectionsId() + "");
								mList.add(mEIR_TypeSections);
								recordCount++;
							}
							// Set even when the page holds no files, so an empty final page still
							// counts as new data.
							newData = true;

							if (mList.size() > 0) {
								insertList(context, mList);
							}
							mList.clear();
							
							// Later pages continue from the server's own update time instead of
							// the stored last-sync value.
							mReq.setNewSync(false);
							mReq.setUpdatedate((long) syncResponse.getUpdateTime());
						}
						break;

					default:
						keepGoing = false;
						break;
					// Case order does not matter in a Java switch; each branch ends with break, so
					// default does not fall into 99053.
					case 99053:
						// Writes a boolean "delete" flag into the private "Delete" preferences
						// before wiping every local row and stopping the loop.
						SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("delete", true);
						editor.apply();
						deleteAllRows(context);
						keepGoing = false;
						break;
					case 99059:
						downloadError = true;
						keepGoing = false;
						break;
					}		

				} else {
					keepGoing = false;
				}
			}

			// full resync: drop rows the server no longer returned
			if (doClean && newData) {
				if (ids.size() > 0) {
					deleteExceptIDS(context, ids);
					// Only cleared when ids were received, so a clean run that got no rows keeps
					// the force-clean flag for the next run.
					mMaster.setForceClean(0);
				}
			}

		} catch (Exception e) {
			// On failure the partial record count and master are still saved and a history row is
			// written, with no result set, before the exception is passed on.
			mHistory.setRecords(recordCount);
			mMaster.setSearchname(util_Customer.replaceVariables(context, mMaster.getDisplayname()));
			Helper_Sync.saveSync(context, mMaster);
			Helper_SyncHistory.insert(context, mHistory);
			throw e;
		}

		mHistory.setRecords(recordCount);
		mMaster.setSearchname(util_Customer.replaceVariables(context, mMaster.getDisplayname()));

		if (!keepGoing) {
			if (newData) {
				mHistory.setResult(1);
				mMaster.setLastsync(syncStart);
				mMaster.setNextsync(syncStart + mMaster.getFrequency());
			}
			// A retry result sets result 2 and the one-hour nextsync.
			if (downloadError) {
				mHistory.setResult(2);
				mMaster.setNextsync(syncStart + util_Constants.F_HOUR);
			}
			// Counts completed runs; on the 101st the counter goes back to 0 and this sync's
			// history is pruned.
			mMaster.setReset(mMaster.getReset() + 1);
			if (mMaster.getReset() > 100) {
				mMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, mMaster.getName());
			}
		}
		Helper_Sync.saveSync(context, mMaster);
		Helper_SyncHistory.insert(context, mHistory);
	}
	

	@SuppressWarnings("unused")
	public void initalSync(Context context, ConnectionState connectState, SyncMaster mMaster, String content) throws Exception {
		Boolean newData = false;

		try {
			SyncPull.Files[] files;
			ArrayList<String> ids = new ArrayList<String>();
			// A null parse result skips all writes; an empty array still sets newData and so still
			// advances lastsync and nextsync.
			files = new Gson().fromJson(content, SyncPull.Files[].class);
			if (null != files) {
				newData = true;
				ArrayList<EIR_TypeSections> mList = new ArrayList<EIR_TypeSections>();
				for (SyncPull.Files file : files) {
					EIR_TypeSections mEIR_TypeSections = new Gson().fromJson(file.getData(), EIR_TypeSections.class);
					ids.add(mEIR_TypeSections.getReportsectionsId() + "");
					mList.add(mEIR_TypeSections);
				}
				if (mList.size() > 0) {
					insertList(context, mList);
				}
				
				mList.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		mMaster.setSearchname(util_Customer.replaceVariables(context, mMaster.getDisplayname()));

		if (newData) {
			mMaster.setLastsync(System.currentTimeMillis());
			mMaster.setNextsync(System.currentTimeMillis() + mMaster.getFrequency());
			mMaster.setReset(mMaster.getReset() + 1);
			if (mMaster.getReset() > 100) {
				mMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, mMaster.getName());
			}
			Helper_Sync.saveSync(context, mMaster);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		// The raw list must hold only EIR_TypeSections, or toArray throws; insert failures surface
		// as exceptions from insertGroupList, so true is returned whenever the call finishes.
		insertGroupList(context, (EIR_TypeSections[]) list.toArray(new EIR_TypeSections[list.size()]));
		return true;
	}

	public static void insertGroupList(Context context, EIR_TypeSections[] list) {

		if(list.length==0)
		{
			return;
		}
		
		ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();

		for (EIR_TypeSections mEIR_Group : list) {
			valuesList.add(getContentValue(mEIR_Group));
		}

		try {
			// A negative count from the provider is turned into an exception, which the catch
			// wraps again in a RuntimeException so callers see the failure.
			if (Provider_EIR_TypeSections.bulkInsert(CGAApp.getInstance().getConnect(), valuesList.toArray(new ContentValues[valuesList.size()])) < 0) throw new RuntimeException("bulkInsert failed");

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	

	public static int deleteInactive(Context context) {
		int rowCount = 0;
		
		
		try {
			// Removes every row whose active column is '0' and returns how many went; any error is
			// logged and 0 returned.
			rowCount = (CGAApp.getInstance().getConnect()).delete("STD_EIR_type_section", "active='0'", null);		
			} 
		catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return rowCount;
	}


	public static int totalCount(Context context) {

		int rowCount = 0;
		
		
		try {
			new Helper_EIR_TypeSections(context);
			// Single-column count query; any failure, such as an empty cursor, is logged and
			// leaves the result at 0.
			Cursor mCursor = sqlBuilder.query((CGAApp.getInstance().getConnect()), new String[] { "count(*) AS count" }, null, null, null, null, null);

			mCursor.moveToFirst();

			rowCount = mCursor.getInt(0);
			
			mCursor.close();
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return rowCount;
	}
	

	private static EIR_TypeSections getFromCursor(Cursor mCursor) {
		// Reads whatever row the cursor is already on; the caller must position it, and an empty
		// cursor gives null.
		if (mCursor.getCount() == 0)
			return null;
		EIR_TypeSections mEIR_Group = new EIR_TypeSections();
		mEIR_Group.setReportsectionsId(mCursor.getInt(mCursor.getColumnIndex("_id")));
		mEIR_Group.setTypeid(mCursor.getInt(mCursor.getColumnIndex("typeid")));
		mEIR_Group.setSectionid(mCursor.getInt(mCursor.getColumnIndex("sectionid")));
		mEIR_Group.setActive(mCursor.getInt(mCursor.getColumnIndex("active")));
		
		return mEIR_Group;
	}
	

	private static ContentValues getContentValue(EIR_TypeSections mEIR_Group) {
		ContentValues values = new ContentValues();

		// The model's report-section id is stored as the table's _id, which is the key Update and
		// deleteExceptIDS match on.
		values.put("_id", mEIR_Group.getReportsectionsId());
		values.put("typeid", mEIR_Group.getTypeid());
		values.put("sectionid", mEIR_Group.getSectionid());
		values.put("active", mEIR_Group.getActive());
	
		return values;
	}

	public static int Update(Context context, EIR_TypeSections mEIR_Group) {
		new Helper_EIR_TypeSections(context);
		int rowCount = 0;
		ContentValues values = getContentValue(mEIR_Group);

		try {
			// Matches on _id only; returns the number of rows changed, 0 when no row has that id
			// or the update throws.
			rowCount = (CGAApp.getInstance().getConnect()).update("STD_EIR_type_section", values, "_id=" + mEIR_Group.getReportsectionsId(), null);
		}

		catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return rowCount;
	}

	public static int deleteAllRows(Context context) {

		new Helper_EIR_TypeSections(context);

		int rowCount = 0;

		try {
			rowCount = (CGAApp.getInstance().getConnect()).delete("STD_EIR_type_section", null, null);
		}

		catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return rowCount;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> mList) {
		int rowCount = 0;
		// Ids are joined with ", " into the NOT IN list, so ids 4 and 9 keep rows 4 and 9 and
		// delete every other row.
		String where = "_id NOT IN (" + util_String.implode(", ", mList.toArray(new String[mList.size()])) + ")";
		new Helper_EIR_TypeSections(context);
		try {
			rowCount = (CGAApp.getInstance().getConnect()).delete("STD_EIR_type_section", where, null);
		}

		catch (Exception ex) {

			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return rowCount;
	}

    public static String[] getSectionIDSForType(Context context, int typeID)
    {
        String[] sectionIDSArray = null;
        // Only rows for the given type that are marked active ('1') are returned.
        String selection = "typeid ='"+ typeID + "' AND active ='1'";
        new Helper_EIR_TypeSections(context);

        try{
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (mCursor!=null){
                // Sized to the cursor's count, so a type with no active rows yields an empty
                // array, while any exception yields null.
                sectionIDSArray = new String[mCursor.getCount()];

                mCursor.moveToFirst();
                int arrayCount=0;
                // On an empty cursor isAfterLast is already true, so the loop body never runs; for
                // sectionids 10 and 12 the result is {"10", "12"}.
                while (!mCursor.isAfterLast()) {

                    sectionIDSArray[arrayCount] = mCursor.getInt(mCursor.getColumnIndex("sectionid"))+"";
                    arrayCount++;
                    mCursor.moveToNext();
                }

                mCursor.close();


            }

        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            sectionIDSArray = null;
        }
        return sectionIDSArray;

    }
}
