/*
 * Keeps the local SQLite table DATA_IR_personal_factors in step with a server and answers queries
 * on it. doSync sends paged download requests through util_Network.postSync and turns each
 * returned file's JSON into an IR_SetupPersonalFactors. Each page is written through insertList
 * and insertGroupList into the provider's bulkInsert, and after a complete clean pull the rows the
 * server did not return are pruned. The outcome is then recorded in SyncMaster and SyncHistory;
 * initalSync does the same for a JSON array it is handed. The static query helpers share one
 * static SQLiteQueryBuilder that the Context constructor creates and points at the table, so each
 * helper builds an instance before using it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupPersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupPersonalFactors;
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

public class Helper_IR_SetupPersonalFactors implements Helper_Base {
    // Tag
    public static String TAG = Helper_IR_SetupPersonalFactors.class.getSimpleName();
    /**
     * Shared by every instance and static method; it is replaced whenever the Context constructor
     * runs and stays null until that first happens.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder untouched; insertList does not need it because insertGroupList writes
     * through the provider.
     */
    public Helper_IR_SetupPersonalFactors() {

    }

    /**
     * The Context is not read; the only effect is a fresh builder targeting
     * DATA_IR_personal_factors, stored in the shared static field.
     */
    public Helper_IR_SetupPersonalFactors(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_personal_factors");
    }

    /**
     * Returns nothing; its results are the rows written, the updated sync and history records, and
     * a rethrown exception if any step failed.
     */
    public void doSync(Context context, ConnectionState connState, SyncMaster sync, SyncHistory history, Boolean cleanEverything) throws Exception {
        SyncPull modal = new SyncPull();
        SyncPull.Request request = modal.new Request();
        request.setAction("download");
        request.setType("IR_SetupPersonalFactors");
        // The last sync is kept in milliseconds but the request carries seconds, e.g. 5000 ms
        // becomes 5; anything under 1000 ms becomes 0.
        request.setUpdatedate((sync.getLastsync() / 1000));
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        // A pending force-clean on the sync record overrides a false cleanEverything from the
        // caller.
        if (sync.getForceClean() > 0) {
            cleanEverything = true;
        }
        // An update date of 0 means there is no usable last sync, so 1 is sent to pull every
        // record.
        if (cleanEverything || request.getUpdatedate() == 0) {
            // Tell the system to update all records
            request.setUpdatedate(1L);
            if (cleanEverything) {
                // Tell the system to remove records not returned so we can clean up the local database
                request.setForceClean(1);
            }
        }

        int records = 0;
        boolean more = true;
        boolean completesync = false;
        // set when the last page has arrived
        boolean complete = false;
        boolean reset = false;
        Exception exception = null;
        ArrayList<IR_SetupPersonalFactors> filesinsert = new ArrayList<>();
        // Gathers IDs across all pages, not just one, because the prune after the loop must keep
        // every row the server returned.
        ArrayList<String> allIDS = new ArrayList<>();
        // Taken before any request is sent, so on success the next incremental pull starts from
        // this moment.
        Long lastUpdate = System.currentTimeMillis();
        try {
            while (more) {
                // The request is serialised again on every pass, so the next call carries the
                // newSync flag and update date set from the previous page.
                SyncPull.SyncResponse response = util_Network.postSync(connState, new Gson().toJson(request), request.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        case 1:
                            filesinsert.clear();
                            if (response != null && response.getResult() == 1) {
                                more = response.isMore();
                                complete = !more;
                                for (SyncPull.Files file : response.getFiles()) {
                                    IR_SetupPersonalFactors obj = new Gson().fromJson(file.getData(), IR_SetupPersonalFactors.class);
                                    // The ID is stored as text because deleteExceptIDS joins these
                                    // strings straight into its NOT IN list.
                                    allIDS.add(obj.getReportpersonalfactorsId() + "");

                                    filesinsert.add(obj);
                                    records++;
                                }

                                if (filesinsert.size() > 0) {
                                    // One bulk insert per page; insertGroupList throws a
                                    // RuntimeException on failure, the outer catch keeps it, and
                                    // it is rethrown only after the sync and history are saved.
                                    insertList(context, filesinsert);
                                }
                                filesinsert.clear();
                                request.setNewSync(false);
                                // The next page or later sync continues from the server's update
                                // time, not the local clock.
                                request.setUpdatedate(Long.valueOf(response.getUpdateTime()));
                            } else {
                                more = false;
                            }
                            // Set once any page succeeds; success also needs the last page
                            // (complete).
                            completesync = true;
                            break;
                        // Stops paging and marks reset; after the loop this gives result 2 and a
                        // one-hour retry.
                        case 99059:
                            reset = true;
                            more = false;
                            break;
                        // Records a flag "delete" in the "Delete" preferences and empties the
                        // table; no result is set on the history for this case.
                        case 99053:
                            SharedPreferences saveData = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = saveData.edit();
                            editor.putBoolean("delete", true);
                            // Commit the data
                            editor.apply();
                            this.deleteAllRows(context);
                            more = false;
                            break;
                        // Any other code ends the loop with completesync and complete left as they
                        // were, so a first-page failure records no success.
                        default:
                            more = false;
                    }
                } else {
                    more = false;
                }

            }
            // Rows are pruned only when the clean pull got its last page and at least one ID, so an
            // empty or partial answer never empties the table. The force-clean flag stays set
            // until then, so it is tried again.
            if (cleanEverything && complete && allIDS.size() > 0) {
                this.deleteExceptIDS(context, allIDS);
                sync.setForceClean(0);
            }
        } catch (Exception e) {
            exception = e;
        }

        // The count covers every page inserted before a failure, so it is saved even when the run
        // ends in an exception.
        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // With no exception the loop has always ended with more false; if neither branch below
        // applies, the history result stays at whatever the record already held.
        if (exception == null && !more) {
            if (completesync && complete) {
                history.setResult(1);
                sync.setLastsync(lastUpdate);
                sync.setNextsync(lastUpdate + sync.getFrequency());
            }
            // A retry result gives result 2 and a one-hour retry instead of the normal frequency;
            // the last sync time stays.
            if (reset) {
                history.setResult(2);
                sync.setNextsync(lastUpdate + util_Constants.F_HOUR);
            }
            // The counter rises on every run that did not throw; going from 100 to 101 resets it
            // to 0 and clears this sync's stored history.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // Saved before the rethrow so a failed run still leaves a history entry and the searchname
        // update.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Handles a single JSON array of files with no paging, no pruning and no history entry.
     */
    public void initalSync(Context context, ConnectionState connState, SyncMaster sync, String json) throws Exception {
        Boolean recordsreturned = false;
        try {
            SyncPull.Files[] files = new Gson().fromJson(json, SyncPull.Files[].class);
            ArrayList<String> allIDS = new ArrayList<>();
            if (files != null) {
                // Set for any non-null array, so even an empty array "[]" updates the sync times
                // below.
                recordsreturned = true;
                ArrayList<IR_SetupPersonalFactors> filesinsert = new ArrayList<>();
                for (SyncPull.Files file : files) {
                    IR_SetupPersonalFactors obj = new Gson().fromJson(file.getData(), IR_SetupPersonalFactors.class);
                    allIDS.add(obj.getReportpersonalfactorsId() + "");

                    filesinsert.add(obj);
                }
                if (filesinsert.size() > 0) {
                    insertList(context, filesinsert);
                }
                filesinsert.clear();
            }
        } catch (Exception e) {
            // The parse error propagates at once, so neither the searchname nor the sync record is
            // saved.
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (recordsreturned) {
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
    //region Create/Delete

    public static int deleteInactive(Context context) {
        // Deletes only rows whose active column equals '0'; errors are logged and give 0.
        int result = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            result = db.delete("DATA_IR_personal_factors", "active='0'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    @Override
    public boolean insertList(Context context, ArrayList filesList) {
        IR_SetupPersonalFactors[] list = (IR_SetupPersonalFactors[]) filesList.toArray(new IR_SetupPersonalFactors[filesList.size()]);
        Helper_IR_SetupPersonalFactors.insertGroupList(context, list);
        return true;
    }

    public static void insertGroupList(Context context, IR_SetupPersonalFactors[] list) {
        // An empty array returns before touching the database.
        if (list.length == 0) {
            return;
        }
        ArrayList<ContentValues> cv = new ArrayList<ContentValues>();
        for (IR_SetupPersonalFactors obj : list) {
            cv.add(getContentValue(obj));
        }
        try {
            // A negative count from bulkInsert is turned into an exception, which the catch logs
            // and wraps in another RuntimeException for the caller.
            if (Provider_IR_SetupPersonalFactors.bulkInsert(CGAApp.getInstance().getConnect(), cv.toArray(new ContentValues[cv.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static int totalCount(Context context) {
        int result = 0;
        try {
            // Built only to reset the shared builder before querying; the instance itself is
            // dropped.
            new Helper_IR_SetupPersonalFactors(context);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor query = sqlBuilder.query(db, new String[]{
                    "count(*) AS count"
            }, null, null, null, null, null);
            query.moveToFirst();
            // count(*) always yields one row; any error leaves the result at 0.
            result = query.getInt(0);
            query.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    /**
     * Reads the row the cursor is already on, so callers must position it; a cursor with no rows
     * gives null.
     */
    private static IR_SetupPersonalFactors getFromCursor(Cursor query) {
        // If nothing is found no row will exist in the cursor. so null
        if (query.getCount() == 0) {
            return null;
        }
        IR_SetupPersonalFactors grouplist = new IR_SetupPersonalFactors();
        // The table's _id column holds the model's report personal factors ID.
        grouplist.setReportpersonalfactorsId(query.getInt(query.getColumnIndex("_id")));

        grouplist.setName(query.getString(query.getColumnIndex("name")));
        grouplist.setDisplayorder(query.getInt(query.getColumnIndex("displayorder")));
        grouplist.setActive(query.getInt(query.getColumnIndex("active")));
        grouplist.setExtraOption(query.getInt(query.getColumnIndex("extraOption")));
        return grouplist;
    }

    /**
     * Writes the same five columns that getFromCursor reads, so a model stored here reads back
     * with the same values.
     */
    private static ContentValues getContentValue(IR_SetupPersonalFactors model) {
        ContentValues cv = new ContentValues();
        cv.put("_id", model.getReportpersonalfactorsId());
        cv.put("name", model.getName());
        cv.put("displayorder", model.getDisplayorder());
        cv.put("active", model.getActive());
        cv.put("extraOption", model.getExtraOption());
        return cv;
    }

    public static int Update(Context context, IR_SetupPersonalFactors recipe) {
        new Helper_IR_SetupPersonalFactors(context);
        ContentValues values = getContentValue(recipe);

        int recUpdate = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Matches the row by _id; returns the number of rows changed, 0 when the ID is absent
            // or the update throws.
            recUpdate = db.update("DATA_IR_personal_factors", values, "_id=" + recipe.getReportpersonalfactorsId(), null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return recUpdate;
    }

    public static int deleteAllRows(Context context) {
        new Helper_IR_SetupPersonalFactors(context);

        int result = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // A null where-clause deletes every row; the count of removed rows is returned.
            result = db.delete("DATA_IR_personal_factors", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // IDs are joined with ", ", e.g. "3" and "7" give the clause _id NOT IN (3, 7); doSync
        // only calls this with at least one ID.
        String list = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        String where_clause = "_id NOT IN (" + list + ")";

        new Helper_IR_SetupPersonalFactors(context);

        int records = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            records = db.delete("DATA_IR_personal_factors", where_clause, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return records;
    }
    //endregion

    //region Queries

    public static ArrayList<IR_SetupPersonalFactors> getAllActive(Context context) {
        // Returns rows with active above '0', an empty list when none match, and null when the
        // query throws.
        new Helper_IR_SetupPersonalFactors(context);

        Cursor query = null;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Casting to INTEGER sorts by number, so displayorder 2 comes before 10 even if the
            // values are stored as text.
            query = sqlBuilder.query(db, null, "active>'0'", null, null, null, "CAST (displayorder AS INTEGER) ASC ");
            if (query != null) {
                ArrayList<IR_SetupPersonalFactors> obj = new ArrayList<IR_SetupPersonalFactors>();
                for (query.moveToFirst(); !query.isAfterLast(); query.moveToNext()) {
                    obj.add(getFromCursor(query));
                }
                query.close();
                return obj;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static IR_SetupPersonalFactors getID(Context context, int id) {

        // The ID is quoted into the where-clause and matched against _id.
        String sql = "_id='" + id + "'";

        new Helper_IR_SetupPersonalFactors(context);

        Cursor query = null;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            query = sqlBuilder.query(db, null, sql, null, null, null, null);
            if (query != null) {
                // Positions on the first match; getFromCursor then returns null when no row has
                // this ID, and null is also returned on any error.
                query.moveToFirst();
                IR_SetupPersonalFactors obj = getFromCursor(query);
                query.close();
                return obj;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
    //endregion

}
