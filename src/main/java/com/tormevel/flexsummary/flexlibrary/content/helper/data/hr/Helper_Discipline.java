/*
 * Keeps a local table of discipline records in step with a server and reads it back. doSync posts
 * a Gson-serialized request page by page and bulk-inserts each page's records through
 * Provider_Discipline. initalSync loads a JSON array the same way. Both then update the SyncMaster
 * schedule and write a SyncHistory row. The read and delete helpers use the connection from
 * CGAApp, and the queries go through a static SQLiteQueryBuilder that each call rebuilds by
 * constructing a throwaway instance, so the Context constructor has to run before sqlBuilder is
 * touched.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_Discipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Discipline;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Discipline implements Helper_Base {
    private static final String TABLE = "DATA_HDP_record";
    public static String TAG = Helper_Discipline.class.getSimpleName();
    /**
     * Shared by every static query method; it stays null until the Context constructor has run at
     * least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it is, so an instance made this way does not prepare the query builder.
     */
    public Helper_Discipline(){

    }
    /**
     * Replaces the static builder with a fresh one bound to TABLE; the context argument is not
     * read.
     */
    public Helper_Discipline(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE);
    }

    /**
     * Posts download requests of up to 5000 records per page, stores each page, and loops while
     * the server reports more. Afterwards it sets the record count, result and schedule on history
     * and sync and saves both, which also happens before an exception is rethrown.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster sync, SyncHistory history, Boolean isClean) throws Exception {
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("discipline");
        // The cast applies before the division, so milliseconds become whole seconds by
        // truncation, e.g. 1500 becomes 1.
        request.setUpdatedate((long) sync.getLastsync() / 1000);
        request.setRecordCount(5000);
        request.setNewSync(true);
        // A pending forceClean on the sync row turns this into a clean sync even if the caller
        // passed false.
        if (sync.getForceClean() > 0) isClean = true;
        // An update date of 0 (lastsync 0 or under 1000 ms) is replaced by 1, asking from the
        // start; only a clean sync also sends forceClean.
        if (isClean || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (isClean) request.setForceClean(1);
        }
        // Taken before the first request, so the saved lastsync marks the moment before any page
        // was fetched.
        Long startTime = System.currentTimeMillis();
        Boolean more = true;
        Boolean haveData = false;
        Boolean haveErrorResult = false;
        int totalRecords = 0;
        // Ids of every record received across all pages, kept as strings for the NOT IN clause
        // used by pruning.
        ArrayList<String> existing = new ArrayList<String>();
        try {
            while (more) {
                SyncPull.SyncResponse response = util_Network.postSync(state, new Gson().toJson(request), request.getQueueid());
                // A null response stops the loop with haveData false, so lastsync and nextsync are
                // left unchanged.
                if (response == null) {
                    more = false;
                    break;
                } else if (response.getResult() == 1) { // There is sync data
                    ArrayList<Discipline> list = new ArrayList<Discipline>();
                    if (response != null && response.getResult() == 1) {
                        // The server's isMore flag decides whether another page is requested.
                        more = response.isMore();
                        SyncPull.Files[] files = response.getFiles();
                        SyncPull.Files f;
                        for (int i = 0, l = files.length; i < l; i++) {
                            f = files[i];
                            Discipline obj = new Gson().fromJson(f.getData(), Discipline.class);
                            existing.add(obj.getDisciplinerecordId() + "");
                            list.add(obj);
                            totalRecords++;
                        }
                        if (list.size() > 0) {
                            // insertList throws on a failed insert, which jumps to the catch block
                            // and rethrows after saving progress.
                            insertList(context, list);
                        }
                        list.clear();
                        // Later pages continue from the server's updateTime instead of the
                        // original date, with newSync cleared.
                        request.setNewSync(false);
                        request.setUpdatedate((long) response.getUpdateTime());
                    }
                    // True only on the page where the server reports no more data, i.e. after the
                    // final page was stored.
                    haveData = !more;
                } else if (response != null && response.getResult() == 99059) {
                    haveErrorResult = true;
                    more = false;
                } else if (response != null && response.getResult() == 99053) {
                    // Result 99053 records a delete flag in the "Delete" preferences and empties
                    // the table before stopping.
                    SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("delete", true);
                    editor.apply();
                    deleteAllRows(context);
                    more = false;
                } else {
                    more = false;
                }
            }
            // Pruning needs the last page and at least one id, since an empty list would give
            // "_id NOT IN ()". forceClean is cleared only after pruning.
            if (isClean && haveData && existing.size() > 0) {
                deleteExceptIDS(context, existing);
                sync.setForceClean(0);
            }
        } catch (Exception e) {
            // Save what was synced so far before passing the error on
            history.setRecords(totalRecords);
            // Search name is recomputed from the display name so the saved row reflects the
            // current variables.
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(totalRecords);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // If data arrived and then an error result ended the loop, haveData is false, so
        // lastsync stays and the error branch sets the result and next sync time.
        if (!more) {
            if (haveData) {
                history.setResult(1);
                sync.setLastsync(startTime);
                sync.setNextsync(startTime + sync.getFrequency());
            }
            if (haveErrorResult) {
                history.setResult(2);
                // On an error result the next attempt is scheduled F_HOUR after startTime instead
                // of after the usual frequency.
                sync.setNextsync(startTime + util_Constants.F_HOUR);
            }
            // reset counts finished syncs; once past 100 it wraps to 0 and the history rows for
            // this sync name are trimmed.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // The sync row and a history entry are saved even when no data arrived.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Parses json as an array of SyncPullZip with Jackson, ignoring unknown fields, then parses
     * each entry's data string again as a Discipline, inserts them all in one batch and records
     * the outcome.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster sync, String json) throws Exception {
        Boolean flag = false;
        int totalRecords = 0;
        ArrayList<String> existing = new ArrayList<String>();
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] forms = mapper.readValue(json, SyncPullZip[].class);
            // flag is set whenever the array parses, even if it is empty, so an empty array still
            // counts as a success and moves lastsync forward.
            if (forms != null) {
                flag = true;
                ArrayList<Discipline> list = new ArrayList<Discipline>();
                for (SyncPullZip f : forms) {
                    Discipline obj = mapper.readValue(f.getData(), Discipline.class);
                    existing.add(obj.getDisciplinerecordId() + "");
                    list.add(obj);
                    totalRecords++;
                }
                if (list.size() > 0) {
                    insertList(context, list);
                }
                list.clear();
            }
        } catch (Exception e) {
            // Rethrown before any sync or history write, so a parse or insert failure leaves the
            // schedule untouched.
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        SyncHistory history = new SyncHistory();
        history.setName(sync.getName());
        history.setRecords(totalRecords);
        // On success lastsync and nextsync are based on the current time, not on a time taken
        // before parsing.
        if (flag) {
            history.setResult(1);
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        // This history row is stamped with the time of the load.
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, history);
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        Discipline[] content = (Discipline[]) list.toArray(new Discipline[list.size()]);
        insertCategoryList(context, content);
        return true;
    }

    /**
     * Converts each record to ContentValues and inserts them all with a single bulkInsert on the
     * app's connection; an empty array returns without touching the database.
     */
    public static void insertCategoryList(Context context, Discipline[] list) {
        if (list.length == 0) return;

        ArrayList<ContentValues> values = new ArrayList<ContentValues>(); // content values of the items to be inserted
        int count = list.length;
        for (int i = 0; i < count; i++) {
            Discipline item = list[i];
            values.add(getContentValue(item));
        }
        // Insert errors are printed and passed on, so the sync fails instead of counting the
        // rows as stored.
        try {
            ContentValues[] insertData = values.toArray(new ContentValues[values.size()]); // insert array
            // A negative count from bulkInsert is treated as a failure and turned into an
            // exception.
            if (Provider_Discipline.bulkInsert(CGAApp.getInstance().getConnect(), insertData) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * Deletes rows whose active column is '0' and returns how many went; an exception also yields
     * 0.
     */
    public static int deleteInactive(Context context) {
        String where = "active='0'";
        try {
            return CGAApp.getInstance().getConnect().delete(TABLE, where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }
    /**
     * Counts all rows through the rebuilt builder; returns 0 on an exception as well as on an
     * empty table.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            new Helper_Discipline(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads the current row by column name; returns null only when the cursor has no rows at all.
     */
    private static Discipline getHistoryFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;
        Discipline obj = new Discipline();
        // _id holds the server's record id, the same value getContentValue writes and
        // deleteExceptIDS compares against.
        obj.setDisciplinerecordId(cursor.getInt(cursor.getColumnIndex("_id")));
        obj.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        obj.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        obj.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
        obj.setType(cursor.getInt(cursor.getColumnIndex("type")));
        obj.setIssuedby(cursor.getInt(cursor.getColumnIndex("issuedby")));

        obj.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        obj.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
        obj.setSource(cursor.getString(cursor.getColumnIndex("source")));
        obj.setSourceid(cursor.getInt(cursor.getColumnIndex("sourceid")));
        return obj;
    }

    /**
     * Maps a record to the table's columns; the names must match the ones getHistoryFromCursor
     * reads.
     */
    private static ContentValues getContentValue(Discipline item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.getDisciplinerecordId());
        values.put("employeeid", item.getEmployeeid());
        values.put("date", item.getDate());
        values.put("category", item.getCategory());
        values.put("type", item.getType());
        values.put("issuedby", item.getIssuedby());
        values.put("active", item.getActive());
        values.put("companyid", item.getCompanyid());
        values.put("source", item.getSource());
        values.put("sourceid", item.getSourceid());
        return values;
    }
    /**
     * A null where clause deletes every row; the return value is the number removed, or 0 on an
     * exception.
     */
    public static int deleteAllRows(Context context) {
        new Helper_Discipline(context);
        try {
            return CGAApp.getInstance().getConnect().delete(TABLE, null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Joins the ids with ", ", e.g. ["4","9"] gives "_id NOT IN (4, 9)", and deletes every other
     * row.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> list) {
        String ids = util_String.implode(", ", list.toArray(new String[list.size()]));
        String where = "_id NOT IN (" + ids + ")";
        new Helper_Discipline(context);
        try {
            return CGAApp.getInstance().getConnect().delete(TABLE, where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Returns active records for one employee and company, newest date first; an empty list when
     * none match and null on an exception or a null cursor.
     */
    public static ArrayList<Discipline> getEmployeeDisciplineRecords(Context context, int employeeid ,int companyid) {
        String where = "employeeid=\'" + employeeid + "\' AND companyid=\'" + companyid + "\' AND "
                + "active=\'" + 1 + "\'";
        new Helper_Discipline(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,null,null,"date DESC ");
            if (cursor != null) {
                ArrayList<Discipline> list = new ArrayList<Discipline>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Discipline history = getHistoryFromCursor(cursor);
                    list.add(history);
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
    /**
     * Like getEmployeeDisciplineRecords but matches the source column against type, bound as a
     * parameter, plus sourceid, with the same ordering and the same null and empty results.
     */
    public static ArrayList<Discipline> getAllForSourceType(Context context,String type, int sourceid){
        String where = "source=? AND sourceid=\'" + sourceid + "\' AND "
                + "active=\'" + 1 + "\'";
        new Helper_Discipline(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(type)},null,null,"date DESC ");
            if (cursor != null){
                ArrayList<Discipline> list = new ArrayList<Discipline>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    Discipline history = getHistoryFromCursor(cursor);
                    list.add(history);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
