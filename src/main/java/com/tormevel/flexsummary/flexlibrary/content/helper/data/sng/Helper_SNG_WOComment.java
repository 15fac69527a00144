/*
 * Keeps a local SQLite table of work-order comments in step with a server and reads it back.
 * doSync requests pages from the server and turns each returned file's JSON into an SNG_WOComment.
 * It bulk-inserts each page through the provider, then records the outcome on the SyncMaster and
 * in sync history. initalSync loads rows the same way from a JSON array already in hand. The
 * static query methods share one static query builder that only the Context constructor creates,
 * so each of them calls that constructor before querying. The row-to-object mapping in
 * getFromCursor and the object-to-row mapping in getContentValue must list the same columns.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sng;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sng.Provider_SNG_WOComment;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sng.SNG_WOComment;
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

public class Helper_SNG_WOComment implements Helper_Base {
    /**
     * Shared by every instance and static method; each call to the Context constructor replaces it
     * with a fresh builder on the comment table.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_SNG_WOComment.class.getSimpleName();

    /**
     * Leaves sqlBuilder as it was; only the Context constructor creates it.
     */
    public Helper_SNG_WOComment() {

    }


    public Helper_SNG_WOComment(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_SNG_WO_comment");
    }

    /**
     * The server is asked for changes since the last sync, in seconds: lastsync is stored in
     * milliseconds, so 5000 ms becomes an updatedate of 5. A positive forceClean on the sync
     * master turns clean on even when the caller passed false.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster syncmaster, SyncHistory synchistory, Boolean clean) throws Exception {
        SyncPull syncpull = new SyncPull();
        SyncPull.Request syncrequest = syncpull.new Request();
        syncrequest.setAction("download");
        syncrequest.setType("sngcomment");
        syncrequest.setRecordCount(syncrequest.getDefaultRecordCount(context));
        syncrequest.setUpdatedate(syncmaster.getLastsync() / 1000L);
        syncrequest.setNewSync(true);

        if (syncmaster.getForceClean() > 0) clean = true;

        // A clean pull, or a last sync under 1000 ms that divides down to 0, asks for everything
        // from updatedate 1; only a clean pull also sends the force-clean flag.
        if (clean || syncrequest.getUpdatedate() == 0) {
            syncrequest.setUpdatedate(1L);
            if (clean) syncrequest.setForceClean(1);
        }

        // Taken before the first request, so the next lastsync marks when this pull started rather
        // than when it ended.
        Long newsync = System.currentTimeMillis();
        SyncPull.SyncResponse syncresponse;
        // records counts rows across all pages, complete is set only by a result-1 page that
        // reports no more data, and ids gathers every received id for pruning.
        Integer records = 0;
        Boolean more = true;
        Boolean success = false;
        Boolean locked = false;
        Boolean complete = false;
        ArrayList<String> ids = new ArrayList<String>();

        try {
            while (more) {
                // A null response ends the loop; success then stays false unless an earlier page
                // already succeeded.
                syncresponse = util_Network.postSync(state, new Gson().toJson(syncrequest), syncrequest.getQueueid());

                if (syncresponse == null) {
                    more = false;
                    continue;
                }

                switch (syncresponse.getResult()) {
                    case 1:
                        success = true;
                        ArrayList<SNG_WOComment> items = new ArrayList<SNG_WOComment>();
                        if (syncresponse != null && syncresponse.getResult() == 1) {
                            // The server decides whether another page follows; the last page
                            // leaves complete true.
                            more = syncresponse.isMore();
                            complete = !more;
                            for (SyncPull.Files file : syncresponse.getFiles()) {
                                SNG_WOComment item = new Gson().fromJson(file.getData(), SNG_WOComment.class);
                                // Ids are kept as strings so deleteExceptIDS can join them into
                                // its NOT IN list.
                                ids.add("" + item.getWocommentId());
                                items.add(item);
                                records++;
                            }
                            if (items.size() > 0) {
                                insertList(context, items);
                            }
                            items.clear();
                        }
                        // Later pages are continuations: newSync is cleared and the next request
                        // starts from the server's update time for this page.
                        syncrequest.setNewSync(false);
                        syncrequest.setUpdatedate((long) syncresponse.getUpdateTime());
                        break;
                    case 99053:
                        // server requests that local data be removed
                        SharedPreferences Deletepreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = Deletepreferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        more = false;
                        break;
                    // A locked result ends the loop and, below, sets history result 2 and moves
                    // the next sync one F_HOUR ahead of newsync.
                    case 99059:
                        locked = true;
                        more = false;
                        break;
                    // Any other result stops the loop without marking success.
                    default:
                        more = false;
                        break;
                }
            }

            // Rows are pruned only when the clean pull returned its last page and at least one id,
            // so an empty or partial pull never empties the table. The force-clean flag is cleared
            // only in that case.
            if (clean && complete && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                syncmaster.setForceClean(0);
            }

        } catch (Exception ex) {
            // On an exception the record count and sync master are still saved and a history row
            // is written, but lastsync and nextsync keep their old values before the exception is
            // rethrown.
            synchistory.setRecords(records);
            syncmaster.setSearchname(util_Customer.replaceVariables(context, syncmaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncmaster);
            Helper_SyncHistory.insert(context, synchistory);
            throw ex;
        }

        synchistory.setRecords(records);
        syncmaster.setSearchname(util_Customer.replaceVariables(context, syncmaster.getDisplayname()));

        if (!more) {
            // Only a completed successful pull moves the schedule, e.g. newsync 10000 with
            // frequency 3600000 gives nextsync 3610000.
            if (success && complete) {
                synchistory.setResult(1);
                syncmaster.setLastsync(newsync);
                syncmaster.setNextsync(newsync + syncmaster.getFrequency());
            }
            if (locked) {
                synchistory.setResult(2);
                syncmaster.setNextsync(newsync + util_Constants.F_HOUR);
            }
            // reset counts finished runs; once it passes 100 it returns to 0 and the history for
            // this sync name is cleaned.
            syncmaster.setReset(syncmaster.getReset() + 1);
            if (syncmaster.getReset() > 100) {
                syncmaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncmaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncmaster);
        Helper_SyncHistory.insert(context, synchistory);
    }

    /**
     * Parses initialsync as an array of files and inserts their rows, with no pruning and no
     * history row. An empty array still counts as success and moves lastsync; a null parse result
     * inserts nothing and saves nothing.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster syncmaster, String initialsync) throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        Boolean success = false;
        Gson gson = new Gson();
        SyncPull.Files[] files;

        try {
            files = gson.fromJson(initialsync, SyncPull.Files[].class);
            if (files != null) {
                success = true;
                ArrayList<SNG_WOComment> rows = new ArrayList<SNG_WOComment>();
                for (SyncPull.Files file : files) {
                    SNG_WOComment item = new Gson().fromJson(file.getData(), SNG_WOComment.class);
                    ids.add("" + item.getWocommentId());
                    rows.add(item);
                }
                if (rows.size() > 0) insertList(context, rows);
                rows.clear();
            }
        } catch (Exception ex) {
            throw ex;
        }

        // The search name is set in every case, but the sync master is only saved when parsing
        // succeeded.
        syncmaster.setSearchname(util_Customer.replaceVariables(context, syncmaster.getDisplayname()));
        if (success) {
            syncmaster.setLastsync(System.currentTimeMillis());
            syncmaster.setNextsync(System.currentTimeMillis() + syncmaster.getFrequency());
            syncmaster.setReset(syncmaster.getReset() + 1);
            if (syncmaster.getReset() > 100) {
                syncmaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncmaster.getName());
            }
            Helper_Sync.saveSync(context, syncmaster);
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList content) {
        SNG_WOComment[] values = (SNG_WOComment[]) content.toArray(new SNG_WOComment[content.size()]);
        insertHistoryList(context, values);
        return true;
    }


    /**
     * Rows are written with their server ids as _id; an empty array returns before the provider is
     * touched.
     */
    public static void insertHistoryList(Context context, SNG_WOComment[] content) {
        if (content.length == 0) return;
        ArrayList<ContentValues> contentvalues = new ArrayList<ContentValues>();
        for (SNG_WOComment item : content) {
            contentvalues.add(getContentValue(item, true));
        }
        try {
            // Insert failures are printed and rethrown, so the sync does not count as a success.
            if (Provider_SNG_WOComment.bulkInsert(CGAApp.getInstance().getConnect(), contentvalues.toArray(new ContentValues[contentvalues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0'; on an error it logs and returns 0.
     */
    public static int deleteInactive(Context context) {
        int rowsdeleted = 0;
        try {
            rowsdeleted = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_comment", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rowsdeleted;
    }

    /**
     * Returns 0 when the query fails, as well as when the table is empty.
     */
    public static int totalCount(Context context) {
        Cursor cursor;
        int total = 0;
        try {
            // the constructor initialises the shared query builder
            new Helper_SNG_WOComment(context);
            String[] columns = new String[]{"count(*) AS count"};
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return total;
    }

    /**
     * Writes every column except _id onto the row whose _id equals the item's comment id, so the
     * key itself never changes. It returns the number of rows changed, which is 0 when no row
     * matches or an error is logged.
     */
    public static int Update(Context context, SNG_WOComment item) {
        int rowsupdated = 0;
        ContentValues cv = getContentValue(item, false);
        try {
            rowsupdated = CGAApp.getInstance().getConnect().update("DATA_SNG_WO_comment", cv, "_id=" + item.getWocommentId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rowsupdated;
    }

    /**
     * Returns null when no row has this id, because getFromCursor yields null for an empty cursor,
     * and also when the query fails.
     */
    public static SNG_WOComment getId(Context context, int id) {
        Cursor cursor;
        SNG_WOComment item = null;
        String selection = "_id='" + id + "'";
        new Helper_SNG_WOComment(context);
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                item = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return item;
    }

    /**
     * Reads whichever row the cursor is positioned on, so callers move it first; an empty cursor
     * gives null instead of an object.
     */
    private static SNG_WOComment getFromCursor(Cursor cursor) {
        SNG_WOComment item = null;
        if (cursor.getCount() != 0) {
            item = new SNG_WOComment();
            item.setWocommentId(cursor.getInt(cursor.getColumnIndex("_id")));
            item.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
            item.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            item.setCompany(cursor.getInt(cursor.getColumnIndex("company")));
            item.setPoster(cursor.getInt(cursor.getColumnIndex("poster")));
            item.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        }
        return item;
    }


    /**
     * includeId is true for inserts, so rows keep the server's id, and false for updates, where
     * the id only selects the row.
     */
    private static ContentValues getContentValue(SNG_WOComment item, Boolean includeId) {
        ContentValues cValue = new ContentValues();
        if (includeId) cValue.put("_id", item.getWocommentId());
        cValue.put("woid", item.getWoid());
        cValue.put("comment", item.getComment());
        cValue.put("company", item.getCompany());
        cValue.put("poster", item.getPoster());
        cValue.put("date", item.getDate());
        cValue.put("active", item.getActive());
        return cValue;
    }

    /**
     * Empties the whole table and returns the number of rows removed, or 0 after a logged error.
     */
    public static int deleteAllRows(Context context) {
        int doneDelete = 0;
        try {
            doneDelete = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_comment", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return doneDelete;
    }

    /**
     * Ids are joined unquoted, e.g. ["4", "9"] gives "_id NOT IN (4, 9)", so they must be numeric
     * strings as doSync builds them. Every row whose id is absent from the list is deleted.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int rowsdeleted = 0;
        String idstring = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        String sql = "_id NOT IN (" + idstring + ")";
        try {
            rowsdeleted = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_comment", sql, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rowsdeleted;
    }

    /**
     * Returns the active comments whose woid equals thisSite, newest date first. The array length
     * equals the cursor count, so no matches give an empty array while a failed query gives null.
     */
    public static SNG_WOComment[] getWO(Context context, int thisSite) {
        Cursor cursor;
        SNG_WOComment[] detailsgot = null;
        String selection = "woid='" + thisSite + "'";
        selection += " AND active='1'";
        new Helper_SNG_WOComment(context);
        try {
            String order = "date DESC";
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, order);
            if (cursor != null) {
                detailsgot = new SNG_WOComment[cursor.getCount()];
                int INDEX = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    detailsgot[INDEX++] = getFromCursor(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return detailsgot;
    }

}
