/*
 * Keeps the local DATA_EQ_inspection_photos table in step with a remote sync service and answers a
 * count query on it. doSync posts paged download requests through util_Network, turns each
 * returned file's JSON into an Equipment_InspectionPhotos, bulk-inserts each page through the
 * provider, and then records the outcome in the SyncMaster and a new SyncHistory row. initalSync
 * does the same from a JSON array passed in as a string. The static query builder is shared by all
 * instances and static methods and is rebuilt by the constructor that takes a Context, so static
 * queries create an instance first. getFromCursor and getContentValue map between the model and
 * the columns _id, inspectionid, filename and active.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_InspectionPhotos;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_InspectionPhotos;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Equipment_InspectionPhotos implements Helper_Base {
    public static String TAG = Helper_Equipment_InspectionPhotos.class.getSimpleName();
    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Shared by every caller and null until a Context constructor has run, so static query methods
     * must construct an instance before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder = null;

    public Helper_Equipment_InspectionPhotos(){}

    /**
     * Each call replaces the shared builder with a fresh one bound to DATA_EQ_inspection_photos;
     * the context argument is not read.
     */
    public Helper_Equipment_InspectionPhotos(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_inspection_photos");
    }

    /*
        Sync section
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean update) throws Exception {
        // The request carries the last sync time in seconds, because lastsync is kept in
        // milliseconds: 90,000 ms is sent as 90.
        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("eqi_inspectionphotos");
        final Long lastsync = syncMaster.getLastsync();
        request.setUpdatedate(lastsync / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        // A forced update, or a master whose lastsync is under 1000 ms (integer division gives 0),
        // sends update date 1 instead.
        if(update || request.getUpdatedate() == 0 ) {
            request.setUpdatedate((long) 1);
        }

        // Collects the id of every record received across all pages, as strings, for pruning once
        // the loop ends.
        ArrayList<String> list = new ArrayList<String>();
        int result = 0;
        int recordCount = 0;
        // more drives the loop; complete turns true only on a successful page that reports no
        // more; result marks that at least one page returned 1.
        boolean more = true;
        boolean complete = false;
        Long time = null;

        try {
            while(more) {
                // Taken before each request, so after the loop time holds the start of the last
                // request, and that becomes the new lastsync.
                time = System.currentTimeMillis();
                SyncPull.SyncResponse tempresponse = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                if(tempresponse != null) {
                    switch(tempresponse.getResult()) {
                        case 1:
                            ArrayList<Equipment_InspectionPhotos> tempList = new ArrayList<Equipment_InspectionPhotos>();
                            if ((tempresponse != null) && (tempresponse.getResult() == 1)) {
                                more = tempresponse.isMore();
                                complete = !more;
                                result = 1;
                                for (SyncPull.Files file : tempresponse.getFiles()) {
                                    Equipment_InspectionPhotos tempinspectionphotos = new Gson().fromJson(file.getData(), Equipment_InspectionPhotos.class);
                                    list.add(tempinspectionphotos.getEqinspectionphotoId() + "");
                                    tempList.add(tempinspectionphotos);
                                    recordCount++;
                                }

                                if (tempList.size() > 0) {
                                    insertList(context, tempList);
                                }
                                tempList.clear();

                                // Later requests send newSync false and resume from the update
                                // time the server reported for this page.
                                request.setNewSync(false);
                                request.setUpdatedate((long) tempresponse.getUpdateTime());
                            } else {
                                result = 1;
                            }
                            break;
                        case 99053:
                            // server asks for all local data to be wiped
                            SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            // Stopping here leaves complete false, because complete only becomes
                            // true on a page that also ends the loop, so the sync times do not
                            // advance.
                            more = false;
                            break;
                        default:
                            // Any other result code, or a null response, ends the loop without
                            // marking completion; pages inserted earlier stay in the table.
                            more = false;
                    }
                } else {
                    more = false;
                }
            }

            // Pruning runs only on a full resync that received its last page and at least one id;
            // otherwise no row is deleted.
            if(update && complete && list.size() > 0)
            {
                deleteExceptIDS(context, list);
            }
        } catch(Exception ex) {
            // On failure the count so far, the search name and the master are still saved and a
            // history row is written before the exception is rethrown; the history result is left
            // as the caller set it.
            syncHistory.setRecords(recordCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw ex;
        }

        syncHistory.setRecords(recordCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        // Sync times advance only when the last page returned 1 and the loop has ended.
        if(result > 0 && !more && complete) {
            syncHistory.setResult(1);
            syncMaster.setLastsync(time);
            // For example, a frequency of 3,600,000 and a time of 10,000 give a nextsync of
            // 3,610,000.
            syncMaster.setNextsync(time + syncMaster.getFrequency());
            // reset counts successful syncs; when it passes 100 it returns to 0 and the history
            // kept under this sync's name is cleaned.
            syncMaster.setReset(syncMaster.getReset() + 1);

            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }

        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Reads an already-fetched JSON array instead of posting; got_results is true whenever the
     * array parses to non-null, so an empty array "[]" still advances lastsync.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster master, String data) throws Exception {
        Boolean got_results = false;

        try {
            ArrayList<String> list = new ArrayList<String>();
            Gson gson = new Gson();
            SyncPull.Files[] tempfiles = gson.fromJson(data, SyncPull.Files[].class);
            if(tempfiles != null) {
                got_results = true;
                ArrayList<Equipment_InspectionPhotos> tempList = new ArrayList<Equipment_InspectionPhotos>();
                for(SyncPull.Files file : tempfiles)
                {
                    Equipment_InspectionPhotos tempinspectionphotos = new Gson().fromJson(file.getData(), Equipment_InspectionPhotos.class);
                    list.add(tempinspectionphotos.getEqinspectionphotoId() + "");
                    tempList.add(tempinspectionphotos);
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
            // The clock is read twice here, so nextsync can exceed lastsync plus the frequency by
            // a few milliseconds; no history row is written, and the master is saved only when
            // results were read.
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

    /*
        Bulk insert section
     */

    @Override
    public boolean insertList(Context ctx, ArrayList list) {

        // The raw list must hold only Equipment_InspectionPhotos, since copying into a typed array
        // throws ArrayStoreException otherwise; the method returns true whenever it returns, and
        // failures surface as exceptions.
        Equipment_InspectionPhotos[] history = (Equipment_InspectionPhotos[]) list.toArray(new Equipment_InspectionPhotos[list.size()]);
        insertHistoryList(ctx, history);

        return true;
    }

    public static void insertHistoryList(Context ctx, Equipment_InspectionPhotos[] historyarray) {
        // An empty array returns before the database is touched.
        if (historyarray.length == 0) {
            return;
        }

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        for (Equipment_InspectionPhotos history : historyarray) {
            ContentValues val = getContentValue(history);
            values.add(val);
        }

        // Insert failures are printed and rethrown, so the sync does not advance.
        try {
            CGAApp app = CGAApp.getInstance();
            SQLiteDatabase db = app.getConnect();
            // A negative count from bulkInsert is treated as a failure just like an exception
            // thrown inside it.
            if (Provider_Equipment_InspectionPhotos.bulkInsert(db,values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /*
        Class specific functions
     */

	public static int totalCount(Context ctx) {
        int count = 0;
        Cursor cursor;

        try {
            // Built only to set up the shared builder. Any error logs and returns 0, so a result
            // of 0 cannot tell an empty table from a failed query.
            new Helper_Equipment_InspectionPhotos(ctx);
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

	private static Equipment_InspectionPhotos getFromCursor(Cursor cursor) {

		// Expects the cursor to be on a row already and returns null for an empty result; a
		// missing column gives index -1 and the getter then throws.
		if (cursor.getCount() == 0) {
			return null;
		}

		Equipment_InspectionPhotos tempdata = new Equipment_InspectionPhotos();
		tempdata.setEqinspectionphotoId(cursor.getInt(cursor.getColumnIndex("_id")));
		tempdata.setInspectionid(cursor.getInt(cursor.getColumnIndex("inspectionid")));
		tempdata.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
		tempdata.setActive(cursor.getInt(cursor.getColumnIndex("active")));

		return tempdata;

	}

	/**
	 * The record's own id is stored as _id, so the local key matches the id that doSync collects
	 * for pruning.
	 */
	private static ContentValues getContentValue(Equipment_InspectionPhotos tempdata){

		ContentValues values = new ContentValues();
		values.put("_id", tempdata.getEqinspectionphotoId());
		values.put("inspectionid", tempdata.getInspectionid());
		values.put("filename", tempdata.getFilename());
		values.put("active", tempdata.getActive());

		return values;
	}

	public static int deleteAllRows(Context ctx)
	{
        int count = 0;
        try
        {
            CGAApp app = CGAApp.getInstance();
            SQLiteDatabase db = app.getConnect();
            // A null where clause removes every row; the deleted count is returned, or 0 after a
            // logged error.
            count = db.delete("DATA_EQ_inspection_photos", null, null);

        }
        catch (Exception e)
        {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return count;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> files){
		// Ids are joined with ", " into a literal list, so ["4","9"] gives "_id NOT IN (4, 9)" and
		// every row whose id was not received is deleted; doSync calls this only with a non-empty
		// list.
		String files_id = util_String.implode(", ", files.toArray(new String[files.size()]));

		int count=0;
        String where = "_id NOT IN (" + files_id + ")";

        try {
            CGAApp app=CGAApp.getInstance();
            SQLiteDatabase db= app.getConnect();
            count = db.delete("DATA_EQ_inspection_photos", where, null);

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
	}
}
