/*
 * Keeps a local SQLite table of incident-report setup extra-information records in step with a
 * server, and reads that table back. doSync posts paged download requests through
 * util_Network.postSync, parses each returned file's JSON into an IR_SetupExtraInformation, and
 * bulk-inserts each page through Provider_IR_SetupExtraInfo. It then updates the SyncMaster
 * schedule and writes a SyncHistory row; initalSync does the same from a JSON array it is handed.
 * The static query helpers share one static SQLiteQueryBuilder, so each of them first builds an
 * instance with a Context to point it at the table. Writes and deletes go straight to the
 * connection from CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupExtraInfo;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupExtraInformation;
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

public class Helper_IR_SetupExtraInfo implements Helper_Base {
	public static String TAG = Helper_IR_SetupExtraInfo.class.getSimpleName();

	/**
	 * Shared by all instances and static methods. The Context constructor replaces it with a new
	 * builder on DATA_IR_setup_extra_info, while the no-argument constructor leaves it as it was,
	 * so reads must construct with a Context first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_IR_SetupExtraInfo() {
	}

	public Helper_IR_SetupExtraInfo(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_IR_setup_extra_info");
	}

    /**
     * Pulls every page for this record type and stores each page as it arrives. On return it has
     * saved the SyncMaster and one history row, even when an exception is thrown. The sync's
     * forceClean flag can switch force on, and a forced pull that reaches its last page drops
     * local rows the server no longer sent.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster sync, SyncHistory history, Boolean force) throws Exception
    {
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("IR_SetupExtraInformation");
        // lastsync is in milliseconds and the request takes seconds, so 5,000 ms becomes 5;
        // integer division turns anything under 1,000 into 0.
        Long delta = sync.getLastsync() / 1000;
        request.setUpdatedate(delta);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        if(sync.getForceClean() > 0){
            force = true;
        }

        // A forced run or a first run (delta 0) asks from update date 1; only a forced run also
        // sets the request's forceClean flag.
        if(force || request.getUpdatedate() == 0){
            request.setUpdatedate(1L);
            if(force){
                request.setForceClean(1);
            }
        }

        // Taken before the first request and later stored as lastsync, so the next delta starts
        // from when this pull began rather than when it ended.
        Long synctime = System.currentTimeMillis();

        //PULL SYNC DATA
        Boolean goagain = false;
        Boolean success = false;
        Boolean failed = false;
        // set when the last page has arrived
        Boolean complete = false;
        int records = 0;
        ArrayList<String> ids = new ArrayList<String>();
        try{
            do{
                // Only a result of 1 can set this again, so any other result, or a null response,
                // ends the loop after one pass.
                goagain = false;
                String fulljson = new Gson().toJson(request);
                SyncPull.SyncResponse response = util_Network.postSync(state, fulljson, request.getQueueid());
                if(response != null)
                {
                    switch(response.getResult())
                    {
                        case 1:
                            ArrayList<IR_SetupExtraInformation> list = new ArrayList<IR_SetupExtraInformation>();
                            if(response != null){
                                //Do Sync if Successful
                                if(response.getResult() == 1) {
                                    success = true;
                                    // isMore asks for another page; the next request carries this
                                    // page's update time and newSync false.
                                    goagain = response.isMore();
                                    complete = !goagain;
                                    SyncPull.Files[] files = response.getFiles();
                                    for (SyncPull.Files file : files) {
                                        IR_SetupExtraInformation obj = new Gson().fromJson(file.getData(), IR_SetupExtraInformation.class);
                                        // Each received id is kept across pages for the forced
                                        // clean-up below; records counts every file for the
                                        // history row.
                                        ids.add("" + obj.getReportextradetailsId());
                                        list.add(obj);
                                        records++;
                                    }

                                    if (list.size() > 0) insertList(context, list);
                                    list.clear();
                                    //update sync
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            break;
                        // This result sets "delete" in the Delete preferences and empties the
                        // table; success stays false, so the schedule below is not advanced.
                        case 99053:
                            SharedPreferences sharedPreference = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreference.edit();
                            editor.putBoolean("delete",true);
                            editor.apply();
                            Helper_IR_SetupExtraInfo.deleteAllRows(context);
                            break;
                        // Marks a failed run; the loop then stops and the next sync is pushed
                        // forward by F_HOUR below.
                        case 99059:
                            failed = true;
                            break;
                    }
                }
            }
            while (goagain);

            // The old-row delete runs only when the last page and at least one id arrived, so an
            // empty or partial forced pull never empties the table. forceClean is cleared only here.
            if(force && complete && ids.size() > 0){
                Helper_IR_SetupExtraInfo.deleteExceptIDS(context,ids);
                sync.setForceClean(0);
            }

        }catch (Exception e){
            // Saves the record count and the sync before rethrowing, so partial progress is
            // logged; lastsync is untouched, so the next run asks from the same delta again.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            //save sync and add history
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(records);

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        //update next sync if Successful or failed
        if(!goagain) {
            // Only a pull that reached its last page moves lastsync and schedules the next run
            // after the sync's frequency. A null response leaves the history result unset and the
            // schedule unchanged.
            if (success && complete) {
                history.setResult(1);
                sync.setLastsync(synctime);
                sync.setNextsync(synctime + sync.getFrequency());
            }
            //on a failed sync set next sync to 1 hour
            if (failed) {
                //failed sync
                history.setResult(2);
                sync.setNextsync(synctime + util_Constants.F_HOUR);
            }
            //reset
            sync.setReset(sync.getReset() + 1);
            // The counter is bumped on each finished run. Starting from 0, it passes 100 on the
            // 101st run, goes back to 0, and this sync's history is cleaned.
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        //save sync and add history
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Loads records from a JSON array of files it is handed; unlike doSync, it writes no history
     * row and deletes no old rows.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster sync, String fdata) throws Exception
    {
        Boolean success = false;
        try{
            ArrayList<String> ids = new ArrayList<String>();
            SyncPull.Files[] files = new Gson().fromJson(fdata, SyncPull.Files[].class);
            // When the JSON yields no array, nothing is stored and the sync is neither advanced
            // nor saved; an empty array still counts as success.
            if(files != null) {
                success = true;
                ArrayList<IR_SetupExtraInformation> list = new ArrayList<IR_SetupExtraInformation>();
                for (SyncPull.Files file : files) {
                    IR_SetupExtraInformation obj = new Gson().fromJson(file.getData(), IR_SetupExtraInformation.class);
                    ids.add("" + obj.getReportextradetailsId());
                    list.add(obj);
                }
                if(list.size() > 0) insertList(context, list);
                list.clear();
            }
        }catch(Exception ex){
            throw ex;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if(success) {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            //save sync
            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be an IR_SetupExtraInformation, or toArray throws
        // ArrayStoreException. A failed insert is thrown to the caller.
        insertGroupList(context, (IR_SetupExtraInformation[]) list.toArray(new IR_SetupExtraInformation[list.size()]));
        return true;
    }

	//Bulk inserts the given records into the local table
	public static void insertGroupList(Context context, IR_SetupExtraInformation[] list) {
		// An empty array returns at once, so no bulk insert is issued.
		if (list.length == 0) return;
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();

		//add all items to content values
		for (IR_SetupExtraInformation record : list) {
			values.add(getContentValue(record));
		}

		// Insert failures are printed and rethrown to the caller.
		try {
			// A negative count from bulkInsert is treated as failure; that exception is caught
			// here too and rethrown wrapped.
			if (Provider_IR_SetupExtraInfo.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static int deleteInactive(Context context) {
		int total = 0;
		try {
			// Removes rows whose active value matches '0'; returns the number deleted, or 0 after
			// logging an exception.
			String selection = "active='0'";
			total = CGAApp.getInstance().getConnect().delete(
					"DATA_IR_setup_extra_info",
					selection,
					null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return total;
	}

	public static int totalCount(Context context) {
		int total = 0;
		try {
			Helper_IR_SetupExtraInfo helper = new Helper_IR_SetupExtraInfo(context);
			// Builds the helper first so the shared builder targets this table; the single
			// count(*) column is read from the first row.
			Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{ "count(*) AS count" }, null, null, null, null, null);
			cursor.moveToFirst();
			total = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return total;
	}

    private static IR_SetupExtraInformation getFromCursor(Cursor cursor) {
        // Reads the row the cursor already sits on, so callers move it first; an empty cursor
        // gives null, which getID returns for an unknown id.
        if(cursor.getCount() == 0) return null;
        IR_SetupExtraInformation obj = new IR_SetupExtraInformation();
        obj.setReportextradetailsId(cursor.getInt(cursor.getColumnIndex("_id")));
        obj.setName(cursor.getString(cursor.getColumnIndex("name")));
        obj.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        obj.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        obj.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));
        return obj;
    }

	private static ContentValues getContentValue(IR_SetupExtraInformation obj) {
		ContentValues val = new ContentValues();
        // The record's report extra-details id becomes the row's _id, which Update, getID and
        // deleteExceptIDS match against and getFromCursor maps back.
        val.put("_id", obj.getReportextradetailsId());
        val.put("name", obj.getName());
        val.put("displayorder", obj.getDisplayorder());
        val.put("active", obj.getActive());
        val.put("extraOption", obj.getExtraOption());
		return val;
	}

    public static int Update(Context context, IR_SetupExtraInformation obj) {
        Helper_IR_SetupExtraInfo helper = new Helper_IR_SetupExtraInfo(context);
        ContentValues val = getContentValue(obj);
        int jobs = 0;
        try {
            // Matches on _id only; returns the number of rows changed, which is 0 for an unknown
            // id or after a logged exception.
            jobs = CGAApp.getInstance().getConnect().update(
                    "DATA_IR_setup_extra_info", val, "_id=" + obj.getReportextradetailsId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return jobs;
    }

    public static int deleteAllRows(Context context) {
        Helper_IR_SetupExtraInfo helper = new Helper_IR_SetupExtraInfo(context);
        try{
            // Passes no where clause, so every row is removed; returns 0 after a logged exception.
            return CGAApp.getInstance().getConnect().delete("DATA_IR_setup_extra_info",null,null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // Keeps only the listed ids and deletes every other row; doSync calls it only with a
        // non-empty list.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        Helper_IR_SetupExtraInfo helper = new Helper_IR_SetupExtraInfo(context);
        try{
            return CGAApp.getInstance().getConnect().delete("DATA_IR_setup_extra_info",where,null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return 0;
    }

	public static IR_SetupExtraInformation getID(Context context, int ID) {
        String where = "";
		where = "_id='" + ID + "'";
		Helper_IR_SetupExtraInfo helper = new Helper_IR_SetupExtraInfo(context);
		try {
			// Null columns select every column, so getFromCursor can look each one up by name.
			Cursor cursor = helper.sqlBuilder.query( CGAApp.getInstance().getConnect(), null, where, null, null, null, null	);
			IR_SetupExtraInformation obj = null;
			if (cursor != null) {
				cursor.moveToFirst();
				obj = getFromCursor(cursor);
				cursor.close();
				return obj;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	public static ArrayList<IR_SetupExtraInformation> getAll(Context context) {
		Helper_IR_SetupExtraInfo helper = new Helper_IR_SetupExtraInfo(context);
		try {
            // Returns only rows whose active value is above '0', ordered numerically by casting
            // displayorder, so an order of 2 comes before 10 even if stored as text. No matches
            // give an empty list, while a null cursor or an exception gives null.
            Cursor cursor = helper.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active>'0'", null, null, null,
                    "CAST (displayorder AS INTEGER) ASC ");
			if (cursor != null) {
				ArrayList<IR_SetupExtraInformation> list = new ArrayList<IR_SetupExtraInformation>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list.add(Helper_IR_SetupExtraInfo.getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

}
