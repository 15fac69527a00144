/*
 * Keeps the local STD_EPA_question table in step with a server. doSync pulls question records page
 * by page through util_Network.postSync and writes each page with insertList, while initalSync
 * loads them from an already fetched JSON string. Both update timing on the SyncMaster and persist
 * it through Helper_Sync, and doSync also records a SyncHistory row. The static readers query
 * through a static SQLiteQueryBuilder that only the Context constructor sets up, so each of them
 * first builds a helper. Rows are read back column for column as getContentValue writes them.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits.Provider_EPAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Question;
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

public class Helper_EPAQuestion implements Helper_Base {
    public static String TAG = Helper_EPAQuestion.class.getSimpleName();
    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Shared by all instances and the static methods; it stays null until the Context constructor
     * runs, and each later construction replaces it with a new builder on the same table.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    /**
     * Leaves the shared query builder untouched; only the Context constructor points it at the
     * table.
     */
    public Helper_EPAQuestion() {


    }

    public Helper_EPAQuestion(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EPA_question");

    }

    /**
     * Requests pages until the server reports no more, a null response or a non-success result. It
     * then saves sync timing and history. On a clean run it removes local rows whose ids were not
     * received; otherwise it removes inactive rows.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster syncMaster,
                       SyncHistory syncHistory, Boolean clean) throws Exception {

        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("EPA_Question");
        // lastsync is stored in milliseconds (it is set from syncStart below), so the request
        // carries seconds; for example, 5000 becomes 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);
        // A pending force clean stored on the SyncMaster overrides a false clean argument.
        if (syncMaster.getForceClean() > 0) {
            clean = true;
        }
        // A zero update time (never synced, or lastsync under 1000 ms) and any clean run both send
        // 1 instead; forceClean is flagged only for a clean run.
        if (clean || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (clean) {
                request.setForceClean(1);
            }
        }
        // Taken before the first request, so records changed on the server during a long sync fall
        // after the saved lastsync.
        Long syncStart = System.currentTimeMillis();
        SyncPull.SyncResponse response = null;
        Boolean more = true;
        Boolean changes = false;
        Boolean cache = false;
        // Collects the ids from every page, not just the last one, for the clean-run prune after
        // the loop.
        ArrayList<String> onlinelist = new ArrayList<String>();
        int recordsReceived = 0;
        try {
            while (more) {
                // Reset on each pass, so after the loop it only tells whether the final pass
                // stored a page.
                changes = false;
                response = util_Network.postSync(state, new Gson().toJson(request), request.getQueueid());
                if (response == null) {
                    more = false;
                    continue;
                }
                int result = response.getResult();
                // Any result other than success ends the sync loop
                switch (result) {
                    case 1:
                        break;
                    case 99053:
                        // Sets a "delete" flag in the "Delete" preferences, then empties the
                        // table; changes stays false, so lastsync does not move.
                        SharedPreferences settings = context.getSharedPreferences("Delete", (Context.MODE_PRIVATE)); // 0 - for private mode
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        more = false;
                        continue;
                    // Falls through to default, so a cached result also ends the loop.
                    case 99059:
                        cache = true;
                    default:
                        more = false;
                        continue;
                }

                ArrayList<EPA_Question> records = new ArrayList<EPA_Question>();

                if (response == null) {
                    more = false;
                    continue;
                }
                if (response.getResult() == 1) {
                    // The server's more flag drives the loop; a page with more false is the last
                    // request.
                    more = response.isMore();
                    for (SyncPull.Files package_file : response.getFiles()) {
                        EPA_Question e = new Gson().fromJson(package_file.getData(), EPA_Question.class);
                        onlinelist.add(e.getMasterquestionId() + "");
                        records.add(e);
                        recordsReceived++;

                    }

                    if (records.size() > 0) {
                        insertList(context, records);
                    }
                    records.clear();
                    if (!more) {
                        // Cleared only in memory here; it is saved by Helper_Sync.saveSync after
                        // the loop.
                        syncMaster.setForceClean(0);
                    }
                    request.setNewSync(false);
                    // Later pages continue from the server's update time instead of the original
                    // lastsync, and are no longer marked as a new sync.
                    request.setUpdatedate((long) response.getUpdateTime());
                    changes = true;
                }
            }
            // Pruning runs only when the loop ended on a stored page. An error page after earlier
            // pages leaves changes false, so no local rows are deleted against a partial id list.
            if (clean && changes && onlinelist.size() > 0) {
                deleteExceptIDS(context, onlinelist);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            // On any failure, the records count and the SyncMaster are still saved, with lastsync
            // unchanged, before the exception is rethrown.
            syncHistory.setRecords(recordsReceived);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(recordsReceived);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // The loop only exits with more false, so this block runs on every normal exit.
        if (!more) {
            if (changes) {
                syncHistory.setResult(1);
                // Example: with syncStart 10,000 and a frequency of 3,600,000, the next sync is
                // due at 3,610,000.
                syncMaster.setLastsync(syncStart);
                syncMaster.setNextsync(syncStart + syncMaster.getFrequency());

            }
            // If a cached result comes after received pages, result 2 is saved and the next sync
            // moves to one hour out. lastsync does not move.
            if (cache) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(syncStart + util_Constants.F_HOUR);
            }
            // Counts completed runs; when the count passes 100 (101), it goes back to 0 and the
            // history for this sync name is cleaned.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);

        // Clean runs already pruned by id. Failures here are logged and do not fail the sync,
        // which has already been saved.
        if (!clean) {
            try {
                int inactive = deleteInactive(context);
                Log.i(TAG, "inactive" + inactive);
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a JSON array of SyncPull.Files whose data fields each hold one EPA_Question. It stores
     * them and, if the array parsed, advances the sync timing without writing a SyncHistory row.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster syncMaster,
                           String data) throws Exception {
        Boolean changes = false;
        try {
            ArrayList<String> onlinelist = new ArrayList<String>();
            SyncPull.Files[] packagesFiles = new Gson().fromJson(data, SyncPull.Files[].class);
            if (packagesFiles != null) {
                // Set for any non-null array, even an empty one, so timing still advances when no
                // records arrive.
                changes = true;
                ArrayList<EPA_Question> records = new ArrayList<EPA_Question>();
                for (SyncPull.Files package_file : packagesFiles) {
                    EPA_Question e = new Gson().fromJson(package_file.getData(), EPA_Question.class);
                    onlinelist.add(e.getMasterquestionId() + "");
                    records.add(e);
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
        // Uses the current time rather than a start time captured before the insert.
        if (changes) {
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
     * Removes rows whose active column is '0'; it returns the number deleted, or 0 after a logged
     * error.
     */
    public static int deleteInactive(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("STD_EPA_question", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    @Override
    public boolean insertList(Context context, ArrayList t) {
        insertEmployeeGroupList(context, (EPA_Question[]) t.toArray(new EPA_Question[t.size()]));
        return true;
    }


    public static void insertEmployeeGroupList(Context context, EPA_Question[] t) {
        // An empty batch returns before the provider is called.
        if (t.length == 0) {
            return;
        }
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (EPA_Question d : t) {
            list.add(getContentValue(d));
        }
        // Insert failures are printed and passed on to the caller, so a sync does not count them as success.
        try {
            if (Provider_EPAQuestion.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();//catch any exceptions
            throw new RuntimeException(e);
        }
    }


    public static int totalCount(Context context) {
        // Built only to point the shared builder at the table before querying.
        Helper_EPAQuestion helper = new Helper_EPAQuestion(context);
        int count = 0;
        try {
            // Counts every row, active or not; any error is logged and 0 is returned.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
            return count;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }


    // Getters

    private static EPA_Question getFromCursor(Cursor cursor_return) {
        // Reads the row at the cursor's current position; callers must move the cursor first. An
        // empty cursor yields null.
        if (cursor_return.getCount() == 0)
            return null;

        EPA_Question data = new EPA_Question();
        data.setMasterquestionId(cursor_return.getInt(cursor_return.getColumnIndex("_id")));
        data.setSectionid(cursor_return.getInt(cursor_return.getColumnIndex("sectionid")));
        data.setReference(cursor_return.getString(cursor_return.getColumnIndex("reference")));
        data.setQuestion(cursor_return.getString(cursor_return.getColumnIndex("question")));
        data.setSpecial(cursor_return.getInt(cursor_return.getColumnIndex("special")));
        // The "do" column holds the display order, which the readers below sort by.
        data.setDisplayorder(cursor_return.getInt(cursor_return.getColumnIndex("do")));
        data.setActive(cursor_return.getInt(cursor_return.getColumnIndex("active")));
        data.setParentid(cursor_return.getInt(cursor_return.getColumnIndex("parentid")));
        data.setHasChildren(cursor_return.getInt(cursor_return.getColumnIndex("hasChildren")));
        data.setChildTrigger(cursor_return.getInt(cursor_return.getColumnIndex("childTrigger")));
        data.setProcess(cursor_return.getString(cursor_return.getColumnIndex("process")));
        data.setQtype(cursor_return.getInt(cursor_return.getColumnIndex("qtype")));
        // The column name must stay as spelled in getContentValue, or getColumnIndex returns -1
        // and the read fails.
        data.setDefaultValue(cursor_return.getString(cursor_return.getColumnIndex("defultValue")));
        return data;
    }


    private static ContentValues getContentValue(EPA_Question data) {
        ContentValues initialValues = new ContentValues();
        // The server's master question id becomes the row key, which deleteExceptIDS and getId
        // match on.
        initialValues.put("_id", data.getMasterquestionId());
        initialValues.put("sectionid", data.getSectionid());
        initialValues.put("reference", data.getReference());
        initialValues.put("question", data.getQuestion());
        initialValues.put("special", data.getSpecial());
        initialValues.put("do", data.getDisplayorder());
        initialValues.put("active", data.getActive());
        initialValues.put("parentid", data.getParentid());
        initialValues.put("hasChildren", data.getHasChildren());
        initialValues.put("childTrigger", data.getChildTrigger());
        initialValues.put("process", data.getProcess());
        initialValues.put("qtype", data.getQtype());
        initialValues.put("defultValue", data.getDefaultValue());
        return initialValues;
    }


    public static int deleteAllRows(Context context) {
        // Deletes every row, active or not; it returns the row count or 0 after a logged error.
        Helper_EPAQuestion helper = new Helper_EPAQuestion(context);
        try {
            return CGAApp.getInstance().getConnect().delete("STD_EPA_question", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;

    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        Helper_EPAQuestion helper = new Helper_EPAQuestion(context);
        // The ids are joined with ", " into the clause; for ids 4 and 7 this yields _id NOT IN (4,
        // 7). The ids are sent as given, not bound as arguments.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_EPA_question", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;

    }
    public static EPA_Question[] getAll(Context context) {
        Helper_EPAQuestion helper = new Helper_EPAQuestion(context);
        try {
            // Only active rows, ordered by display order; the array length equals the cursor
            // count, and null is returned after an error.
            String where = "active ='1'";
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if (cursor != null) {
                EPA_Question[] data = new EPA_Question[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    data[i] = getFromCursor(cursor);
                    i++;
                }
                cursor.close();
                return data;

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    public static EPA_Question[] getSection(Context context, int sectionId, int parentId) {
        // Active rows matching both the section and the parent; values are built into the clause
        // as quoted text.
        String where = "sectionid ='" + sectionId + "' AND active ='1' AND parentid='" + parentId + "'";
        Helper_EPAQuestion helper = new Helper_EPAQuestion(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if (cursor != null) {
                EPA_Question[] data = new EPA_Question[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    data[i] = getFromCursor(cursor);
                    i++;
                }
                cursor.close();
                return data;

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
    public static EPA_Question[] getParent(Context context, int parentId) {
        // Active children of one parent across all sections, ordered by display order.
        String where = "active ='1' AND parentid='" + parentId + "'";
        Helper_EPAQuestion helper = new Helper_EPAQuestion(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if (cursor != null) {
                EPA_Question[] data = new EPA_Question[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    data[i] = getFromCursor(cursor);
                    i++;
                }
                cursor.close();
                return data;

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    public static EPA_Question getId(Context context, int id) {
        // Matches on the row key with no active filter, so inactive questions are returned too.
        String where = "_id=\"" + id + "\"";
        Helper_EPAQuestion helper = new Helper_EPAQuestion(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                // On an empty result, getFromCursor sees count 0 and the method returns null.
                cursor.moveToFirst();
                EPA_Question data = getFromCursor(cursor);
                cursor.close();
                return data;

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


}
