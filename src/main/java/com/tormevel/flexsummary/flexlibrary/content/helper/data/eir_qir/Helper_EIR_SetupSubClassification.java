/*
 * Keeps a local SQLite table of sub-classification records in step with a server through paged
 * pull syncs, and serves reads and writes on that table. doSync posts one request per page, parses
 * each returned file from JSON into a model and bulk-inserts the page. It then moves the request's
 * update time forward until the server reports no more pages, and a forced clean finally deletes
 * rows whose ids the pass did not return. initalSync stores a preloaded JSON array the same way.
 * Query methods rebuild the static SQLiteQueryBuilder through the Context constructor before using
 * it, while writes go straight to the shared connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupSubClassification;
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
 * Implements Helper_Base, whose insertList is the per-page store step that both doSync and
 * initalSync call.
 */
public class Helper_EIR_SetupSubClassification implements Helper_Base {
    public static String TAG = Helper_EIR_SetupSubClassification.class.getSimpleName();
    /**
     * Shared by every instance and set only by the Context constructor, so a static query must
     * construct a helper with a Context first; the no-arg constructor leaves it as it was.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public Helper_EIR_SetupSubClassification() {
    }

    public Helper_EIR_SetupSubClassification(Context mContext) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EIR_sub_classification");
    }
    public void doSync(Context context, ConnectionState cs, SyncMaster sm, SyncHistory history, Boolean forceclean) throws Exception {
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("EIR_SetupSubClassification");
        // lastsync is kept in milliseconds and the request is sent in seconds, so a lastsync of
        // 90000 goes out as 90.
        request.setUpdatedate(sm.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        // A pending force clean stored in the SyncMaster overrides the caller's flag, and it is
        // cleared only after the stale-row delete below has run.
        if (sm.getForceClean() > 0) {
            forceclean = true;
        }

        // An update date of 0 is sent as 1 so the server returns every row; a force clean also
        // restarts from 1 and tells the server it is cleaning.
        if (forceclean || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (forceclean) {
                request.setForceClean(1);
            }
        }

        // Taken before the first request, so it becomes the new lastsync, and rows the server
        // changes during the pass are asked for again next time.
        long startTime = System.currentTimeMillis();
        // Gathers the id of every row from every page, which the force-clean delete keeps.
        ArrayList<String> ids = new ArrayList<String>();
        boolean more = true;
        boolean synced = false;
        int count = 0;
        boolean error = false;

        try {
            while (more) {
                synced = false;
                // A null response ends the loop without setting the error flag or synced.
                SyncPull.SyncResponse rs = util_Network.postSync(cs, new Gson().toJson(request), request.getQueueid());
                if (rs == null) {
                    more = false;
                    break;
                }
                // 1 = data returned, 99059 = sync failed (retry later), 99053 = local data must be cleared
                switch (rs.getResult()) {
                    case 1:
                        break;
                    case 99059:
                        error = true;
                        more = false;
                        break;
                    case 99053:
                        // The flag written to the "Delete" preferences is left for other code to
                        // read; the table is emptied here and the loop ends with synced still
                        // false.
                        SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putBoolean("delete", true);
                        editor2.apply();
                        deleteAllRows(context);
                        more = false;
                        break;
                    default:
                        more = false;
                        break;
                }
                ArrayList<EIR_SetupSubClassification> rows = new ArrayList<EIR_SetupSubClassification>();
                // Only result 1 carries rows; for every other result the page list stays empty and
                // nothing is stored.
                if (rs.getResult() == 1) {
                    more = rs.isMore();
                    for (SyncPull.Files x : rs.getFiles()) {
                        EIR_SetupSubClassification data = new Gson().fromJson(x.getData(), EIR_SetupSubClassification.class);
                        // Ids are kept as strings because deleteExceptIDS joins them into the SQL
                        // text.
                        ids.add("" + data.getReportsubclassificationId());
                        rows.add(data);
                        count++;
                    }
                    if (rows.size() > 0) {
                        insertList(context, rows);
                    }

                    rows.clear();
                    // Later pages go out with newSync false and the server's returned update time,
                    // so each request asks for what follows the previous page.
                    request.setNewSync(false);
                    request.setUpdatedate((long) rs.getUpdateTime());
                    synced = true;
                }
            }
            // synced is reset on every page, so it is true only if the last page came back with
            // result 1. With no ids nothing is deleted and the force clean stays pending. For
            // example, a clean pass returning ids 3 and 7 removes every row except _id 3 and 7.
            if (forceclean && synced) {
                if (ids.size() > 0) {
                    Helper_EIR_SetupSubClassification.deleteExceptIDS(context, ids);
                    sm.setForceClean(0);
                }
            }
        } catch (Exception e) {
            // On any exception the count so far, the sync master and a history row are still saved
            // before rethrowing, but the result and the sync times are left unchanged.
            history.setRecords(count);
            sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
            Helper_Sync.saveSync(context, sm);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(count);
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));

        if (!more) {
            // synced and error cannot both be true, since error comes only from 99059, which is
            // never result 1. A null response or an unknown code leaves both false, so the history
            // result and the next sync time stay as they came in.
            if (synced) {
                history.setResult(1);
                sm.setLastsync(startTime);
                sm.setNextsync(startTime + sm.getFrequency());
            }
            // A failure after some pages sets result 2 and the next sync one hour out instead of
            // one frequency; lastsync does not move.
            if (error) {
                history.setResult(2);
                sm.setNextsync(startTime + util_Constants.F_HOUR);
            }
            // reset counts finished passes; when it goes from 100 to 101 it is set back to 0 and
            // the stored history for this sync name is cleaned.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }
        }

        Helper_Sync.saveSync(context, sm);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Parses the response as a JSON array of files and stores them without paging. Sync times and
     * the reset counter are advanced only when the parse gives a non-null array, an empty array
     * included. Unlike doSync, no history row is written.
     */
    public void initalSync(Context context, ConnectionState cs, SyncMaster sm, String response) throws Exception {
        boolean return_value = false;

        try {
            ArrayList<String> ids = new ArrayList<String>();
            SyncPull.Files[] rs = new Gson().fromJson(response, SyncPull.Files[].class);
            if (rs != null) {
                ArrayList<EIR_SetupSubClassification> rows = new ArrayList<EIR_SetupSubClassification>();
                return_value = true;
                for (SyncPull.Files x : rs) {
                    EIR_SetupSubClassification data = new Gson().fromJson(x.getData(), EIR_SetupSubClassification.class);
                    ids.add("" + data.getReportsubclassificationId());
                    rows.add(data);
                }
                if (rows.size() > 0) {
                    insertList(context, rows);
                }
                rows.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
        if (return_value) {
            sm.setLastsync(System.currentTimeMillis());
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }
            Helper_Sync.saveSync(context, sm);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList rows) {
        // Every element must be an EIR_SetupSubClassification, or the array copy throws. A failed
        // bulk insert is rethrown.
        Helper_EIR_SetupSubClassification.insertGroupList(context, ((EIR_SetupSubClassification[]) rows.toArray(new EIR_SetupSubClassification[rows.size()])));
        return true;
    }
    /**
     * Returns without touching the database for an empty array; otherwise each model is turned
     * into column values and the whole set goes to the provider's bulkInsert in one call.
     */
    public static void insertGroupList(Context mContext, EIR_SetupSubClassification[] params) {
        if (params.length == 0) {
            return;
        }
        ArrayList<ContentValues> values = new ArrayList <ContentValues>();
        for (EIR_SetupSubClassification dataParams : params) {
            values.add(getContentValue(dataParams));
        }
        // Insert failures are printed and rethrown, so a sync does not count the page as stored.
        try {
            if (Provider_EIR_SetupSubClassification.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * Deletes rows whose active column is '0' and returns how many went. A failure is only logged
     * and returns 0, the same as deleting nothing.
     */
    public static int deleteInactive(Context mContext){
        String selection = "active='0'";
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_EIR_sub_classification", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Rebuilds the shared query builder and counts every row in the table; any error is logged and
     * reported as 0.
     */
    public static int totalCount(Context mContext){
        int totalCount=0;
        try{
            new Helper_EIR_SetupSubClassification(mContext);

            Cursor c = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null,
                    null,
                    null,
                    null,
                    null);
            // count(*) with no grouping always yields exactly one row, so reading column 0 after
            // moveToFirst is enough.
            c.moveToFirst();
            totalCount = c.getInt(0);
            c.close();

        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalCount;
    }
    /**
     * Reads the row the cursor is on, so the caller must position it first; it returns null only
     * for a cursor with no rows. _id is read back into reportsubclassificationId, the same mapping
     * getContentValue writes, so a stored model reads back with the same six fields.
     */
    private static EIR_SetupSubClassification getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        EIR_SetupSubClassification returnValue = new EIR_SetupSubClassification();
        returnValue.setReportsubclassificationId(cursor.getInt(cursor.getColumnIndex("_id")));
        returnValue.setName(cursor.getString(cursor.getColumnIndex("name")));
        returnValue.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        returnValue.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        returnValue.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));
        returnValue.setIncidentType(cursor.getInt(cursor.getColumnIndex("incidentType")));
        return returnValue;
    }
    /**
     * Maps the model's id to the _id column and copies the other five fields under their column
     * names, so the model's id is the row key.
     */
    private static ContentValues getContentValue(EIR_SetupSubClassification dataParams) {
        ContentValues values = new ContentValues();
        values.put("_id", dataParams.getReportsubclassificationId());
        values.put("name", dataParams.getName());
        values.put("displayorder", dataParams.getDisplayorder());
        values.put("active", dataParams.getActive());
        values.put("extraOption", dataParams.getExtraOption());
        values.put("incidentType", dataParams.getIncidentType());
        return values;
    }
    /**
     * Overwrites all six columns of the row whose _id equals the model's id and returns the number
     * of rows changed, which is 0 when no row matches or the update fails.
     */
    public static int Update(Context mContext, EIR_SetupSubClassification dataParams) {
        ContentValues contentValues=getContentValue(dataParams);
        int rows = 0;
        String selection = "_id=" + dataParams.getReportsubclassificationId();
        try {
            rows = CGAApp.getInstance().getConnect().update("DATA_EIR_sub_classification", contentValues, selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }
    /**
     * A null where clause deletes every row in the table; doSync calls this when the server
     * answers 99053.
     */
    public static int deleteAllRows(Context mContext){
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_EIR_sub_classification", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context mContext ,ArrayList<String> arrayList) {
        // The ids are joined with ", " into a NOT IN list, so ["3", "7"] gives "_id NOT IN (3,
        // 7)"; doSync calls this only with at least one id.
        String selection = "_id NOT IN " +"("+ util_String.implode(", ", arrayList.toArray(new String[arrayList.size()]))+")";
        new Helper_EIR_SetupSubClassification(mContext);
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_EIR_sub_classification", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }
    /**
     * Looks up one row by _id and returns null when no row matches or the query fails.
     */
    public static EIR_SetupSubClassification getID(Context mContext,int id) {
        String selection = "_id='" + id + "'";
        new Helper_EIR_SetupSubClassification(mContext);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);

            if (cursor != null) {
                // On an empty cursor moveToFirst finds no row, and getFromCursor returns null
                // before it reads any column.
                cursor.moveToFirst();
                EIR_SetupSubClassification dataParams = getFromCursor(cursor);
                cursor.close();
                return dataParams;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
    /**
     * Returns the active rows of one incident type in display order, an empty list when none match
     * and null when the query fails.
     */
    public static ArrayList<EIR_SetupSubClassification> getAll(Context mContext,int type){
        String selection = "active>'0' AND incidentType= '"+type+"' ";
        new Helper_EIR_SetupSubClassification(mContext);
        try{
            // displayorder is cast to INTEGER for sorting, so a value of 10 sorts after 2 even if
            // it is stored as text.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null,
                    "CAST (displayorder AS INTEGER) ASC ");


            if (cursor != null) {
                ArrayList <EIR_SetupSubClassification> paramList = new ArrayList <EIR_SetupSubClassification>();
                cursor.moveToFirst();
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and the list stays empty.
                while (!cursor.isAfterLast()) {
                    EIR_SetupSubClassification detail = getFromCursor(cursor);
                    paramList.add(detail);
                    cursor.moveToNext();
                }
                cursor.close();
                return paramList;
            }
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return  null;
    }
}
