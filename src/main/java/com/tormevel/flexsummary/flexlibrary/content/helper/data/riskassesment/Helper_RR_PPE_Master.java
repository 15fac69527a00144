/*
 * Keeps a local content-provider table of PPE master rows in step with a server. doSync posts
 * paged download requests, turns each returned JSON row into an RR_PPE_Master, and bulk inserts
 * the rows through insertList, insertGroupList and getContentValue. It then records the outcome on
 * the SyncMaster and SyncHistory it was given. initalSync loads rows from a JSON array that the
 * caller already holds, with no network call. The read methods rebuild objects with getFromCursor,
 * which uses the same column names that getContentValue writes.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_PPE_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_PPE_Master;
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

public class Helper_RR_PPE_Master  implements Helper_Base {
    public static String TAG = Helper_RR_PPE_Master.class.getSimpleName();

    /**
     * The caller's SyncMaster is changed in place and saved before returning, whether the run
     * succeeds, stops early or throws.
     */
    public void doSync(Context context, ConnectionState connectstate, SyncMaster sync, SyncHistory history, Boolean cleanUp) throws Exception {
        SyncPull syncPull = new SyncPull();
        SyncPull.Request syncRequest = syncPull.new Request();
        syncRequest.setAction("download");
        syncRequest.setType("RR_PPE_Master");
        // lastsync is in milliseconds and the request takes seconds, so 1,700,000,000,000 becomes
        // 1,700,000,000.
        syncRequest.setUpdatedate(sync.getLastsync() / 1000);
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
        syncRequest.setNewSync(true);
        // A stored forceClean flag overrides the cleanUp argument, so a clean-up requested earlier
        // still runs.
        if (sync.getForceClean() > 0 ) {
            cleanUp = true;
        }

        // A clean-up run, or a first run where lastsync is below 1000 ms and divides to 0, sends
        // an updatedate of 1 instead of 0.
        if (cleanUp || syncRequest.getUpdatedate() == 0) {
            syncRequest.setUpdatedate((long)1);
            if (cleanUp) syncRequest.setForceClean(1);
        }

        // IDs gather across every page so that the clean-up delete sees the whole server set, not
        // just the last page.
        ArrayList<String> serverIDS = new ArrayList<String>();
        int totalCount = 0;
        boolean more = true;
        boolean syncedOK = false;
        // The start time is taken once, so lastsync and both nextsync values are measured from
        // before the first request.
        Long syncTime = System.currentTimeMillis();
        try {
            while (more) {
                // Cleared at the top of each page, so after the loop it reflects only the final
                // response.
                syncedOK = false;
                SyncPull.SyncResponse syncResponse = util_Network.postSync(connectstate, (new Gson()).toJson(syncRequest), syncRequest.getQueueid());
                // A null response ends the pull; lastsync and nextsync stay unchanged.
                if (syncResponse == null) {
                    more = false;
                    break;
                }
                switch (syncResponse.getResult()) {
                    case 99059:
                        // sets the next sync an hour later and stops polling
                        more = false;
                        sync.setNextsync(syncTime + util_Constants.F_HOUR);
                        break;
                    // Wipes the local table and stops; the run does not count as a success.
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

                // Only result 1 carries rows; the other codes were already handled by the switch
                // above.
                if (syncResponse.getResult() == 1) {
                    ArrayList<RR_PPE_Master> listdata = new ArrayList<RR_PPE_Master>();
                    if (syncResponse != null && syncResponse.getResult() == 1) {
                        syncedOK = true;
                        // The server's isMore flag decides whether the loop requests another page.
                        more = syncResponse.isMore();
                        for (SyncPull.Files row : syncResponse.getFiles()) {
                            RR_PPE_Master m = (new Gson()).fromJson(row.getData(), RR_PPE_Master.class);
                            // IDs are kept as strings so deleteExceptIDS can join them into an SQL
                            // list.
                            serverIDS.add("" + (m.getPpeconfigId()));
                            listdata.add(m);
                            totalCount++;
                        }

                        if (listdata.size() > 0)
                            insertList(context, listdata);

                        listdata.clear();
                        syncRequest.setNewSync(false);
                        // Later pages resume from the server's update time and are no longer
                        // marked as a new sync.
                        syncRequest.setUpdatedate((long)syncResponse.getUpdateTime());
                    }
                }
            }
            // Unmatched rows are pruned only after a clean-up run whose final page succeeded.
            // forceClean is cleared only here, so a failed clean-up repeats on the next call.
            if (cleanUp && syncedOK && serverIDS.size() > 0) {
                deleteExceptIDS(context, serverIDS);
                sync.setForceClean(0);
            }

        } catch (Exception ex) {
            // On failure the partial record count and sync state are still saved and the history
            // row is inserted without result 1, then the exception is rethrown.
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
            // For example, a syncTime of 10,000 and a frequency of 3,600,000 give a nextsync of
            // 3,610,000.
            sync.setNextsync(syncTime + sync.getFrequency());

            // The counter grows once per successful run. When it reaches 101 it is zeroed and this
            // sync's history is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context,sync.getName());
            }
        }

        // This save also runs after a null response or an error code, so searchname and any hourly
        // nextsync are kept.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * jsonString must be a JSON array of SyncPull.Files. If parsing gives null, for example from
     * an empty string, nothing is inserted and the sync record is not saved.
     */
    public void initalSync(Context context, ConnectionState connectstate, SyncMaster sync, String jsonString) throws Exception {
        SyncPull.Files[] files = null;
        boolean syncedOK = false;
        try {
            ArrayList<String> serverIDS = new ArrayList<String>();
            files = (new Gson()).fromJson(jsonString, SyncPull.Files[].class);

            if (files != null) {
                syncedOK = true;
                ArrayList<RR_PPE_Master> listdata = new ArrayList<RR_PPE_Master>();
                for (SyncPull.Files row : files) {
                    RR_PPE_Master m = (new Gson()).fromJson(row.getData(), RR_PPE_Master.class);
                    serverIDS.add("" + (m.getPpeconfigId()));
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
            // Each timestamp is a separate clock read, so nextsync can differ slightly from
            // lastsync plus frequency.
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
        ArrayList<RR_PPE_Master> list = (ArrayList<RR_PPE_Master>) inputList;
        insertGroupList(context,list.toArray(new RR_PPE_Master[list.size()]));
        return true;
    }

    // Insert List
    public static void insertGroupList(Context context, RR_PPE_Master[] list) {
        if (list.length == 0)
            return;

        ArrayList<ContentValues> listcv = new ArrayList<ContentValues>();
        for (RR_PPE_Master item : list) {
            listcv.add(Helper_RR_PPE_Master.getContentValue(item));
        }
        // A negative row count from bulkInsert is turned into an exception, so doSync ends in its
        // catch block.
        if (context.getContentResolver().bulkInsert(Provider_RR_PPE_Master.CONTENT_URI, listcv.toArray(new ContentValues[0])) < 0) throw new RuntimeException("bulkInsert failed");
    }

    public static int totalCount(Context context) {
        // The count(*) projection yields a single row whose column 0 is the row total.
        Cursor cursor = context.getContentResolver().query(Provider_RR_PPE_Master.CONTENT_URI, new String[]{ "count(*) AS count"}, null, null, null);

        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it first. An empty
     * cursor gives null.
     */
    private static RR_PPE_Master getFromCursor(Cursor c) {
        if (c.getCount() == 0)
            return (RR_PPE_Master) null;

        RR_PPE_Master data = new RR_PPE_Master();
        data.setPpeconfigId(c.getInt(c.getColumnIndex("_id")));
        data.setFilename(c.getString(c.getColumnIndex("filename")));
        data.setName(c.getString(c.getColumnIndex("name")));
        data.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
        data.setExtra(c.getString(c.getColumnIndex("extra")));
        data.setActive(c.getInt(c.getColumnIndex("active")));
        data.setFiledata(c.getString(c.getColumnIndex("filedata")));
        return data;
    }

    private static ContentValues getContentValue(RR_PPE_Master data) {
        ContentValues values = new ContentValues();
        // The server's ppeconfigId becomes the row key, which getItem and deleteExceptIDS match
        // on.
        values.put("_id", data.getPpeconfigId());
        values.put("filename", data.getFilename());
        values.put("name", data.getName());
        values.put("displayorder", data.getDisplayorder());
        values.put("extra", data.getExtra());
        values.put("active", data.getActive());
        values.put("filedata", data.getFiledata());
        return values;
    }

    ///////////////////////////////////////////////////////////////////
    // Content Provider CRUD
    ///////////////////////////////////////////////////////////////////
    public static int deleteAllRows(Context context) {
        // A null selection removes every row; the return value is the number deleted.
        return context.getContentResolver().delete(Provider_RR_PPE_Master.CONTENT_URI, null, null);
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // For example, the IDs 3 and 7 give the selection "_id NOT IN (3, 7)".
        String commas = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        return context.getContentResolver().delete(Provider_RR_PPE_Master.CONTENT_URI, "_id NOT IN (" + commas + ")", null);
    }

    public static RR_PPE_Master getItem(Context context, int id) {
        // The id is appended to the content URI, so 5 addresses the single row with key 5.
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(Provider_RR_PPE_Master.CONTENT_URI, id), null, null, null, null);
        if (c != null) {
            c.moveToFirst();
            RR_PPE_Master data = Helper_RR_PPE_Master.getFromCursor(c);
            c.close();
            return data;
        } else
            return null;
    }

    /**
     * An empty result gives an empty list, because the loop ends at once after moveToFirst. Null
     * is returned only when the query returns no cursor.
     */
    public static ArrayList<RR_PPE_Master> getAllActive(Context context) {
        ArrayList<RR_PPE_Master> list = null;
        Cursor c = context.getContentResolver().query(Provider_RR_PPE_Master.CONTENT_URI, null, "active >'0'", null, null);
        if (c != null) {
            list = new ArrayList<RR_PPE_Master>();
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                list.add(Helper_RR_PPE_Master.getFromCursor(c));
                c.moveToNext();
            }

            c.close();
        }
        return list;
    }
}
