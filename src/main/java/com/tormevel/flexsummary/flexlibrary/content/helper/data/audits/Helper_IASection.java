/*
 * Keeps the local STD_IA_section table in step with the server and answers ordered lookups on it.
 * doSync pages downloads through util_Network.postSync, turns each record into IA_Section with
 * Gson and bulk inserts each page through insertList. initalSync loads a JSON array the caller
 * already holds. Both advance and save the shared SyncMaster, and doSync also logs a SyncHistory
 * entry. The page size comes from the request's default record count for the context. The read
 * methods list only rows whose active column is 1, sorted by the do column. Static queries first
 * construct a helper to reset the static sqlBuilder to this table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.audits;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.audits.Provider_IASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Section;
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

public class Helper_IASection implements Helper_Base {
    /**
     * One builder is shared by all instances and static methods; each context constructor call
     * replaces it.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_IASection.class.getSimpleName();

    public Helper_IASection() {
    }

    /**
     * The context is ignored; the constructor only points the shared builder at STD_IA_section.
     */
    public Helper_IASection(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_IA_section");
    }

    /**
     * Requests pages until the server stops sending more, returns an error code or gives no
     * response, then saves the sync and one history entry. Reassigning the boxed forceClean does
     * not affect the caller.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory syncHistory, Boolean forceClean) throws Exception {
        SyncPull syncPull = new SyncPull();
        SyncPull.Request thisRequest = syncPull.new Request();
        thisRequest.setAction("download");
        thisRequest.setType("IA_Section");

        // Milliseconds become seconds, for example 5,000 ms is sent as 5.
        Long lLastSync = sync.getLastsync() / 1000;
        thisRequest.setUpdatedate(lLastSync);
        thisRequest.setNewSync(true); //first call for this module

        // Page size comes from the request object's default for this context.
        int rec = thisRequest.getDefaultRecordCount(context);
        thisRequest.setRecordCount(rec);

        if(sync.getForceClean() > 0){
            forceClean = true; //by force flag
        }

        // A zero update date, for example from a lastsync under 1000 ms, or a forced clean both
        // restart the download from 1.
        if (forceClean || thisRequest.getUpdatedate() == 0) {
            thisRequest.setUpdatedate(new Long(1)); //reset download since we will cleen out and get everything new
            if (forceClean) {
                thisRequest.setForceClean(1);
            }
        }
        boolean moreData = true;
        boolean connessionErrors = false;
        boolean connessionOK = false;

        int recordCount = 0;
        // Captured before any request, so the next sync is scheduled from the start of this run.
        Long thisSync = System.currentTimeMillis(); //start timestamp of this sync
        try {
            ArrayList<String> ids = new ArrayList<>();

            while (moreData) {
                // Reset on every page, so after the loop it describes only the last response.
                connessionOK = false;
                SyncPull.SyncResponse sync_Rec = util_Network.postSync(connection,new Gson().toJson(thisRequest),thisRequest.getQueueid());
                // No response ends the run with no outcome flag, leaving lastsync as it was and
                // saving no result code.
                if (sync_Rec == null) {
                    moreData = false;
                    break;
                }
                // continue returns to the loop test, which now fails because moreData is false;
                // only code 1 falls through to read the page.
                switch (sync_Rec.getResult()) {
                    // Code 99053 stores true under "delete" in the "Delete" preferences, wipes
                    // this table and stops.
                    case 99053:
                        SharedPreferences settings = context.getSharedPreferences("Delete", context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = settings.edit();
                        prefsEditor.putBoolean("delete", true);
                        prefsEditor.apply();
                        deleteAllRows(context);
                        moreData = false;
                        continue;

                    // Code 99059 stops the run and marks a connection error, which later gives
                    // result 2 and a retry one hour after thisSync.
                    case 99059:
                        connessionErrors = true;
                        moreData = false;
                        continue;

                    case 1:
                        connessionOK = true;
                        break;
                    default:
                        moreData = false;
                        continue;
                }

                ArrayList<IA_Section> fulldata = new ArrayList<>();
                if (sync_Rec != null && sync_Rec.getResult() == 1) {
                    // The server's more flag decides whether another page is requested.
                    moreData = sync_Rec.isMore();
                    for (SyncPull.Files fileRecord : sync_Rec.getFiles()) {
                        IA_Section data = new Gson().fromJson(fileRecord.getData(), IA_Section.class);
                        // Ids gathered over all pages drive the cleanup after the loop.
                        ids.add(data.getIasectionId() + "");
                        fulldata.add(data);
                        recordCount = recordCount + 1;
                    }

                    if (fulldata.size() > 0) {
                        insertList(context, fulldata);
                    }
                    fulldata.clear();

                    // Clears the stored force flag after the last successful page. The local
                    // forceClean stays true, so the cleanup below still runs.
                    if (!moreData) {
                        sync.setForceClean(0);
                    }
                    thisRequest.setNewSync(false);
                    // Later pages ask from the server's returned update time instead of the
                    // original lastsync.
                    thisRequest.setUpdatedate(Long.valueOf(sync_Rec.getUpdateTime()));
                }
            }

            //remove records we where not updated
            if (forceClean && connessionOK && ids.size() > 0) {
                // Deletes local rows not received in this run; receiving ids 4 and 8 removes a
                // stored row 6. Empty ids skip this, so a clean run that returned nothing deletes
                // nothing.
                deleteExceptIDS(context, ids);
                sync.setForceClean(0); //reset this
            }

        } catch (Exception e) {
            // The exception path saves the count, search name, sync and history, then rethrows
            // with no result set and lastsync unchanged.
            syncHistory.setRecords(recordCount);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(recordCount);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (!moreData) {
            // The outcome follows the last response only; a final code 1 sets result 1 and moves
            // lastsync forward.
            if (connessionOK) {
                syncHistory.setResult(1);
                sync.setLastsync(thisSync);    //next sync is this base value + frequency
                sync.setNextsync(thisSync + sync.getFrequency());
            }
            if (connessionErrors) {
                syncHistory.setResult(2);
                sync.setNextsync(thisSync + util_Constants.F_HOUR); // 1 hour
            }

            //we have completed this sync
            sync.setReset(sync.getReset() + 1);
            // Counts finished runs; the 101st resets the counter to 0 and prunes this sync's
            // history.
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        // Also runs when no flag was set, so a run without a response is still saved and logged.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Inserts records from a JSON array of SyncPull.Files supplied by the caller, without paging
     * or deleting.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster sync, String data) throws Exception {
        boolean records = false;

        try {
            ArrayList<String> ids = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);

            // A null parse leaves the sync unsaved; an empty array still marks records and
            // advances the timestamps.
            if ((files != null)) {
                records = true;
                ArrayList<IA_Section> fulldata = new ArrayList<>();
                for (SyncPull.Files fileRecord : files) {
                    IA_Section data2 = new Gson().fromJson(fileRecord.getData(), IA_Section.class);
                    ids.add(data2.getIasectionId() + "");
                    fulldata.add(data2);
                }
                if (fulldata.size() > 0) {
                    insertList(context, fulldata);
                }
                fulldata.clear();
            }
        } catch (Exception e) {
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (records) {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList input) {
        // toArray into an IA_Section array throws ArrayStoreException for any other element type.
        IA_Section[] x = (IA_Section[]) input.toArray(new IA_Section[input.size()]);
        insertGroupList(context, x);
        return true;
    }

    /**
     * Empty input returns before touching the database. Insert exceptions are printed and
     * rethrown as a RuntimeException.
     */
    public static void insertGroupList(Context context, IA_Section[] items) {
        if (items.length == 0) {
            return;
        }
        ArrayList<ContentValues> insertValue = new ArrayList<>();
        for (IA_Section item : items) {
            ContentValues cv = getContentValue(item);
            insertValue.add(cv);
        }

        try {
            // A negative result counts as failure; that exception is caught below and wrapped
            // again.
            if (Provider_IASection.bulkInsert(CGAApp.getInstance().getConnect(), insertValue.toArray(new ContentValues[insertValue.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is 0 and returns how many went, or 0 on error. It uses a
     * direct delete, not the shared builder.
     */
    public static int deleteInactive(Context context) {
        String where = "active='0'";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_IA_section", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * A query error also returns 0, so 0 does not prove the table is empty.
     */
    public static int totalCount(Context context) {
        int totalCount = 0;
        try {
            new Helper_IASection(context);
            // count(*) always yields one row, read as column 0.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalCount;
    }

    /**
     * Expects the caller to have positioned the cursor; it returns null only for a cursor with no
     * rows.
     */
    private static IA_Section getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;
        IA_Section employee = new IA_Section();
        employee.setIasectionId(cursor.getInt(cursor.getColumnIndex("_id")));
        employee.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        employee.setName(cursor.getString(cursor.getColumnIndex("name")));
        employee.setMan(cursor.getInt(cursor.getColumnIndex("man")));
        // The display order is stored in the column named do, which getAll and getType sort on.
        employee.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        employee.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        employee.setDefaultOn(cursor.getInt(cursor.getColumnIndex("defaultOn")));

        return employee;
    }

    /**
     * Column names must stay identical to those read in getFromCursor.
     */
    private static ContentValues getContentValue(IA_Section param) {
        ContentValues cv = new ContentValues();
        cv.put("_id", param.getIasectionId());
        cv.put("typeid", param.getTypeid());
        cv.put("name", param.getName());
        cv.put("man", param.getMan());
        cv.put("do", param.getDisplayorder());
        cv.put("active", param.getActive());
        cv.put("defaultOn", param.getDefaultOn());
        return cv;
    }

    /**
     * Returns rows deleted, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context) {
        new Helper_IASection(context);
        try {
            return CGAApp.getInstance().getConnect().delete("STD_IA_section", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // Ids ["4", "8"] produce "_id NOT IN (4, 8)"; doSync passes only non-empty lists.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        new Helper_IASection(context);
        try {
            return CGAApp.getInstance().getConnect().delete("STD_IA_section", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Returns active rows sorted by display order ascending, an empty array when none, and null on
     * a query error.
     */
    public static IA_Section[] getAll(Context context) {
        new Helper_IASection(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active ='1'", null, null, null, "do ASC");
            if (cursor != null) {
                IA_Section[] list = new IA_Section[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list[i++] = getFromCursor(cursor);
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
     * Filters on both type id and active, sorted the same way as getAll; null means a query error,
     * not no match.
     */
    public static IA_Section[] getType(Context context, int type) {
        String where = "typeid ='" + type + "' AND active ='1'";
        new Helper_IASection(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if(cursor != null) {
                IA_Section[] list = new IA_Section[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list[i++] = getFromCursor(cursor);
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
     * With no matching id, getFromCursor sees zero rows and returns null, as does a query error.
     */
    public static IA_Section getId(Context context, int staus) {
        String where = "_id=\"" + staus + "\"";
        new Helper_IASection(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null) {
                cursor.moveToFirst();
                IA_Section employee = getFromCursor(cursor);
                cursor.close();
                return employee;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

}
