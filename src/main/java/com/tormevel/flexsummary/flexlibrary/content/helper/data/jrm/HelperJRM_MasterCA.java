/*
 * Keeps the local STD_JRM_MasterCA table in step with a server and reads it back. doSync posts a
 * download request built by SyncPull, turns each returned file into a JRM_MasterCA, and writes the
 * batch through insertList and Provider_JRM_MasterCA.bulkInsert, repeating while the server
 * reports more pages; it then records the outcome on SyncMaster and SyncHistory. initalSync
 * applies the same parse and insert to a response that was already fetched. The static query and
 * delete helpers share the static sqlBuilder, which only the Context constructor sets, so those
 * that use it create an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterCA;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterCA;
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

public class HelperJRM_MasterCA implements Helper_Base {

    public static String TAG = HelperJRM_MasterCA.class.getSimpleName();
    /**
     * Shared by every static reader and replaced on each Context constructor call; it stays null
     * until that constructor has run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    private static SQLiteOpenHelper sqliteOpenHelper;

    /**
     * Leaves sqlBuilder as it is, so the static queries still need a Context constructor call
     * before they run.
     */
    public HelperJRM_MasterCA() {
    }

    public HelperJRM_MasterCA(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_JRM_MasterCA");
    }

    /**
     * Pulls all changed records page by page. Force-clean mode comes from isForceClean or a
     * positive syncMaster.getForceClean(); in that mode, rows whose _id was not received are
     * deleted once the pages are in. If any step throws, the record count and sync state are still
     * saved before the exception is rethrown.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster syncMaster, SyncHistory syncHistory, Boolean isForceClean) throws Exception {
        boolean moreResults = true;
        int totalRecords = 0;
        Long lasttime = 0L;
        Boolean forceClean = isForceClean;

        boolean hasSync = false;
        boolean issue = false;

        Gson gson = new Gson();

        SyncPull.Request meta = new SyncPull().new Request();
        meta.setAction("download");
        meta.setType("JRM_MasterCA");
        // Lastsync is held in milliseconds but sent in seconds, so 5000 becomes 5.
        meta.setUpdatedate(syncMaster.getLastsync() / 1000L);
        meta.setNewSync(true);
        meta.setRecordCount(meta.getDefaultRecordCount(context));

        if (syncMaster.getForceClean() > 0)
            forceClean = true;

        // An update date of 0, or a forced clean, is sent as 1 rather than 0.
        if (forceClean || meta.getUpdatedate() == 0L) {
            meta.setUpdatedate(1L);
            if (forceClean)
                meta.setForceClean(1);
        }

        ArrayList<String> syncList = new ArrayList<String>();

        try {
            while (moreResults) {
                // Reset at the start of each page, so a null or failed response on a later page
                // leaves hasSync false and no success is recorded.
                hasSync = false;
                // The start time of the latest request, later used as the base for lastsync and
                // nextsync.
                lasttime = System.currentTimeMillis();
                SyncPull.SyncResponse response = util_Network.postSync(state, gson.toJson(meta), meta.getQueueid());
                if (response == null) {
                    moreResults = false;
                    break;
                }
                int result = response.getResult();
                // Any result other than 1 ends paging; 99059 marks an issue for the result code
                // below.
                if (result != 1) {
                    if (result == 99053) {
                        // flag the deletion and clear the local table
                        SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                    } else if (result == 99059) {
                        issue = true;
                    }
                    moreResults = false;
                    break;
                }

                ArrayList<JRM_MasterCA> data = new ArrayList<JRM_MasterCA>();

                // The server's isMore flag decides whether another page is requested.
                moreResults = response.isMore();

                SyncPull.Files[] files = response.getFiles();

                for (SyncPull.Files file : files) {
                    JRM_MasterCA pp = gson.fromJson(file.getData(), JRM_MasterCA.class);
                    // Ids from every page are gathered here so a forced clean can keep exactly the
                    // rows received.
                    syncList.add("" + pp.getJrmcustomanswerId());
                    data.add(pp);
                    totalRecords++;
                }

                if (data.size() > 0) {
                    insertList(context, data);
                }
                data.clear();

                meta.setNewSync(false);
                // The next request continues from the update time the server returned for this
                // page.
                meta.setUpdatedate((long) response.getUpdateTime());
                hasSync = true;
            }

            // Deletion needs the last page to have succeeded and at least one id received; the
            // stored force-clean flag is cleared only here, so a clean that does not finish is
            // tried again on the next sync.
            if (forceClean && hasSync && syncList.size() > 0) {
                deleteExceptIDS(context, syncList);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            syncHistory.setRecords(totalRecords);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(totalRecords);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (!moreResults) {
            if (hasSync) {
                syncHistory.setResult(1);
                // With lasttime 10000 and frequency 3600000, nextsync becomes 3610000.
                syncMaster.setLastsync(lasttime);
                syncMaster.setNextsync(lasttime + syncMaster.getFrequency());
            }

            // An issue sets result 2 even if earlier pages succeeded. The next sync is moved to one
            // hour after the last request.
            if (issue) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(lasttime + util_Constants.F_HOUR);
            }

            // Counts completed syncs; when a count of 100 rises to 101 it drops back to 0 and the
            // history for this sync name is cleaned.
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
     * Parses srvResponse as an array of files instead of calling the network. A null parse result
     * skips saving, so the search name set below stays only on the object. An empty array still
     * counts as a sync and updates the timestamps.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster syncMaster, String srvResponse) throws Exception {
        Gson gson = new Gson();
        SyncPull.Files[] files = null;
        Boolean hasSync = false;
        ArrayList<String> syncList = new ArrayList<String>();
        try {
            files = gson.fromJson(srvResponse, SyncPull.Files[].class);
            if (files != null) {
                hasSync = true;
                ArrayList<JRM_MasterCA> data = new ArrayList<JRM_MasterCA>();
                for (SyncPull.Files file : files) {
                    JRM_MasterCA pp = gson.fromJson(file.getData(), JRM_MasterCA.class);
                    syncList.add("" + pp.getJrmcustomanswerId());
                    data.add(pp);
                }

                if (data.size() > 0) insertList(context, data);
                data.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (hasSync) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    /**
     * The raw list is copied into a JRM_MasterCA array, so an element of any other type fails
     * there. The method always returns true; insert failures surface as a RuntimeException.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        JRM_MasterCA[] pp = (JRM_MasterCA[]) list.toArray(new JRM_MasterCA[list.size()]);
        HelperJRM_MasterCA.insertEmployeeGroupList(pp);
        return true;
    }

    /**
     * An empty array does nothing. Insert errors are printed and rethrown.
     */
    public static void insertEmployeeGroupList(JRM_MasterCA[] note) {
        if (note.length == 0)
            return;
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (JRM_MasterCA n : note) {
            values.add(getContentValue(n));
        }

        try {
            // A negative count from bulkInsert is treated as a failure; that exception is caught
            // by the same catch, printed and wrapped once more.
            if (Provider_JRM_MasterCA.bulkInsert(CGAApp.getInstance().getConnect(),
                    values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts every row in the table, active or not; any exception is logged and 0 is returned.
     */
    public static int totalCount(Context context) {
        int count = 0;
        // Constructed only to set the static sqlBuilder used just below.
        new HelperJRM_MasterCA(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null,
                    null,
                    null,
                    null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it; null comes back only
     * for an empty cursor. The _id column maps to the JrmcustomanswerId field.
     */
    private static JRM_MasterCA getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        JRM_MasterCA jrm_masterCA = new JRM_MasterCA();

        jrm_masterCA.setJrmcustomanswerId(cursor.getInt(cursor.getColumnIndex("_id")));
        jrm_masterCA.setQid(cursor.getInt(cursor.getColumnIndex("qid")));
        jrm_masterCA.setName(cursor.getString(cursor.getColumnIndex("name")));
        jrm_masterCA.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        jrm_masterCA.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return jrm_masterCA;
    }

    /**
     * The reverse of getFromCursor, over the same five columns, with JrmcustomanswerId stored as
     * _id.
     */
    private static ContentValues getContentValue(JRM_MasterCA ca) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", ca.getJrmcustomanswerId());
        initialValues.put("displayorder", ca.getDisplayorder());
        initialValues.put("active", ca.getActive());
        initialValues.put("name", ca.getName());
        initialValues.put("qid", ca.getQid());
        return initialValues;
    }

    /**
     * Removes rows whose active column is '0' and returns how many were deleted, or 0 after a
     * logged exception.
     */
    public static int deleteInactive(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("STD_JRM_MasterCA",
                    "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * A null where clause deletes every row; the deleted count is returned, or 0 after a logged
     * exception.
     */
    public static int deleteAllRows(Context context) {
        new HelperJRM_MasterCA(context);
        try {
            return CGAApp.getInstance().getConnect().delete("STD_JRM_MasterCA", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * The ids are joined with the ", " separator passed to util_String.implode, so ids 3 and 7
     * give "_id NOT IN (3, 7)". The deleted count is returned, or 0 after a logged exception.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        new HelperJRM_MasterCA(context);
        String idsStr = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()]))
                + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_JRM_MasterCA", idsStr, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Returns only active rows for the given qid, sorted by displayorder; no match gives an empty
     * list, while an exception gives null.
     */
    public static ArrayList<JRM_MasterCA> getAll(Context context, int qid) {
        String criteria = "active ='1' AND qid='" + qid + "'";
        new HelperJRM_MasterCA(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, criteria,
                    null, null, null, "displayorder ASC ");
            if (cursor != null) {
                ArrayList<JRM_MasterCA> list = new ArrayList<JRM_MasterCA>();
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so nothing
                // is added.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list.add(getFromCursor(cursor));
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
     * Looks up a single row by _id; getFromCursor returns null when nothing matches, and null is
     * also returned after a logged exception.
     */
    public static JRM_MasterCA getId(Context context, int id) {
        String criteria = "_id=\"" + id + "\"";
        new HelperJRM_MasterCA(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, criteria,
                    null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                JRM_MasterCA n = getFromCursor(cursor);
                cursor.close();
                return n;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
