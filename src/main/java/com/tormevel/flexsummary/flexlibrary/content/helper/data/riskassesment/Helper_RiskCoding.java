/*
 * Keeps a local SQLite table of risk codings (value ranges with a name, colours and an active
 * flag) in step with a server and answers lookups against it. Sync data arrives as JSON:
 * initalSync takes a single payload, while doSync pages through download requests. Both parse each
 * file into an RR_Coding, write the batch through insertList into a bulk insert, then update the
 * SyncMaster schedule and save it. doSync can also wipe the table, or delete rows missing from a
 * clean run, and it records a SyncHistory entry. The read methods share the static sqlBuilder, so
 * each one first re-creates it through the Context constructor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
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

public class Helper_RiskCoding implements Helper_Base {

    public static String TAG = Helper_RiskCoding.class.getSimpleName();

    /**
     * Shared by every instance and static method. Each Context constructor call replaces it with a
     * fresh builder on STD_RR_coding, while the no-arg constructor leaves it unchanged. It stays
     * null until the Context constructor has run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    public Helper_RiskCoding() {
    }

    public Helper_RiskCoding(Context context) {

        sqlBuilder = new android.database.sqlite.SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_RR_coding");

    }

    /**
     * data must be a JSON array of files whose data fields each hold one RR_Coding. update becomes
     * true as soon as the array parses to non-null, even an empty one, so an empty array still
     * advances lastsync and nextsync.
     */
    public void initalSync(Context context, ConnectionState cs, SyncMaster master, String data) throws Exception {
        Boolean update = false;
        try {
            ArrayList<String> ids = new ArrayList<String>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if (files != null) {
                update = true;
                ArrayList<RR_Coding> items = new ArrayList<>();
                for (SyncPull.Files file : files) {
                    RR_Coding item = (new Gson()).fromJson(file.getData(), RR_Coding.class);
                    ids.add("" + item.getRrcodingId());
                    items.add(item);
                }
                if (items.size() > 0) {
                    insertList(context, items);
                }
                items.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        // searchname is refreshed on every call, but the master is saved only when update is true.
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (update) {

            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            // reset counts completed syncs. For example, a stored 100 becomes 101, which exceeds
            // 100, so it drops to 0 and the sync history for this master's name is cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }

    }

    /**
     * Pulls changed rows page by page until the server stops reporting more, then schedules the
     * next run and stores the history. If the call throws, the master and history are still saved
     * with the record count so far, and lastsync is not moved.
     */
    public void doSync(Context context, ConnectionState cs, SyncMaster master, SyncHistory history, Boolean clean) throws Exception {

        Boolean update = false;
        Boolean failed = false;
        SyncPull sp = new SyncPull();
        SyncPull.Request sr = sp.new Request();
        sr.setAction("download");
        sr.setType("RR_coding");
        // lastsync is in milliseconds and the request takes seconds, so a lastsync of 5000 is sent
        // as 5.
        sr.setUpdatedate(master.getLastsync() / 1000);
        sr.setRecordCount(sr.getDefaultRecordCount(context));
        // newSync stays true only for the first page, because each successful page sets it to
        // false.
        sr.setNewSync(true);

        // A pending forceClean on the master has the same effect as the clean argument.
        if (master.getForceClean() > 0 || clean) {
            clean = true;
        }

        // A master that never synced has lastsync 0, so 0 / 1000 = 0 is replaced by 1. A clean run
        // also starts from 1, and only a clean run sets the forceClean flag on the request.
        if (clean || sr.getUpdatedate() == 0) {
            sr.setUpdatedate((long) 1);
            if(clean) {
                sr.setForceClean(1);
            }
        }
        // Taken before the first request, so lastsync records the start of this run rather than
        // its end.
        Long now = System.currentTimeMillis();

        int records = 0;
        Boolean more = true;

        try {
            // Collects the ids from every page of the run, so the clean step after the loop keeps
            // all rows received across all pages.
            ArrayList<String> ids = new ArrayList<String>();

            while (more) {
                // Reset at each pass, so after the loop update reflects only the last response
                // handled.
                update = false;
                SyncPull.SyncResponse sresp = util_Network.postSync(cs, (new Gson()).toJson(sr), sr.getQueueid());
                if (sresp == null) {
                    more = false;
                    break;
                }


                switch (sresp.getResult()) {
                    case 1:
                        ArrayList<RR_Coding> items = new ArrayList<>();

                        if (sresp != null && sresp.getResult() == 1) {
                            more = sresp.isMore();
                            SyncPull.Files[] files = sresp.getFiles();

//---- for loop
                            for (SyncPull.Files file : files) {
                                RR_Coding item = (new Gson()).fromJson(file.getData(), RR_Coding.class);
                                ids.add("" + item.getRrcodingId());
                                items.add(item);
                                records++;
                            }

                            if (items.size() > 0) {
                                insertList(context, items);
                            }
                            items.clear();
                            sr.setNewSync(false);
                            // The server's update time becomes the starting point for the next
                            // page's request.
                            sr.setUpdatedate((long) sresp.getUpdateTime());
                        }
                        update = true;
                        break;
                    case 99053:
                        // Sets the boolean "delete" in the "Delete" preferences, then empties the
                        // table and stops paging.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
                        sharedEditor.putBoolean("delete", true);
                        sharedEditor.apply();

                        deleteAllRows(context);

                        more = false;
                        break;
                    case 99059:
                        // Falls through to default, so the loop also ends here.
                        failed = true;
                    default:
                        more = false;
                        break;
                }
            }

//---- Clean old
            if (clean && update) {
                // With no ids received, nothing is deleted and forceClean stays set on the master
                // for the next run.
                if (ids.size() > 0) {
                    deleteExceptIDS(context, ids);
                    master.setForceClean(0);
                }
            }

        } catch (Exception e) {
            history.setRecords(records);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(records);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

        // On success, lastsync and nextsync move forward by the master's frequency, and reset
        // follows the same rollover at 100 as in initalSync.
        if (!more) {
            if (update) {
                history.setResult(1);
                master.setLastsync(now);
                master.setNextsync(now + master.getFrequency());
            }
            // If an earlier page succeeded and a later one returned 99059, lastsync does not move,
            // the result becomes 2 and the next sync is util_Constants.F_HOUR away instead of the
            // frequency.
            if (failed) {
                history.setResult(2);
                master.setNextsync(now + util_Constants.F_HOUR);
            }
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    @Override
    public boolean insertList(Context context, ArrayList insertArray) {
        int length = insertArray.size();
        // Every element must be an RR_Coding, or toArray throws ArrayStoreException. A failed
        // insert is rethrown by insertHistoryList as a RuntimeException.
        RR_Coding[] codings = (RR_Coding[]) insertArray.toArray(new RR_Coding[length]);
        insertHistoryList(context, codings);

        return true;
    }


    ////////////////////////////////////////////////////////////////
    //
    //****************
    // Start of raw Access
    //****************
    //

    /**
     * Delete all inactive
     */
    public static int deleteInactive(Context context) {
        // Removes rows whose active column equals '0'. It returns the number deleted, or 0 if the
        // delete throws, which is only logged.
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_RR_coding", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    /**
     * Get count for table
     *
     * @return count
     */
    public static int totalCount(Context context) {
        // Calls the Context constructor first so sqlBuilder is set, then reads count(*) from the
        // single result row. Returns 0 and logs if anything throws.
        int count = 0;
        try {
            new Helper_RiskCoding(context);

            Cursor data = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            data.moveToFirst();
            count = data.getInt(0);
            data.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    /**
     * Insert array of RR Coding items
     */
    public static void insertHistoryList(Context context, RR_Coding[] history) {
        // An empty array returns at once without touching the database.
        if(history.length == 0) { return; }

        ArrayList contentValues = new ArrayList<>();

        for (RR_Coding RR_Coding : history) {
            contentValues.add(getContentValue(RR_Coding));
        }
        try {
            // A negative bulkInsert result throws here, is caught just below and is rethrown
            // wrapped in a further RuntimeException. Every failure therefore reaches the caller
            // unchecked.
            if (Provider_RiskCoding.bulkInsert(CGAApp.getInstance().getConnect(), (ContentValues[]) contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Get Contentvalue for RR Coding item
     *
     * @param RR_coding
     * @return contentValues
     */
    private static ContentValues getContentValue(RR_Coding RR_coding) {
        // The coding id is stored as _id, the key that deleteExceptIDS and getFromCursor rely on.
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", RR_coding.getRrcodingId());
        contentValues.put("name", RR_coding.getName());
        contentValues.put("start", RR_coding.getStart());
        contentValues.put("end", RR_coding.getEnd());
        contentValues.put("background", RR_coding.getBackground());
        contentValues.put("font", RR_coding.getFont());
        contentValues.put("active", RR_coding.getActive());

        return contentValues;
    }

    /**
     * Delete all entries
     */
    public static int deleteAllRows(Context context) {

        // Deletes every row. It returns the count, or 0 after logging if the delete throws.
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_RR_coding", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Delete all entries except the given ids
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int count = 0;
        // The ids are joined straight into the clause, so ["3", "7"] gives "_id NOT IN (3, 7)". In
        // doSync the only call is made when the list is non-empty.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        try {
            count = CGAApp.getInstance().getConnect().delete("STD_RR_coding", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }


    /**
     * Get coding
     *
     * @param value
     * @return coding
     */
    public static RR_Coding getCoding(Context context, int value) {
        RR_Coding coding = null;
        // Matches rows whose range covers value. For value 42, a row with start 30 and end 50
        // matches.
        String selection = "start<='" + value + "' AND end>='" + value + "'";
        Cursor data = null;
        new Helper_RiskCoding(context);

        try {
            // A null projection returns all columns, which getFromCursor needs. Only the first
            // matching row is read, and no matching row yields null through getFromCursor's empty
            // check.
            data = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (data != null) {
                data.moveToFirst();
                coding = getFromCursor(data);
                data.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return coding;
    }

    /**
     * Get All
     *
     * @return codings
     */
    public static ArrayList<RR_Coding> getAll(Context context) {
        ArrayList<RR_Coding> codings = null;
        Cursor data = null;
        new Helper_RiskCoding(context);

        // Only rows whose active is greater than '0' are returned, sorted by start in ascending
        // order.
        String selection = "active>'0'";
        try {
            data = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "start ASC");
            if (data != null) {
                // The list is created only once the query returns. A throw from the query leaves
                // the result null, while a throw partway through the loop returns the rows read so
                // far.
                codings = new ArrayList<>();
                data.moveToFirst();
                while (!data.isAfterLast()) {
                    codings.add(getFromCursor(data));
                    data.moveToNext();
                }
                data.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return codings;
    }

    /**
     * Get RR Coding from cursor
     *
     * @param data
     * @return coding
     */
    private static RR_Coding getFromCursor(Cursor data) {
        // Returns null for an empty cursor. Otherwise the cursor must already sit on a row and
        // contain every column read below.
        if (data.getCount() == 0) {
            return null;
        }

        RR_Coding item = new RR_Coding();
        item.setRrcodingId(data.getInt(data.getColumnIndex("_id")));
        item.setName(data.getString(data.getColumnIndex("name")));
        item.setStart(data.getInt(data.getColumnIndex("start")));
        item.setEnd(data.getInt(data.getColumnIndex("end")));
        item.setBackground(data.getString(data.getColumnIndex("background")));
        item.setFont(data.getString(data.getColumnIndex("font")));
        item.setActive(data.getInt(data.getColumnIndex("active")));

        return item;
    }

}
