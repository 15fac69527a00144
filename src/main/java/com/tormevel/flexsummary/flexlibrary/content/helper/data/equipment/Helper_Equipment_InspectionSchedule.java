package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_InspectionSchedule;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_InspectionSchedule;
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
 * Keeps the local inspection schedule table DATA_EQI_dates: pulls "eqi_dates" records from the
 * server, prunes stale and inactive rows, and answers per-equipment lookups.
 */
public class Helper_Equipment_InspectionSchedule implements Helper_Base {
    public static String TAG = Helper_Equipment_InspectionSchedule.class.getSimpleName();

    private static SQLiteQueryBuilder sqlBuilder = null;
    
    public Helper_Equipment_InspectionSchedule(){}

    public Helper_Equipment_InspectionSchedule(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQI_dates");
    }

    /*
        Sync section
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean update) throws Exception {
        // Taken once before any page is requested; on success it becomes lastsync, so the next
        // sync asks from before this one began.
        final Long time = System.currentTimeMillis();

        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("eqi_dates");

        final Long lastsync = syncMaster.getLastsync();
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setUpdatedate(lastsync / 1000);
        request.setNewSync(true);

        // A pending forceClean on the master turns this into a full resync. It is cleared only
        // after a prune actually runs, so it stays set until a resync returns records.
        if(syncMaster.getForceClean() > 0) {
            update = true;
        }

        // A full resync or a never-synced master asks for everything changed since 1. Only a full
        // resync also tells the server to forceClean.
        if (update || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if(update){
                request.setForceClean(1);
            }
        }

        ArrayList<String> list = new ArrayList<String>();
        int result = 0;
        int recordCount = 0;
        boolean more = true;
        boolean complete = false;
        int errorcheck = 0;

        try {
            while(more) {
                // Every page posts the same request object. After the first page, newSync is false
                // and updatedate follows the server's updateTime.
                SyncPull.SyncResponse tempresponse = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                if(tempresponse != null) {
                    switch(tempresponse.getResult()) {
                        case 1:
                            ArrayList<Equipment_InspectionSchedule> tempList = new ArrayList<Equipment_InspectionSchedule>();
                            if ((tempresponse != null) && (tempresponse.getResult() == 1)) {
                                // The server's more flag drives the loop. Any result other than 1,
                                // 99059 or 99053, or a null response, ends it.
                                more = tempresponse.isMore();
                                complete = !more;
                                result = 1;
                                for (SyncPull.Files file : tempresponse.getFiles()) {
                                    Equipment_InspectionSchedule tempinspectionschedule = new Gson().fromJson(file.getData(), Equipment_InspectionSchedule.class);
                                    // Ids from every page are collected for the prune below.
                                    list.add(tempinspectionschedule.getInspectiondatesId() + "");
                                    tempList.add(tempinspectionschedule);
                                    recordCount++;
                                }

                                if (tempList.size() > 0) {
                                    // Each page is written as it arrives, so earlier pages stay
                                    // stored if a later one fails.
                                    insertList(context, tempList);
                                }
                                tempList.clear();

                                request.setNewSync(false);
                                request.setUpdatedate((long) tempresponse.getUpdateTime());
                            } else {
                                result = 1;
                            }
                            break;
                        case 99059:
                            // server reported an error; the next sync is scheduled sooner
                            errorcheck = 1;
                            more = false;
                            break;
                        case 99053:
                            // server asks for all local data to be wiped
                            SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        default:
                            more = false;
                    }
                } else {
                    more = false;
                }
            }

            if(update && complete && list.size() > 0)
            {
                deleteExceptIDS(context, list);
                syncMaster.setForceClean(0);
            }
        } catch(Exception ex) {
            // On failure the count, master and a history row are still saved before rethrowing;
            // lastsync is left unchanged.
            syncHistory.setRecords(recordCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw ex;
        }

        syncHistory.setRecords(recordCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if(!more) {
            if(result > 0 && complete) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(time);
                syncMaster.setNextsync(time + syncMaster.getFrequency());
            }

            // An error after earlier pages gives history result 2 and nextsync at start time plus
            // F_HOUR, while lastsync stays where it was.
            if(errorcheck > 0){
                syncHistory.setResult(2);
                syncMaster.setNextsync(time + util_Constants.F_HOUR);
            }
            // reset counts every completed run here, successful or not. Past 100 it wraps to 0 and
            // this sync's history is trimmed.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }

        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);

		/*
         * Cleans up the data
		 */
        if(!update)
        {
            // Inactive rows are purged only after an incremental sync, once the master is already
            // saved. A failure here is logged and does not fail the sync.
            try {
                int count = deleteInactive(context);
                Log.i(TAG, "inactive" + count);
            }catch(Exception ex){
                Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads a preloaded JSON array of files instead of pulling from the server; connection is not
     * used. If data parses to null, nothing is inserted and the master is not saved. An empty
     * array still advances the sync times.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster master, String data) throws Exception {
        Boolean got_results = false;

        try {
            ArrayList<String> list = new ArrayList<String>();
            Gson gson = new Gson();
            SyncPull.Files[] tempfiles = gson.fromJson(data, SyncPull.Files[].class);
            if(tempfiles != null) {
                got_results = true;
                ArrayList<Equipment_InspectionSchedule> tempList = new ArrayList<Equipment_InspectionSchedule>();
                for(SyncPull.Files file : tempfiles)
                {
                    Equipment_InspectionSchedule tempinspectionschedule = new Gson().fromJson(file.getData(), Equipment_InspectionSchedule.class);
                    list.add(tempinspectionschedule.getInspectiondatesId() + "");
                    tempList.add(tempinspectionschedule);
                }

                if (tempList.size() > 0) {
                    insertList(context, tempList);
                }
                tempList.clear();

            }
        } catch (Exception ex) {
            throw ex;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

        if(got_results == true) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);

            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }

    /**
     * Inserts all given records into the table using the provider's bulk insert
     * @param context - context
     * @param eRecords - Array list of records to add
     */
    @Override
    public boolean insertList(Context context, ArrayList eRecords) {
        // The list must hold only Equipment_InspectionSchedule; toArray throws ArrayStoreException
        // otherwise.
        Equipment_InspectionSchedule[] history = (Equipment_InspectionSchedule[])eRecords.toArray(new Equipment_InspectionSchedule[eRecords.size()]);
        insertHistoryList(context, history);
        return true;
    }

    /**
     * Static version
     * Inserts all given records into the table using the provider's bulk insert
     * @param ctx - context
     * @param historyarray - Array  records to add
     */
    public static void insertHistoryList(Context ctx, Equipment_InspectionSchedule[] historyarray) {
        if (historyarray.length == 0) {
            return;
        }

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        for (Equipment_InspectionSchedule history : historyarray) {
            ContentValues val = getContentValue(history);
            values.add(val);
        }

        try {
            try
            {
                CGAApp app = CGAApp.getInstance();
                SQLiteDatabase db = app.getConnect();
                // Insert failures are printed and rethrown, so the sync does not advance.
                if (Provider_Equipment_InspectionSchedule.bulkInsert(db,values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Deletes all records that are inactive
     * @param ctx - context
     * @return - count of the deleted records
     */
    public static int deleteInactive( Context ctx)
    {
        int count=0;
        String where = "active='0'";

        try {
            CGAApp app=CGAApp.getInstance();
            SQLiteDatabase db= app.getConnect();
            // Returns the number of rows removed, or 0 if the delete throws.
            count = db.delete("DATA_EQI_dates", where, null);

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return count;
    }

    /**
     * Returns a count of records in the table. Only works on a query with out a filter
     * @param ctx - context
     * @return - count of the records in the table
     */
    public static int totalCount(Context ctx) {
        int count = 0;
        Cursor cursor;

        try {
            new Helper_Equipment_InspectionSchedule(ctx);
            // Uses the static builder set up by the line above; returns 0 if the query fails.
            cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[] { "count(*) AS count" }, null, null, null, null,
                    null);
            cursor.moveToFirst();

            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }


    /**
     * Private return of all values from the table as a single object
     * @param cursor - cursor currently on the correct row
     * @return - Equipment_InspectionSchedule - data object
     */

	private static Equipment_InspectionSchedule getFromCursor(Cursor cursor) {
		// The caller must already have moved the cursor to a row; an empty cursor gives null.
		if (cursor.getCount() == 0) {
			return null;
		}


		Equipment_InspectionSchedule tempdata = new Equipment_InspectionSchedule();
		tempdata.setInspectiondatesId(cursor.getInt(cursor.getColumnIndex("_id")));
		// Column names must match getContentValue and the table exactly, equiptmentid included, or
		// getColumnIndex finds no column.
		tempdata.setEqid(cursor.getInt(cursor.getColumnIndex("equiptmentid")));
		tempdata.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
		// lastrun and nextrun are read as long, unlike the int fields around them.
		tempdata.setLastrun(cursor.getLong(cursor.getColumnIndex("lastrun")));
		tempdata.setNextrun(cursor.getLong(cursor.getColumnIndex("nextrun")));
		tempdata.setLastruninspectionid(cursor.getInt(cursor.getColumnIndex("lastruninspectionid")));
		tempdata.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
		tempdata.setProvider(cursor.getInt(cursor.getColumnIndex("provider")));
		tempdata.setActive(cursor.getInt(cursor.getColumnIndex("active")));

		return tempdata;
	}

    /**
     * Private return of all values from the table formated as Content Values
     * @param tempdata - data object
     * @return - ContentValues - formated data object
     */
	private static ContentValues getContentValue(Equipment_InspectionSchedule tempdata){

		ContentValues values = new ContentValues();
		values.put("_id", tempdata.getInspectiondatesId());
		values.put("equiptmentid", tempdata.getEqid());
		values.put("typeid", tempdata.getTypeid());
		values.put("lastrun", tempdata.getLastrun());
		values.put("nextrun", tempdata.getNextrun());
		values.put("lastruninspectionid", tempdata.getLastruninspectionid());
		values.put("frequency", tempdata.getFrequency());
		values.put("provider", tempdata.getProvider());
		values.put("active", tempdata.getActive());

		return values;
	}

    /**
     * Clears all data from the table
     * @param ctx - context
     * @return - count of the records deleted
     */
	public static int deleteAllRows(Context ctx)
	{
        int count=0;

        try {
            CGAApp app=CGAApp.getInstance();
            SQLiteDatabase db= app.getConnect();
            count = db.delete("DATA_EQI_dates", null, null);

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
	}

    /**
     * Clears all data from the table that is not in the list (used to prune during sync)
     * @param context - context
     * @param files - list of records to keep
     * @return - count of the records deleted
     */
	public static int deleteExceptIDS(Context context, ArrayList<String> files){
		// Ids are joined into a literal list: ["3", "8"] gives "_id NOT IN (3, 8)".
		String files_id = util_String.implode(", ", files.toArray(new String[files.size()]));

		int count=0;
        String where = "_id NOT IN (" + files_id + ")";

        try {
            CGAApp app=CGAApp.getInstance();
            SQLiteDatabase db= app.getConnect();
            count = db.delete("DATA_EQI_dates", where, null);

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
	}

    /**
     * Creates a class object from the selected row using the ID field
     * @param context - context
     * @param id - The ID of the row inspectiondatesid
     * @return Equipment_InspectionSchedule object - The object of the table
     */
    public static Equipment_InspectionSchedule getID(Context context, int id) {
        // Returns null when no row matches or the query throws.
        String clause = "_id=\"" + id + "\"";

        Cursor cursor;
        Equipment_InspectionSchedule data = null;

        new Helper_Equipment_InspectionSchedule(context);
        try {
            cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null, clause, null, null, null,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                data = getFromCursor(cursor);
                cursor.close();
            }

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            data=null;
        }

        return data;
    }

    /**
     * Creates a class object from the selected row using the eqid as the parent id focuses down to there are active inspection
     * @param context - context
     * @param id - The ID of the Equipment table
     * @return Equipment_InspectionSchedule object - The object of the table
     */
    public static Equipment_InspectionSchedule getNextInspection(Context context, int id) {
        // Rows are sorted by nextrun ascending and only the first is read, so the active schedule
        // due soonest is returned. The result is null when the equipment has none.
        String clause = "equiptmentid=\"" + id + "\"";
        clause += " AND active ='1'";


        Cursor cursor;
        Equipment_InspectionSchedule data = null;

        new Helper_Equipment_InspectionSchedule(context);
        try {
            cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null, clause, null, null, null,
                    "nextrun ASC");
            if (cursor != null) {
                cursor.moveToFirst();
                data = getFromCursor(cursor);
                cursor.close();
            }

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            data=null;
        }

        return data;
    }

    /**
     * Creates a list of "typeid" for all records with the parent eqid and active status of 1
     * @param context - context
     * @param id - The ID of the Equipment table
     * @return String array - List of "typeid"
     */
    public static String[] getTypeIDS(Context context, int id) {
        String clause = "equiptmentid=\"" + id + "\"";
        clause += " AND active ='1'";

        Cursor cursor;
        String[] data = null;

        new Helper_Equipment_InspectionSchedule(context);
        try {
            cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null, clause, null, null, null,
                    null);
            if (cursor != null) {
                // Sized from the row count, so no match gives an empty array; a failed query gives
                // null.
                data = new String[cursor.getCount()];
                int index=0;

                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    // typeid is returned as text, one entry per active schedule row.
                    data[index] = cursor.getString(cursor.getColumnIndex("typeid"));
                    index++;
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            data=null;
        }

        return data;
    }

    /**
     * <p> Helper function to select the correct rows from the table based on the command given
     * @param context - context
     * @param clause - The where clause for the command
     * @param sorted - The sort order of the result
     * @return Cursor - The selected rows
     */
    public static Cursor _executeCursor(Context context, String clause, String sorted) {
        // The caller owns the returned cursor and must close it; it is null if the query throws.
        // clause and sorted go into the SQL as given.
        Cursor cursor;

        new Helper_Equipment_InspectionSchedule(context);
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, clause, null, null, null, sorted);

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
            cursor=null;
        }

        return cursor;
    }
}
