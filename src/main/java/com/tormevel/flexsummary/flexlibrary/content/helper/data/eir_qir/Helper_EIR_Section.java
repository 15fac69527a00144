/*
 * Keeps a local SQLite table of EIR sections in step with the server and answers queries against
 * it. doSync pages through download responses and turns each returned file into an EIR_Section. It
 * writes each page as one bulk insert through insertList and insertGroupList, and on a clean sync
 * it deletes local rows whose ids the server did not send. initalSync does the same from a JSON
 * string the caller already holds. Both record timing on the SyncMaster and save it through
 * Helper_Sync, while the static queries share one static SQLiteQueryBuilder that each resets by
 * building a new instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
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

public class Helper_EIR_Section implements Helper_Base {
    public static String TAG = Helper_EIR_Section.class.getSimpleName();
    /**
     * Shared by every static query. Constructing with a Context replaces it with a fresh builder
     * bound to STD_EIR_Section, which is why each query below starts with new
     * Helper_EIR_Section(context).
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_EIR_Section(Context context) {
        Helper_EIR_Section.sqlBuilder = new SQLiteQueryBuilder();
        Helper_EIR_Section.sqlBuilder.setTables("STD_EIR_Section");
    }

    /**
     * Leaves the shared builder as it is, so it is only usable where no query is run through it.
     */
    public Helper_EIR_Section() {
    }

    /**
     * Downloads section records page by page and stores them. isClean, or a pending forceClean on
     * the SyncMaster, asks the server for every record and afterwards prunes local rows it did not
     * return. On an exception the record count and SyncMaster are saved and a history row is
     * written before rethrowing, so lastsync is not advanced and the next run starts from the same
     * point.
     */
    public void doSync(Context Mcontext, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean isClean) throws Exception {
        // get request
        SyncPull hp = new SyncPull();
        SyncPull.Request request = hp.new Request();
        request.setAction("download");
        request.setType("EIR_Section");
        request.setRecordCount(request.getDefaultRecordCount(Mcontext));
        // Lastsync is kept in milliseconds but the request takes seconds; for example 5000 becomes
        // 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);
        // init vars
        int total = 0, updated = 0, result = 0;
        Long timeStampSync = System.currentTimeMillis();
        ArrayList<String> serverIds = new ArrayList<String>();
        boolean more = true;
        // check clean sync
        if (syncMaster.getForceClean() > 0)
            isClean = true;
        // An update date of 0 means no earlier sync. Both that case and a clean sync send 1 so the
        // server returns records from the start, and only a clean sync also sets forceClean on the
        // request.
        if (isClean || request.getUpdatedate() == 0) {
            // has to clean, we need to get all the records
            request.setUpdatedate(new Long(1));
            if (isClean) {
                request.setForceClean(1);
            }
        }
        try {
            SyncPull.SyncResponse response = null;
            //// loop through syncs because there are more records
            while (more) {
                // Reset on every page, so a null response on any page, even after earlier pages
                // succeeded, leaves updated at 0 and the sync is not marked successful.
                updated = 0;
                // fetch the records
                response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                // check response
                if (response != null) {
                    int resSuccess = response.getResult();
                    // Any result other than 1 ends the loop before updated is set, so lastsync
                    // stays unchanged. Result 99053 also sets the delete flag in the Delete
                    // preferences and empties the local table.
                    if (resSuccess != 1) {
                        if (resSuccess == 99053) {
                            // get the shared preferences for deleting
                            SharedPreferences prefs = Mcontext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = prefs.edit();
                            ed.putBoolean("delete", true);
                            ed.apply();
                            deleteAllRows(Mcontext);
                        }
                        result = resSuccess;
                        more = false;
                        break;
                    }
                    // get temp server array
                    ArrayList<EIR_Section> tmpRecords = new ArrayList<EIR_Section>();
                    if (response != null && response.getResult() == 1) {
                        more = response.isMore();
                        SyncPull.Files[] files = response.getFiles();
                        EIR_Section r = null;
                        for (SyncPull.Files f : files) {
                            // process the data
                            r = new Gson().fromJson(f.getData(), EIR_Section.class);
                            // keep track of the ids
                            serverIds.add("" + r.getIncidentsectionId());
                            // add to temp array for processing
                            tmpRecords.add(r);
                            total++;
                        }
                        // we process same object (insert and update)
                        if (tmpRecords.size() > 0) {
                            this.insertList(Mcontext, tmpRecords);
                        }
                        tmpRecords.clear();

                        // Later pages continue from the server's update time rather than the
                        // starting date, and are no longer flagged as a new sync.
                        request.setNewSync(false);
                        request.setUpdatedate((long) response.getUpdateTime());
                    }
                    updated = 1;
                } else {
                    more = false;
                }
            }
            // on a clean sync, remove the local records the server no longer has
            if (isClean && updated > 0 && serverIds.size() > 0) {
                this.deleteExceptIDS(Mcontext, serverIds);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            // set records synced
            syncHistory.setRecords(total);
            // set the custom name
            syncMaster.setSearchname(util_Customer.replaceVariables(Mcontext, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(Mcontext, syncMaster);
            // log the record
            Helper_SyncHistory.insert(Mcontext, syncHistory);
            throw e;
        }
        // set records synced
        syncHistory.setRecords(total);
        // set the custom name
        syncMaster.setSearchname(util_Customer.replaceVariables(Mcontext, syncMaster.getDisplayname()));
        // update the sync record
        if (!more) {
            // Lastsync is the time taken before the first request, so records changed during the
            // download are asked for again next time. Next sync is that time plus the master's
            // frequency.
            if (updated > 0) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(timeStampSync);
                syncMaster.setNextsync(timeStampSync + syncMaster.getFrequency());
            }
            // A 99059 result records history result 2 and pushes the next sync to timeStampSync
            // plus util_Constants.F_HOUR instead of the usual frequency.
            if (result == 99059) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(timeStampSync + util_Constants.F_HOUR);
            }
            // Counts finished syncs. With reset at 100 it becomes 101, passes the check, drops to
            // 0 and clears this master's sync history, so cleaning happens once every 101 runs.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(Mcontext, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(Mcontext, syncMaster);
        // log the record
        Helper_SyncHistory.insert(Mcontext, syncHistory);
    }

    /**
     * Stores records from a JSON array of Files the caller already fetched. Unlike doSync it
     * writes no history row and prunes nothing. A null parse result leaves the SyncMaster unsaved,
     * while an empty array still counts as updated and advances lastsync.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String s) throws Exception {
        Boolean updated = false;
        try {
            EIR_Section r = null;
            ArrayList<String> serverIds = new ArrayList<String>();
            // get the json data
            SyncPull.Files[] files = new Gson().fromJson(s, SyncPull.Files[].class);
            // check for data
            if (files != null) {
                updated = true;
                // init vars
                ArrayList<EIR_Section> tmpRecords = new ArrayList<EIR_Section>();
                // loop through the results
                for (SyncPull.Files f : files) {
                    // deserialize the object
                    r = new Gson().fromJson(f.getData(), EIR_Section.class);
                    // keep track of the ids
                    serverIds.add("" + r.getIncidentsectionId());
                    // add to temp array for processing
                    tmpRecords.add(r);
                }
                // we process same object (insert and update)
                if (tmpRecords.size() > 0) {
                    this.insertList(context, tmpRecords);
                }
                tmpRecords.clear();
            }

        } catch (Exception e) {
            throw e;
        }
        // set the custom name
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // update the sync record
        if (updated) {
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

    @Override
    public boolean insertList(Context context, ArrayList al) {
        // The raw list must hold only EIR_Section objects, because toArray into an EIR_Section
        // array throws ArrayStoreException otherwise. The method returns true whenever
        // insertGroupList does not throw.
        EIR_Section[] data = (EIR_Section[]) al.toArray(new EIR_Section[al.size()]);
        Helper_EIR_Section.insertGroupList(context, data);
        return true;
    }


    /**
     * Returns at once on an empty array. Failures in bulkInsert are printed and rethrown, so the
     * caller does not treat the page as stored.
     */
    public static void insertGroupList(Context context, EIR_Section[] data) {
        // cancel if no data
        if (data.length == 0) return;
        // go
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (EIR_Section a : data) {
            values.add(getContentValue(a));
        }
        try {
            // A negative return from bulkInsert counts as failure. It is wrapped here and, like
            // any other exception from the insert, rethrown as a RuntimeException.
            if (Provider_EIR_Section.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    public static int deleteInactive(Context context) {

        // active is matched against the text '0'.
        String selection = "active='0'";
        int numDeleted = 0;
        try {
            // Returns the number of rows removed, or 0 when the delete throws.
            numDeleted = CGAApp.getInstance().getConnect().delete("STD_EIR_Section", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numDeleted;
    }

    public static int totalCount(Context context) {
        int cnt = 0;
        try {
            // Rebinds the shared builder to STD_EIR_Section before it is used.
            new Helper_EIR_Section(context);

            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {
                            "count(*) AS count"},
                    null,
                    null, null, null, null);
            c.moveToFirst();
            // count(*) yields a single row, so its first column is the total. Any failure is
            // logged and gives 0.
            cnt = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cnt;
    }

    private static EIR_Section getFromCursor(Cursor c) {
        // Reads the row the cursor is on, so callers must have moved it to a row first. An empty
        // cursor gives null, which is how getId and getName report no match.
        if (c.getCount() == 0) return null;
        EIR_Section a = new EIR_Section();
        a.setIncidentsectionId(c.getInt(c.getColumnIndex("_id")));
        a.setName(c.getString(c.getColumnIndex("name")));
        a.setModule(c.getString(c.getColumnIndex("module")));
        // The uniques column feeds the Unique property; getContentValue writes it back under the
        // same column name.
        a.setUnique(c.getString(c.getColumnIndex("uniques")));
        a.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
        a.setManditory(c.getString(c.getColumnIndex("manditory")));
        a.setMobile(c.getInt(c.getColumnIndex("mobile")));
        a.setActive(c.getInt(c.getColumnIndex("active")));
        return a;
    }

    private static ContentValues getContentValue(EIR_Section a) {
        ContentValues values = new ContentValues();
        // The server's incidentsectionId is stored as _id. The clean-sync prune, getId and Update
        // all match on that column.
        values.put("_id", a.getIncidentsectionId());
        values.put("name", a.getName());
        values.put("module", a.getModule());
        values.put("uniques", a.getUnique());
        values.put("displayorder", a.getDisplayorder());
        values.put("manditory", a.getManditory());
        values.put("mobile", a.getMobile());
        values.put("active", a.getActive());
        return values;
    }

    public static int Update(Context context, EIR_Section arrGUANARDIAN) {

        ContentValues args = getContentValue(arrGUANARDIAN);
        int numUpd = 0;
        try {
            // Updates the row whose _id equals the section's id with every mapped column. It
            // returns the rows changed, which is 0 when none matched or the update threw.
            numUpd = CGAApp.getInstance().getConnect().update(
                    "STD_EIR_Section",
                    args,
                    "_id=" + arrGUANARDIAN.getIncidentsectionId(),
                    null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return numUpd;
    }

    public static int deleteAllRows(Context context) {
        int numDeleted = 0;
        new Helper_EIR_Section(context);
        try {
            // A null where clause removes every row. The builder rebuilt above is not used by this
            // delete.
            numDeleted = CGAApp.getInstance().getConnect().delete("STD_EIR_Section", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numDeleted;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> serverIds) {

        new Helper_EIR_Section(context);
        // Ids are joined into the SQL as given; for example ["3","7"] gives "_id NOT IN (3, 7)",
        // removing every row whose id the server did not send.
        String selection = "_id NOT IN " + "(" + util_String.implode(", ", serverIds.toArray(new String[serverIds.size()])) + ")";
        int numDeleted = 0;
        try {
            numDeleted = CGAApp.getInstance().getConnect().delete("STD_EIR_Section", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }


        return numDeleted;
    }

    public static EIR_Section[] getSections(Context context, String module) {

        String selection = "active ='1' AND module=? ";
        EIR_Section[] rs = null;
        new Helper_EIR_Section(context);
        try {
            // Only active sections of the given module are returned, ordered by displayorder. The
            // array is sized to the row count, so no match gives an empty array, while an
            // exception gives null.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, new String[] {String.valueOf(module)},
                    null, null, "displayorder ASC");
            if (c != null) {
                rs = new EIR_Section[c.getCount()];
                c.moveToFirst();
                int cnt = 0;
                while ((c.isAfterLast() == false)) {
                    rs[cnt] = getFromCursor(c);
                    cnt++;
                    c.moveToNext();
                }
                c.close();
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            rs = null;
        }
        return rs;
    }

    public static EIR_Section[] getSections(Context context, String[] section) {

        // For example {"4","9"} gives "_id IN (4, 9) AND active='1' AND mobile>'0'". Sections not
        // marked active or mobile are left out even when their id is listed.
        String selection = "_id IN (" + util_String.implode(", ", section) + ")" + " AND active='1' AND mobile>'0'";
        EIR_Section[] rs = null;
        new Helper_EIR_Section(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null,
                    null, null, "CAST (displayorder AS INTEGER)" + " ASC ");
            if (c != null) {
                rs = new EIR_Section[c.getCount()];
                c.moveToFirst();
                int cnt = 0;
                while ((c.isAfterLast() == false)) {
                    rs[cnt] = getFromCursor(c);
                    cnt++;
                    c.moveToNext();
                }
                c.close();
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            rs = null;
        }
        return rs;
    }

    public static EIR_Section getId(Context context, int id) {

        new Helper_EIR_Section(context);
        // The id is placed in double quotes in the selection.
        String selection = "_id=" + "\"" + id + "\"";
        EIR_Section cs = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null,
                    null, null, null);
            if (c != null) {
                // Only the first matching row is read, and a missing row yields null through
                // getFromCursor.
                c.moveToFirst();
                cs = getFromCursor(c);
                c.close();
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            cs = null;
        }
        return cs;
    }

    public static EIR_Section getName(Context context, String uniques, String areas) {

        new Helper_EIR_Section(context);
        // uniques and module are bound as arguments rather than joined into the SQL.
        String selection = "uniques=? AND module=? ";
        EIR_Section cs = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,
                    new String[] {String.valueOf(uniques), String.valueOf(areas)},
                    null, null, null);
            if (c != null) {
                c.moveToFirst();
                // Returns the first row matching both values, or null when there is none or the
                // query throws.
                cs = getFromCursor(c);
                c.close();
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            cs = null;
        }
        return cs;
    }

}
