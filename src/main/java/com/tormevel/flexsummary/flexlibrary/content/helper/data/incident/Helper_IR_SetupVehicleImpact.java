/*
 * Keeps the local DATA_IR_VehicleImpact table in step with the server and answers queries on it.
 * doSync pulls pages of JSON records, stores each page through insertList and insertGroupList, and
 * then records the outcome on the SyncMaster and in sync history. initalSync loads a ready JSON
 * array the same way. The static query methods share one static SQLiteQueryBuilder. Each of them
 * rebuilds it through the Context constructor before querying, so the no-arg constructor alone
 * leaves it unset.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupVehicleimpact;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupVehicleImpact;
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

public class Helper_IR_SetupVehicleImpact implements Helper_Base {


    public static String TAG = Helper_IR_SetupVehicleImpact.class.getSimpleName();
    /**
     * Shared by every static query method and replaced on each construction with a Context, so it
     * always targets DATA_IR_VehicleImpact.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_IR_SetupVehicleImpact() {

    }

    public Helper_IR_SetupVehicleImpact(Context mContext) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_VehicleImpact");
    }

    /**
     * Loops download requests until the server reports no more pages or a non-success result. Each
     * page advances the request's updatedate to the server's update time, so the next request
     * continues from there.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster syncMaster, SyncHistory syncHist, Boolean forceClear) throws Exception {
        SyncPull sync = new SyncPull();
        SyncPull.Request r = sync.new Request();
        r.setAction("download");
        r.setType("IR_SetupVehicleImpact");
        // Lastsync is in milliseconds and the request takes seconds, so 5,000 ms becomes 5.
        r.setUpdatedate(syncMaster.getLastsync() / 1000);
        r.setNewSync(true);
        r.setRecordCount(r.getDefaultRecordCount(context));

        Boolean clean;
        boolean RecordFound = true;
        int records = 0;
        boolean FirstDataReceived = false;
        boolean serverBusy = false;
        // set when the last page has arrived
        boolean complete = false;

        if (syncMaster.getForceClean() > 0) {
            clean = true;
        } else {
            clean = forceClear;
        }
        // A clean pull, or a lastsync under 1,000 ms that divides to 0, is sent as updatedate 1,
        // which asks for everything. For example, 500 / 1000 = 0 becomes 1.
        if (clean || r.getUpdatedate() == 0) {
            r.setUpdatedate(1L);
            if (clean) r.setForceClean(1);
        }



        // Taken before the first request, so a successful run stores a lastsync no later than the
        // data it received.
        Long newTime = System.currentTimeMillis();
        ArrayList<String> ids = new ArrayList<String>();
        try {
            do {
                SyncPull.SyncResponse resp = util_Network.postSync(state, new Gson().toJson(r), r.getQueueid());
                // A null response stops paging without setting complete, so lastsync is not
                // advanced for this run.
                if (resp == null) {
                    RecordFound = false;
                    break;
                }
                int result = resp.getResult();
                if (result == 1) {
                    ArrayList<IR_SetupVehicleImpact> Data = new ArrayList<IR_SetupVehicleImpact>();
                    RecordFound = resp.isMore();
                    complete = !RecordFound;
                    for (SyncPull.Files file : resp.getFiles()) {
                        IR_SetupVehicleImpact createdata = new Gson().fromJson(file.getData(), IR_SetupVehicleImpact.class);
                        // Every received id is kept so that a clean pull can afterwards delete
                        // local rows that are not in this set.
                        ids.add(createdata.getReportvehicleimpactId() + "");
                        Data.add(createdata);
                        records++;
                    }
                    if (Data.size() > 0) {
                        insertList(context, Data);
                    }
                    Data.clear();
                    // Only the first request of a run is flagged as a new sync, and later pages
                    // are continuations.
                    r.setNewSync(false);
                    r.setUpdatedate((long) resp.getUpdateTime());
                    FirstDataReceived = true;
                } else {
                    // Result 99053 sets the shared "delete" preference and empties the table.
                    // Result 99059 marks the run busy. Any other non-1 result just ends the loop.
                    if (result == 99053) {
                        // flag local data for deletion and clear the table
                        SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                    } else if (result == 99059) {
                        serverBusy = true;
                    }
                    RecordFound = false;
                }
            } while (RecordFound);
            // The local rows the server no longer sent are removed only after a clean pull that
            // got its last page and at least one row. Otherwise forceClean stays set and the
            // clean is tried again on the next run.
            if (clean && complete && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            syncHist.setRecords(records);
            syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHist);
            throw e;
        }
        syncHist.setRecords(records);
        syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
        if (!RecordFound) {
            // Lastsync and nextsync move only if the last page was accepted.
            if (FirstDataReceived && complete) {
                syncHist.setResult(1);
                syncMaster.setLastsync(newTime);
                syncMaster.setNextsync(newTime + syncMaster.getFrequency());
            }
            // If the pull was busy after some data arrived, lastsync stays, the one-hour retry is
            // set and the result is 2.
            if (serverBusy) {
                // retry in an hour
                syncHist.setResult(2);
                syncMaster.setNextsync(newTime + util_Constants.F_HOUR);
            }
            // The run counter grows after each finished pull. Once it passes 100 (for example 100
            // becomes 101) it drops to 0 and this sync's history is trimmed.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHist);
    }

    /**
     * Takes a JSON array of SyncPull.Files instead of paging the server. Only a non-null array
     * moves lastsync and nextsync and saves the master. An empty array still counts as a first
     * sync even though nothing is inserted.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster syncMaster, String data) throws Exception {
        Boolean FirstSync = false;
        ArrayList<String> ids = new ArrayList<String>();

        try {
            ArrayList<IR_SetupVehicleImpact> records = new ArrayList<IR_SetupVehicleImpact>();
            // Gson returns null here for null or empty input, which skips every update below.
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if (files != null) {
                FirstSync = true;
                for (SyncPull.Files file : files) {
                    IR_SetupVehicleImpact record = new Gson().fromJson(file.getData(), IR_SetupVehicleImpact.class);
                    ids.add(record.getReportvehicleimpactId() + "");
                    records.add(record);
                }
                if (records.size() > 0)
                    insertList(context, records);
                records.clear();
            }
            syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
            if (FirstSync == true) {
                syncMaster.setLastsync(System.currentTimeMillis());
                syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
                syncMaster.setReset(syncMaster.getReset() + 1);
                if (syncMaster.getReset() > 100) {
                    syncMaster.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
                }
                Helper_Sync.saveSync(context, syncMaster);
            }
            records.clear();
        } catch (Exception e) {
            throw e;
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList data) {
        insertGroupList(context, (IR_SetupVehicleImpact[]) data.toArray(new IR_SetupVehicleImpact[data.size()]));
        return true;
    }

    /**
     * An empty array returns without touching the database. Insert failures are printed and
     * rethrown, so callers do not count the records as synced.
     */
    public static void insertGroupList(Context context, IR_SetupVehicleImpact[] list) {
        if (list.length == 0)
            return;

        ArrayList<ContentValues> vals = new ArrayList<>();
        for (IR_SetupVehicleImpact item : list) {
            vals.add(getContentValue(item));
        }

        try {
            // A negative bulkInsert count is treated as failure and turned into an exception. That
            // exception is then wrapped again by the catch below.
            if (Provider_IR_SetupVehicleimpact.bulkInsert(CGAApp.getInstance().getConnect(), vals.toArray(new ContentValues[vals.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Removes rows whose active column equals '0'. It returns the number of rows deleted, or 0
     * when the delete throws.
     */
    public static int deleteInactive(Context context) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_IR_VehicleImpact", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }

    /**
     * Counts every row, inactive ones included. Any failure, including a cursor with no first row,
     * yields 0.
     */
    public static int totalCount(Context context){
        int count=0;
        try {
            // Built only for its side effect of resetting the shared sqlBuilder.
            new Helper_IR_SetupVehicleImpact(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},null,null, null, null,null);
            cursor.moveToFirst();
            count=cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor currently points at and maps _id back to reportvehicleimpactId. It
     * mirrors getContentValue column for column. It returns null only when the whole cursor is
     * empty, so callers must position the cursor first.
     */
    private static IR_SetupVehicleImpact getFromCursor(Cursor c) {
        if(c.getCount()==0)return null;
        IR_SetupVehicleImpact item = new IR_SetupVehicleImpact();
        item.setReportvehicleimpactId(c.getInt(c.getColumnIndex("_id")));
        item.setName(c.getString(c.getColumnIndex("name")));
        item.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
        item.setX1(c.getInt(c.getColumnIndex("x1")));
        item.setX2(c.getInt(c.getColumnIndex("x2")));
        item.setY1(c.getInt(c.getColumnIndex("y1")));
        item.setY2(c.getInt(c.getColumnIndex("y2")));
        item.setActive(c.getInt(c.getColumnIndex("active")));
        return item;
    }

    /**
     * Produces the same eight columns that getFromCursor reads. Keeping the two in step is what
     * lets a stored row round-trip to an equal model.
     */
    private static ContentValues getContentValue(IR_SetupVehicleImpact data){
        ContentValues values = new ContentValues();
        values.put("_id", data.getReportvehicleimpactId());
        values.put("name", data.getName());
        values.put("displayorder", data.getDisplayorder());
        values.put("x1", data.getX1());
        values.put("x2", data.getX2());
        values.put("y1", data.getY1());
        values.put("y2", data.getY2());
        values.put("active", data.getActive());
        return values;
    }

    /**
     * Overwrites every column of the row whose _id matches the model's id. It returns the number
     * of rows changed, which is 0 for an unknown id or when the update throws.
     */
    public static int Update(Context context, IR_SetupVehicleImpact data){
        int count=0;
        ContentValues values = getContentValue(data);
        try {
            count = CGAApp.getInstance().getConnect().update("DATA_IR_VehicleImpact", values, "_id=" + data.getReportvehicleimpactId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    public static int deleteAllRows(Context context) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_IR_VehicleImpact", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Builds a clause such as "_id NOT IN (3, 7, 9)" from the id strings. doSync only calls it
     * with a non-empty list, because an empty list would produce "NOT IN ()". It returns the
     * number of deleted rows, or 0 on error.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {
        StringBuilder where = new StringBuilder();
        where.append("_id NOT IN (");
        where.append(util_String.implode(", ", IDS.toArray(new String[IDS.size()])));
        where.append(")");
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_IR_VehicleImpact", where.toString(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Returns rows whose active column compares greater than '0', ordered numerically by
     * displayorder. The CAST places "10" after "9" even when the values are held as text. The
     * result is an empty list when nothing matches and null if the query throws.
     */
    public static ArrayList<IR_SetupVehicleImpact> getAllActive(Context context){
        new Helper_IR_SetupVehicleImpact(context);
        ArrayList<IR_SetupVehicleImpact> results = null;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active>'0' ", null, null, null, "CAST (displayorder AS INTEGER) ASC ");
            if(cursor!=null){
                ArrayList<IR_SetupVehicleImpact> list = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    IR_SetupVehicleImpact item = getFromCursor(cursor);
                    list.add(item);
                }
                cursor.close();
                results = list;
            }

        }catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return results;
    }

    /**
     * Looks up one row by _id. It returns null when no row matches, because getFromCursor sees an
     * empty cursor, and also when the query throws.
     */
    public static IR_SetupVehicleImpact getPart(Context context, int id){
        new Helper_IR_SetupVehicleImpact(context);
        IR_SetupVehicleImpact results = null;
        String where = "_id=\"" + id +"\"";
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,where , null, null, null, null);
            if(cursor!=null){
                cursor.moveToFirst();
                IR_SetupVehicleImpact item = getFromCursor(cursor);
                cursor.close();
                results = item;
            }

        }catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return results;
    }

    /**
     * Matches active='1' only, which is narrower than getAllActive's active>'0'. The name must
     * contain cName anywhere, so "door" is bound as "%door%" and matches "Front door left".
     * Ordering and the null-on-error result follow getAllActive.
     */
    public static ArrayList<IR_SetupVehicleImpact> filterBodyPart(Context context, String cName){
        StringBuilder where = new StringBuilder();
        where.append("active='1'");
        where.append(" AND ")
                .append("( name LIKE ? )");
        new Helper_IR_SetupVehicleImpact(context);
        ArrayList<IR_SetupVehicleImpact> results = null;
        try {
            // cName goes in as a bound argument rather than being joined into the SQL text. A null
            // cName becomes the literal "%null%".
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where.toString(), new String[]{"%" + cName + "%"}, null, null, "CAST (displayorder AS INTEGER) ASC ");
            if(cursor!=null){
                ArrayList<IR_SetupVehicleImpact> list = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    IR_SetupVehicleImpact item = getFromCursor(cursor);
                    list.add(item);
                }
                cursor.close();
                results = list;
            }

        }catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return results;
    }
}
