/*
 * Keeps the local DATA_SNG_WO_cc table in step with a server and answers lookups on it. doSync
 * posts paged download requests through util_Network.postSync, decodes each returned file with
 * Gson into an SNG_WOCC, bulk-inserts the rows through Provider_SNG_WOCC, and records the outcome
 * in the SyncMaster and SyncHistory it saves. initalSync loads the same kind of records from a
 * JSON array it is given. The static query helpers share one static SQLiteQueryBuilder, so each
 * helper that queries through it first constructs an instance with a Context to set that builder
 * up.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sng;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sng.Provider_SNG_WOCC;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sng.SNG_WOCC;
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
 * Acts as the Helper_Base for this table; its insertList feeds the static bulk insert.
 */
public class Helper_SNG_WOCC implements Helper_Base {

	public static String TAG = Helper_SNG_WOCC.class.getSimpleName();
	/**
	 * Static and shared by every call; each use of the Context constructor replaces it with a
	 * fresh builder on DATA_SNG_WO_cc, while the no-argument constructor leaves it as it is.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_SNG_WOCC() {
	}
	
	public Helper_SNG_WOCC(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_SNG_WO_cc");
	}

    /**
     * Loops page by page until the server reports no more rows or answers with a non-data result,
     * then saves master and history whether or not the pull succeeded.
     */
    public void doSync(Context context, ConnectionState cState, SyncMaster master, SyncHistory history, Boolean forceSync) throws Exception {

        SyncPull.Request newSync = new SyncPull().new Request();
        newSync.setAction("download");
        newSync.setType("sngcc");
        newSync.setRecordCount(5000);
        // Lastsync holds milliseconds (it is later set from currentTimeMillis), so dividing by
        // 1000 sends seconds; 5000 becomes 5.
        newSync.setUpdatedate(((master.getLastsync()) / 1000));
        newSync.setNewSync(true);

        // A pending forceClean on the master overrides the caller's forceSync.
        forceSync = (master.getForceClean() > 0) ? true : forceSync;

        // A first sync (update date 0) or a forced one asks for everything from update date 1;
        // only the forced case also asks the server to clean.
        if(forceSync || newSync.getUpdatedate() == 0){
            newSync.setUpdatedate((long)1);
            if(forceSync) newSync.setForceClean(1);
        }

        int records = 0;

        // Taken before the first request, so the next incremental pull also covers rows changed
        // while this one ran.
        Long startTime = System.currentTimeMillis();
        boolean more = true, diffSync = false, conflict = false, complete = false;
        ArrayList<String> syncIDs = new ArrayList<>();

        try {
            do{
                SyncPull.SyncResponse sResponse = util_Network.postSync(cState, new Gson().toJson(newSync),newSync.getQueueid());

                // A null response ends the pull with every flag still false, so lastsync is left
                // unchanged.
                if(sResponse == null) {
                    more = false;
                    break;
                }
                // Result 1 carries data; 99053 sets a "delete" flag in the "Delete" preferences
                // and empties the table; 99059 marks a conflict; any other code just stops.
                switch (sResponse.getResult()) {
                    case 1:
                        diffSync = true;
                        break;
                    case 99053:
                        SharedPreferences prefsDelete = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorDelete = prefsDelete.edit();
                        editorDelete.putBoolean("delete", true);
                        editorDelete.apply();
                        Helper_SNG_WOCC.deleteAllRows(context);
                        more = false;
                        break;
                    case 99059:
                        more = false;
                        conflict = true;
                        break;
                    default:
                        more = false;
                        break;
                }

                ArrayList<SNG_WOCC> wo_ccList = new ArrayList<>();
                if (sResponse != null && sResponse.getResult() == 1) {
                    // Only a data page decides whether to continue; complete is true only when the
                    // server reports no further pages.
                    more = sResponse.isMore();
                    complete = !more;
                    SyncPull.Files[] files = sResponse.getFiles();
                    for(SyncPull.Files file : files) {
                        SNG_WOCC cc = new Gson().fromJson(file.getData(), SNG_WOCC.class);
                        // IDs from every page are kept so a forced pull can later prune rows the
                        // server no longer sent.
                        syncIDs.add(cc.getWoccId()+"");
                        wo_ccList.add(cc); records++;
                    }
                    if(wo_ccList.size() > 0) insertList(context, wo_ccList);
                    wo_ccList.clear();
                    // Later pages ask from the server's reported update time rather than from the
                    // original date.
                    newSync.setNewSync(false);
                    newSync.setUpdatedate((long)sResponse.getUpdateTime());
                }
            }while(more);

            // Pruning runs only after a forced pull that returned rows and its last page, so a
            // forced pull with no rows or missing pages never deletes the stored table. ForceClean
            // is cleared only when pruning ran.
            if(forceSync && complete && syncIDs.size() > 0) {
                deleteExceptIDS(context, syncIDs);
                master.setForceClean(0);
            }
        }catch(Exception e){
            // Save the sync state and history before passing the error on
            history.setRecords(records);
            // Display name variables are resolved into the search name before saving on both the
            // error and the normal path.
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(records);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Lastsync and the normal next sync advance only when a data page closed the pull; a
        // conflict instead schedules a retry util_Constants.F_HOUR after the start time.
        if(more == false) {
            if(diffSync == true && complete) {
                history.setResult(1);
                master.setLastsync(startTime);
                master.setNextsync(startTime + master.getFrequency());
            }
            if(conflict == true) {
                history.setResult(2);
                master.setNextsync(startTime + util_Constants.F_HOUR);
            }

            // The reset counter trims history every 101 runs: a counter at 100 becomes 101, which
            // exceeds 100, so it returns to 0 and cleanHistory runs.
            master.setReset(master.getReset() + 1);
            if(master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        // Saved even when nothing was pulled, so the reset count and search name persist.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Expects jsonResp to be a JSON array of SyncPull.Files; each file's data is decoded as one
     * SNG_WOCC.
     */
    public void initalSync(Context context, ConnectionState cState, SyncMaster master, String jsonResp) throws Exception {
        boolean updateinitialSync = false;
        try {
            ArrayList<String> syncIDs = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(jsonResp, SyncPull.Files[].class);

            // When Gson yields null, nothing is inserted and the master is not saved, though its
            // search name is still updated in memory.
            if(files != null) {
                updateinitialSync = true;
                ArrayList<SNG_WOCC> categoriesList = new ArrayList<>();

                for (SyncPull.Files file : files) {

                    SNG_WOCC obj = new Gson().fromJson(file.getData(), SNG_WOCC.class);
                    syncIDs.add(obj.getWoccId() + "");
                    categoriesList.add(obj);
                }

                if(categoriesList.size() > 0) insertList(context, categoriesList);

                categoriesList.clear();

            }

        } catch (Exception e) {
            throw e;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Unlike doSync, lastsync here is the time after the insert, and the next sync is one
        // frequency later.
        if(updateinitialSync) {

            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());

            master.setReset(master.getReset() + 1);
            if(master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }

    /**
     * The list must hold only SNG_WOCC objects, otherwise the array copy throws. A failed insert
     * throws instead of returning.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        insertHistoryList(context, (SNG_WOCC[]) list.toArray(new SNG_WOCC[list.size()]));
        return true;
    }

	/**
	 * An empty array returns before touching the provider; otherwise all rows go in one bulkInsert
	 * call.
	 */
	public static void insertHistoryList(Context context, SNG_WOCC[] objects) {
		
		if (objects.length == 0) return;
		
		ArrayList<ContentValues> rows = new ArrayList<>();
		for(SNG_WOCC obj : objects) {
			rows.add(getContentValue(obj));
		}
		
		try {
			// A negative bulkInsert result and any exception from the call both surface as a
			// RuntimeException to the caller.
			if (Provider_SNG_WOCC.bulkInsert(CGAApp.getInstance().getConnect(), rows.toArray(new ContentValues[rows.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    /**
     * Removes rows whose active column is '0'; on error it logs and returns 0.
     */
    public static int deleteInactive(Context context) {
        int rowsDeleted = 0;
        String whereClause = "active='0'";

        try {
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_cc", whereClause, null);
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return rowsDeleted;
    }

	/**
	 * Constructs an instance only to set up the shared builder, then reads the single count(*)
	 * value; errors log and yield 0.
	 */
	public static int totalCount(Context context) {
        int count = 0;
		try {
			new Helper_SNG_WOCC(context);
            String[] columns = new String[]{"count(*) AS count"};
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return count;
	}
	
	/**
	 * Returns null when no row has this _id, since getFromCursor returns null for an empty cursor.
	 */
	public static SNG_WOCC getId(Context context, int wo_ccId) {
		SNG_WOCC obj = null;
		String whereClause = "_id=\"" + wo_ccId + "\"";
		new Helper_SNG_WOCC(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
	        if (cursor != null){
	        	cursor.moveToFirst();
	        	obj = getFromCursor(cursor);
	        	cursor.close();
	        }
		} catch (Exception e){
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
        return obj;
	}

	/**
	 * Overwrites every mapped column of the row keyed by the object's woccId and returns the
	 * number of rows changed, 0 on error.
	 */
	public static int Update(Context context, SNG_WOCC obj) {
        ContentValues vals = getContentValue(obj);
        int rows = 0;
        try {
            rows = CGAApp.getInstance().getConnect().update("DATA_SNG_WO_cc", vals, "_id=" + obj.getWoccId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rows;
    }
	
	/**
	 * Reads only the cursor's current row; the caller must have moved it. The eid column fills the
	 * object's cid.
	 */
	private static SNG_WOCC getFromCursor(Cursor cursor) {
		
		if (cursor.getCount() == 0) return null;
		
		SNG_WOCC obj = new SNG_WOCC();
		obj.setWoccId(cursor.getInt(cursor.getColumnIndex("_id")));
		obj.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
        obj.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        obj.setCid(cursor.getInt(cursor.getColumnIndex("eid")));
        obj.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		obj.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		return obj;
	}
	
	/**
	 * Mirrors getFromCursor: cid is written to eid and woccId to _id.
	 */
	private static ContentValues getContentValue(SNG_WOCC obj) {
		ContentValues values = new ContentValues();
		values.put("_id", obj.getWoccId());
        values.put("woid", obj.getWoid());
        values.put("company", obj.getCompany());
        values.put("eid", obj.getCid());
		values.put("read", obj.getRead());
		values.put("active", obj.getActive());
		return values;
	}

    /**
     * Deletes every row and returns the count, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context) {
        int rowsDeleted = 0;
        new Helper_SNG_WOCC(context);
        try {
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_cc", null, null);
        }
        catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rowsDeleted;
    }

    /**
     * Deletes rows whose _id is outside the list built from syncIDs by util_String.implode; doSync
     * only calls it with a non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> syncIDs){
        String WHERE = "_id NOT IN (" + util_String.implode(", ", syncIDs.toArray(new String[syncIDs.size()])) + ")";
        int deleteRows = 0;
        new Helper_SNG_WOCC(context);
        try{
            deleteRows = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_cc", WHERE, null);

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return deleteRows;
    }

    /**
     * Returns only active rows for the work order, in cursor order; an empty match gives an empty
     * array, and a failure before allocation gives null.
     */
    public static SNG_WOCC[] getWO(Context context, int woid) {
        SNG_WOCC[] obj = null;
        String whereClause = "woid='" + woid + "' AND active='1'";
        new Helper_SNG_WOCC(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if (cursor != null){
                obj = new SNG_WOCC[cursor.getCount()];
                cursor.moveToFirst();
                int count = 0;
                while(!cursor.isAfterLast()) {
                    SNG_WOCC wo_cc = getFromCursor(cursor);
                    obj[count++] = wo_cc;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return obj;
    }

    /**
     * A positive iscC selects company 'S', otherwise 'E'; with iscC 1, eid 4 and woid 9 the filter
     * is company='S' AND eid='4' AND woid='9'. Only the first matching row is returned, or null
     * when none match.
     */
    public static SNG_WOCC getCCForEmployee(Context context, int woid, int iscC, int eid) {
        SNG_WOCC obj = null;
        String whereClause = "company='" + ((iscC > 0) ? "S":"E") + "' AND eid='" + eid + "' AND woid='" + woid + "'";
        new Helper_SNG_WOCC(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if (cursor != null){
                cursor.moveToFirst();
                obj = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return obj;
    }

    /**
     * Lists, as strings, the woid of each active row for employee eid with company 'E'.
     */
    public static String[] getWOIDsForCC(Context context, int eid) {
        String[] obj = null;
        String whereClause = "company='E' AND eid='" + eid + "' AND active='1'";
        String colums[] = {"woid"};
        new Helper_SNG_WOCC(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), colums, whereClause, null, null, null, null);
            if (cursor != null){
                obj = new String[cursor.getCount()];
                cursor.moveToFirst();
                int count = 0;
                while(!cursor.isAfterLast()) {
                    obj[count++] = cursor.getInt(cursor.getColumnIndex("woid"))+"";
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return obj;
    }

    /**
     * Same as getWOIDsForCC but adds read='0' and picks company 'S' when isC is positive.
     */
    public static String[] getWOIDsForCC_Unread(Context context, int isC, int eid) {
        String[] obj = null;
        String whereClause = "company='" + ((isC > 0) ? "S":"E") + "' AND eid='" + eid + "' AND active='1' AND read='0'";
        String colums[] = {"woid"};
        new Helper_SNG_WOCC(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), colums, whereClause, null, null, null, null);
            if (cursor != null){
                obj = new String[cursor.getCount()];
                cursor.moveToFirst();
                int count = 0;
                while(!cursor.isAfterLast()) {
                    obj[count++] = cursor.getInt(cursor.getColumnIndex("woid"))+"";
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return obj;
    }
}
