/*
 * Keeps a local SQLite table of equipment collection history rows in step with a server feed and
 * answers simple queries on it. doSync posts paged download requests through util_Network.postSync
 * and parses each record with Gson. It bulk-inserts each page through the provider, then records
 * the outcome on the SyncMaster and SyncHistory objects and saves both. initalSync does the same
 * insert from an already-fetched JSON array. The static query methods share one static
 * SQLiteQueryBuilder, which each of them resets by constructing an instance with a Context before
 * querying, so that constructor must run before sqlBuilder is used.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_EquipmentCollectionHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCollectionHistory;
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

public class Helper_EquipmentCollectionHistory implements Helper_Base {
    public static String TAG = Helper_EquipmentCollectionHistory.class.getSimpleName();
    /**
     * Shared by every static query method; it is null until the Context constructor has run once,
     * and each later construction replaces it rather than reusing it.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    /**
     * Leaves sqlBuilder untouched; the static query methods rely on the Context constructor
     * instead.
     */
    public Helper_EquipmentCollectionHistory() {
    }

    /**
     * The Context is not used; the call exists to point the static sqlBuilder at this table again.
     */
    public Helper_EquipmentCollectionHistory(Context c) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_collectionhistory");
    }

    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory so, Boolean cleanNow) throws Exception {
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("eqcollectionhistory");
        // lastsync is in milliseconds and is divided by 1000 here, e.g. lastsync 5,000 gives
        // updatedate 5; any lastsync below 1,000 gives 0, which the block below turns into 1.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        // A pending forced clean stored on the SyncMaster overrides the caller's cleanNow, so the
        // clean is retried on every run until a complete run clears it below.
        if (sync.getForceClean() > 0)
            cleanNow = true;

        // A clean and a first-ever sync both ask for everything by sending updatedate 1 instead of
        // the stored value; only a clean also sets the request's forceClean flag.
        if ((cleanNow) || (request.getUpdatedate() == 0)) {
            request.setUpdatedate((long) 1);
            if (cleanNow) {
                request.setForceClean(1);
            }
        }

        Gson gson = new Gson();

        // Taken before the first request, so the lastsync saved on success is the start of this
        // run, not its end.
        Long syncTime = System.currentTimeMillis();
        int fetchCount = 0;
        Boolean bHasMore = true;
        Boolean bSaved = false;
        Boolean bSync = false;
        Boolean bWebDown = false;
        Boolean bComplete = false;

        try {
            SyncPull.SyncResponse response;

            // Gathers ids across every page of the run, so the clean step can remove local rows
            // the server did not send at all.
            ArrayList<String> ids = new ArrayList<>();
            // Each pass posts the request once; the loop ends only when bHasMore turns false: no
            // more pages, a non-success result, or a null response.
            while (bHasMore) {
                response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());

                if (response != null) {
                    int syncResult = response.getResult();
                    switch (syncResult) {
                        case 1:
                            bWebDown = false;

                            ArrayList<EquipmentCollectionHistory> inertArray = new ArrayList<>();

                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // The page with more=false marks the run complete; e.g. pages
                                    // flagged true, true, false leave bComplete true after the
                                    // third.
                                    bHasMore = response.isMore();
                                    bComplete = !bHasMore;

                                    for (SyncPull.Files f : response.getFiles()) {
                                        EquipmentCollectionHistory u = gson.fromJson(f.getData(), EquipmentCollectionHistory.class);
                                        ids.add("" + u.getEquipmentcollectionhistoryId());
                                        inertArray.add(u);
                                        // Counts parsed records; an insert error in
                                        // insertHistoryList ends the run with an exception.
                                        fetchCount++;
                                    }

                                    if (inertArray.size() > 0) {
                                        insertList(context, inertArray);
                                    }

                                    inertArray.clear();
                                    // Later pages are requested as a continuation, from the update
                                    // time the server just returned instead of lastsync.
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            bSync = true;
                            break;
                        // Stops paging without touching local rows; the outcome is set after the
                        // loop.
                        case 99059:
                            bWebDown = true;
                            bHasMore = false;
                            break;
                        case 99053:
                            // Sets the "delete" flag in the "Delete" preferences, empties the
                            // local table, then falls through into default to stop paging; no
                            // result is set on so here.
                            SharedPreferences sp = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                        // Any other result code also stops paging and leaves so's result as it
                        // was.
                        default:
                            bHasMore = false;
                            break;
                    }

                } else {
                    bHasMore = false;
                }
            }

            // Rows missing from the server are deleted, and forceClean cleared, only after a clean
            // run that reached its last page and got at least one record; an empty or interrupted
            // clean keeps any stored forceClean, so the next run cleans again.
            if (cleanNow && bComplete)
                if (ids.size() > 0) {
                    deleteExceptIDS(context, ids);
                    sync.setForceClean(0);
                }

            // Signals that the normal path below will do the saving, so the finally block does not
            // save a second time.
            bSaved = true;
            so.setRecords(fetchCount);
            sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));

            // The loop can only exit with bHasMore false, so this block runs on every normal exit.
            if (!bHasMore) {
                // bSync alone is not enough: a run with good pages followed by a null or error
                // response is not complete, so lastsync and nextsync stay and the next run starts
                // again from the old lastsync.
                if (bSync && bComplete) {
                    so.setResult(1);
                    sync.setLastsync(syncTime);
                    sync.setNextsync(syncTime + sync.getFrequency());
                }

                // A 99059, even after good pages, sets result 2 and nextsync one hour ahead;
                // lastsync stays.
                if (bWebDown) {
                    so.setResult(2);
                    sync.setNextsync(syncTime + util_Constants.F_HOUR);
                }

                // Counts finished runs; on the 101st, counting from 0, the counter returns to 0
                // and this sync's stored history is cleaned.
                sync.setReset(sync.getReset() + 1);
                if (sync.getReset() > 100) {
                    sync.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, sync.getName());
                }
            }
        } catch (Exception e) {
            // Rethrown unchanged; the finally block still saves sync and so before the exception
            // reaches the caller.
            throw e;
        } finally {
            // bSaved is false here only when an exception escaped before the bookkeeping, e.g.
            // from a failed insert; the records counted so far are saved, and no new result is
            // set.
            if (!bSaved) {
                so.setRecords(fetchCount);
                sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
                Helper_Sync.saveSync(context, sync);
                Helper_SyncHistory.insert(context, so);
            }
        }

        // Normal path: saves the SyncMaster changes and adds one SyncHistory row for the run.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, so);
    }

    /**
     * Loads records passed in as a JSON array of SyncPull.Files instead of paging the server;
     * connectionState is not used.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster s, String strData) throws Exception {
        Gson gson = new Gson();
        Boolean bResult = false;
        try {
            ArrayList<String> ids = new ArrayList<>();
            SyncPull.Files[] filearray = gson.fromJson(strData, SyncPull.Files[].class);
            // A null parse leaves bResult false, so nothing is inserted and the SyncMaster is not
            // saved.
            if (filearray != null) {
                bResult = true;
                ArrayList<EquipmentCollectionHistory> inertArray = new ArrayList<>();

                for (SyncPull.Files f : filearray) {
                    EquipmentCollectionHistory u = gson.fromJson(f.getData(), EquipmentCollectionHistory.class);
                    ids.add("" + u.getEquipmentcollectionhistoryId());
                    inertArray.add(u);
                }

                if (inertArray.size() > 0) {
                    insertList(context, inertArray);
                }

                inertArray.clear();
            }
        } catch (Exception e) {
            throw e;
        }

        // The new search name persists only if bResult is true and the save below runs.
        s.setSearchname(util_Customer.replaceVariables(context,s.getDisplayname()));

        // Unlike doSync, success here depends only on a non-null parse, and no SyncHistory row or
        // forceClean change is written.
        if (bResult) {
            s.setLastsync(System.currentTimeMillis());
            s.setNextsync(System.currentTimeMillis() + s.getFrequency());
            s
                    .setReset(s.getReset() + 1);
            if (s.getReset() > 100) {
                s.setReset(0);
                Helper_SyncHistory.cleanHistory(context, s.getName());
            }
            Helper_Sync.saveSync(context, s);
        }
    }

    /**
     * Copies the raw list into a typed array for insertHistoryList; an element of another type
     * makes toArray throw ArrayStoreException. It always returns true, since failures surface as
     * exceptions.
     */
    @Override
    public boolean insertList(Context context, ArrayList inertArray) {
        insertHistoryList(context,(EquipmentCollectionHistory[])(inertArray.toArray(new EquipmentCollectionHistory[inertArray.size()])));
        return true;
    }

    /**
     * Maps each item to ContentValues and writes them all in one provider bulkInsert; an empty
     * array returns without touching the database.
     */
    public static void insertHistoryList(Context c, EquipmentCollectionHistory[] items) {
        if (items.length == 0)
            return;

        ArrayList<ContentValues> CV = new ArrayList<ContentValues>();

        for (EquipmentCollectionHistory s : items) {
            CV.add(getContentValue(s));
        }

        ContentValues[] cvArray = CV.toArray(new ContentValues[CV.size()]);

        try {
            // Failures are printed and then passed on to the caller.
            if (Provider_EquipmentCollectionHistory.bulkInsert(CGAApp.getInstance().getConnect(), cvArray) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            // The RuntimeException thrown for a negative count is caught by this same block and
            // wrapped again, so its message ends up on the cause.
            throw new RuntimeException(e);
        }
    }


    /**
     * Counts all rows with count(*); it returns 0 when the query throws, which callers cannot tell
     * apart from an empty table.
     */
    public static int totalCount(Context c) {
        int theCount = 0;
        try {
            new Helper_EquipmentCollectionHistory(c);
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            mCursor.moveToFirst();
            theCount = mCursor.getInt(0);
            mCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return theCount;
    }

    /**
     * Reads whatever row the cursor is on, so the caller must position it first; it returns null
     * only for an empty cursor. parentid fills collectionid, mirroring getContentValue.
     */
    private static EquipmentCollectionHistory getFromCursor(Cursor c) {
        if (c.getCount() == 0)
            return null;
        EquipmentCollectionHistory event = new EquipmentCollectionHistory();
        event.setEquipmentcollectionhistoryId(c.getInt(c.getColumnIndex("_id")));
        event.setEquipmentid(c.getInt(c.getColumnIndex("equipmentid")));
        event.setCollectionid(c.getInt(c.getColumnIndex("parentid")));
        event.setStartdate(c.getLong(c.getColumnIndex("startdate")));
        event.setEnddate(c.getLong(c.getColumnIndex("enddate")));
        return event;
    }


    /**
     * Uses the same column names as getFromCursor, so a record written here reads back field for
     * field.
     */
    private static ContentValues getContentValue(EquipmentCollectionHistory s) {
        ContentValues values = new ContentValues();
        values.put("_id", s.getEquipmentcollectionhistoryId());
        values.put("equipmentid", s.getEquipmentid());
        values.put("parentid", s.getCollectionid());
        values.put("startdate", s.getStartdate());
        values.put("enddate", s.getEnddate());
        return values;
    }


    /**
     * Deletes every row through the connection directly, without using the reset builder; errors
     * are logged and give 0.
     */
    public static int deleteAllRows(Context c) {
        new Helper_EquipmentCollectionHistory(c);
        int nRet = 0;
        try {
            nRet = CGAApp.getInstance().getConnect().delete("DATA_EQ_collectionhistory", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return nRet;
    }

    /**
     * Keeps only rows whose _id is in ids and deletes the rest; the ids come from integer ids, and
     * doSync calls this only with a non-empty list.
     */
    public static int deleteExceptIDS(Context c, ArrayList<String> ids) {

        String strIDS = "_id NOT IN (" + util_String.implode(", ",ids.toArray(new String[ids.size()])) +  ")";

        new Helper_EquipmentCollectionHistory(c);
        int nRet = 0;
        try {
            nRet = CGAApp.getInstance().getConnect().delete("DATA_EQ_collectionhistory", strIDS, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return nRet;
    }

    /**
     * Looks up one row by _id; it returns null when no row matches or the query throws.
     */
    public static EquipmentCollectionHistory getID(Context c, int id) {
        String Selection = "_id=\"" + id + "\"";

        EquipmentCollectionHistory temp = null;
        new Helper_EquipmentCollectionHistory(c);
        try {
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, Selection, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                temp = getFromCursor(mCursor);
                mCursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return temp;
    }

    /**
     * Runs a caller-supplied selection and sort on the table and returns the open cursor, which
     * the caller must close; it returns null if the query throws.
     */
    public static Cursor _executeCursor(Context c, String strSelection, String sortOrder) {
        Cursor mCursor = null;
        new Helper_EquipmentCollectionHistory(c);
        try {
            mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, strSelection, null, null, null, sortOrder);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return mCursor;
    }
}
