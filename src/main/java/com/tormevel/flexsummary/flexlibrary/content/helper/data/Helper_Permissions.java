/*
 * Keeps the local SYS_permissions table in step with permission records sent by the server, and
 * reads single rows back from it. doSync requests pages through util_Network.postSync, turns each
 * returned file's JSON into a Permissions record and writes it through insertList; it then updates
 * the SyncMaster timing and saves a SyncHistory entry. initalSync does the same work from one JSON
 * array of SyncPullZip entries that the caller already holds. All writes pass through
 * insertpermissionList, which maps records to ContentValues and hands them to
 * Provider_Permissions.bulkInsert. Reads use a static SQLiteQueryBuilder that only the Context
 * constructor sets up, so each query method builds an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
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

public class Helper_Permissions implements Helper_Base {

    public static String TAG = Helper_Permissions.class.getSimpleName();
    /**
     * Shared by every instance and static method; it is null until a Context constructor has run,
     * and each such construction replaces it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it is, so the static query methods still depend on a Context
     * construction having happened.
     */
    public Helper_Permissions() {

    }

    /**
     * The context is not used; the only effect is a fresh shared builder pointed at
     * SYS_permissions.
     */
    public Helper_Permissions(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("SYS_permissions");
    }

    /**
     * Requests pages until the server stops reporting more, then saves the sync outcome. On an
     * exception the partial count, syncMaster and history are saved and the exception is rethrown,
     * so deleteInactive runs only when the method returns normally.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster,
                       SyncHistory history, Boolean forceclean) throws Exception {

        //download permissions
        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();

        request.setAction("download");
        request.setType("permissions");
        request.setRecordCount(5000);
        // lastsync is kept in milliseconds but the request takes whole seconds; for example 90500
        // ms becomes 90.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);

        if (syncMaster.getForceClean() > 0) {
            forceclean = true;
        }

        // A sync that has never run (update date 0) and a forced clean both send update date 1;
        // only the forced case also sets the force-clean flag on the request.
        if (forceclean || request.getUpdatedate() == 0L) {
            request.setUpdatedate(1L);
            if (forceclean) {
                request.setForceClean(1);
            }
        }

        boolean reset = false;
        boolean newrecords = false;
        boolean morerecords = true;

        int recordcount = 0;

        // Captured before any request, so lastsync and nextsync are measured from the start of the
        // download rather than its end.
        Long nowdate = System.currentTimeMillis();
        // Collects the id of every record from every page, as text, so a forced clean can keep
        // exactly those rows.
        ArrayList<String> idlist = new ArrayList<String>();

        try {

            while (morerecords) {

                SyncPull.SyncResponse response =
                        util_Network.postSync(connectionState, new Gson().toJson(request),
                                              request.getQueueid());

                // The loop only repeats while morerecords is true, which leaves newrecords false
                // here, so a null response is never counted as success.
                if (response == null) {
                    morerecords = false;
                    break;
                }
                // For any result other than 1, continue skips the page handling and the newrecords
                // update, and the while test then ends the loop with morerecords false.
                switch (response.getResult()) {
                    case 1: //good
                        break;
                    // reset makes the completion block below set history result 2 and schedule a
                    // retry.
                    case 99059: // retry later
                        reset = true;
                        morerecords = false;
                        continue;
                    case 99053: // clear all local permissions
                        // Sets "delete" to true in the private "Delete" preferences and empties
                        // the table; apply() writes the preference in the background.
                        SharedPreferences.Editor editor =
                                context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        morerecords = false;
                        continue;
                    default:
                        morerecords = false;
                        continue;
                }

                ArrayList<Permissions> records = new ArrayList<Permissions>();

                if (null != response && response.getResult() == 1) {

                    // Taken from the server's isMore flag, so the server alone decides how many
                    // pages are fetched.
                    morerecords = response.isMore();

                    SyncPull.Files[] files = response.getFiles();

                    for (SyncPull.Files file : files) {
                        Gson gson = new Gson();
                        // Each file's data field holds one Permissions object as JSON.
                        Permissions row = gson.fromJson(file.getData(), Permissions.class);
                        idlist.add("" + row.getModulepermissionsId());
                        records.add(row);
                        recordcount++;
                    }

                    if (records.size() > 0) {
                        insertList(context, records);
                    }

                    records.clear();
                    // Later requests are no longer marked as a new sync, and they carry this
                    // page's server update time instead of the starting date.
                    request.setNewSync(false);
                    request.setUpdatedate((long) response.getUpdateTime());
                }
                // The last page with result 1 counts as new records, even one with no files.
                newrecords = !morerecords;
            }

            // Rows not in the downloaded id list are removed only on a forced clean, and only if
            // the last page and at least one id arrived. The force-clean setting is cleared only then.
            if (forceclean && newrecords && idlist.size() > 0) {
                deleteExceptIDS(context, idlist);
                syncMaster.setForceClean(0);
            }
        }

        catch (Exception e) {
            // Saving before rethrowing keeps a history entry and the partial record count even
            // when a page fails.
            history.setRecords(recordcount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context,
                                                                    syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);

            e.printStackTrace();
            throw e;

        }

        history.setRecords(recordcount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // Every exit from the loop leaves morerecords false, so this block runs on each sync that
        // does not throw.
        if (!morerecords) {
            //sync complete
            if (newrecords) {
                history.setResult(1);
                // Example: with nowdate 1000 and a frequency of 500, the next sync is due at 1500.
                syncMaster.setLastsync(nowdate);
                syncMaster.setNextsync(nowdate + syncMaster.getFrequency());
            }

            // A retry-later result sets result 2 and the one-hour next sync; earlier pages of a
            // cut-short run do not advance lastsync.
            if (reset) {
                history.setResult(2);
                syncMaster.setNextsync(nowdate + util_Constants.F_HOUR); //try again in a hour
            }

            // Counts completed syncs. When the increment takes the counter from 100 to 101, the
            // history log for this sync name is cleaned and counting restarts at 0.
            syncMaster.setReset(syncMaster.getReset() + 1);

            if (syncMaster.getReset() > 100) {
                //clean the sync history log
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, history);

        try {
            // Removes rows whose active value is '0' after each completed sync; a failure here is
            // only logged and does not undo the saved sync state.
            int inactive = deleteInactive(context);
            Log.i(TAG, "inactive" + inactive);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }

        return;
    }

    /**
     * Unknown JSON fields are ignored, and an exception from parsing or inserting is rethrown
     * before any sync bookkeeping. Any array that parses, even an empty one, counts as a
     * successful sync.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster,
                           String data) throws Exception {

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        boolean newrecords = false;
        int recordcount = 0;

        try {

            SyncPullZip[] syncPull = objectMapper.readValue(data, SyncPullZip[].class);

            if (null != syncPull) {

                newrecords = true;

                ArrayList<Permissions> records = new ArrayList<Permissions>();

                for (SyncPullZip zip : syncPull) {
                    records.add(objectMapper.readValue(zip.getData(), Permissions.class));
                    recordcount++;

                    // The batch is flushed once it passes 500. For example, 1200 records are
                    // written as 501, 501 and then a final 198.
                    if (records.size() > 500) {
                        insertList(context, records);
                        records.clear();
                    }
                }

                if (records.size() > 0) {
                    insertList(context, records);
                }

                records.clear();

            }

        } catch (Exception e) {
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        SyncHistory history = new SyncHistory();
        history.setName(syncMaster.getName());
        history.setRecords(recordcount);

        if (newrecords) {
            //sync complete

            history.setResult(1);
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());

            syncMaster.setReset(syncMaster.getReset() + 1);

            if (syncMaster.getReset() > 100) {
                //clean the sync history log
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }

        Helper_Sync.saveSync(context, syncMaster);

        // Unlike doSync, this path stamps the history entry with the current time before inserting
        // it.
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, history);

    }

    @Override
    public boolean insertList(Context context, ArrayList records) {
        insertpermissionList(context, (Permissions[]) records
                .toArray(new Permissions[records.size()]));
        return true;
    }

    public static void insertpermissionList(Context context, Permissions[] records) {

        // An empty array returns without touching the database.
        if (records.length == 0) {
            return;
        }

        ArrayList<ContentValues> collection = new ArrayList<ContentValues>();

        for (Permissions permission : records) {
            ContentValues row = permissionContent(permission);
            collection.add(row);
        }

        try {
            // An insert failure is printed and passed on to the caller.
            if (Provider_Permissions.bulkInsert(
                    CGAApp.getInstance().getConnect(),
                    collection.toArray(new ContentValues[collection.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return;
    }

    /**
     * @param context
     * @return the size of the table
     */
    public static int totalCount(Context context) {
        // Returns 0 on any failure as well, so an error looks the same as an empty table.
        int count = 0;
        try {
            // Building the instance sets the static sqlBuilder that the next line queries.
            Helper_Permissions utility = new Helper_Permissions(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null,
                                               null, null);
            dbCursor.moveToFirst();
            count = dbCursor.getInt(0);
            dbCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }

    /**
     * Field names and column names differ: the permissions id goes to _id, the module id to
     * module, and the user group id to groupid.
     */
    private static ContentValues permissionContent(Permissions row) {

        ContentValues content = new ContentValues();
        content.put("_id", row.getModulepermissionsId());
        content.put("module", row.getModuleid());
        content.put("userid", row.getUserid());
        content.put("groupid", row.getUsergroupid());
        content.put("read", row.getRead());
        content.put("write", row.getWrite());
        content.put("admin", row.getAdmin());
        content.put("extra", row.getExtra());
        content.put("active", row.getActive());
        content.put("extra2", row.getExtra2());

        return content;

    }

    /**
     * Reads whichever row the cursor is positioned on, so callers must move it first. It returns
     * null only for a cursor with no rows.
     */
    private static Permissions getpermissionFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }

        Permissions newpermission = new Permissions();

        newpermission.setModulepermissionsId(cursor.getInt(cursor.getColumnIndex("_id")));
        newpermission.setModuleid(cursor.getString(cursor.getColumnIndex("module")));
        newpermission.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
        newpermission.setUsergroupid(cursor.getInt(cursor.getColumnIndex("groupid")));
        newpermission.setRead(cursor.getInt(cursor.getColumnIndex("read")));
        newpermission.setWrite(cursor.getInt(cursor.getColumnIndex("write")));
        newpermission.setAdmin(cursor.getInt(cursor.getColumnIndex("admin")));
        newpermission.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        newpermission.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        newpermission.setExtra2(cursor.getString(cursor.getColumnIndex("extra2")));

        return newpermission;
    }

    /**
     * Returns the number of rows deleted, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context) {

        try {
            return CGAApp.getInstance().getConnect().delete("SYS_permissions", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteInactive(Context context) {
        try {
            // Rows with active '0' are removed here, while getPermissionForGroup accepts only rows
            // with active greater than '0'.
            return CGAApp.getInstance().getConnect().delete("SYS_permissions", "active='0'",
                                                                        null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> list) {
        // doSync calls this only with a non-empty list; the ids are joined with ", " inside the
        // NOT IN clause.
        String where = "_id NOT IN (" + util_String.implode(", ",
                                                                          list.toArray(new String[list.size()])) + ")";

        try {
            return CGAApp.getInstance().getConnect()
                    .delete("SYS_permissions", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Looks up a row by its _id and returns it, or null when nothing matches or the query throws.
     */
    public static Permissions getEmployeeGroup(Context context, int id) {

        String where =
                "_id=\"" + id + "\"";

        Helper_Permissions utility = new Helper_Permissions(context);

        Permissions item = null;

        try {
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);

            if (dbCursor != null) {
                dbCursor.moveToFirst();
                item = getpermissionFromCursor(dbCursor);
                dbCursor.close();
            }
        } catch (Exception e) {
            item = null;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return item;
    }

    public static Permissions getPermissionForGroup(Context context, int groupid, String module) {

        // module and group are bound as arguments, not written into the SQL
        String where =
                "module=? AND groupid=? AND active >'0'";
        String[] whereArgs = new String[]{module, String.valueOf(groupid)};
        // Only the template with ? placeholders is logged under tag "SEC", not the bound values.
        Log.i("SEC", where);
        // Building the instance sets the static sqlBuilder used by the query below.
        Helper_Permissions utility = new Helper_Permissions(context);

        Permissions item = null;

        try {
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, whereArgs, null, null, null);

            if (dbCursor != null) {
                // Without an ORDER BY, when several active rows match, which one comes first is
                // not defined, and only that first row is returned.
                dbCursor.moveToFirst();
                item = getpermissionFromCursor(dbCursor);
                dbCursor.close();
            }
        } catch (Exception e) {
            item = null;
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return item;
    }

}
