/*
 * Keeps the local SQLite table DATA_IR_systemfactors in step with a server and serves reads and
 * writes on it. doSync pages records from the server through util_Network.postSync and decodes
 * each file's JSON into IR_SetupSystemFactors. It bulk-inserts each page through the provider,
 * then records sync timing and a history entry. initalSync does the same work from a JSON string
 * the caller already holds. The static methods share one static SQLiteQueryBuilder that each
 * Context constructor call replaces, while getContentValue and getFromCursor map between the model
 * and the table's five columns.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupSystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSystemFactors;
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

public class Helper_IR_SetupSystemFactors implements Helper_Base {
    public static String TAG = Helper_IR_SetupSystemFactors.class.getSimpleName();
    /**
     * Shared by every instance and static method, and null until the Context constructor runs,
     * which is why totalCount, getAllActive and getID create an instance before querying.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_IR_SetupSystemFactors() {

    }

    /**
     * Each call swaps the shared builder for a new one bound to DATA_IR_systemfactors, so creating
     * an instance is how the static readers make sure the builder is set.
     */
    public Helper_IR_SetupSystemFactors(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_systemfactors");
    }

    /**
     * Posts download requests in a loop until the server reports no more pages or returns any
     * result other than 1. It then decides from addRecords, complete and failcount whether this
     * run counts as a success, and saves the SyncMaster and the history entry.
     */
    public void doSync(Context context, ConnectionState cState, SyncMaster sync, SyncHistory sh, Boolean reset) throws Exception {
        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("IR_SetupSystemFactors");
        // lastsync is kept in milliseconds but sent in seconds, so a stored 5000 goes out as 5.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        Boolean newSync = false;
        Boolean addRecords = false;
        // set when the last page has arrived
        Boolean complete = false;
        // A pending forceClean on the SyncMaster turns this run into a reset even when the caller
        // passed false.
        if (sync.getForceClean() > 0) reset = true;
        // A never-synced record (updatedate 0) or a reset asks from 1 instead. A reset also sets
        // forceClean on the request.
        if (reset || request.getUpdatedate() == 0l) {
            request.setUpdatedate(1l);
            if (reset) request.setForceClean(1);
        }

        Long startTime = System.currentTimeMillis();
        int res = 0;
        int recordsProgress = 0;
        int failcount = 0;
        try {

            ArrayList<String> validIds = new ArrayList();
            newSync = true;

            while (newSync) {
                // The same request object is serialized on each pass, so the updatedate and
                // newSync changed after one page carry into the next call. A null response ends
                // the loop.
                SyncPull.SyncResponse syncResp = util_Network.postSync(cState, new Gson().toJson(request), request.getQueueid());
                if (syncResp != null) {
                    res = syncResp.getResult();
                    switch (res) {
                        case 1:
                            ArrayList<IR_SetupSystemFactors> insrecs = new ArrayList();
                            if (syncResp != null && syncResp.getResult() == 1) {
                                // isMore keeps the loop going, and complete is true only after the
                                // page that says there is nothing more.
                                newSync = syncResp.isMore();
                                complete = !newSync;
                                for (SyncPull.Files file : syncResp.getFiles()) {
                                    IR_SetupSystemFactors newFItem = new Gson().fromJson(file.getData(), IR_SetupSystemFactors.class);
                                    // Ids are gathered as strings across all pages so that a full
                                    // reset can later delete every row not in this set.
                                    validIds.add(newFItem.getReportsystemfactorsId() + "");

                                    insrecs.add(newFItem);
                                    recordsProgress++;
                                }
                                // Each page is written before the next request, so rows from
                                // earlier pages stay in the table if a later call throws.
                                if (insrecs.size() > 0) insertList(context, insrecs);
                                insrecs.clear();


                                // After the first page, the request is no longer marked new and
                                // continues from the server's reported update time.
                                request.setNewSync(false);
                                request.setUpdatedate((long) syncResp.getUpdateTime());
                            }
                            addRecords = true;
                            break;
                        // This result sets "delete" to true in the "Delete" preferences and
                        // empties the table. It ends the loop without setting addRecords, so
                        // lastsync does not advance.
                        case 99053:
                            SharedPreferences deleteSP = context.getSharedPreferences("Delete",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed3 = deleteSP.edit();
                            ed3.putBoolean("delete", true);
                            ed3.apply();
                            deleteAllRows(context);
                            newSync = false;
                            break;
                        // This result counts a failure and then falls through to default. Other
                        // unknown codes end the loop without being counted.
                        case 99059:
                            failcount++;
                        default:
                            newSync = false;
                    }
                } else newSync = false;


            }
            // Rows the server did not send are removed only after a reset that got its last page
            // and at least one id. This keeps deleteExceptIDS from running with an empty or
            // partial list, and leaves forceClean set until a reset yields all data.
            if (reset && complete && validIds.size() > 0) {
                deleteExceptIDS(context, validIds);
                sync.setForceClean(0);
            }


        } catch (Exception e) {
            // On an exception the record count, search name, sync row and history entry are still
            // saved, with lastsync and nextsync unchanged, before the exception is rethrown.
            sh.setRecords(recordsProgress);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, sh);
            throw e;
        }
        sh.setRecords(recordsProgress);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // The loop only exits with newSync false, so this block runs on every normal return.
        if (!newSync) {
            // Success needs at least one result of 1 and a final page. For example, pages with
            // isMore true then false give result 1, lastsync equal to startTime and nextsync equal
            // to startTime plus frequency.
            if (addRecords && complete) {
                sh.setResult(1);
                sync.setLastsync(startTime);
                sync.setNextsync(startTime + sync.getFrequency());
            }
            // On a failure the result becomes 2, lastsync stays and the next sync is one hour after
            // start, even if records were added.
            if (failcount > 0) {
                sh.setResult(2);
                sync.setNextsync(startTime + util_Constants.F_HOUR);
            }

            // Counts finished runs. On the 101st run the counter returns to 0 and the history for
            // this sync name is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, sh);
    }

    /**
     * Decodes dataJSON as an array of files and inserts them with no network call, no history
     * entry and no deletion. A null array leaves the sync untouched, while an empty array still
     * advances lastsync and nextsync.
     */
    public void initalSync(Context context, ConnectionState cState, SyncMaster sync, String dataJSON) throws Exception {
        ArrayList<String> validIds = new ArrayList();
        Boolean updateSync = false;
        try {
            SyncPull.Files[] files = new Gson().fromJson(dataJSON, SyncPull.Files[].class);
            if (files != null) {
                updateSync = true;
                ArrayList<IR_SetupSystemFactors> insrecs = new ArrayList();
                for (SyncPull.Files file : files) {
                    IR_SetupSystemFactors newFItem = new Gson().fromJson(file.getData(), IR_SetupSystemFactors.class);
                    validIds.add(newFItem.getReportsystemfactorsId() + "");
                    insrecs.add(newFItem);
                }
                if (insrecs.size() > 0) insertList(context, insrecs);
                insrecs.clear();
            }

        } catch (Exception e) {
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (updateSync) {
            // Each timestamp is read separately, so nextsync can sit a few milliseconds past
            // lastsync plus frequency.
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
    public boolean insertList(Context context, ArrayList list) {
        // The list must hold only IR_SetupSystemFactors, because copying into that typed array
        // fails for any other element type. The return is always true, and failures surface as the
        // RuntimeException from insertGroupList.
        insertGroupList(context, (IR_SetupSystemFactors[]) list.toArray(new IR_SetupSystemFactors[list.size()]));
        return true;
    }


    /**
     * Insert errors are printed and rethrown, so callers can tell a failed bulk insert from a
     * successful one.
     */
    public static void insertGroupList(Context context, IR_SetupSystemFactors[] list) {
        // An empty array returns before the provider is reached.
        if (list.length == 0) return;
        ArrayList<ContentValues> cValList = new ArrayList();
        for (IR_SetupSystemFactors item : list) {
            cValList.add(getContentValue(item));
        }

        try {
            // A negative count from bulkInsert is treated as failure, and the catch below wraps it
            // again. The caller therefore sees a RuntimeException whose cause is this one.
            if (Provider_IR_SetupSystemFactors.bulkInsert(CGAApp.getInstance().getConnect(), cValList.toArray(new ContentValues[cValList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Removes rows whose active column is '0'. An error is logged and returns 0, the same as
     * finding nothing to delete.
     */
    public static int deleteInactive(Context context) {
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("DATA_IR_systemfactors",
                    "active" + "='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Runs count(*) over the whole table, and returns 0 both for an empty table and on any error.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            new Helper_IR_SetupSystemFactors(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    private static IR_SetupSystemFactors getFromCursor(Cursor cursor) {
        IR_SetupSystemFactors fItem = null;
        // Returns null when the cursor has no rows. Otherwise it reads whatever row the caller has
        // moved the cursor to.
        if (cursor.getCount() == 0) return fItem;
        fItem = new IR_SetupSystemFactors();
        // The _id column holds reportsystemfactorsId. getContentValue writes the same mapping, so
        // the two methods must change together.
        fItem.setReportsystemfactorsId(cursor.getInt(cursor.getColumnIndex("_id")));
        fItem.setName(cursor.getString(cursor.getColumnIndex("name")));
        fItem.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        fItem.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        fItem.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));

        return fItem;
    }

    private static ContentValues getContentValue(IR_SetupSystemFactors reg) {
        ContentValues cv = new ContentValues();
        cv.put("_id", reg.getReportsystemfactorsId());
        cv.put("name", reg.getName());
        cv.put("displayorder", reg.getDisplayorder());
        cv.put("active", reg.getActive());
        cv.put("extraOption", reg.getExtraOption());
        return cv;
    }


    /**
     * Rewrites all five columns of the row whose _id matches. It returns the number of rows
     * changed, which is 0 when none match or on error.
     */
    public static int Update(Context context, IR_SetupSystemFactors reg) {
        new Helper_IR_SetupSystemFactors(context);
        int m = 0;
        ContentValues cv = getContentValue(reg);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            m = db.update("DATA_IR_systemfactors", cv, "_id" + "=" + reg.getReportsystemfactorsId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return m;
    }


    /**
     * Returns how many rows were removed, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        new Helper_IR_SetupSystemFactors(context);
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_IR_systemfactors", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // Builds a clause such as "_id NOT IN (3, 7, 9)" from the ids joined with ", ". doSync
        // only calls this with a non-empty list from a completed reset.
        String qString = BaseColumns._ID
                + " NOT IN ("
                + util_String.implode(", ", ids.toArray(new String[ids.size()]))
                + ")";
        new Helper_IR_SetupSystemFactors(context);
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_IR_systemfactors", qString, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }


    public static ArrayList<IR_SetupSystemFactors> getAllActive(Context context) {
        new Helper_IR_SetupSystemFactors(context);
        try {

            // Casting displayorder to INTEGER sorts numerically, so "10" comes after "2" instead
            // of before it.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, "active" + ">'0'",
                    null, null, null, "CAST (displayorder AS INTEGER) ASC ");
            if (cursor != null) {
                ArrayList<IR_SetupSystemFactors> regs = new ArrayList<>();
                // On an empty result, isAfterLast is already true after moveToFirst, so an empty
                // list is returned. null is returned only when an exception is caught.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    regs.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return regs;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }


    public static IR_SetupSystemFactors getID(Context context, int reportId) {
        // getFromCursor gives null when no row matches, and null is also returned when the query
        // throws.
        String where_clause = "_id" + "='" + reportId + "'";
        IR_SetupSystemFactors reg = null;
        new Helper_IR_SetupSystemFactors(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where_clause, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                reg = getFromCursor(cursor);
                cursor.close();
                return reg;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

}
