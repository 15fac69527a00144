/*
 * Mirrors local permit master rows from a server into a content-provider table. doSync sends
 * download requests page by page, parses each row with Gson, and writes the rows through
 * insertList, insertGroupList and getContentValue. It then saves counts, times and a result on the
 * shared SyncMaster and SyncHistory. initalSync seeds the table from a JSON array already in hand.
 * Update, getItem and getAllActive reuse the same column mapping, keyed by rrpermitsId stored as
 * _id.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_Permits_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Permits_Master;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_RR_Permits_Master  implements Helper_Base {
    public static String TAG = Helper_RR_Permits_Master.class.getSimpleName();

    /**
     * Mutates and saves the supplied SyncMaster on every exit path, including a thrown exception.
     */
    public void doSync(Context context, ConnectionState connectstate, SyncMaster sync, SyncHistory history, Boolean cleanUp) throws Exception {
        SyncPull syncPull = new SyncPull();
        SyncPull.Request syncRequest = syncPull.new Request();
        syncRequest.setAction("download");
        syncRequest.setType("RR_Permits_Master");
        // Converts the stored millisecond timestamp to seconds; for example, 1,650,000,000,000
        // becomes 1,650,000,000.
        syncRequest.setUpdatedate(sync.getLastsync() / 1000);
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
        syncRequest.setNewSync(true);
        // A pending forceClean on the sync record turns a normal run into a clean-up run
        // regardless of the argument.
        if (sync.getForceClean() > 0 ) {
            cleanUp = true;
        }

        // When cleanUp is set, or lastsync divides down to 0, the request starts from updatedate 1
        // rather than 0.
        if (cleanUp || syncRequest.getUpdatedate() == 0) {
            syncRequest.setUpdatedate((long)1);
            if (cleanUp) syncRequest.setForceClean(1);
        }

        // Collected over all pages because the final prune needs every ID the server sent.
        ArrayList<String> serverIDS = new ArrayList<String>();
        int totalCount = 0;
        boolean more = true;
        boolean syncedOK = false;
        // Captured before paging starts, so all time fields written later share this base.
        Long syncTime = System.currentTimeMillis();
        try {
            while (more) {
                // Reset for every response, leaving the flag describing only the most recent page.
                syncedOK = false;
                SyncPull.SyncResponse syncResponse = util_Network.postSync(connectstate, (new Gson()).toJson(syncRequest), syncRequest.getQueueid());
                // A null response stops paging; lastsync and nextsync are not advanced.
                if (syncResponse == null) {
                    more = false;
                    break;
                }
                switch (syncResponse.getResult()) {
                    case 99059:
                        // sets the next sync an hour later and ends paging
                        more = false;
                        sync.setNextsync(syncTime + util_Constants.F_HOUR);
                        break;
                    // Empties the local table and ends paging; the run does not count as synced.
                    case 99053:
                        deleteAllRows(context);
                        more = false;
                        break;
                    case 1:
                        break;
                    default:
                        more = false;
                        break;
                }

                // Rows are read only for result 1; the switch has already set more to false for
                // any other code.
                if (syncResponse.getResult() == 1) {
                    ArrayList<RR_Permits_Master> listdata = new ArrayList<RR_Permits_Master>();
                    if (syncResponse != null && syncResponse.getResult() == 1) {
                        syncedOK = true;
                        // Paging continues only while the server marks the response as having
                        // more.
                        more = syncResponse.isMore();
                        for (SyncPull.Files row : syncResponse.getFiles()) {
                            RR_Permits_Master m = (new Gson()).fromJson(row.getData(), RR_Permits_Master.class);
                            // Stored as text so the IDs can be joined into the NOT IN clause
                            // later.
                            serverIDS.add("" + (m.getRrpermitsId()));
                            listdata.add(m);
                            totalCount++;
                        }

                        if (listdata.size() > 0)
                            insertList(context, listdata);

                        listdata.clear();
                        syncRequest.setNewSync(false);
                        // Each follow-up request carries the server's update time and newSync
                        // false.
                        syncRequest.setUpdatedate((long)syncResponse.getUpdateTime());
                    }
                }
            }
            // Local rows missing from the server set are deleted only when clean-up was requested,
            // the last page succeeded and at least one ID arrived. Leaving forceClean set on
            // failure makes the next call retry the clean-up.
            if (cleanUp && syncedOK && serverIDS.size() > 0) {
                deleteExceptIDS(context, serverIDS);
                sync.setForceClean(0);
            }

        } catch (Exception ex) {
            // Saves the partial count and sync record and inserts a history row without setting
            // result 1, then rethrows to the caller.
            history.setRecords(totalCount);
            sync.setSearchname( util_Customer.replaceVariables(context, sync.getDisplayname() ) );
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw ex;
        }

        // update sync history
        history.setRecords(totalCount);
        sync.setSearchname( util_Customer.replaceVariables(context, sync.getDisplayname() ) );

        // Update sync table
        if (syncedOK && !more) {
            history.setResult(1);
            sync.setLastsync(syncTime);
            // With a syncTime of 50,000 and a frequency of 900,000, nextsync becomes 950,000.
            sync.setNextsync(syncTime + sync.getFrequency());

            // Every 101st successful run zeroes the counter and trims the history for this sync
            // name.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context,sync.getName());
            }
        }

        // Reached after every non-throwing exit, so a 99059 hourly nextsync and the refreshed
        // searchname are persisted.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Expects jsonString to be a JSON array of SyncPull.Files. A null parse result skips the
     * insert and the save, leaving lastsync and nextsync unchanged.
     */
    public void initalSync(Context context, ConnectionState connectstate, SyncMaster sync, String jsonString) throws Exception {
        SyncPull.Files[] files = null;
        boolean syncedOK = false;
        try {
            ArrayList<String> serverIDS = new ArrayList<String>();
            files = (new Gson()).fromJson(jsonString, SyncPull.Files[].class);

            if (files != null) {
                syncedOK = true;
                ArrayList<RR_Permits_Master> listdata = new ArrayList<RR_Permits_Master>();
                for (SyncPull.Files row : files) {
                    RR_Permits_Master m = (new Gson()).fromJson(row.getData(), RR_Permits_Master.class);
                    serverIDS.add("" + (m.getRrpermitsId()));
                    listdata.add(m);
                }

                if (listdata.size() > 0)
                    insertList(context, listdata);

                listdata.clear();
            }
        } catch (Exception ex) {
            throw ex;
        }
        sync.setSearchname( util_Customer.replaceVariables(context, sync.getDisplayname() ) );
        if (syncedOK) {
            // Two separate clock reads, so nextsync can be a few milliseconds past lastsync plus
            // frequency.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context,sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList inputList) {
        ArrayList<RR_Permits_Master> list = (ArrayList<RR_Permits_Master>) inputList;
        insertGroupList(context,list.toArray(new RR_Permits_Master[list.size()]));
        return true;
    }

    // Insert List
    public static void insertGroupList(Context context, RR_Permits_Master[] list) {
        if (list.length == 0)
            return;

        ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();
        for (RR_Permits_Master item : list) {
            listcv.add(Helper_RR_Permits_Master.getContentValue(item));
        }
        // A negative bulkInsert result becomes a RuntimeException, which sends doSync into its
        // catch handler.
        if (context.getContentResolver().bulkInsert(Provider_RR_Permits_Master.CONTENT_URI, listcv.toArray(new ContentValues[0])) < 0) throw new RuntimeException("bulkInsert failed");
    }

    public static int totalCount(Context context) {
        // count(*) gives one row, and its first column holds the total.
        Cursor cursor = context.getContentResolver().query(Provider_RR_Permits_Master.CONTENT_URI, new String[]{ "count(*) AS count"}, null, null, null);

        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Uses whatever row the cursor is on; callers must move it first. A cursor with no rows yields
     * null.
     */
    private static RR_Permits_Master getFromCursor(Cursor c) {
        if (c.getCount() == 0)
            return (RR_Permits_Master) null;

        RR_Permits_Master data = new RR_Permits_Master();
        data.setRrpermitsId(c.getInt(c.getColumnIndex("_id")));
        data.setName(c.getString(c.getColumnIndex("name")));
        data.setDescription(c.getString(c.getColumnIndex("description")));
        data.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
        data.setBackground(c.getString(c.getColumnIndex("background")));
        data.setFont(c.getString(c.getColumnIndex("font")));
        data.setActive(c.getInt(c.getColumnIndex("active")));
        return data;
    }

    private static ContentValues getContentValue(RR_Permits_Master data) {
        ContentValues values = new ContentValues();
        // rrpermitsId is written as _id, the key that Update, getItem and deleteExceptIDS all
        // select on.
        values.put("_id", data.getRrpermitsId());
        values.put("name", data.getName());
        values.put("description", data.getDescription());
        values.put("displayorder", data.getDisplayorder());
        values.put("background", data.getBackground());
        values.put("font", data.getFont());
        values.put("active", data.getActive());
        return values;
    }

    /**
     * Writes every column, including _id, to the row whose _id equals the record's rrpermitsId,
     * and returns the number of rows changed, 0 when none match.
     */
    public static int Update(Context context, RR_Permits_Master data) {
        return context.getContentResolver().update(Provider_RR_Permits_Master.CONTENT_URI, getContentValue(data),
                "_id='" + data.getRrpermitsId() + "'", null);
    }

    ///////////////////////////////////////////////////////////////////
    // Content Provider CRUD
    ///////////////////////////////////////////////////////////////////
    public static int deleteAllRows(Context context) {
        // Passing no selection deletes all rows; the count of deleted rows is returned.
        return context.getContentResolver().delete(Provider_RR_Permits_Master.CONTENT_URI, null, null);
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // For example, the IDs 12, 15 and 20 join into "_id NOT IN (12, 15, 20)".
        String commas = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        return context.getContentResolver().delete(Provider_RR_Permits_Master.CONTENT_URI, "_id NOT IN (" + commas + ")", null);
    }

    public static RR_Permits_Master getItem(Context context, int id) {
        // Appending the id gives a single-row URI; for example, 9 targets key 9.
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(Provider_RR_Permits_Master.CONTENT_URI, id), null, null, null, null);
        if (c != null) {
            c.moveToFirst();
            RR_Permits_Master data = Helper_RR_Permits_Master.getFromCursor(c);
            c.close();
            return data;
        } else
            return null;
    }

    /**
     * Matches rows whose active value is greater than '0'. No matches give an empty list, and null
     * comes back only if the query returns no cursor.
     */
    public static ArrayList<RR_Permits_Master> getAllActive(Context context) {
        ArrayList<RR_Permits_Master> list = null;
        Cursor c = context.getContentResolver().query(Provider_RR_Permits_Master.CONTENT_URI, null, "active >'0'", null, null);
        if (c != null) {
            list = new ArrayList<RR_Permits_Master>();
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                list.add(Helper_RR_Permits_Master.getFromCursor(c));
                c.moveToNext();
            }

            c.close();
        }
        return list;
    }
}
